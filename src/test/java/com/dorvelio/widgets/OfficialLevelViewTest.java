package com.dorvelio.widgets;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfficialLevelViewTest {

    @Test
    public void levelAndOfficialTag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OfficialLevelView view = new OfficialLevelView(activity);
        view.setLevel(7);
        assertEquals("Lv.7", view.getText().toString());
        view.setTagStyle(OfficialLevelView.TagStyle.OFFICIAL);
        assertEquals(OfficialLevelView.TagStyle.OFFICIAL, view.getTagStyle());
        assertEquals(OfficialLevelView.OFFICIAL_TEXT, view.getText().toString());
        view.setLevel(3);
        assertEquals("Lv.3", view.getText().toString());
    }
}
