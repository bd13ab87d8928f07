package unnamed;

import de.greenrobot.event.EventBus;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dorvelio.R;
import com.dorvelio.activitys.StickerActivity;
import com.dorvelio.widgets.PopupWindow;
import com.dorvelio.widgets.SquareImageView;

/**
 * Acts on sticker taps according to the entry type.
 */
public class StickerClickListener implements StickerGridAdapter.OnStickerClickListener {

    final StickerActivity activity;

    public StickerClickListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        StickerEntry topic = StickerActivity.getAdapter(activity).getStickers().get(position);
        // Type 0 opens category details; types 1 and 2 post the chosen sticker and close the screen;
        // other types do nothing.
        switch (topic.getType()) {
            case 0:
                StickerActivity.showStickerDialog(activity, topic);
                // Shows the info at once, then requests the category contents.
                StickerActivity.loadCategory(activity, topic.getId());
                break;
            case 1:
                EventBus.getDefault().post(
                        new StickerEditEvent(StickerActivity.getAdapter(activity).getStickers().get(position)));
                activity.finish();
                break;
            case 2:
                EventBus.getDefault().post(
                        new StickerEditEvent(StickerActivity.getAdapter(activity).getStickers().get(position)));
                activity.finish();
                break;
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        StickerEntry topic = StickerActivity.getAdapter(activity).getStickers().get(position);
        // Only type 2 stickers show a preview popup on long press.
        if (topic.getType() == 2) {
            View contentView = activity.inflater.inflate(R.layout.layout_sticker_popup, null);
            // With no cover the popup still shows, but the image view stays empty.
            if (!TextUtils.isEmpty(topic.getCover())) {
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(
                        UriUtil.parseUri(topic.getCover())).build();
                // Animated covers start playing on their own.
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request).setAutoPlayAnimations(true).build();
                ((SquareImageView) contentView.findViewById(R.id.sticker_img))
                        .setController(controller);
            }
            // The popup is placed above the pressed item and centered on it.
            new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT).show(view,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }
}
