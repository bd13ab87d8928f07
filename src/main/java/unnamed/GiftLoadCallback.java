package unnamed;

import com.dorvelio.R;
import com.dorvelio.activitys.MyGiftActivity;

/**
 * Shows a page of coupons: the first page replaces the list, later ones are appended. The
 * returned id is where the next page starts; an empty page ends paging (-1).
 */
public class GiftLoadCallback implements LoadStateCallback<ApiResult> {
    final MyGiftActivity activity;

    public GiftLoadCallback(MyGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCache(ApiResult result) {
    }

    @Override
    public void onData(ApiResult result) {
        // The request is over on every outcome, so the loader is cleared first.
        MyGiftActivity.setLoader(activity, null);
        setRefreshing(false);
        if (result.code != 200) {
            // Only a failed first page is told; a failed later page leaves the retry footer.
            if (MyGiftActivity.getGiftId(activity) == 0) {
                activity.showTipDialog(R.drawable.popover_error, result.message);
            }
            MyGiftActivity.getListView(activity).setFootViewAddMore(false, true);
            return;
        }
        ShareRecordList list = (ShareRecordList) result.data;
        // Read before setGiftId changes it; 0 means this answers the first page.
        boolean first = MyGiftActivity.getGiftId(activity) == 0;
        if (list == null || list.getRecords().isEmpty()) {
            // -1 marks the end of paging.
            MyGiftActivity.setGiftId(activity, -1);
            if (first) {
                // An empty first page clears rows left from before; an empty later page keeps
                // them.
                MyGiftActivity.getAdapter(activity).setRecords(null);
            }
            // The empty footer shows only when the first page itself was empty.
            MyGiftActivity.getListView(activity).setEmptyFooterVisible(first);
            MyGiftActivity.getListView(activity).setFootViewAddMore(false, false);
            return;
        }
        if (first) {
            MyGiftActivity.getAdapter(activity).setRecords(list.getRecords());
        } else {
            MyGiftActivity.getAdapter(activity).addRecords(list.getRecords());
        }
        // The page's id is where the next request starts.
        MyGiftActivity.setGiftId(activity, list.getId());
        MyGiftActivity.getListView(activity).setEmptyFooterVisible(false);
        MyGiftActivity.getListView(activity).setFootViewAddMore(true, false);
    }

    @Override
    public void setLoading(boolean loading) {
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        MyGiftActivity.getRefreshView(activity).setRefreshing(refreshing);
    }
}
