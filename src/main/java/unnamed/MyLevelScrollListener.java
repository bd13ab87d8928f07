package unnamed;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorvelio.R;
import com.dorvelio.activitys.MyLevelActivity;

/**
 * Fades the title bar in as the tab group scrolls toward the top of the window.
 */
public class MyLevelScrollListener extends RecyclerView.OnScrollListener {

    final MyLevelActivity activity;

    public MyLevelScrollListener(MyLevelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int[] location = new int[2];
        MyLevelActivity.getHeaderView(activity)
                .findViewById(R.id.rg_tab).getLocationInWindow(location);
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int topHeight = MyLevelActivity.getHeaderView(activity)
                .findViewById(R.id.rg_tab).getTop();
        float totalHeight = MyLevelActivity.getTitleView(activity).getMeasuredHeight();
        // Fade the title bar in as the tab group approaches the top of the window
        if (topHeight - location[1] + frame.top <= totalHeight) {
            MyLevelActivity.getTitleView(activity).setVisibility(View.VISIBLE);
            // For example, distance 30 with a title of 120 gives alpha 0.25, drawn at 0.75.
            float alpha = (topHeight - location[1] + frame.top) / totalHeight;
            MyLevelActivity.getTitleView(activity).setAlpha(1 - alpha);
        } else {
            // Beyond the title height the bar is transparent and gone, so it takes no touches.
            MyLevelActivity.getTitleView(activity).setAlpha(0);
            MyLevelActivity.getTitleView(activity).setVisibility(View.GONE);
        }
        if (location[1] - frame.top <= 0) {
        }
        super.onScrolled(recyclerView, dx, dy);
    }

}
