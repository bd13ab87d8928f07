/*
 * Backs an image picker grid for SelectImgActivity. Position 0 is a fixed camera tile with its own
 * view type. Positions 1..n show the current folder's images, found in foldersImages by the
 * folder's text1 key, with text2 kept as the display name. switchFolder swaps the image list and
 * redraws; a tap on the camera tile calls launchCamera, and any other tap sends the image's path
 * to handleCapturedImage.
 */
package unnamed;

import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dorvelio.R;
import com.dorvelio.activitys.SelectImgActivity;

import java.util.List;
import java.util.Map;

public class SelectImgAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private Map<String, List<TextPayload>> foldersImages;
    private List<LabelSet> folders;
    private LayoutInflater inflater;
    private SelectImgActivity activity;

    private List<TextPayload> currentImages;
    private String currentFolderName;
    private int imageSize;
    private int padding;
    private int gap;

    public SelectImgAdapter(SelectImgActivity activity, Map<String, List<TextPayload>> foldersImages, List<LabelSet> folders) {
        this.foldersImages = foldersImages;
        this.folders = folders;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);

        this.padding = AppHelper.dpToPx(2.0F);
        this.gap = this.padding;

        //默认展开第一个文件夹
        this.currentImages = foldersImages.get(folders.get(0).text1);
        this.currentFolderName = folders.get(0).text2;
    }

    @Override
    public Object getItem(int i) {
        return getImage(i);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Two view types keep the camera layout and the image layout from being recycled into each
        // other.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getCount() {
        // One extra row for the camera tile: 10 images give 11 rows, and a missing folder entry
        // gives just the camera.
        return currentImages == null ? 1 : currentImages.size() + 1;
    }

    public TextPayload getImage(int i) {
        // Shifts by one to skip the camera tile: i = 1 returns images[0], i = 10 with 10 images
        // returns images[9], and i = 0 or 11 returns null.
        return i > 0 && currentImages != null && currentImages.size() >= i ? currentImages.get(i - 1) : null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        int type = getItemViewType(pos);
        View view = convertView;
        if (view == null) {
            if (type == 0) {
                view = this.inflater.inflate(R.layout.item_select_img_default, parent, false);
            } else {
                view = this.inflater.inflate(R.layout.item_select_img, parent, false);
            }
        }

        // The cell size is measured once and cached; three columns share the width minus two
        // paddings, e.g. width 1084 with padding 4 gives (1084 - 8) / 3 = 358.
        if (this.imageSize <= 0) {
            //根据容器的宽度动态调整图片大小
            this.imageSize = (parent.getMeasuredWidth() - padding * 2) / 3;
            // The parent may not be measured yet on the first call, so the display width is used
            // instead.
            if (this.imageSize <= 0) {
                Point screenSize = new Point();
                activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
                this.imageSize = (screenSize.x - padding * 2) / 3;
            }
        }

        // Only image rows are bound, and the camera row is shown as inflated. The image layout's
        // root must be a SimpleDraweeView, since the view itself is cast.
        if (type != 0) {
            TextPayload payload = getImage(pos);
            if (payload != null && !TextUtils.isEmpty(payload.text)) {
                // ResizeOptions has the pipeline decode each local file at the cell size rather
                // than at full resolution.
                ImageRequest request =
                        ImageRequestBuilder
                                .newBuilderWithSource(UriUtil.fromFilePath(payload.text))
                                .setResizeOptions(new ResizeOptions(this.imageSize, this.imageSize))
                                .build();

                // Passing the old controller lets a recycled cell reuse its controller for the new
                // request.
                AbstractDraweeController ctrl = Fresco.newDraweeControllerBuilder()
                        .setOldController(((SimpleDraweeView) view).getController())
                        .setImageRequest(request)
                        .build();
                ((SimpleDraweeView) view).setController(ctrl);
            } else {
                ((SimpleDraweeView) view).setImageURI((String) null);
            }
        }

        return view;
    }

    public String getCurrentFolderName() {
        return this.currentFolderName;
    }

    public void switchFolder(LabelSet set) {
        this.currentImages = foldersImages.get(set.text1);
        this.currentFolderName = set.text2;
        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        activity.pendingImage = null;
        if (i == 0) {
            //相机
            activity.launchCamera();
        } else {
            TextPayload payload = getImage(i);
            // For any image position i, i is at most the image count, so payload is non-null here.
            activity.handleCapturedImage(payload.text);
        }
    }
}
