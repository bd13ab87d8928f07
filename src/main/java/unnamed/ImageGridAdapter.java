/*
 * Adapter that lays a flat list of FeedItem photos out in rows of three square images and opens
 * the feed detail for a tapped photo. getView maps row r to photos 3r, 3r+1 and 3r+2, and stores
 * each photo's absolute index as its image tag. onClick reads that tag and passes the whole list
 * with that index to AppHelper.openFeedDetail. The list reference is shared with the caller:
 * appendPhotos adds into it and setPhotos swaps it.
 */
package unnamed;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.widgets.SquareImageView;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter implements View.OnClickListener {

    private BaseActivity activity;
    private LayoutInflater inflater;
    private List<FeedItem> photos;
    /**
     * Time of the last accepted photo tap, in elapsedRealtime milliseconds; zero until the first
     * tap.
     */
    private long lastClickTime;

    public ImageGridAdapter(BaseActivity activity, List<FeedItem> photos) {
        inflater = LayoutInflater.from(activity);
        this.photos = photos;
        this.activity = activity;
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    // one row holds three photos
    @Override
    public int getCount() {
        // The count is the photo count divided by three, rounded up. For example, 7 photos give
        // 7/3 = 2, plus 1 for the remainder, so 3 rows. Zero photos or a null list give 0.
        int count = 0;
        if (photos != null && photos.size() != 0) {
            count = photos.size() / 3;
            if (photos.size() % 3 > 0) {
                count++;
            }
        }
        return count;
    }

    public FeedItem getPhoto(int i) {
        // Returns null for a negative index, an index past the end or a null list; getView uses
        // this to find the empty cells of the last row.
        return i >= 0 && photos != null && photos.size() > i ? photos.get(i) : null;
    }

    @Override
    public Object getItem(int i) {
        return getPhoto(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        PhotoRowHolder rowHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_intst_img, viewGroup, false);
            rowHolder = new PhotoRowHolder();
            rowHolder.pic0 = (SquareImageView) view.findViewById(R.id.intst_iv_pic0);
            rowHolder.pic1 = (SquareImageView) view.findViewById(R.id.intst_iv_pic1);
            rowHolder.pic2 = (SquareImageView) view.findViewById(R.id.intst_iv_pic2);
            rowHolder.pic0.setOnClickListener(this);
            rowHolder.pic1.setOnClickListener(this);
            rowHolder.pic2.setOnClickListener(this);
            view.setTag(rowHolder);
        } else {
            rowHolder = (PhotoRowHolder) view.getTag();
        }

        // Row 2, for example, covers photos 6, 7 and 8.
        int position0 = position * 3;
        FeedItem feedItemNew0 = getPhoto(position0);
        if (feedItemNew0 != null) {
            rowHolder.pic0.setImageURI(feedItemNew0.getSmallPicUrl());
            // The tag is the photo's index in the whole list, not its place in the row.
            rowHolder.pic0.setTag(position0);
        } else {
            // A missing photo clears the cell and its tag, so a tap there is ignored.
            rowHolder.pic0.setImageURI((String) null);
            rowHolder.pic0.setTag(null);
        }

        int position1 = position0 + 1;
        FeedItem feedItemNew1 = getPhoto(position1);
        if (feedItemNew1 != null) {
            rowHolder.pic1.setImageURI(feedItemNew1.getSmallPicUrl());
            rowHolder.pic1.setTag(position1);
        } else {
            rowHolder.pic1.setImageURI((String) null);
            rowHolder.pic1.setTag(null);
        }

        int position2 = position1 + 1;
        FeedItem feedItemNew2 = getPhoto(position2);
        if (feedItemNew2 != null) {
            rowHolder.pic2.setImageURI(feedItemNew2.getSmallPicUrl());
            rowHolder.pic2.setTag(position2);
        } else {
            rowHolder.pic2.setImageURI((String) null);
            rowHolder.pic2.setTag(null);
        }

        return view;
    }

    public void appendPhotos(List<FeedItem> photos) {
        if (photos != null) {
            // Adds into the list given to the constructor or to setPhotos, so the caller's list
            // changes too.
            this.photos.addAll(photos);
            notifyDataSetChanged();
        }
    }

    public void setPhotos(List<FeedItem> photos) {
        // Keeps the given reference; null is allowed and gives 0 rows.
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.intst_iv_pic0:
        case R.id.intst_iv_pic1:
        case R.id.intst_iv_pic2:
            // ignore repeated clicks within one second
            if (SystemClock.elapsedRealtime() - lastClickTime >= 1000 * 1) {
                Object object = v.getTag();
                if (object != null) {
                    // Opens the detail with the full list, 0, and the tapped photo's index.
                    AppHelper.openFeedDetail(activity, photos, 0, (Integer) object);
                }
                // The time is reset on every tap that passes the one-second check, even when the
                // cell was empty.
                lastClickTime = SystemClock.elapsedRealtime();
            }
            break;
        }
    }

    static class PhotoRowHolder {
        public SquareImageView pic0, pic1, pic2;

        private PhotoRowHolder() {}
    }
}
