/*
 * Shows the album's videos in a list and, as its click listener, starts playback. updateData
 * replaces the adapter's own copy of the list and notifies the view. getView reads the picture,
 * name and play count from each CommentBean's reused fields. onItemClick maps the clicked position
 * back to an item, records a view under the video id, then opens the player with the url and name.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.activitys.AlbumActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The album's video tab. Each CommentBean holds one video as ObjectParser.parseVideo reads it:
 * uid = the picture, nickname = the name, content = the video url, avatar = the video id,
 * createTime = the play count. A tap records a view and plays the video.
 */
public class VideoListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private final AlbumActivity activity;
    private final String sid;
    /**
     * The adapter's own copy, so changes to the caller's list show only after the next updateData
     * call.
     */
    private final List<CommentBean> items = new ArrayList<CommentBean>();

    public VideoListAdapter(AlbumActivity activity, List<CommentBean> videos, String sid) {
        this.activity = activity;
        this.sid = sid;
        updateData(videos);
    }

    public void updateData(List<CommentBean> videos) {
        items.clear();
        // A null list leaves the adapter empty rather than failing.
        if (videos != null) {
            items.addAll(videos);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CommentBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position; rows have no stable ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_album_video, parent, false);
        }
        CommentBean video = getItem(position);
        ((SimpleDraweeView) convertView.findViewById(R.id.album_video_image)).setImageURI(UriUtil.parseUri(video.uid));
        ((TextView) convertView.findViewById(R.id.album_video_name)).setText(video.nickname);
        ((TextView) convertView.findViewById(R.id.album_video_count)).setText(String.valueOf(video.createTime));
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView counts header rows in position, so with one header a click at position 3 is
        // items[2].
        int index = position - (parent instanceof ListView ? ((ListView) parent).getHeaderViewsCount() : 0);
        // Clicks on header rows (negative index) or on rows past the data are ignored.
        if (index < 0 || index >= items.size()) {
            return;
        }
        CommentBean video = items.get(index);
        // The view is recorded before playback is started.
        SubjectVideoViewRequest.recordVideoView(video.avatar);
        AppHelper.playVideo(activity, video.content, video.nickname);
    }
}
