package com.dorvelio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command (README): runs the app in Robolectric as a device would. The stand-in servers
 * start and the app's server keys point at them; the Application from the manifest starts, then
 * the launcher activity; the main looper runs for a few seconds so
 * timers fire, each activity that is started is started in turn, and the last one is drawn into
 * target/launch.png. Not a test: surefire runs it only when asked for by name (-Dtest=Launch).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void run() throws Exception {
        // Sends android.util.Log output to the console.
        ShadowLog.stream = System.out;
        System.out.println("api server: " + TestServers.api().baseUrl());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // The first launcher activity the manifest declares; get(0) throws if it declares none.
        String name = found.get(0).activityInfo.name;
        System.out.println("launcher: " + name);
        Activity shown = null;
        Intent next = new Intent(main).setClassName(RuntimeEnvironment.getApplication(), name);
        // At most 5 screens are followed, so activities that start each other in a cycle still end
        // the run.
        for (int step = 0; next != null && step < 5; step++) {
            Class<? extends Activity> type;
            try {
                // A manifest entry whose class is not on the classpath ends the chain; the last
                // screen built is still drawn.
                type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("not built yet: " + next.getComponent().getClassName());
                break;
            }
            shown = Robolectric.buildActivity(type, next).setup().get();
            System.out.println("showing: " + type.getName());
            // Four seconds of looper time let delayed posts fire, such as a splash screen's timer
            // that starts the next activity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            // null when the screen started nothing, which ends the loop.
            next = shadowOf(shown).getNextStartedActivity();
        }
        // Nothing was built (the launcher class was missing), so there is no screen to draw.
        if (shown == null) {
            return;
        }
        System.out.println("shown at the end: " + shown.getClass().getName());
        View v = shown.getWindow().getDecorView();
        // The decor view is measured and laid out by hand at 480×800, the bitmap's size, since
        // draw needs a laid-out view.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
        Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // The path is relative to the working directory; real pixels need the native graphics mode
        // set on the class.
        try (FileOutputStream o = new FileOutputStream("target/launch.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("screen written to target/launch.png");
    }
}
