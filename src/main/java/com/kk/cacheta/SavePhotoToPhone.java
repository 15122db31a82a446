/*
 * Copies an image into the shared Pictures collection and reports 1 or 0 to the script side
 * through SDKBridge.onSaveAlbum. On Android Q and later it inserts a MediaStore row and writes
 * through the returned uri. Below Q it writes a file into the public Pictures directory and asks
 * the media scanner to index it. A second savePhoto before the permission answer replaces the
 * waiting path.
 */
package com.kk.cacheta;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies an image file into the public Pictures collection and tells the script side whether it
 * worked. Below Android Q this needs the storage write permission, which is asked first; the
 * path waits here until AppActivity.handlePermissionSuccess calls SaveToPhoto.
 */
public class SavePhotoToPhone {
    /**
     * Set by savePhoto and read by SaveToPhoto, so it must be set before SaveToPhoto runs; it
     * keeps the last path after saving.
     */
    private static String pendingPath;

    public static void savePhoto(String path) {
        pendingPath = path;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Q and later write through MediaStore without a storage permission, so the copy runs
            // at once.
            SaveToPhoto();
        } else {
            AppActivity.requestPermissions(AppActivity.PERMISSION_ASK_SAVE_IMAGE_CODE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    public static void SaveToPhoto() {
        File source = new File(pendingPath);
        boolean saved = false;
        // A missing or unreadable source throws here and ends as a logged failure, reported as 0.
        try (InputStream in = new FileInputStream(source)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                saved = insertIntoMediaStore(in, source.getName());
            } else {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                // The result of mkdirs is ignored; if the folder cannot be made, opening the
                // target throws and the failure path is taken.
                dir.mkdirs();
                // An existing file of the same name in Pictures is overwritten, since
                // FileOutputStream truncates it.
                File target = new File(dir, source.getName());
                try (OutputStream out = new FileOutputStream(target)) {
                    copy(in, out);
                }
                // The scan lets gallery apps see the new file; saved is set without waiting for
                // the scan to finish.
                MediaScannerConnection.scanFile(AppActivity.app, new String[]{target.getAbsolutePath()}, null, null);
                saved = true;
            }
        } catch (IOException e) {
            Log.e(MyApplication.TAG, "save photo failed: " + pendingPath, e);
        }
        // Reached exactly once, after success and after a caught failure alike.
        SDKBridge.onSaveAlbum(saved ? 1 : 0);
    }

    private static boolean insertIntoMediaStore(InputStream in, String name) throws IOException {
        // The extension comes from the file name, so shot.jpg gives jpg and image/jpeg; an unknown
        // or missing extension falls back to image/png.
        String extension = MimeTypeMap.getFileExtensionFromUrl(name);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType != null ? mimeType : "image/png");
        // RELATIVE_PATH places the new item under Pictures in shared storage.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        ContentResolver resolver = AppActivity.app.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            if (out == null) {
                // The row made by insert is deleted so that no empty entry is left behind.
                resolver.delete(uri, null, null);
                return false;
            }
            copy(in, out);
        }
        return true;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until read returns -1, writing only the n bytes each read filled.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
