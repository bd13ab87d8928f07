/*
 * Adapts a list of User objects into the rows of VerifyCipherActivity's join-request list, and as
 * a long-click listener opens the pressed user's profile. Each getView call reuses a recycled row
 * when one is given and refills the avatar, nickname and intro from getItem.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.activitys.VerifyCipherActivity;
import com.facebook.drawee.view.SimpleDraweeView;

/** Who asks to join: avatar, nickname and intro; a long press opens the asker's profile. */
public class VerifyAdapter extends ArrayAdapter<User> implements AdapterView.OnItemLongClickListener {

    private final VerifyCipherActivity activity;

    /**
     * A resource id of 0 is enough here because getView inflates its own row layout and never uses
     * ArrayAdapter's default one.
     */
    public VerifyAdapter(VerifyCipherActivity activity) {
        super(activity, 0);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_user, parent, false);
        }
        User user = getItem(position);
        ((SimpleDraweeView) view.findViewById(R.id.item_user_avatar))
                .setImageURI(UriUtil.parseUri(user.getAvatar()));
        ((TextView) view.findViewById(R.id.item_user_name)).setText(user.getNickname());
        ((TextView) view.findViewById(R.id.item_user_intro)).setText(user.getIntro());
        return view;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is asked of the parent rather than of getItem(position), so a position whose
        // item is not a User falls through to false.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof User) {
            AppHelper.openUserDetail(activity, (User) item);
            // Returning true consumes the long press, so no other long-press handling follows it.
            return true;
        }
        return false;
    }
}
