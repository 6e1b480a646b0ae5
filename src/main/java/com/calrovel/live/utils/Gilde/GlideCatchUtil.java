/*
 * Reports and clears the image cache Glide keeps for the app. getCacheSize walks a folder under
 * the app cache directory, sums file lengths recursively and formats the total in units of 1024.
 * clearCache clears the disk cache first and then the memory cache. Disk clearing moves to a
 * background thread when it is called on the main thread, while memory clearing runs only on the
 * main thread. getInstance creates one shared instance lazily.
 */
package com.calrovel.live.utils.Gilde;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.calrovel.live.application.App;

import java.io.File;
import java.math.BigDecimal;

public class GlideCatchUtil {

    /**
     * 获取当前本地缓存的总大小
     */
    public String getCacheSize() {
        String remind = "";
        try {
            String CACHE_PATH = "/image_catch";
            // The cache directory File is concatenated as its path string, and the folder name is
            // appended to it.
            String path = App.getInstance().getCacheDir() + CACHE_PATH;

            remind = formatFileSize(getFolderSize(new File(path)));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while measuring or formatting gives a fixed failure text instead of an
            // exception.
            remind = "获取失败";
        }

        return remind;
    }


    /**
     * 清空内存以及硬盘上的缓存
     */
    public void clearCache() {
        // On the main thread the disk step only starts a thread, so memory may be cleared before
        // the disk files are gone.
        clearDiskCache();
        clearMemoryCache();
    }

    /**
     * 清除硬盘上的缓存
     */
    public boolean clearDiskCache() {
        boolean flag = false;
        try {
            // Glide's disk clear must not run on the main thread, so there it is handed to a new
            // thread and true is returned without waiting for it.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(App.getInstance()).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(App.getInstance()).clearDiskCache();
            }
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * 清除内存上的缓存
     */
    public boolean clearMemoryCache() {
        // Returns true only when called on the main thread and clearMemory completes; on any other
        // thread nothing is cleared and false is returned.
        boolean flag = false;
        try {
            //只能在主线程中调用
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(App.getInstance()).clearMemory();
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    // 获取文件夹大小
    private long getFolderSize(File file) throws Exception {
        // listFiles returns null for a missing or unreadable folder, and the NullPointerException
        // from the loop is caught, so such a folder adds 0.
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (File aFileList : fileList) {
                // 如果下面还有文件
                if (aFileList.isDirectory()) {
                    size = size + getFolderSize(aFileList);
                } else {
                    size = size + aFileList.length();
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return size;
    }

    //转换文件大小
    private static String formatFileSize(double fileS) {
        // Below 1 KB the raw double is printed, e.g. 512 gives 512.0Byte. Larger sizes are divided
        // by their unit and rounded half-up to two places, e.g. 1536 gives 1.50KB.
        double kb = 1024;
        double mb = kb * 1024;
        double gb = mb * 1024;
        double tb = gb * 1024;

        if (fileS < kb) {
            return fileS + "Byte";
        } else if (fileS < mb) {
            return new BigDecimal(Double.toString(fileS / kb)).setScale(2, 4).toPlainString() + "KB";
        } else if (fileS < gb) {
            return new BigDecimal(Double.toString(fileS / mb)).setScale(2, 4).toPlainString() + "MB";
        } else if (fileS < tb) {
            return new BigDecimal(Double.toString(fileS / gb)).setScale(2, 4).toPlainString() + "GB";
        } else {
            return new BigDecimal(fileS / tb).setScale(2, 4).toPlainString() + "TB";
        }

    }

    private static GlideCatchUtil instance = null;

    /**
     * The first call creates the instance, and later calls return that same object.
     */
    public static GlideCatchUtil getInstance() {
        if (instance == null) {
            instance = new GlideCatchUtil();
        }

        return instance;
    }
}
