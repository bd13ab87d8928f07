/*
 * Drives a banner carousel of ChatRoomInfo entries. The banner host calls createHolder to get page
 * holders. BannerViewHolder inflates each page and shows the cover text and room-name image.
 * onItemClick maps a tapped position to a screen and logs the tap. setBanners and onItemClick
 * share the banner list, so replacing it changes which entry a later tap opens.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;
import com.dorvelio.activitys.AlbumActivity;
import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.activitys.H5Activity;
import com.dorvelio.activitys.TopicActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BannerAdapter implements HolderCreator {
    /**
     * Replaced as a whole by setBanners; onItemClick reads it by position and ignores taps when it
     * is null or shorter than the position.
     */
    private List<ChatRoomInfo> banners;
    private BaseActivity activity;

    @Override
    public Object createHolder() {
        return createBannerHolder();
    }

    public void setBanners(List<ChatRoomInfo> banners) {
        this.banners = banners;
    }

    public BannerAdapter(List<ChatRoomInfo> banners, BaseActivity activity){
        this.banners = banners;
        this.activity = activity;
    }

    /**
     * Each holder gets the activity as its context, and createView later inflates with it.
     */
    public BannerViewHolder createBannerHolder() {
        return new BannerViewHolder(activity);
    }

    /**
     * Called by the banner's host with the real position of the tapped page.
     */
    public void onItemClick(int pos) {
        if (banners == null || banners.size() <= pos) {
            return;
        }
        ChatRoomInfo banner = banners.get(pos);
        // The url field is parsed as a numeric id here; it feeds both the destination and the
        // analytics label.
        long id = Long.parseLong(banner.getUrl());
        String result = null;
        // Label example: url "42" with an empty topic gives "42_nourl"; with topic "t" it gives
        // "42_t".
        if (TextUtils.isEmpty(banner.getTopic())) {
            result = id + "_nourl";
        } else {
            result = id + "_" + banner.getTopic();
        }

        // An empty topic means an in-app target chosen by viewers: 5 user detail, 2 album, 4
        // owner's feed, 6 topic. Any other value opens nothing but is still logged. A non-empty
        // topic is opened as a web page in H5Activity, titled with the cover.
        if(TextUtils.isEmpty(banner.getTopic())) {
            switch (banner.getViewers()){
                case 5:
                    AppHelper.openUserDetailById(activity, id);
                    break;
                case 2:
                    // the album (subject) of that sid, as HotLiveAdapter opens it
                    Intent album = new Intent(activity, AlbumActivity.class);
                    album.putExtra("param_sid", banner.getUrl());
                    activity.startActivity(album);
                    break;
                case 4:
                    try {
                        // Opens a one-item feed list at index 0 that holds just the owner; a null
                        // owner opens nothing.
                        if(banner.getOwner() != null){
                            List<FeedItem> list = new ArrayList<>();
                            list.add(banner.getOwner());
                            AppHelper.openFeedDetail(activity, list, 0, 0);
                        }
                    }catch (Exception e){
                        
                    }
                    break;
                case 6:
                    try {
                        Intent i = new Intent(activity, TopicActivity.class);
                        i.putExtra("topicid", id);
                        activity.startActivity(i);
                    }catch (Exception e){

                    }
                    break;
            }
        } else {
            Intent i = new Intent(activity, H5Activity.class);
            i.putExtra("extra_title", banner.getCover());
            i.putExtra("extra_url", banner.getTopic());
            activity.startActivity(i);
        }

        // The click event is sent after navigation, and also when no case matched.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("banner_type", result);
        MobclickAgent.onEvent(activity, "BANNER_CLICK", map);
    }

    public static class BannerViewHolder implements BannerPageHolder<ChatRoomInfo> {
        private TextView title;
        private SimpleDraweeView avatar;
        private Context context;

        public BannerViewHolder(Context context) {
            this.context = context;
        }

        @Override
        public View createView(Context context) {
            // Builds the inflater from the constructor's context, not from the method parameter.
            LayoutInflater inflater = LayoutInflater.from(this.context);
            View view = inflater.inflate(R.layout.item_group_bus, null);
            avatar = (SimpleDraweeView) view.findViewById(R.id.item_group_bus_image);
            title = (TextView) view.findViewById(R.id.item_group_bus_title);
            return view;
        }

        @Override
        public void bindView(Context context, int position, ChatRoomInfo banner) {
            // The cover serves as the page title and roomName as the image URI, the same cover
            // onItemClick uses as the H5 title.
            title.setText(banner.getCover());
            avatar.setImageURI(banner.getRoomName());
        }
    }
}
