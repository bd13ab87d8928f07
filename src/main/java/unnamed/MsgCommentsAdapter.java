/*
 * Shows notices about comments addressed to the current user. Each row has the sender's avatar,
 * the related feed's thumbnail, the sender's bold nickname followed by one of two localized
 * phrases, the comment text and a formatted time. The phrase is chosen by comparing the notice's
 * reply target with the signed-in user's id. Tapping a row with a feed opens its detail screen,
 * passing the sender's nickname and uid. addComments appends notices; setComments swaps in a new
 * list.
 */
package unnamed;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;
import com.dorvelio.fragments.MsgCommentsFragment;

import java.util.ArrayList;
import java.util.List;

public class MsgCommentsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private LayoutInflater inflater;
    private MsgCommentsFragment fragment;
    private ListView listView;
    private List<MsgNotice> comments;
    private int avatarSize;
    private int thumbSize;

    public MsgCommentsAdapter(MsgCommentsFragment fragment, List<MsgNotice> list, ListView listView) {
        this.inflater = LayoutInflater.from(fragment.getActivity());
        this.comments = list;
        this.fragment = fragment;
        this.listView = listView;

        this.avatarSize = AppHelper.dpToPx(40.0F);
        this.thumbSize = AppHelper.dpToPx(45.0F);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public int getCount() {
        // A null list, possible after setComments(null), counts as empty.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int i) {
        return getComment(i);
    }

    public MsgNotice getComment(int pos) {
        // Returns null for negative, too-large or null-list positions so getView and onItemClick
        // can check instead of catching.
        return pos >= 0 && comments != null && comments.size() > pos ? comments.get(pos) : null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup viewGroup) {
        MsgCommentsViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_msg_comment, viewGroup, false);

            holder = new MsgCommentsViewHolder();
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.msg_user_avatar);
            holder.thumbView = (SimpleDraweeView) convertView.findViewById(R.id.msg_cmt_img);
            holder.titleView = (TextView) convertView.findViewById(R.id.msg_cmt_title);
            holder.infoView = (TextView) convertView.findViewById(R.id.msg_cmt_info);
            holder.timeView = (TextView) convertView.findViewById(R.id.msg_cmt_time);

            convertView.setTag(holder);
        } else {
            holder = (MsgCommentsViewHolder) convertView.getTag();
        }

        MsgNotice item = getComment(pos);
        if (item != null) {

            holder.avatarView.setImageURI(item.user.getAvatar());

            // A null URI is set when there is no feed or an empty picture URL, so a recycled row
            // drops its old thumbnail.
            if (item.feed != null && !TextUtils.isEmpty(item.feed.getSmallPicUrl())) {
                holder.thumbView.setImageURI(item.feed.getSmallPicUrl());
            } else {
                holder.thumbView.setImageURI((String) null);
            }

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("<b><font color='#ff000000'>").append(item.user.getNickname()).append("</font></b>　");
            // A match with the session user's uid picks comment_response_me and any other value
            // picks comment_comment_me; UserSession.getUser() must return non-null here.
            if (item.replyUserId == UserSession.getUser().getUid()) {
                stringBuilder.append(convertView.getContext().getResources().getString(R.string.comment_response_me));
            } else {
                stringBuilder.append(convertView.getContext().getResources().getString(R.string.comment_comment_me));
            }
            // fromHtml renders the bold black nickname span, then the full-width space and the
            // chosen phrase.
            holder.titleView.setText(Html.fromHtml(stringBuilder.toString()));
            holder.infoView.setText(item.content);

            String daysBefore = DateFormatter.formatTime(item.time);
            holder.timeView.setText(daysBefore);
        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        MsgNotice section = getComment(i);

        Activity activity = fragment.getActivity();
        // All three checks are needed: the fragment may be detached (null activity), the position
        // may be out of range, and a notice may have no feed.
        if (activity != null && section != null && section.feed != null) {
            List<FeedItem> feedItems = new ArrayList<FeedItem>();
            feedItems.add(section.feed);

            // The sender's uid is passed along with the nickname; the one-element feed list is
            // opened at index 0.
            AppHelper.openFeedDetailWithReply(activity, feedItems, 0, -1, 0L, section.user.getNickname(), section.user.getUid());
        }
    }

    public void addComments(List<MsgNotice> dataList) {
        if (dataList != null) {
            // Appends into the current list, which must be non-null; a null dataList is skipped.
            comments.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    public void setComments(List<MsgNotice> list) {
        comments = list;
        notifyDataSetChanged();
    }

    static class MsgCommentsViewHolder {
        public TextView titleView;
        public TextView infoView;
        public TextView timeView;
        public SimpleDraweeView avatarView;
        public SimpleDraweeView thumbView;

        private MsgCommentsViewHolder() {}
    }
}
