/*
 * Exercises PublishActivity, EditPhotoActivity and FeedUpdateBus for a signed-in server user, and
 * checks the results by reading that user's posts back through posts(). setUp builds the app's
 * content provider, signs the user in, clears FeedUpdateBus's static instance by reflection, and
 * writes a small JPEG to the cache for every screen to publish. publishIntent fills the extras the
 * publish screen is opened with. idle pumps the main looper between short sleeps where a test
 * checks that nothing happened. The upload test feeds beans to the bus directly and reads its
 * drafts back.
 */
package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.ServerUser;
import com.dorvelio.TestServers;
import com.dorvelio.base.db.BaseContentProvider;
import com.dorvelio.bean.GroupBean;
import com.dorvelio.bean.UploadImgBean;
import com.dorvelio.widgets.AutoLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import unnamed.FeedUpdateBus;
import unnamed.ListFriendRequest;

/**
 * Publishing a photo to the stand-in server: the 140-character and 5-tag limits, an @friend, the post
 * built from the photo the editor hands on, and the draft row of an upload the server refused.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishJobsTest {

    /**
     * The user signed in for each test; its uid scopes the feed query and is used by the follow
     * and group calls.
     */
    private ServerUser me;
    /**
     * A real JPEG on disk, passed as extra_img_path or imgPath everywhere an image path is needed.
     */
    private File image;

    @Before
    public void setUp() throws Exception {
        // Built under the authority com.dorvelio so that content queries made in this process
        // reach the app's provider.
        Robolectric.buildContentProvider(BaseContentProvider.class).create("com.dorvelio");
        me = ServerUser.signUp("publisher").signIn();
        // The bus is held in a static field; setting that field to null keeps a bus left by an
        // earlier test from being reused.
        Field bus = FeedUpdateBus.class.getDeclaredField("instance");
        bus.setAccessible(true);
        bus.set(null, null);
        image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        // A 64x48 bitmap compressed at quality 90 gives a small decodable file; its pixel content
        // is not checked anywhere.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(image);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /** My posts on the server, newest first. */
    private JSONArray posts() throws Exception {
        // to_uid is the user's own uid, so only this user's posts are counted.
        return me.data("feed/userline.htm", "to_uid=" + me.uid).getJSONArray("list");
    }

    /**
     * Size and place come from these extras, not from the 64x48 file. Tags, when given, are one
     * #-separated string such as "a#b#c".
     */
    private Intent publishIntent(String tags) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class);
        intent.putExtra("extra_img_path", image.getAbsolutePath());
        intent.putExtra("extra_img_w", 640);
        intent.putExtra("extra_img_h", 480);
        intent.putExtra("extra_img_la", 31.25);
        intent.putExtra("extra_img_lo", 121.5);
        if (tags != null) {
            intent.putExtra("extra_tags", tags);
        }
        return intent;
    }

    private static String repeat(char c, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Twenty rounds of a 10 ms sleep followed by an idle, about 200 ms in all, give background
     * replies time to reach the main looper and run before the test checks that nothing changed.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void textOver140IsRefusedAnd140IsSent() throws Exception {
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, publishIntent(null)).setup().get();
        EditText message = (EditText) publish.findViewById(R.id.publish_et_msg);
        TextView count = (TextView) publish.findViewById(R.id.publish_tv_wordcount);
        TextView button = (TextView) publish.findViewById(R.id.publish_tv_publish);

        // The counter shows 140 minus the text length: 140 - 141 = -1 here, and 140 - 140 = 0
        // below.
        message.setText(repeat('a', 141));
        assertEquals("-1", count.getText().toString());
        button.performClick();
        idle();
        // After the idle the button is still enabled and the server has no post, so the over-long
        // text was refused before anything was sent.
        assertTrue(button.isEnabled());
        assertEquals(0, posts().length());

        message.setText(repeat('b', 140));
        assertEquals("0", count.getText().toString());
        button.performClick();
        // Checked right after a valid click and before the server replies: the button is disabled
        // at once.
        assertFalse(button.isEnabled());
        TestServers.waitFor(() -> posts().length() == 1);
        assertEquals(repeat('b', 140), posts().getJSONObject(0).getString("content"));
    }

    @Test
    public void atMostFiveTags() throws Exception {
        // Six tags are passed in but only five show, and with five the tag chooser starts nothing.
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class,
                publishIntent("a#b#c#d#e#f")).setup().get();
        AutoLayout tags = (AutoLayout) publish.findViewById(R.id.publish_tags);
        assertEquals(5, tags.getTagCount());
        publish.findViewById(R.id.publish_choose_tag).performClick();
        assertNull(shadowOf(publish).getNextStartedActivity());

        publish = Robolectric.buildActivity(PublishActivity.class, publishIntent("a#b#c#d")).setup().get();
        tags = (AutoLayout) publish.findViewById(R.id.publish_tags);
        // With four tags the chooser opens SelectTagActivity, and its result adds "sea" as the
        // fifth tag, joined with #.
        publish.findViewById(R.id.publish_choose_tag).performClick();
        Intent picker = shadowOf(publish).getNextStartedActivity();
        assertEquals(SelectTagActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("result_tag", "sea"));
        assertEquals(5, tags.getTagCount());
        assertEquals("a#b#c#d#sea", tags.getTagsString());
    }

    @Test
    public void atPicksAFriendFromTheFriendsList() throws Exception {
        ServerUser friend = ServerUser.signUp("friend");
        // The two follow calls, one each way, make the pair follow each other.
        me.call("user/follow.htm", "followuid=" + friend.uid + "&action=1");
        friend.call("user/follow.htm", "followuid=" + me.uid + "&action=1");
        // the friends the chat service loads at sign-in
        new ListFriendRequest().addToQueue();
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, publishIntent(null)).setup().get();
        publish.findViewById(R.id.publish_choose_friend).performClick();
        Intent pick = shadowOf(publish).getNextStartedActivity();
        AtSelectUserActivity picker = Robolectric.buildActivity(AtSelectUserActivity.class, pick).setup().get();
        final ListView list = (ListView) picker.findViewById(R.id.list_view);
        // the friend's letter, then the friend
        TestServers.waitFor(() -> list.getChildCount() == 2);
        // The section header is the nickname's first character, upper-cased.
        assertEquals(friend.nickname.substring(0, 1).toUpperCase(), ((TextView) list.getChildAt(0)).getText().toString());
        // Position 1 is the friend's row, below the letter header at 0.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        // The picker's result is handed back to the publish screen by hand. The screen then puts
        // "@nickname " with a trailing space into the message.
        shadowOf(publish).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("@" + friend.nickname + " ", ((EditText) publish.findViewById(R.id.publish_et_msg)).getText().toString());
    }

    @Test
    public void editedPhotoIsPublishedWithItsParameters() throws Exception {
        // the editor hands its photo, size, place and circle to the publish screen
        GroupBean circle = new GroupBean();
        // The circle is created on the server so its id is real; the post must carry that id as
        // groupid.
        circle.setGroupId(me.data("group/create.htm", "name=" + ServerUser.unique("trip"))
                .getJSONObject("groupinfo").getLong("id"));
        circle.setName("trip");
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), EditPhotoActivity.class);
        edit.putExtra("extra_img_path", image.getAbsolutePath());
        edit.putExtra("extra_img_w", 640);
        edit.putExtra("extra_img_h", 480);
        edit.putExtra("extra_img_la", 31.25);
        edit.putExtra("extra_img_lo", 121.5);
        edit.putExtra("group_info", circle);
        edit.putExtra("extra_tags", "sun#cat");
        final EditPhotoActivity editor = Robolectric.buildActivity(EditPhotoActivity.class, edit).setup().get();
        // a sticker from the strip ("Hearts", a still one) goes on the photo
        final RecyclerView strip = (RecyclerView) editor.findViewById(R.id.horizontal_listview);
        // The strip's items appear only after they load, so the holder at position 3 is awaited
        // before the tap.
        TestServers.waitFor(() -> strip.findViewHolderForAdapterPosition(3) != null);
        strip.findViewHolderForAdapterPosition(3).itemView.performClick();
        TestServers.waitFor(() -> EditPhotoActivity.getStickerViews(editor).size() == 1);
        // the editor ignores a "next" tap within a second of its last one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        editor.findViewById(R.id.title_right_btn).performClick();
        // the photo with the sticker merged in is handed on
        TestServers.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent next = shadowOf(editor).getNextStartedActivity();
        // The merged photo is handed on as a new .png path, not as the original .jpg.
        assertTrue(next.getStringExtra("extra_img_path").endsWith(".png"));
        assertEquals(PublishActivity.class.getName(), next.getComponent().getClassName());

        // The editor's intent is used as it is, so the publish screen gets every extra the editor
        // passed on.
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, next).setup().get();
        ((EditText) publish.findViewById(R.id.publish_et_msg)).setText("sunset");
        publish.findViewById(R.id.publish_tv_publish).performClick();
        TestServers.waitFor(() -> posts().length() == 1);
        JSONObject post = posts().getJSONObject(0);
        assertEquals("sunset", post.getString("content"));
        // 640 and 480 are the extras' sizes, not the 64x48 size of the file.
        assertEquals(640, post.getInt("width"));
        assertEquals(480, post.getInt("height"));
        assertEquals(circle.getGroupId(), post.getLong("groupid"));
        assertEquals("sun#cat", post.getString("tags"));
        // the place the photo was taken is where the server now has me
        JSONArray near = ServerUser.signUp("neighbour").data("user/locallist.htm", "lat=31.25&lng=121.5")
                .getJSONArray("list");
        boolean found = false;
        // found is ORed over every entry, so it becomes true if any entry is this user at distance
        // 0, whatever the order of the list.
        for (int i = 0; i < near.length(); i++) {
            found |= near.getJSONObject(i).getJSONObject("user_info").getLong("uid") == me.uid
                    && near.getJSONObject(i).getInt("dis") == 0;
        }
        assertTrue(found);
    }

    @Test
    public void uploadIsKeptAsDraftUntilPublished() throws Exception {
        final UploadImgBean bean = new UploadImgBean();
        bean.imgPath = image.getAbsolutePath();
        bean.msg = "hello";
        bean.width = 640;
        bean.height = 480;
        bean.latitude = 31.25;
        bean.longitude = 121.5;
        bean.poiLatitude = 31.5;
        bean.poiLongitude = 121.75;
        bean.location = "Bund";
        bean.groupId = 1L; // a circle the server does not know: the upload is refused
        bean.tags = "sun#cat";
        bean.stickers = "[]";
        FeedUpdateBus.getInstance().addUpload(bean);
        // Drafts are read only after the bean reaches status 1, which follows the refusal noted
        // above.
        TestServers.waitFor(() -> bean.status == 1);

        // The drafts are read back with readDrafts rather than taken from the bean, so each
        // compared field checks that the stored copy matches.
        List<UploadImgBean> drafts = FeedUpdateBus.readDrafts();
        assertNotNull(drafts);
        assertEquals(1, drafts.size());
        UploadImgBean draft = drafts.get(0);
        assertEquals(bean.imageId, draft.imageId);
        assertEquals("hello", draft.msg);
        assertEquals(bean.imgPath, draft.imgPath);
        assertEquals(640, draft.width);
        assertEquals(480, draft.height);
        // Doubles are compared within 1e-9; only some of the bean's fields are checked.
        assertEquals(31.25, draft.latitude, 1e-9);
        assertEquals(121.75, draft.poiLongitude, 1e-9);
        assertEquals("Bund", draft.location);
        assertEquals(1L, draft.groupId);
        assertEquals("sun#cat", draft.tags);
        // The refused upload left no post on the server.
        assertEquals(0, posts().length());

        // published: no draft is kept for it
        final UploadImgBean second = new UploadImgBean();
        // second sets no groupId, so the refused circle id is not sent. After it reaches status 2
        // the draft count is still 1: the first draft stays and none is added for the published
        // upload.
        second.imgPath = image.getAbsolutePath();
        second.msg = "again";
        FeedUpdateBus.getInstance().addUpload(second);
        TestServers.waitFor(() -> second.status == 2);
        assertEquals(1, FeedUpdateBus.readDrafts().size());
        assertEquals("again", posts().getJSONObject(0).getString("content"));
    }
}
