/*
 * Binds each FoundModel row to a title, a description, a circular icon and one button whose action
 * depends on the app's state on the device. Each bind picks one of three cases: the package is
 * installed, an APK named after the title is in the download directory, or neither. The chosen
 * case is stored on the model as type 0, 1 or 2, and the click listener switches on it to launch,
 * install or download. A download runs on a background thread that posts start, progress and
 * finish messages to a main-looper Handler. That handler updates the row through the callback and
 * opens the system installer once the byte count matches the reported length.
 */
package com.calrovel.live.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.calrovel.live.R;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.model.FoundModel;
import com.calrovel.live.utils.ToastUtils;
import com.telmevik.web.handle.HttpBusinessCallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/** 我的页面发现更多适配器
 */

public class FoundAdapter extends CommonAdapter<FoundModel> {

    /**
     * Path resolved for the most recent install click; set only from the click listener.
     */
    private String apkPath;
    /**
     * Download directory; APKs are saved here as title + ".apk".
     */
    private String apkDir = App.upApkDir + File.separator + "apk" + File.separator;

    public FoundAdapter(Context context, int layoutId, List<FoundModel> subscribleList) {
        super(context, layoutId, subscribleList);
    }

    /**
     * Runs on every bind, so a row picks up installs or downloads finished since its last bind.
     * The installed check comes first, so an installed app shows Open even if its APK is still on
     * disk.
     */
    @Override
    protected void convert(final ViewHolder holder, final FoundModel model, final int position) {
        holder.setText(R.id.title, model.getTitle());
        holder.setText(R.id.content, model.getDesctxt());
        Glide.with(mContext)
                .load(model.getIcon())
                .bitmapTransform(new Transformation[]{new CropCircleTransformation(mContext)})
                .placeholder(R.drawable.defult_crop)
                .error(R.drawable.defult_crop).into((ImageView) holder.getView(R.id.icon));
        //判断是否安装见下面
        if (isAppInstalled(mContext, model.getPackagename())) {
            model.setType(0);
            holder.setText(R.id.btnDownLoad, mContext.getString(R.string.btn_tips_open));
            holder.setBackgroundRes(R.id.btnDownLoad, R.drawable.item_download_az);
        } else {
            File file = new File(apkDir);
            // The match is on a substring of the full path, so a title "Chat" also matches a file
            // ending in "WeChat.apk".
            if (hasApkFile(file, model.getTitle() + ".apk")) {
                model.setType(1);
                holder.setText(R.id.btnDownLoad, mContext.getString(R.string.btn_tips_install));
                holder.setBackgroundRes(R.id.btnDownLoad, R.drawable.item_download_az);
            } else {
                model.setType(2);
                holder.setText(R.id.btnDownLoad, mContext.getString(R.string.btn_tips_dowload));
                holder.setBackgroundRes(R.id.btnDownLoad, R.drawable.item_follew_bg_on);
            }
        }
        holder.setOnClickListener(R.id.btnDownLoad, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the type stored during the latest bind of this model.
                switch (model.getType()) {
                    case 0:
                        launchApp(model.getPackagename());
                        break;
                    case 1:
                        apkPath = apkFilePath(model.getTitle());
                        // A null path means the title resolves outside apkDir, and the click then
                        // does nothing.
                        if (apkPath != null) {
                            installApk(mContext, apkPath);
                        }
                        break;
                    case 2:
                        // The download is reported to the server on the same click, without
                        // waiting for the download to succeed.
                        downloadApk(model, holder);
                        recordDownload(model.getAid());
                        break;
                }

            }
        });
    }

    //记录下载
    private HttpAction httpAction = new HttpAction();

    private void recordDownload(String aid) {
        // Sends the item id with the current user's uid and token, so App.currentUser must be set;
        // the response is passed only to the default handling.
        httpAction.requestDevice (AppConfig.apkXztjUrl, aid, App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);

                    }
                }
        );
    }

    //开启另一个activity
    private void launchApp(String packageName) {
        PackageInfo infoPackage = null;
        try {
            // For a package that is not installed, the lookup throws NameNotFoundException,
            // infoPackage stays null and nothing is launched.
            infoPackage = mContext.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (infoPackage != null) {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(infoPackage.packageName);

            // Create a PackageManager instance to query some package info
            PackageManager packMgmr= mContext.getPackageManager();

            // Call PackageManager.queryIntentActivities to return a list of
            // launcher activities of the target app.
            List<ResolveInfo> list = packMgmr.queryIntentActivities(intent, 0);

            // Takes the first launcher activity found; an app with no launcher activity is
            // silently not started.
            ResolveInfo rInfo = list.isEmpty() ? null : list.iterator().next();
            if (rInfo != null ) {
                // Find the real package name and activity class of the target app.
                String pkgName = rInfo.activityInfo.packageName;
                String className = rInfo.activityInfo.name;

                // Get an application launchIntent object I can start with
                Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // An explicit component is set so the resolved activity is the one started.
                launchIntent.setComponent(new ComponentName(pkgName, className));
                mContext.startActivity(launchIntent);
            }
        }
    }

    private void downloadApk(final FoundModel model, final ViewHolder holder) {
        downloadFile(model, model.getLinkurl(), new CallBack() {
            @Override
            public void onStart() {
                // All three callbacks run on the main thread via the handler and act on the holder
                // captured at click time.
                holder.getView(R.id.btnDownLoad).setFocusable(false);
            }

            @Override
            public void onProgress() {
                // Called after every chunk, so the label and background are reapplied on each
                // chunk.
                holder.setText(R.id.btnDownLoad, mContext.getString(R.string.btn_tips_dowload_loading));
                holder.getView(R.id.btnDownLoad).setFocusable(false);
                holder.setBackgroundRes(R.id.btnDownLoad, R.drawable.item_download_ing);
            }

            @Override
            public void onFinish() {
                // Restores the download label whether or not the transfer succeeded; the next bind
                // shows Install if the file exists.
                holder.setText(R.id.btnDownLoad, mContext.getString(R.string.btn_tips_dowload));
                holder.getView(R.id.btnDownLoad).setFocusable(false);
                holder.setBackgroundRes(R.id.btnDownLoad, R.drawable.item_download_az);
            }

        });
    }

    //下载apk
    private void downloadFile(FoundModel model, final String url, final CallBack callBack) {
        // Uses the same path check as install, so an invalid title aborts before any thread
        // starts.
        final String apkPath = apkFilePath(model.getTitle());
        if (apkPath == null) {
            return;
        }
        //开启子线程下载APK; each download keeps its own row callback, file and byte counts
        new Thread() {
            // Held per thread so concurrent downloads in different rows keep separate counts.
            private int totalBytes;
            private int downloadedBytes;

            @Override
            public void run() {
                String downloadUrl = url;
                boolean failed = false;
                try {
                    URL u = new URL(downloadUrl);
                    HttpURLConnection conn = (HttpURLConnection) u.openConnection();
                    InputStream in = conn.getInputStream();
                    //表示的是文件的总长度（单位是字节）
                    totalBytes = conn.getContentLength();
                    File file = new File(apkDir);
                    if (!file.exists()) {
                        // The directory must exist before FileOutputStream opens the file, or
                        // opening it throws.
                        file.mkdirs();
                    }
                    File apkFile = new File(apkPath);
                    //创建本地apk文件的输出流
                    FileOutputStream fos = new FileOutputStream(apkFile);

                    /*表示一次缓存的大小，如果in每次调用read方法读取的字节大小小于1024字节，
                    bytes 数组就不是读满，如果大于1024,bytes就会满*/
                    byte[] bytes = new byte[1024];
                    int len = 0;
                    downloadedBytes = 0;
                    // Sent only after the connection opens; a connection error skips onStart and
                    // goes straight to the finish message with failed set.
                    sendMessage(0, callBack, apkPath, false, false);
                    //只要in分多次调用read方法读取的每次的字节长度都大于0
                    while ((len = in.read(bytes)) > 0) {
                        /*将缓存中的字节输出到文件此输出流bytes中。这里是从bytes的0索引读取，长度为len个字节。表示把这一次read()读取的所有字节。写到本地文件中。*/
                        fos.write(bytes, 0, len);
                        /*循环第二次调用read的时候，总的已经读取的字节长度，要多加上第二次读取的字节数*/
                        downloadedBytes += len;
                        // One message per read of up to 1024 bytes, so a 3 MB file posts at least
                        // about 3000 progress messages.
                        sendMessage(1, callBack, apkPath, false, false);
                    }

                    in.close();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // the partial file would later be offered for install
                    new File(apkPath).delete();
                    failed = true;
                }
                // Complete only with no exception and an exact byte match. For a length of 5000,
                // reading 5000 bytes installs; a stream that ends at 4000 shows neither install
                // nor the failure toast, and the file is kept.
                sendMessage(2, callBack, apkPath, !failed && downloadedBytes == totalBytes, failed);
            }
        }.start();
    }

    /**
     * Bound to the main looper so callbacks, toasts and startActivity run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                // obj is always the two-element array built by sendMessage: the callback, then the
                // path.
                CallBack callBack = (CallBack) ((Object[]) msg.obj)[0];
                String apkPath = (String) ((Object[]) msg.obj)[1];
                switch (msg.what) {
                    case 0:
                        if (callBack != null) {
                            callBack.onStart();
                        }
                        break;
                    case 1:
                        if (callBack != null) {
                            callBack.onProgress();
                        }
                        break;
                    case 2:
                        if (callBack != null) {
                            callBack.onFinish();
                        }
                        // Completion takes precedence; the failure flag only shows a toast, and if
                        // both flags are 0 the row is just reset.
                        if (msg.arg1 == 1) {
                            installApk(mContext, apkPath);
                        } else if (msg.arg2 == 1) {
                            ToastUtils.showToast(mContext, mContext.getString(R.string.download_failed));
                        }
                        break;
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };


    /*** 安装apk文件,跳到系统的安装程序进行apk安装。
     */
    private void installApk(Context context, String apkFilePath) {

        /*
         * 设置intent的Action属性
         */
        File apkFile = new File(apkFilePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer start from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 24) {
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    private String apkFilePath(String title) {
        // For a title "Game", this is apkDir + "Game.apk".
        String path = apkDir + title + ".apk";
        try {
            // Compares canonical paths, so a title such as "../x" resolves above apkDir, fails
            // startsWith and yields null; an IOException also yields null.
            String base = new File(apkDir).getCanonicalPath() + File.separator;
            if (new File(path).getCanonicalPath().startsWith(base)) {
                return path;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Packs the stage into what (0 start, 1 progress, 2 finish), the callback and path into obj,
     * completion into arg1 and failure into arg2.
     */
    private void sendMessage(int what, CallBack callBack, String apkPath, boolean complete, boolean failed) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = new Object[]{callBack, apkPath};
        msg.arg1 = complete ? 1 : 0;
        msg.arg2 = failed ? 1 : 0;
        handler.sendMessage(msg);
    }

    /*** * 回调接口
     */
    private interface CallBack {
        /**
         * Each callback is invoked from the handler on the main thread.
         */
        void onStart();

        void onFinish();

        void onProgress();
    }

    //通过递归判断本地是否存在另外一个客户端的apk文件
    private boolean hasApkFile(File fileParent, String fileName) {
        // Walks subdirectories too; a file counts when its full path string contains fileName.
        boolean b = false;
        File[] childrens = fileParent.listFiles();
        if (childrens != null) {
            for (File children : childrens) {
                if (children.isDirectory()) {
                    hasApkFile(children, fileName);
                } else {
                    if (String.valueOf(children).contains(fileName)) {
                        b = true;
                        break;

                    }
                }
            }
        }
        return b;
    }

    //判断应用是否安装
    private boolean isAppInstalled(Context context, String uri) {
        // getPackageInfo throws NameNotFoundException for an absent package, which yields false.
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            PackageInfo info = pm.getPackageInfo(uri, 0);
            installed = info != null;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }

}
