/*
 * Shows ScoreDialog's confirm prompt in a Robolectric activity and clicks its btn_pos and btn_neg
 * views. The positive view must show the given text, and each click must reach the listener as
 * BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.dorvelio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Rate prompt: the two buttons report "rate" and "later" to the prompt's listener. */
@RunWith(RobolectricTestRunner.class)
public class ScoreDialogTest {

    @Test
    public void buttonsReportTheChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts at 0, which matches neither button constant, so each assertion shows a click was
        // actually delivered.
        final int[] which = {0};
        new ScoreDialog(activity, true, false).showConfirm(R.drawable.boot_score_1, "还不错", "一般般", 1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int w) {
                        which[0] = w;
                    }
                });
        // The dialog comes from Robolectric's record of the latest AlertDialog, and its buttons
        // are found in its window's decor view.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView positive = (TextView) dialog.getWindow().getDecorView().findViewById(R.id.btn_pos);
        assertEquals("还不错", positive.getText().toString());
        positive.performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, which[0]);
        // The negative click follows the positive one, so the test expects the prompt's views to
        // still deliver clicks after the first choice.
        dialog.getWindow().getDecorView().findViewById(R.id.btn_neg).performClick();
        assertEquals(DialogInterface.BUTTON_NEGATIVE, which[0]);
    }
}
