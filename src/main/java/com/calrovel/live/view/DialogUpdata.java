/*
 * Shows an update prompt with the release text. When the URL does not end in apk it hands off to a
 * Callback; otherwise it downloads the package on a background thread into
 * saveRoot/timestamp/qiyu.apk. The thread reports through a main-looper Handler with codes 0
 * (start), 1 (chunk written) and 2 (ready), and code 2 is sent only after the file's package name
 * and signatures match the running app. The Handler drives the SeekBar and label, then installApk
 * launches the installer and deletes other files under saveRoot.
 */
package com.calrovel.live.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calrovel.live.R;
import com.calrovel.live.model.UpDataModel;
import com.calrovel.live.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class DialogUpdata{
    private UpDataModel updateModel;
    private AlertDialog dialog = null;
    private Activity activity;
    /**
     * Taken once per instance, so each DialogUpdata downloads into its own timestamped folder.
     */
    private long timestamp = System.currentTimeMillis();
    private String saveRoot = "";
    /**
     * Field initializers run before the constructor body, while saveRoot is still empty. The
     * constructor recomputes this path and apkPath once the real root is set.
     */
    private String downloadDir = saveRoot + File.separator + timestamp + File.separator;
    private String apkPath = downloadDir + "qiyu.apk";

    private SeekBar progressBar;
    private TextView progressText;
    /**
     * Last non-negative percentage shown, used as the offset once progress turns negative.
     */
    private int lastProgress = 0;
    /**
     * Cleared the first time progress goes negative. After that only the offset branch moves the
     * bar, until a code 0 message sets it back to true.
     */
    private boolean canUpdateProgress = true;  // 是否更新 seekbar 进度
    // 下载中的Handler
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            switch (msg.what) {
                // Code -1 shows the string stored under "error" in the message data.
                case -1:
                    String error = msg.getData().getString("error");
                    progressText.setText(error);
                    break;
                case 0:
                    progressBar.setMax(100);
                    canUpdateProgress = true;
                    break;
                case 1:
                    // Without a Content-Length header, getContentLength gives -1, so this check
                    // fails and no progress is drawn.
                    if (downloadedSize < totalSize) {
                        // downloadedSize * 100 is int arithmetic, so it overflows and can turn
                        // negative once more than 21474836 bytes have been written.
                        int progressValue =  (downloadedSize * 100 / totalSize);
                        if (progressValue < 0) {  // 进度出现负值
                            canUpdateProgress = false;
                            // The negative value is shifted by 100 - (50 - lastProgress); with
                            // lastProgress 60, that adds 110.
                            progressValue = progressValue  + (100 - (50 - lastProgress));
                            progressBar.setProgress(progressValue);
                            progressText.setText("加载中 " + progressValue + "%");
                        } else {
                            if (canUpdateProgress) {
                                lastProgress = progressValue;
                                progressBar.setProgress(progressValue);
                                progressText.setText("加载中 "+ progressValue + "%");
                            }
                        }
                    }
                    break;
                case 2:
                    // Code 2 arrives only after the signature check has passed.
                    installApk(activity, apkPath);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * path is the directory that holds the timestamped download folders; deleteOldFiles later
     * clears it.
     */
    public DialogUpdata(Activity activity ,String path,UpDataModel updateModel) {
        this.activity = activity;
        this.saveRoot = path;
        this.downloadDir = saveRoot + File.separator + timestamp + File.separator;
        this.apkPath = downloadDir + "qiyu.apk";
        this.updateModel = updateModel;
    }

    /**
     * Builds the dialog once per instance. Later calls do nothing because the field is never reset
     * to null, and the callback stored here stays for the whole instance.
     */
    public void showUpdateDialog(final String url, final Callback callback) {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity, R.style.NormalDialog).create();
            this.callback = callback;
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            if (!activity.isFinishing()) {
                dialog.show();
            }
            Window window = dialog.getWindow();
            window.setAttributes(window.getAttributes());
            window.setGravity(Gravity.CENTER);
            // 设置界面
            window.setContentView(R.layout.dialog_updata);
            final ImageView btnUpdata = (ImageView) window.findViewById(R.id.btnUpdata);
            final ImageView btnCancel = (ImageView) window.findViewById(R.id.btnExit);
            progressBar = (SnailBar) window.findViewById(R.id.seekBar);
            progressText = (TextView) window.findViewById(R.id.strProgress);
            TextView upDataContent = (TextView) window.findViewById(R.id.upDataContent);
            //显示更新内容
            upDataContent.setText(updateModel.getDestxt());
            //允许滚动
            upDataContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            btnUpdata.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                    if (!url.substring(url.length() - 3, url.length()).equals("apk")) {
                        if (callback != null) {
                            callback.onOpenPage();
                        }
                    } else {
                        ToastUtils.showToast(activity, "安装包后台更新中....");
                        btnUpdata.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        startDownload(url);
                    }
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        }
    }

    /**
     * Written by the download thread and read by the Handler when it handles code 1.
     */
    private int totalSize;
    private int downloadedSize;
    // 开始下载线程
    private void startDownload(final String url) {
        // Runs the transfer off the UI thread. Any exception is printed and leaves downloaded
        // false, so nothing is installed.
        new Thread() {
            public void run() {
                boolean downloaded = false;
                try {
                    String downURL = url;
                    URL myURL = new URL(downURL);
                    HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
                    InputStream is = conn.getInputStream();
                    totalSize = conn.getContentLength();
                    File path = new File(downloadDir);
                    // The file is written only when the timestamped folder does not exist yet, so
                    // a second download on the same instance finds the folder and writes nothing.
                    if (!path.exists()) {
                        path.mkdirs();
                        // 在指定的绝对路径中创建一个空文件
                        File apkFile = new File(apkPath);
                        FileOutputStream fos = new FileOutputStream(apkFile);
                        // Copies in 1024-byte chunks until read returns 0 or -1, posting a code 1
                        // message after each chunk.
                        byte[] buf = new byte[1024];
                        downloadedSize = 0;
                        // Code 0 sets the bar's maximum to 100 and re-enables updates before any
                        // chunk is reported.
                        sendProgressMessage(0);
                        do {
                            int numread = is.read(buf);
                            if (numread <= 0) {
                                break;
                            }
                            fos.write(buf, 0, numread);
                            downloadedSize += numread;
                            sendProgressMessage(1);
                        } while (true);
                        is.close();
                        fos.close();
                        // The package check on the finished file decides whether code 2 is sent.
                        downloaded = isSignedLikeThisApp(apkFile);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (downloaded) {
                    sendProgressMessage(2);
                }
            }
        }.start();
    }

    // 安装包必须与当前应用包名和签名一致
    private boolean isSignedLikeThisApp(File apkFile) {
        // Rejects the archive when it cannot be read, has no signatures or carries another package
        // name. Otherwise it compares the installed app's signatures with the archive's as
        // HashSets, so order and duplicates do not matter.
        PackageManager pm = activity.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !activity.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            // If the running package cannot be found, the archive is rejected.
            return false;
        }
    }

    // 安装应用的核心代码
    public void installApk(Context context, String apkPath) {
        // Builds an ACTION_VIEW intent for the Android package MIME type in a new task.
        File file = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 判断版本是否在7.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
        // Cleanup runs right after the installer is launched and keeps only this instance's
        // apkPath.
        deleteOldFiles(new File(saveRoot));
        dismissDialog();

    }

    /**
     * Set by showUpdateDialog and used only when the URL does not end in apk.
     */
    private Callback callback;
    public interface Callback {
        public void onOpenPage();
    }
    /**
     * Walks dir recursively and deletes every file whose path is not apkPath, together with the
     * path before "/qiyu.apk". For saveRoot/123/qiyu.apk that path is the folder saveRoot/123,
     * which is removed only if it is now empty. For any other file name, split returns the whole
     * path, so d is the file itself.
     */
    private void deleteOldFiles(File dir)  {
        File[] allFile = dir.listFiles();
        if(allFile!=null){
            for (File f : allFile) {
                if (f.isDirectory()) {
                    deleteOldFiles(f);             //递归删除
                } else {
                    String filename = String.valueOf(f);
                    String[] fname = String.valueOf(f).split("/qiyu.apk");
                    File d = new File(fname[0]);
                    if(!apkPath.equals(filename)){
                        f.delete();
                        d.delete();
                    }else{
                        // The current package is kept and its path is printed.
                        System.out.println(f);
                    }

                }
            }
        }
    }

    /**
     * Sends a fresh Message with only what set, so codes 0, 1 and 2 carry no data.
     */
    private void sendProgressMessage(int what){
        Message msg = new Message();
        msg.what = what;
        handler.sendMessage(msg);
    }

    /**
     * Exceptions from dismiss are printed rather than thrown, so both buttons and installApk can
     * call this.
     */
    public void dismissDialog() {
        try {
            if ( dialog != null ){
                dialog.dismiss() ;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
