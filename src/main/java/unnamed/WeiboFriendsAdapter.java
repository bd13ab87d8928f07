/*
 * Lists third-party friends, showing each one's avatar, intro, follow control and a name that
 * prefers the third-party name over the nickname; tapping a row opens the user's detail. getView
 * reuses rows through UserViewHolder, and bindUser fills them. onEventMainThread updates the first
 * user whose uid matches and posts a UserListRefresher for this adapter to the main looper.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;
import com.dorvelio.widgets.FollowView;

public class WeiboFriendsAdapter extends ArrayAdapter<ThirdPartyUser> implements AdapterView.OnItemClickListener {

    private Context context;

    private LayoutInflater inflater;

    /**
     * Bound to the context's main looper, so the refresh posted by onEventMainThread runs on the
     * UI thread.
     */
    private Handler handler;

    public WeiboFriendsAdapter(Context context) {
        // Resource id -1 goes to the base class, and getView here inflates item_user itself
        // instead of using it.
        super(context, -1);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.handler = new Handler(context.getMainLooper());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_user, null);
            UserViewHolder holder = new UserViewHolder();
            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.item_user_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_user_name);
            holder.introView = (TextView) convertView.findViewById(R.id.item_user_intro);
            holder.followView = (FollowView) convertView.findViewById(R.id.item_user_follow);
            convertView.setTag(holder);
        }
        ThirdPartyUser item = getItem(position);
        UserViewHolder holder = (UserViewHolder) convertView.getTag();
        bindUser(item, holder);
        return convertView;
    }

    private void bindUser(ThirdPartyUser value, UserViewHolder holder) {
    	if (value != null) {
    		User user = value.getUserInfo();
    		// getUserInfo() is used without a null check, so each non-null item must carry a user.
    		if (TextUtils.isEmpty(value.getWeiboName())) {
            	holder.nameView.setText(user.getNickname());	
            }else{
            	holder.nameView.setText(value.getWeiboName());
            }
            holder.avatar.setImageURI(user.getAvatarSmall());
            holder.followView.setData(user);
            holder.introView.setText(user.getIntro());
    	}
        
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// getItem is dereferenced directly, and only a null user is skipped.
    	User user = getItem(position).getUserInfo();
    	if (user != null) {
    		AppHelper.openUserDetail(getContext(), user);
    	}
    }

    public class UserViewHolder {
        private SimpleDraweeView avatar;
        private TextView nameView;
        private TextView introView;
        private FollowView followView;

        protected UserViewHolder() {
        }
    }

    public void onEventMainThread(KeyTypePair data) {
    	User user = null;
    	for (int i = 0; i < getCount(); i++) {
    		user = getItem(i).getUserInfo();
    		if (user != null && user.getUid() == data.key) {
    			user.setRelation(data.type);
    			break;
    		}
    		// Resetting to null after each miss means user is non-null after the loop only when a
    		// match was found.
    		user = null;
    	}
        if (user != null) {
        	handler.post(new UserListRefresher(this));
        }
    }

}
