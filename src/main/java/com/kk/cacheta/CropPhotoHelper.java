/*
 * Runs a photo flow that ends in a 256x256 square PNG crop. onTakePhoto and onChoosePhoto record
 * the caller's action, width and a unique output name. They then ask AppActivity for permissions
 * or, for the album on Android R and up, open the picker directly. Results come back through
 * onRequestActivityResult by request code: a camera shot or album pick goes to the system crop
 * activity, and the crop result removes the temporary camera file and passes the cropped file's
 * path to SDKBridge. All state is in static fields, so one flow at a time is tracked, and each
 * step relies on fields set by the step before it.
 */
package com.kk.cacheta;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CropPhotoHelper {
    /**
     * Request codes given to startActivityForResult and matched in onRequestActivityResult:
     * PHOTO_TK for the album pick, PHOTO_PZ for the camera and PHOTO_CLIP for the crop.
     */
    public static final int PHOTO_TK = 2000;
    public static final int PHOTO_PZ = 2001;
    public static final int PHOTO_CLIP = 2002;
    private static final String TAG = CropPhotoHelper.class.getSimpleName();
    /**
     * Caller's width. It is only echoed back to SDKBridge and does not set the crop size.
     */
    private static int avatarWidth;
    /**
     * Caller's action string, passed back unchanged with the result.
     */
    public static String actionCustom = "";
    /**
     * Fixed crop size in pixels, requested from the crop activity as outputX and outputY.
     */
    private static final int imgWidth = 256;
    private static final int imgHeight = 256;
    /**
     * Camera target: a fixed avatar.png in the app's external Pictures directory and its
     * FileProvider uri. The PHOTO_PZ step reuses it, and it is deleted after cropping.
     */
    private static Uri outUri;
    private static File outFile;
    /**
     * Crop target in the public Pictures directory, named by fileSaveName. Its path is what
     * SDKBridge receives.
     */
    private static Uri cutOutUri;
    private static File cutOutFile;
    /**
     * Set at the start of each flow. It names the crop output and, for Google Photos sources, the
     * MediaStore copy.
     */
    private static String fileSaveName;

    public static void onTakePhoto(String actionPhoto, int width, String userID) {
        actionCustom = actionPhoto;
        avatarWidth = width;
        // The crop output name is made unique per flow, e.g. userID "avatar" gives
        // "avatar_<millis>.png".
        fileSaveName = userID + "_" + System.currentTimeMillis() + ".png";
        // Only requests camera permission; no capture starts in this method.
        AppActivity.requestPermissions(AppActivity.PERMISSIONS_ASK_CAMERA_CODE, new String[]{Manifest.permission.CAMERA});
    }

    public static void onChoosePhoto(String actionPhoto, int width, String userID) {
        avatarWidth = width;
        actionCustom = actionPhoto;
        fileSaveName = userID + "_" + System.currentTimeMillis() + ".png";
        // From Android R on, storage permissions are not requested and the picker opens at once.
        // Older versions ask for read and write storage first.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            choosePhoto();
        }
        else {
            AppActivity.requestPermissions(AppActivity.PERMISSIONS_ASK_ALBUM_CODE,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    /**
     * data is read only for PHOTO_TK. For PHOTO_PZ the image is at outUri, set by takePhoto. Other
     * codes are ignored.
     */
    public static void onRequestActivityResult(int requestCode, Intent data) {
        switch (requestCode) {
            case PHOTO_PZ:
                cutPhoto(outUri, PHOTO_PZ);
                break;
            case PHOTO_TK:
                cutPhoto(data.getData(), PHOTO_TK);
                break;
            case PHOTO_CLIP:
                // The null check covers album flows, where outFile may be unset or left over from
                // an earlier camera flow.
                if (outFile != null && outFile.exists()) {
                    outFile.delete();
                }
                // Relies on cutOutFile having been set by cutPhoto in this flow.
                SDKBridge.onClipPhoto(actionCustom, avatarWidth, cutOutFile.getAbsolutePath());
                break;
        }
    }

    /**
     * Take photo with camera
     */
    public static void takePhoto() {
        // The name never changes, so an earlier capture is deleted and an empty file is created
        // before the camera writes to it. An IOException from creating it is only printed.
        outFile = new File(AppActivity.app.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath(), "avatar.png");
        if (outFile.exists()) {
            outFile.delete();
        }
        try {
            outFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The authority is the package name plus .avatarProvider and has to match a FileProvider
        // declared for the app.
        outUri = FileProvider.getUriForFile(AppActivity.app, AppActivity.app.getPackageName() + ".avatarProvider", outFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        // The result comes back as PHOTO_PZ.
        AppActivity.app.startActivityForResult(intent, PHOTO_PZ);
    }

    /**
     * Select a photo from the album
     */
    public static void choosePhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // The result comes back as PHOTO_TK, with the picked uri in data.
        AppActivity.app.startActivityForResult(intent, PHOTO_TK);
    }

    public static void deletePhotoPick() {
        // Call only after cutPhoto has run, because cutOutFile is null before the first crop.
        if (cutOutFile.exists()) {
            cutOutFile.delete();
        }
    }

    /**
     * @param uri  image to crop
     * @param type request code the image came from; PHOTO_PZ also grants uri permissions
     */
    private static void cutPhoto(Uri uri, int type) {
        //Copy google photo
        if (uri.toString().startsWith("content://com.google.android.apps.photos.contentprovider")) {
            // Google Photos content uris are swapped for a MediaStore copy named fileSaveName
            // before cropping.
            uri = toUri(uri, fileSaveName);
        }
        // Recreated empty on each crop, the same way takePhoto handles outFile.
        cutOutFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath(), fileSaveName);
        if (cutOutFile.exists()) {
            cutOutFile.delete();
        }
        try {
            cutOutFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //Crop the image behind the uri
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Set the aspectratio to 1:1
        intent.putExtra("scale", true);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // Set up the output size
        intent.putExtra("outputX", imgWidth);
        intent.putExtra("outputY", imgHeight);
        // Read and write grants are added only for the camera's FileProvider uri.
        if (type == PHOTO_PZ) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        cutOutUri = Uri.parse("file://" + cutOutFile.getAbsolutePath());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cutOutUri);

        // Don't return the data as a Bitmap
        intent.putExtra("return-data", false);
        // Re-encoding the image
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // The result comes back as PHOTO_CLIP.
        AppActivity.app.startActivityForResult(intent, PHOTO_CLIP);
    }

    /**
     * Decodes the image and inserts the bitmap into MediaStore under fileName, returning the new
     * uri. A missing source becomes a RuntimeException; one that does not decode as an image is
     * returned unchanged.
     */
    private static Uri toUri(Uri fileUrl, String fileName) {
        Uri uri;
        try {
            InputStream in = AppActivity.app.getContentResolver().openInputStream(fileUrl);
            Bitmap bit = BitmapFactory.decodeStream(in);
            if (bit == null) {
                return fileUrl;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bit.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            // insertImage stores the decoded bitmap and returns its content uri as a string, which
            // is parsed back into a Uri.
            uri = Uri.parse(MediaStore.Images.Media.insertImage(AppActivity.app.getContentResolver(), bit, fileName, null));
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
        return uri;
    }
}
