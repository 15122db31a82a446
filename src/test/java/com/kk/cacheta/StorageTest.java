/*
 * Tests upload, download and URL lookup of files through the bridge's storage calls. These calls
 * run on the Amplify stub, which keeps objects under the amplify-bucket folder in the app's files
 * directory. A stored key is the given prefix followed by the file name. Each call reports
 * progress, success or failure as script calls carrying the callback name and the arguments it was
 * given.
 */
package com.kk.cacheta;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Upload, download and URL of a stored file through Amplify Storage. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Test
    public void uploadThenDownloadGivesSameBytesUnderKey() throws Exception {
        AppActivity activity = AppHarness.startLoaded();
        File src = new File(activity.getCacheDir(), "img.png");
        byte[] bytes = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
        Files.write(src.toPath(), bytes);
        String path = src.getPath();

        SDKBridge.uploadFile("call", "avatar_", path);
        List<String> up = AppHarness.evals();
        // The first upload progress is 0.5 with six decimals. The last call reports the stored
        // key, which is the prefix followed by the file name.
        assertEquals("SDKBridge.onUploadFileProgress('call','avatar_','" + path + "',0.500000);", up.get(0));
        assertEquals("SDKBridge.onUploadFileSuccess('call','avatar_','" + path + "','avatar_img.png');",
                up.get(up.size() - 1));

        File dir = new File(activity.getFilesDir(), "downloads");
        String d = dir.getPath();
        // The second argument is the target folder; the file is expected there under the key's
        // name.
        SDKBridge.downloadFile("call", d, "avatar_img.png");
        // Only the calls made after the upload's are checked here.
        List<String> down = AppHarness.evals().subList(up.size(), AppHarness.evals().size());
        assertTrue(down.get(0).startsWith("SDKBridge.onDownloadFileProgress('call','" + d + "','avatar_img.png',"));
        assertEquals("SDKBridge.onDownloadFileSuccess('call','" + d + "','avatar_img.png','avatar_img.png');",
                down.get(down.size() - 1));
        assertArrayEquals(bytes, Files.readAllBytes(new File(dir, "avatar_img.png").toPath()));
    }

    @Test
    public void urlOfStoredKeyAndNothingForMissingOne() throws Exception {
        AppActivity activity = AppHarness.startLoaded();
        File src = new File(activity.getCacheDir(), "b.png");
        Files.write(src.toPath(), new byte[] {7});
        // An empty prefix stores the file under its bare name, b.png.
        SDKBridge.uploadFile("call", "", src.getPath());
        int before = AppHarness.evals().size();

        SDKBridge.getDownloadUrlFromStorage("b.png");
        SDKBridge.getDownloadUrlFromStorage("missing.png");
        List<String> evals = AppHarness.evals();
        // Only one call is expected, so a key that is not stored sends nothing.
        assertEquals(before + 1, evals.size());
        // The URL is expected to be the file: URL of the key under the bucket's public folder.
        String url = new File(activity.getFilesDir(), "amplify-bucket/public/b.png").toURI().toURL().toString();
        assertEquals("SDKBridge.onGetDownloadUrlFromStorage('" + url + "');", evals.get(before));
    }

    @Test
    public void missingLocalFileOrKeyFails() {
        AppActivity activity = AppHarness.startLoaded();
        String gone = new File(activity.getCacheDir(), "gone.png").getPath();
        String d = activity.getFilesDir().getPath();

        SDKBridge.uploadFile("call", "avatar_", gone);
        SDKBridge.downloadFile("call", d, "avatar_gone.png");
        // A missing local file and a key never stored each give one failure call that echoes the
        // arguments.
        assertEquals(List.of(
                "SDKBridge.onUploadFileFail('call','avatar_','" + gone + "');",
                "SDKBridge.onDownloadFileFail('call','" + d + "','avatar_gone.png');"),
                AppHarness.evals());
    }
}
