package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.dorvelio.LegacyToastShadow;
import com.dorvelio.R;
import com.dorvelio.ServerUser;
import com.dorvelio.TestServers;
import com.dorvelio.activitys.VersionInfoActivity;
import com.dorvelio.update.UpdateService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * App update: the version check sends the installed version; the server offers only a newer
 * version, with a download address; "upgrade" downloads it and opens the install prompt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyToastShadow.class)
public class UpdateDialogTest {
    private VersionInfoActivity activity;

    @Before
    public void setUp() throws Exception {
        ServerUser.signUp("updater").signIn();
        // Set so that checks for external storage find it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(VersionInfoActivity.class).setup().get();
        // the services the app started on its own (the chat service) are not this job's
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
        }
    }

    /**
     * Takes the next started service, which is the update service only because setUp drained the
     * earlier ones.
     */
    private Intent upgrade() {
        ((UpdateDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_right).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    /** The stand-in's latest version is the installed one: it answers "no update", shown as a tip. */
    @Test
    public void theInstalledVersionIsNotDownloadedAgain() throws Exception {
        activity.findViewById(R.id.version_check_update).performClick();
        // With no update the activity shows its own baseDialog as the tip, so waiting for it shows
        // the check has answered.
        TestServers.waitForWithClock(() -> activity.baseDialog != null && activity.baseDialog.isShowing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }

    /** An older installed version is offered the stand-in's, downloaded from the address it serves. */
    @Test
    public void aNewerVersionIsDownloaded() throws Exception {
        // Installed version code 500000 is older than the served version, so the check offers an
        // update.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 500000;
        activity.findViewById(R.id.version_check_update).performClick();
        TestServers.waitForWithClock(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Intent service = upgrade();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getStringExtra("DOWNLOAD_URL").endsWith("/files/guangquan-5.0.1.apk"));
        // the whole package comes in and the install prompt opens
        ServiceController<UpdateService> download = Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        TestServers.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The APK MIME type, which the package installer opens.
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Stops the service so it does not keep running after the test.
        download.destroy();
    }
}
