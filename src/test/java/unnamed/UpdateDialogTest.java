package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.dorvelio.R;
import com.dorvelio.activitys.VersionInfoActivity;
import com.dorvelio.update.UpdateService;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * App update (J4): the version check sends the installed version; the server gives a download
 * address only for a newer version, and only then does "upgrade" start UpdateService.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    @Before
    public void setUp() {
        WalletTestSupport.signIn();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static String answer(String url) {
        return "{\"status\":200,\"msg\":\"\",\"data\":{\"appinfo\":{\"desc\":\"new\",\"url\":\"" + url
                + "\",\"name\":\"5.0.2\",\"version\":500002}}}";
    }

    private Intent upgrade(String url) throws Exception {
        // the services the app started on its own (the chat service) are not this job's
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
        }
        VersionInfoActivity activity = Robolectric.buildActivity(VersionInfoActivity.class).setup().get();
        TypedValue2 result = new AppVersionRequest(null, "q", 500001).parseResult(new JSONObject(answer(url)));
        new AppVersionRequest.AppVersionCallback(activity, false).handleResult(result);
        UpdateDialog dialog = (UpdateDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_right).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    @Test
    public void newerVersionIsDownloaded() throws Exception {
        Intent service = upgrade("http://download.example/app.apk");
        assertNotNull(service);
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        assertEquals("http://download.example/app.apk", service.getStringExtra("DOWNLOAD_URL"));
    }

    @Test
    public void noDownloadWithoutANewerVersion() throws Exception {
        assertNull(upgrade(""));
    }

    @Test
    public void checkSendsTheInstalledVersion() throws Exception {
        java.util.List<com.android.volley.Request<?>> sent = WalletTestSupport.captureRequests();
        VersionInfoActivity activity = Robolectric.buildActivity(VersionInfoActivity.class).setup().get();
        activity.findViewById(R.id.version_check_update).performClick();
        AppVersionRequest request = WalletTestSupport.last(sent, AppVersionRequest.class);
        assertNotNull(request);
        assertNotNull(request.getParams().get("version"));
    }
}
