/*
 * Builds a post whose large picture is served by the test API server, opens the share dialog for
 * it from a plain BaseActivity and clicks its save button. The test then polls until a PNG named
 * after the post's timestamp turns up with content under the SD card's camera folder; it asserts
 * nothing else.
 */
package com.dorvelio.activitys;

import com.dorvelio.R;
import com.dorvelio.TestServers;
import com.dorvelio.util.Constant;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import unnamed.FeedItem;
import unnamed.ShareDialog;
import unnamed.User;

/** Share: "save" in the share dialog of a post writes its picture to the camera folder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareDialogSaveTest {

    @Test
    public void saveWritesThePictureToTheCameraFolder() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        FeedItem post = new FeedItem();
        post.setLargePicUrl(TestServers.api().baseUrl() + "files/start.png");
        post.setTimestamp(7070L);
        User owner = new User();
        owner.setNickname("owner");
        post.setUser(owner);
        ShareDialog.getInstance(activity).share(activity, post, false);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_save).performClick();

        // The file name is the post's timestamp, 7070, plus .png. File.length is 0 for a missing
        // file, so the wait needs bytes to have been written, not just the file to exist.
        final File saved = new File(Constant.SDCARD_PATH + "DCIM/camera/7070.png");
        TestServers.waitFor(() -> saved.length() > 0);
    }
}
