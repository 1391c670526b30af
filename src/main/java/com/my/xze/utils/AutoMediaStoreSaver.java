/*
 * Copies an image or video file into the shared media collection and returns the new content URI,
 * or null with a toast on any handled failure. saveFileToGallery() derives the MIME type from the
 * file's extension and picks Pictures or Movies. It gets a display name from
 * getAvailableFileName(), which probes fileExistsInMediaStore() with numbered suffixes. It then
 * inserts a row, streams the bytes into it and finalizes the entry: on Android Q and later by
 * clearing IS_PENDING, earlier through the media scanner. isToast governs only the success
 * message; failure toasts are always shown.
 */
package com.my.xze.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.hjq.toast.Toaster;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 功能描述：自动判断媒体类型，图片和视频
 * <p>
 * 使用 MediaStore 自动存图和存视频<p>
 * 自动设置 MediaStore 相关字段<p>
 * 自动选择存储路径<p>
 * 无 Toast 提示或者带 Toast 提示<p>
 */
public class AutoMediaStoreSaver {
    /**
     * True when any row in the image or video collection has exactly this display name. A null
     * cursor counts as no match, and try-with-resources closes the cursor; a null resource is
     * allowed there.
     */
    private static boolean fileExistsInMediaStore(Context context, String fileName, String mimeType, boolean isImage) {
        Uri collection = isImage ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {MediaStore.MediaColumns.DISPLAY_NAME};
        String selection = MediaStore.MediaColumns.DISPLAY_NAME + "=?";
        String[] selectionArgs = new String[]{fileName};

        try (Cursor cursor = context.getContentResolver().query(collection, projection, selection, selectionArgs, null)) {
            return cursor != null && cursor.moveToFirst();
        }
    }

    // 获取一个不重复的文件名，自动加 (1)、(2) ... 后缀
    private static String getAvailableFileName(Context context, String originalName, String mimeType, boolean isImage) {
        // The extension comes from the MIME type when MimeTypeMap knows it, otherwise from the
        // original name. For example, "clip.MP4" with "video/mp4" yields "clip.mp4", then
        // "clip(1).mp4", "clip(2).mp4" while earlier names are taken. The loop runs one query for
        // each taken name.
        String baseName = removeExtension(originalName);
        String extension = getExtensionFromMimeType(mimeType);
        if (extension == null) {
            extension = getFileExtension(originalName);
        }

        String ext = extension;
        String fileName = baseName + "." + ext;
        int counter = 0;

        while (fileExistsInMediaStore(context, fileName, mimeType, isImage)) {
            counter++;
            fileName = baseName + "(" + counter + ")." + ext;
            LogUtils.d("TAG", "getAvailableFileName: " + "文件名重复: " + fileName);
        }
        return fileName;
    }

    // 从 MIME 类型获取扩展名
    private static String getExtensionFromMimeType(String mimeType) {
        if (mimeType == null) return null;
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        return mimeTypeMap.getExtensionFromMimeType(mimeType);
    }

    // 从扩展名获取 MIME 类型
    private static String getMimeTypeFromExtension(String extension) {
        if (extension == null) return null;
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        return mimeTypeMap.getMimeTypeFromExtension(extension);
    }

    // 工具方法：获取文件扩展名
    private static String getFileExtension(String fileName) {
        // Uses the last dot, so "a.tar.gz" gives "gz"; a name without a dot gives "", which finds
        // no MIME type.
        int lastDotIndex = fileName.lastIndexOf('.');
        if (lastDotIndex != -1) {
            return fileName.substring(lastDotIndex + 1);
        }
        return "";
    }

    // 工具方法：去除扩展名（用于自动重命名）
    private static String removeExtension(String fileName) {
        // Drops only the last extension, so "a.tar.gz" becomes "a.tar".
        int lastDotIndex = fileName.lastIndexOf('.');
        if (lastDotIndex != -1) {
            return fileName.substring(0, lastDotIndex);
        }
        return fileName;
    }

    public static Uri saveFileToGallery(Context context, File file, boolean isToast) {

        if (file == null || !file.exists()) {
            Toaster.show("文件不存在");
            return null;
        }
        // The extension is lowercased before lookup, so for example "IMG.JPG" maps through "jpg"
        // to "image/jpeg".
        String mimeType = getMimeTypeFromExtension(getFileExtension(file.getName()).toLowerCase());

        if (mimeType == null) {
            Toaster.show("保存失败");
            return null;
        }

        //判断是图片还是视频
        boolean isImage = mimeType.startsWith("image");
        boolean isVideo = mimeType.startsWith("video");

        if (!isImage && !isVideo) {
            Toaster.show("不支持的文件类型");
            LogUtils.d("AutoMediaSaver", "不支持的文件类型：" + mimeType);
            return null;
        }

        String storagePath;
        if (isImage) {
            storagePath = Environment.DIRECTORY_PICTURES;
        } else {
            storagePath = Environment.DIRECTORY_MOVIES;
        }

        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        String uniqueFileName = getAvailableFileName(context, file.getName(), mimeType, isImage);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, uniqueFileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);

        Uri collection;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Q and later, the provider places the file from RELATIVE_PATH, and IS_PENDING set
            // to 1 keeps the entry hidden from other apps until the copy finishes.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, storagePath);
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);

            collection = isImage
                    ? MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                    : MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        } else {
            // Before Q, the row names an absolute path in the public directory through the DATA
            // column, so that directory is created if it is missing.
            File publicDir = Environment.getExternalStoragePublicDirectory(storagePath);
            if (!publicDir.exists()) publicDir.mkdirs();

            File outputFile = new File(publicDir, uniqueFileName);
            values.put(MediaStore.MediaColumns.DATA, outputFile.getAbsolutePath());

            collection = isImage
                    ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }

        Uri item = null;
        try {
            // insert() returns null when the provider refuses the row, which ends the save before
            // any bytes are written.
            item = resolver.insert(collection, values);
            if (item == null) {
                Toaster.show("保存失败");
                return null;
            }

            try (InputStream in = new FileInputStream(file)) {
                try (OutputStream out = resolver.openOutputStream(item)) {
                    // Copies in 4096-byte chunks until read() returns -1; both streams close,
                    // inner first, when their blocks exit.
                    byte[] buffer = new byte[4096];
                    int bytesRead;
                    while ((bytesRead = in.read(buffer)) != -1) {
                        out.write(buffer, 0, bytesRead);
                    }
                    out.flush();
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // values is cleared so that the update changes only IS_PENDING, which publishes
                // the finished entry.
                values.clear();
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                resolver.update(item, values, null, null);
            } else {
                MediaScannerConnection.scanFile(context,
                        new String[]{new File(item.getPath()).getAbsolutePath()},
                        null, null);
            }
            if (isToast) Toaster.show("已保存到相册");
            return item;

        } catch (IOException e) {
            e.printStackTrace();
            // Deletes the partly written row so that a failed copy leaves no empty entry in the
            // gallery.
            if (item != null) {
                resolver.delete(item, null, null);
            }
            Toaster.show("保存失败");
            return null;
        }
    }
}
