/*
 * Bottom-anchored dialog that lists users in a horizontal RecyclerView for a
 * LiveStreamingActivity. The first show call inflates the layout, creates and configures the
 * dialog and attaches the given adapter. Later calls only reshow the existing dialog when it is
 * hidden. hide needs a prior show, because the dialog is created only there.
 */
package unnamed;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.dorvelio.R;
import com.dorvelio.activitys.LiveStreamingActivity;

public class LiveUsersDialog {
    private AlertDialog dialog;
    private RecyclerView usersList;
    private SubLiveUserAdapter adapter;
    private LiveStreamingActivity activity;

    /**
     * Gives each item spacing px on both sides, so neighbors sit two spacings apart; 5 px on each
     * side gives a 10 px gap.
     */
    class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.right = spacing;
            outRect.left = spacing;
        }
    }

    public LiveUsersDialog(LiveStreamingActivity activity) {

        this.activity = activity;
    }

    /**
     * The adapter is used only on the first call; later calls ignore it and keep the first
     * adapter.
     */
    public void show(SubLiveUserAdapter adapter) {
        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else {
            View view = LayoutInflater.from(activity).inflate(
                    R.layout.layout_sub_live_users, null);
            dialog = new AlertDialog.Builder(activity, R.style.TransDialogTheme)
                    .create();
            dialog.show();
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.share_dialog_style);
            window.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            usersList = (RecyclerView) view.findViewById(R.id.live_sub_users);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            usersList.setLayoutManager(layoutManager);
            usersList.addItemDecoration(new SpacingItemDecoration(activity.getResources().getDimensionPixelSize(R.dimen.gq_padding_5)));
            this.adapter = adapter;
            this.adapter.setRecyclerView(usersList);
            usersList.setAdapter(this.adapter);
            // This is set on the window after show(), so the inflated view replaces the content
            // the AlertDialog installs when it is first shown.
            window.setContentView(view);
        }
    }

    public void hide() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
