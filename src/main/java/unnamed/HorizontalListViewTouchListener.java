/*
 * Touch listener that hands every event to the HorizontalListView's gesture detector and returns
 * the result, so a touch is consumed only when the detector handles it.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.dorvelio.widgets.HorizontalListView;

public class HorizontalListViewTouchListener implements View.OnTouchListener {
    final HorizontalListView listView;
    public HorizontalListViewTouchListener(HorizontalListView listView){
        this.listView = listView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return HorizontalListView.getGestureDetector(listView).onTouchEvent(event);
    }
}
