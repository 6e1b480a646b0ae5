/*
 * Drives picking an image through activity results. selectPicture starts either the camera, which
 * writes to the fixed file from getCameraUri, or the gallery picker. The caller's onActivityResult
 * then resolves a path, can crop through cropPicture into createCropUri, decodes a downsized
 * bitmap and turns it into Base64. Files live in the external cache folder, or the internal one
 * when that is unavailable.
 */
package com.calrovel.live.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.calrovel.live.application.App;
import com.calrovel.live.view.ActionSheetDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 取图片：拍照（请求码 262）或从相册选择（263），再裁剪（264），最后解码并转成 Base64 上传。
 */
public class PictureObtain {

    private static final int REQUEST_CAMERA = 262;
    private static final int REQUEST_GALLERY = 263;
    /**
     * Longest side in pixels that decodeBitmap aims for; sampling only halves, so the result can
     * be well under it.
     */
    private static final int MAX_SIZE = 800;

    /**
     * 弹出"拍照 / 从相册选择"，结果回到 activity 的 onActivityResult
     */
    public void selectPicture(final Activity activity) {
        new ActionSheetDialog(activity).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(ActionSheetDialog.SheetItem item) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes the full photo to this file instead of returning a
                        // thumbnail, and each capture overwrites the previous camera.jpg.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraUri(activity));
                        activity.startActivityForResult(intent, REQUEST_CAMERA);
                    }
                })
                .addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(ActionSheetDialog.SheetItem item) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        activity.startActivityForResult(intent, REQUEST_GALLERY);
                    }
                })
                .show();
    }

    /**
     * 拍照保存的文件
     */
    public Uri getCameraUri(Context context) {
        return Uri.fromFile(new File(pictureDir(context), "camera.jpg"));
    }

    /**
     * 通知媒体库扫描新照片
     */
    public void notifyGallery(Activity activity, Uri uri) {
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    /**
     * 裁剪图片，结果写回原图
     */
    public void cropPicture(Activity activity, Uri uri, int requestCode, int width, int height) {
        cropPicture(activity, uri, uri, requestCode, width, height);
    }

    /**
     * 裁剪图片，结果写到 outUri
     */
    public void cropPicture(Activity activity, Uri uri, Uri outUri, int requestCode, int width, int height) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // Aspect 1 to 1 locks the crop frame to a square; outputX and outputY then set the saved
        // size in pixels.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        // return-data false asks for the result in outUri rather than as a bitmap inside the
        // result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 相册图片裁剪后保存的文件
     */
    public Uri createCropUri() {
        // The time stamp in the name gives each crop its own file, unlike the single camera.jpg.
        return Uri.fromFile(new File(pictureDir(App.getInstance()), "crop_" + System.currentTimeMillis() + ".jpg"));
    }

    /**
     * uri 对应的文件路径
     */
    public String getPath(Activity activity, Uri uri) {
        if (uri == null) {
            return "";
        }
        // Gallery results are content Uris, so the file path is read from the media DATA column;
        // any other scheme, such as file, returns the Uri's own path.
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // getColumnIndexOrThrow throws if the provider has no DATA column; a
                        // missing row or a null value falls through to "".
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        if (path != null) {
                            return path;
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
            return "";
        }
        return uri.getPath() == null ? "" : uri.getPath();
    }

    /**
     * 解码图片，长边缩到 800 像素以内
     */
    public Bitmap decodeBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode reads only the size, so no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Example: 3000 by 2000 tries 1 (3000), 2 (1500), then 4 (750), so it decodes near 750 by
        // 500. If the size cannot be read the bounds are negative, the loop stops at 1 and
        // decodeFile returns null.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * JPEG 压缩后转成 Base64 字符串
     */
    public String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 80; NO_WRAP keeps the Base64 on one line.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private static File pictureDir(Context context) {
        // getExternalCacheDir returns null when external storage is not mounted, so the internal
        // cache is used then.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }
}
