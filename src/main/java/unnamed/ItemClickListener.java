/*
 * Opens the tapped coupon's page in H5Activity, with the coupon's token as the title and its url
 * as the address.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dorvelio.activitys.H5Activity;
import com.dorvelio.activitys.MyGiftActivity;

/**
 * A tapped coupon opens its activity's page.
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {
    final MyGiftActivity activity;

    public ItemClickListener(MyGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows that are not a ShareRecord, such as headers, and records without params are
        // ignored.
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof ShareRecord) || ((ShareRecord) item).getParams() == null) {
            return;
        }
        ShareParams params = ((ShareRecord) item).getParams();
        // A null or empty url opens nothing.
        if (TextUtils.isEmpty(params.getUrl())) {
            return;
        }
        Intent intent = new Intent(activity, H5Activity.class);
        // The page title is the token.
        intent.putExtra("extra_title", params.getToken());
        intent.putExtra("extra_url", params.getUrl());
        activity.startActivity(intent);
    }
}
