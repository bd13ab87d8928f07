/*
 * Opens each picker of the publish flow for a signed-in server user and checks what it hands on.
 * SelectImgActivity passes a captured photo and its circle to EditPhotoActivity, LocationActivity
 * returns a posted place, and SelectTagActivity returns and stores a tag. The sticker screens show
 * the server's categories and their stickers, and ImageFilterActivity is only opened and closed.
 * idleUntil pumps the main looper until an activity has been started, and position finds a tag's
 * row in a list.
 */
package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.dorvelio.R;
import com.dorvelio.ServerUser;
import com.dorvelio.TestServers;
import com.dorvelio.bean.GroupBean;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import unnamed.SharedPrefs;

/** The pickers of the publish flow: photo for a circle, place, tag, sticker categories and stickers. */
@RunWith(RobolectricTestRunner.class)
public class PublishPickersTest {

    @Before
    public void setUp() throws Exception {
        // Each test runs signed in as a freshly created user.
        ServerUser.signUp("picker").signIn();
    }

    /**
     * Alternates a 20 ms sleep with a main-looper idle until the activity has queued a start or 5
     * s of wall-clock time have passed. On timeout it returns quietly and leaves the caller's next
     * assertion to fail.
     */
    private static void idleUntil(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pickedPhotoGoesToTheEditorWithTheCircle() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.jpg");
        FileOutputStream out = new FileOutputStream(image);
        // A 64x48 JPEG; the editor intent must report these same pixel sizes.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        GroupBean circle = new GroupBean();
        circle.setGroupId(42L);
        Bundle extras = new Bundle();
        // The circle goes in under the key "group" and must come out under "group_info".
        extras.putParcelable("group", circle);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectImgActivity.class).putExtras(extras);
        SelectImgActivity select = Robolectric.buildActivity(SelectImgActivity.class, intent).setup().get();

        // Called directly with the file path, in place of a camera capture.
        select.handleCapturedImage(image.getAbsolutePath());
        idleUntil(select);
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(EditPhotoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(42L, ((GroupBean) next.getParcelableExtra("group_info")).getGroupId());
        assertTrue(new File(next.getStringExtra("extra_img_path")).exists());
        assertEquals(64, next.getIntExtra("extra_img_w", 0));
        assertEquals(48, next.getIntExtra("extra_img_h", 0));
    }

    @Test
    public void placePickerReturnsTheNearestPlaceOfThePosts() throws Exception {
        // a post named its place near here
        String place = ServerUser.unique("Bund");
        ServerUser.signUp("poster").post("latitude=-33.5&longitude=151.25&loc=" + place);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class)
                .putExtra("extra_la", -33.5).putExtra("extra_lo", 151.25);
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
        final ListView list = (ListView) location.findViewById(R.id.location_lv_locations);
        TestServers.waitFor(() -> list.getAdapter() != null);

        // The click at position 1 must return the posted place; the result code and intent are
        // then read from the shadow without waiting.
        list.performItemClick(null, 1, 1);
        ShadowActivity shadow = shadowOf(location);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(place, shadow.getResultIntent().getStringExtra("extra_poi_name"));
        assertEquals(-33.5, shadow.getResultIntent().getDoubleExtra("extra_poi_la", 0), 1e-9);
    }

    @Test
    public void tagPickerReturnsTheTappedTagAndKeepsIt() throws Exception {
        SelectTagActivity picker = Robolectric.buildActivity(SelectTagActivity.class).setup().get();
        final ListView list = (ListView) picker.findViewById(R.id.tag_list);
        // the server recommends its shipped tags
        TestServers.waitFor(() -> position(list, "sunset") >= 0);

        // position gives -1 while the tag is absent, which is why the wait above tests for >= 0.
        int row = position(list, "sunset");
        list.performItemClick(null, row, row);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("sunset", shadowOf(picker).getResultIntent().getStringExtra("result_tag"));
        assertTrue(picker.isFinishing());
        // The tapped tag is also saved under localTag as a JSON array, here holding that one tag.
        assertEquals("[\"sunset\"]", SharedPrefs.getString("common_setting", SharedPrefs.MiscKeys.localTag));
    }

    private static int position(ListView list, String tag) {
        // Only rows that are Tag objects are compared by name; any other row is skipped. Gives -1
        // when no Tag has that name.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof unnamed.Tag && tag.equals(((unnamed.Tag) list.getItemAtPosition(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void stickerScreenHasATabPerCategory() throws Exception {
        StickersActivity stickers = Robolectric.buildActivity(StickersActivity.class).setup().get();
        final android.support.v4.view.ViewPager pager =
                (android.support.v4.view.ViewPager) stickers.findViewById(R.id.stickers_pagers);
        TestServers.waitFor(() -> pager.getAdapter() != null);
        // the server's categories (type 0) only
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Words", pager.getAdapter().getPageTitle(1));
        // the first tab's stickers are of the kinds the photo editor places: 1 drawn into the photo, 2 laid over it
        final android.support.v7.widget.RecyclerView[] grid = new android.support.v7.widget.RecyclerView[1];
        // The pager builds its first page after the adapter is set, so the grid is looked up
        // inside the polled condition; the array carries it out of the lambda.
        TestServers.waitFor(() -> {
            android.view.View page = pager.getChildAt(0);
            grid[0] = page == null ? null : (android.support.v7.widget.RecyclerView) page.findViewById(R.id.recycler_view);
            return grid[0] != null && grid[0].getAdapter() != null && grid[0].getAdapter().getItemCount() == 2;
        });
        for (unnamed.StickerEntry sticker : ((unnamed.StickerImageAdapter) grid[0].getAdapter()).getStickers()) {
            assertTrue(sticker.getType() == 1 || sticker.getType() == 2);
        }
    }

    @Test
    public void stickerEditorOpensACategoryWithItsStickers() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerActivity.class)
                .putExtra("extra_img_path", "/sdcard/a.jpg").putExtra("extra_img_w", 64).putExtra("extra_img_h", 48);
        final StickerActivity editor = Robolectric.buildActivity(StickerActivity.class, intent).setup().get();
        TestServers.waitFor(() -> StickerActivity.getAdapter(editor).getItemCount() == 2);

        // The listener is built by hand and given position 0 in place of a tap. Its dialog is
        // added under the tag "" and appears after the looper idles.
        new unnamed.StickerClickListener(editor).onItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Fragment dialog = editor.getFragmentManager().findFragmentByTag("");
        assertNotNull(dialog);
        assertEquals("Faces", ((android.widget.TextView) dialog.getView().findViewById(R.id.sticker_detail_name))
                .getText().toString());
        // the category's stickers fill the dialog
        final android.support.v7.widget.RecyclerView grid = (android.support.v7.widget.RecyclerView) dialog.getView()
                .findViewById(R.id.sticker_detail_grid);
        // The dialog's grid fills after its own load, so its item count is polled.
        TestServers.waitFor(() -> grid.getAdapter().getItemCount() == 2);
    }

    @Test
    public void filterScreenShowsThePhotoAndCloses() throws Exception {
        // GPUImage needs OpenGL ES 2.0
        android.content.pm.ConfigurationInfo gl = new android.content.pm.ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        // Set before the activity is built, so the configuration is in place when the activity is
        // created.
        shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        org.robolectric.android.controller.ActivityController<ImageFilterActivity> controller =
                Robolectric.buildActivity(ImageFilterActivity.class).setup();
        ImageFilterActivity filter = controller.get();
        assertNotNull(filter.findViewById(R.id.gpu_image_view));
        filter.findViewById(R.id.title_left_btn).performClick();
        assertTrue(filter.isFinishing());
        // Runs the rest of the lifecycle, which tears the filter screen down at the end of the
        // test.
        controller.pause().stop().destroy();
    }
}
