package unnamed;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;
import com.dorvelio.activitys.NearbyUserActivity;
import com.dorvelio.widgets.FollowView;
import com.dorvelio.widgets.OfficialLevelView;

/**
 * Rows of the nearby-people list: avatar, name, level, the distance ("dis", kept as the entry's
 * type) and a follow button. A row tap is handled by the activity.
 */
public class NearbyUserAdapter extends ArrayAdapter<TimedUserEntry> {

    private final LayoutInflater inflater;

    public NearbyUserAdapter(NearbyUserActivity activity) {
        // -1 as the resource: rows are inflated in getView, never by ArrayAdapter.
        super(activity, -1);
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_user, parent, false);
        }
        TimedUserEntry item = getItem(position);
        // A missing item or user returns the row unbound, showing whatever it held before.
        User user = item == null ? null : item.getUser();
        if (user == null) {
            return convertView;
        }
        SimpleDraweeView avatar = (SimpleDraweeView) convertView.findViewById(R.id.item_user_avatar);
        TextView nameView = (TextView) convertView.findViewById(R.id.item_user_name);
        OfficialLevelView levelView = (OfficialLevelView) convertView.findViewById(R.id.item_official_level);
        TextView introView = (TextView) convertView.findViewById(R.id.item_user_intro);
        FollowView followView = (FollowView) convertView.findViewById(R.id.item_user_follow);
        View onlineAnim = convertView.findViewById(R.id.onlive_anim);

        avatar.setImageURI(user.getAvatarSmall());
        nameView.setText(user.getNickname());
        nameView.setTextColor(Color.BLACK);
        // The level is at least 1, so a score of 0 or less shows as 1.
        levelView.setLevel(Math.max(1, user.getScore()));
        // The entry's type carries the distance in metres.
        introView.setText(formatDistance(item.getType()));
        followView.setData(user);
        onlineAnim.setVisibility(View.INVISIBLE);
        return convertView;
    }

    /** Metres below 1 km, else kilometres with one decimal. */
    static String formatDistance(int metres) {
        // For example, 850 gives "850m", 1234 gives "1.2km", and a negative distance gives "0m".
        if (metres < 1000) {
            return Math.max(metres, 0) + "m";
        }
        // Locale.US keeps the decimal point a dot whatever the device locale.
        return String.format(java.util.Locale.US, "%.1fkm", metres / 1000f);
    }
}
