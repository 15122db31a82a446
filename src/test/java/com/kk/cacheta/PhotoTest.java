/*
 * Tests the avatar and album flows by playing each outside app in turn through the answer helper.
 * The camera and album requests each start a capture or pick activity, then a crop activity whose
 * output file is named after the user id. A successful crop ends in an onClipPhoto call that
 * echoes the callback and the number passed in. Saving a photo copies the file into the shared
 * images collection and reports 1 or 0.
 */
package com.kk.cacheta;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.os.Environment.DIRECTORY_PICTURES;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Cropped avatars from the camera or the album; photos saved to the album. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    @Test
    public void cameraPhotoIsCroppedAndReachesJs() {
        // Under start() the expected calls begin with onBranchUniversalJsonFail, which is why it
        // heads each expected list in this file.
        AppActivity activity = AppHarness.start();
        SDKBridge.onTakeCustomAvatar("cb", 80, "u7");
        ShadowActivity.PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
        // The camera request is expected to ask for a single permission, so a single result is
        // given.
        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PERMISSION_GRANTED});

        Intent capture = answer(activity, Activity.RESULT_OK, null);
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera is expected to write to a fixed avatar.png served by the app's avatarProvider
        // authority.
        assertEquals("content://com.kk.cacheta.avatarProvider/avatar_pictures/avatar.png", photo.toString());
        Intent crop = answer(activity, Activity.RESULT_OK, null);
        assertEquals(photo, crop.getData());
        // The crop is expected to read the captured photo and output 256 by 256.
        assertEquals(256, crop.getIntExtra("outputX", 0));
        assertEquals(256, crop.getIntExtra("outputY", 0));
        assertEquals(List.of("SDKBridge.onBranchUniversalJsonFail();", "SDKBridge.onPermissionsSuccess(1002);",
                "SDKBridge.onClipPhoto('cb',80,'" + cropOutput(crop).getPath() + "');"), AppHarness.evals());
    }

    @Test
    public void albumPhotoIsCroppedAndCancelledCropIsDeleted() {
        AppActivity activity = AppHarness.start();
        // A gallery row URI stands in for the picked image; the crop is expected to read it as
        // given.
        Uri picked = Uri.parse("content://media/external/images/media/9");
        SDKBridge.onChooseCustomAvatar("cb", 80, "u7");
        Intent pick = answer(activity, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(Media.EXTERNAL_CONTENT_URI, pick.getData());
        Intent crop = answer(activity, Activity.RESULT_OK, null);
        assertEquals(picked, crop.getData());
        assertTrue(AppHarness.evals().contains("SDKBridge.onClipPhoto('cb',80,'" + cropOutput(crop).getPath() + "');"));

        // Clearing the log also empties the recorded script calls, which the final empty-list
        // assertion relies on.
        ShadowLog.clear();
        SDKBridge.onChooseCustomAvatar("cb", 80, "u7");
        answer(activity, Activity.RESULT_OK, new Intent().setData(picked));
        crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        File pending = cropOutput(crop);
        // The crop output file already exists while the crop runs, and a cancelled crop is
        // expected to delete it and tell the script nothing.
        assertTrue(pending.exists());
        shadowOf(activity).receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertFalse(pending.exists());
        assertEquals(List.of(), AppHarness.evals());
    }

    @Test
    public void photoLandsInPicturesAndAMissingFileFails() throws Exception {
        AppActivity activity = AppHarness.start();
        File shot = new File(activity.getCacheDir(), "shot.png");
        byte[] bytes = {1, 2, 3};
        Files.write(shot.toPath(), bytes);

        // The first save copies a real file; the second names a missing path.
        SDKBridge.onSavePhotoToPhone(shot.getPath());
        SDKBridge.onSavePhotoToPhone("/no/such.png");

        var resolver = activity.getContentResolver();
        // The copy is looked up by its file name in the external images collection and is expected
        // under the Pictures folder with the same bytes.
        var row = resolver.query(Media.EXTERNAL_CONTENT_URI, new String[]{Media._ID, Media.RELATIVE_PATH},
                Media.DISPLAY_NAME + "=?", new String[]{"shot.png"}, null);
        assertTrue(row.moveToFirst());
        assertTrue(row.getString(1).startsWith(DIRECTORY_PICTURES));
        Uri stored = ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, row.getLong(0));
        assertArrayEquals(bytes, resolver.openInputStream(stored).readAllBytes());
        assertEquals(List.of("SDKBridge.onBranchUniversalJsonFail();", "SDKBridge.onSaveAlbum(1);",
                "SDKBridge.onSaveAlbum(0);"), AppHarness.evals());
    }

    /** Plays the camera, gallery or crop app: answers the next started activity. */
    private static Intent answer(Activity activity, int resultCode, Intent data) {
        // Takes the next activity started for a result, answers it with the given code and data,
        // and returns its intent for the caller to inspect.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, resultCode, data);
        return started;
    }

    private static File cropOutput(Intent crop) {
        File out = new File(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class).getPath());
        // The crop output name is expected to be the user id, an underscore, digits, and .png, for
        // example u7_1700.png.
        assertTrue(out.getName(), out.getName().matches("u7_\\d+\\.png"));
        return out;
    }
}
