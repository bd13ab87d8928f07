package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.dorvelio.R;
import com.dorvelio.ServerUser;
import com.dorvelio.TestServers;
import com.dorvelio.activitys.VersionInfoActivity;
import com.dorvelio.update.UpdateService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * App update (J4): the version check sends the installed version; the server gives a download
 * address only for a newer version, and only then does "upgrade" start UpdateService.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    private VersionInfoActivity activity;

    @Before
    public void setUp() throws Exception {
        ServerUser.signUp("updater").signIn();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(VersionInfoActivity.class).setup().get();
        // the services the app started on its own (the chat service) are not this job's
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
        }
    }

    private Intent upgrade() {
        ((UpdateDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_right).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    /** The stand-in's latest version is the installed one, so it names no download. */
    @Test
    public void theInstalledVersionIsNotDownloadedAgain() throws Exception {
        activity.findViewById(R.id.version_check_update).performClick();
        TestServers.waitForWithClock(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertNull(upgrade());
    }

    /** A newer version (an answer the stand-in has no version for) is downloaded from its address. */
    @Test
    public void aNewerVersionIsDownloaded() throws Exception {
        TypedValue2 newer = new AppVersionRequest(null, "q", 500001).parseResult(new JSONObject(
                "{\"status\":200,\"msg\":\"\",\"data\":{\"appinfo\":{\"desc\":\"new\","
                        + "\"url\":\"http://download.example/app.apk\",\"name\":\"5.0.2\",\"version\":500002}}}"));
        new AppVersionRequest.AppVersionCallback(activity, false).handleResult(newer);
        Intent service = upgrade();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        assertEquals("http://download.example/app.apk", service.getStringExtra("DOWNLOAD_URL"));
    }
}
