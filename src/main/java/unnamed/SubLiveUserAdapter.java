/*
 * Lists users in a sideways-scrolling RecyclerView with one extra trailing item that shows an
 * invite button instead of a user. A uid-keyed map blocks duplicates, and users with an avatar are
 * placed first. Tapping the trailing item opens the activity's contributor panel. Tapping a user
 * scrolls that item into view if needed and opens a confirm dialog placed at the item's x
 * position, whose listener passes the user back to the activity.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;
import com.dorvelio.activitys.LiveStreamingActivity;
import com.dorvelio.widgets.OfficialLevelView;

import java.util.ArrayList;
import java.util.HashMap;

public class SubLiveUserAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private final LayoutInflater inflater;
    private HashMap<Long, SimpleUser> byId;
    private ArrayList<SimpleUser> items;
    private RecyclerView recyclerView;

    LiveStreamingActivity activity;
    public SubLiveUserAdapter(LiveStreamingActivity c) {
        this.activity = c;
        inflater = LayoutInflater.from(activity);
        byId = new HashMap<Long, SimpleUser>();
        items = new ArrayList<SimpleUser>();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SubLiveUserHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class SubLiveUserHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView avatar;
        TextView nickname;
        OfficialLevelView levelView;
        TextView inviteButton;

        public SubLiveUserHolder(View v) {
            super(v);
            this.avatar = (SimpleDraweeView) v.findViewById(R.id.sub_live_user_avatar);
            this.nickname = (TextView) v.findViewById(R.id.nickname);
            this.levelView = (OfficialLevelView) v.findViewById(R.id.item_official_level);
            this.inviteButton = (TextView) v.findViewById(R.id.sub_live_invite);
        }
    }


    @Override
    public int getItemCount() {
        // Includes one trailing invite item. With 3 users there are 4 items, and position 3 is the
        // invite item.
        return items.size() + 1;
    }

    public SubLiveUserHolder createHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_sub_live_user, parent, false);
        // The listener sits on the whole item view, and binding tags that same view with its user,
        // which SubLiveUserMenuListener later reads.
        v.setOnClickListener(this);
        return new SubLiveUserHolder(v);
    }

    public void bindHolder(SubLiveUserHolder holder, int position) {
        // Each bind sets the visibility of every child, because holders are recycled between user
        // positions and the invite position.
        if (position == items.size() ) {
            holder.avatar.setVisibility(View.GONE);
            holder.nickname.setVisibility(View.GONE);
            holder.levelView.setVisibility(View.GONE);
            holder.inviteButton.setVisibility(View.VISIBLE);
        } else {
            holder.avatar.setVisibility(View.VISIBLE);
            holder.nickname.setVisibility(View.VISIBLE);
            holder.levelView.setVisibility(View.VISIBLE);
            holder.inviteButton.setVisibility(View.GONE);
            SimpleUser user = items.get(position);
            holder.avatar.setImageURI(UriUtil.parseUri(user.getAvatar()));
            holder.nickname.setText(user.getNickname());
            // Levels below 1 show as 1.
            int level = Math.max(1, user.getLv());
            holder.levelView.setLevel(level);
            // onClick tells the invite item apart by the invite button's visibility, not by this
            // tag.
            holder.itemView.setTag(user);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.findViewById(R.id.sub_live_invite).getVisibility() == View.VISIBLE ) {
            activity.showContributorPanel();
            if (activity.subLiveUsersDialog != null)
                activity.subLiveUsersDialog.hide();
        } else {
            int[] xy = new int[2];
            view.getLocationOnScreen(xy);
            // The allowed right edge is the list's measured width plus 10 dp converted to pixels.
            int maxX = recyclerView.getMeasuredWidth() + AppHelper.dpToPx(10.0F);
            int width = view.getMeasuredWidth();
            int leftMostX = 0;
            // An item cut off on the left is scrolled in by its negative x, and the dialog x stays
            // 0. An item overflowing on the right is scrolled by the overflow, which is then
            // subtracted from x. For example, x = 300, width = 100 and maxX = 350 give a scroll of
            // 50 and a dialog at 250.
            if( xy[0] < 0 ){
                recyclerView.smoothScrollBy(xy[0],0);
            } else if ( xy[0]+width > maxX){
                leftMostX = xy[0] + width - maxX;
                recyclerView.smoothScrollBy(leftMostX,0);
                leftMostX = xy[0]-leftMostX;
            } else {
                leftMostX = xy[0];
            }
            // The listener keeps this adapter and the tapped view, and reads the user from that
            // view when the dialog answers.
            SubLiveConfirmDialog dlg = new SubLiveConfirmDialog(activity, leftMostX , new SubLiveUserMenuListener(this, view));
            dlg.show();

        }
    }

    /**
     * Counts real users only, without the trailing invite item.
     */
    public int getUserCount() {
        return items.size();
    }

    public void removeById(long id) {
        if (byId.containsKey(id)) {
            SimpleUser removed = byId.remove(id);
            if (removed != null) {
                int indexOf = items.indexOf(removed);
                items.remove(indexOf);
                notifyItemRemoved(indexOf);
            }
        }
    }

    public void addUser(SimpleUser user) {
        if (byId.containsKey(user.getUid()))
            return;
        byId.put(user.getUid(), user);
        if (TextUtils.isEmpty(user.getAvatar())) {
            items.add(user);
            notifyItemInserted(items.size() - 1);
        } else {
            items.add(0, user);
            notifyItemInserted(0);
            // recyclerView stays null until setRecyclerView is called, so the scroll is skipped
            // until then.
            if (recyclerView != null)
                recyclerView.smoothScrollToPosition(0);
        }
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }



    public boolean containsUser(SimpleUser user) {
        return containsId(user.getUid());
    }

    public boolean containsId(long id) {
        return byId.containsKey(id);
    }
}
