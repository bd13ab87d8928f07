package unnamed;

import android.view.View;

import com.dorvelio.activitys.MyLikedFeedsActivity;

/**
 * Back button handler that finishes the liked feeds screen.
 */
public class MyLikedFeedsBackListener implements View.OnClickListener {

    final MyLikedFeedsActivity activity;

    public MyLikedFeedsBackListener(MyLikedFeedsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
