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
import com.dorvelio.bean.GroupBean;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import unnamed.FakeApi;
import unnamed.SharedPrefs;

/** The pickers of the publish flow: photo for a circle (J24), place, tag, sticker categories. */
@RunWith(RobolectricTestRunner.class)
public class PublishPickersTest {

    private FakeApi api;

    @Before
    public void setUp() throws Exception {
        FakeApi.signIn(708L);
        api = FakeApi.install();
    }

    @After
    public void tearDown() {
        api.stop();
    }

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
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        GroupBean circle = new GroupBean();
        circle.setGroupId(42L);
        Bundle extras = new Bundle();
        extras.putParcelable("group", circle);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectImgActivity.class).putExtras(extras);
        SelectImgActivity select = Robolectric.buildActivity(SelectImgActivity.class, intent).setup().get();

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
    public void placePickerReturnsTheTappedPlace() throws Exception {
        api.answer("feed/poi.htm", "{\"status\":200,\"msg\":\"ok\",\"data\":[{\"la\":31.5,\"lo\":121.75,"
                + "\"location\":\"Zhongshan Rd\",\"name\":\"Bund\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class)
                .putExtra("extra_la", 31.25).putExtra("extra_lo", 121.5);
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
        List<FakeApi.Call> calls = api.await("feed/poi.htm", 1);
        assertEquals("31.25", calls.get(0).param("latitude"));
        assertEquals("121.5", calls.get(0).param("longitude"));
        assertEquals("0", calls.get(0).param("page_num"));

        ListView list = (ListView) location.findViewById(R.id.location_lv_locations);
        list.performItemClick(null, 1, 1);
        ShadowActivity shadow = shadowOf(location);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("Bund", shadow.getResultIntent().getStringExtra("extra_poi_name"));
        assertEquals(31.5, shadow.getResultIntent().getDoubleExtra("extra_poi_la", 0), 1e-9);
    }

    @Test
    public void tagPickerReturnsTheTappedTagAndKeepsIt() throws Exception {
        api.answer("tag/getrecommendtag.htm", "{\"status\":200,\"msg\":\"ok\",\"data\":[{\"tag\":\"sea\"}]}");
        SelectTagActivity picker = Robolectric.buildActivity(SelectTagActivity.class).setup().get();
        api.await("tag/getrecommendtag.htm", 1);
        ListView list = (ListView) picker.findViewById(R.id.tag_list);
        assertEquals("sea", ((unnamed.Tag) list.getItemAtPosition(0)).getName());

        list.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("sea", shadowOf(picker).getResultIntent().getStringExtra("result_tag"));
        assertTrue(picker.isFinishing());
        assertEquals("[\"sea\"]", SharedPrefs.getString("common_setting", SharedPrefs.MiscKeys.localTag));
    }

    @Test
    public void stickerCategoriesAreRequested() throws Exception {
        StickersActivity stickers = Robolectric.buildActivity(StickersActivity.class).setup().get();
        assertNotNull(stickers);
        List<FakeApi.Call> calls = api.await("common/findstickers2.htm", 1);
        assertEquals("0", calls.get(0).param("classify"));
    }

    @Test
    public void stickerEditorOpensACategoryWithItsStickers() throws Exception {
        api.answer("common/findstickers2.htm", "{\"status\":200,\"msg\":\"ok\",\"data\":[{\"id\":3,"
                + "\"type\":0,\"name\":\"cats\",\"desc\":\"cute\",\"cover\":\"file:///sdcard/cats.png\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerActivity.class)
                .putExtra("extra_img_path", "/sdcard/a.jpg").putExtra("extra_img_w", 64).putExtra("extra_img_h", 48);
        StickerActivity editor = Robolectric.buildActivity(StickerActivity.class, intent).setup().get();
        api.await("common/findstickers2.htm", 1);
        assertEquals(1, StickerActivity.getAdapter(editor).getItemCount());

        new unnamed.StickerClickListener(editor).onItemClick(0);
        List<FakeApi.Call> calls = api.await("common/findstickers2.htm", 2);
        assertEquals("3", calls.get(1).param("classify"));
        android.app.Fragment dialog = editor.getFragmentManager().findFragmentByTag("");
        assertNotNull(dialog);
        assertEquals("cats", ((android.widget.TextView) dialog.getView().findViewById(R.id.sticker_detail_name))
                .getText().toString());
    }

    @Test
    public void filterScreenShowsThePhotoAndCloses() throws Exception {
        // GPUImage needs OpenGL ES 2.0
        android.content.pm.ConfigurationInfo gl = new android.content.pm.ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        org.robolectric.android.controller.ActivityController<ImageFilterActivity> controller =
                Robolectric.buildActivity(ImageFilterActivity.class).setup();
        ImageFilterActivity filter = controller.get();
        assertNotNull(filter.findViewById(R.id.gpu_image_view));
        filter.findViewById(R.id.title_left_btn).performClick();
        assertTrue(filter.isFinishing());
        controller.pause().stop().destroy();
    }
}
