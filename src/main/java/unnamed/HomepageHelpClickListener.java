/*
 * Click handler for the advertising row of HotLiveAdapter. It builds an Intent for H5Activity,
 * puts a fixed help-page address in the "extra_url" extra, and starts it from the clicked view's
 * own context.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.dorvelio.activitys.H5Activity;

class HomepageHelpClickListener implements View.OnClickListener {
    final HotLiveAdapter adapter;

    HomepageHelpClickListener(HotLiveAdapter huoliveadapter) {
        this.adapter = huoliveadapter;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(view.getContext(), H5Activity.class);
        intent.putExtra("extra_url", "http://www.livecircle.example/activity/how-can-get-homepage");
        view.getContext().startActivity(intent);
    }
}
