package unnamed;

import android.support.v7.widget.GridLayoutManager;

import com.dorvelio.activitys.MyLevelActivity;

/**
 * View type 0 spans all 4 columns; every other item takes one column.
 */
public class MyLevelHeaderSpanLookup extends GridLayoutManager.SpanSizeLookup {

    final MyLevelActivity activity;

    public MyLevelHeaderSpanLookup(MyLevelActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getSpanSize(int position) {
        return MyLevelActivity.getAdapter(activity).getItemViewType(position) == 0 ?
                4 : 1;
    }

}
