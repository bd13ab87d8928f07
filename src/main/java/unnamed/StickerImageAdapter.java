/*
 * Lists sticker entries as small cover thumbnails in a RecyclerView and turns touches into click,
 * long-press and long-press-end callbacks. Binding decodes each cover at a 40dp square, reuses the
 * holder's previous image controller and paints the item background from the entry's backcolor.
 * When a listener is set, each item gets a StickerImageClickListener and a
 * StickerImageTouchListener. The touch listener and LongPressTask share this adapter's pressed and
 * pressCount fields to decide whether a held press becomes a long press.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;
import com.dorvelio.widgets.SquareImageView;

import java.util.List;

public class StickerImageAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<StickerEntry> stickers;
    /**
     * This is the target decode size for covers: 40dp converted to pixels, used for both width and
     * height.
     */
    private int thumbSize = AppHelper.dpToPx(40.0F);

    /**
     * This field is package-visible so the click and touch listeners and LongPressTask can call
     * it. It must be set before binding for items to get listeners.
     */
    OnStickerImageListener listener;

    public void setListener(OnStickerImageListener listener) {
        this.listener = listener;
    }

    public StickerImageAdapter(Context context, List<StickerEntry> stickers) {
        this.context = context;
        this.stickers = stickers;
    }

    public void setStickers(List<StickerEntry> stickers) {
        this.stickers = stickers;
        notifyDataSetChanged();
    }

    public List<StickerEntry> getStickers() {
        return stickers;
    }

    public StickerImageHolder createStickerHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.sticker_image_item, parent, false);
        return new StickerImageHolder(v);
    }

    public void bindStickerHolder(StickerImageHolder holder, int position) {
        StickerEntry topic = stickers.get(position);

        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(UriUtil.parseUri(topic.getCover()))
                .setResizeOptions(new ResizeOptions(thumbSize, thumbSize))
                .build();

        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        // Passing the old controller lets Fresco reuse it for the recycled view instead of
        // building one from scratch.
        builder.setOldController(holder.image.getController());

        AbstractDraweeController draweeController = builder
                .setImageRequest(imageRequest)
                .build();

        holder.image.setController(draweeController);

        GradientDrawable drawable = new GradientDrawable();
        // A hex backcolor without '#', such as "ffcc00", becomes "#ffcc00". An empty value, or one
        // Color.parseColor rejects, gives color_f5f5f5.
        if(!TextUtils.isEmpty(topic.getBackcolor())) {
            try {
                drawable.setColor(Color.parseColor("#" + topic.getBackcolor()));
            } catch (Exception e) {
                drawable.setColor(GuangQuanApplication.getInstance().getResources().getColor(
                        R.color.color_f5f5f5));
            }
        } else {
            drawable.setColor(GuangQuanApplication.getInstance().getResources().getColor(
                    R.color.color_f5f5f5));
        }
        int stroke = GuangQuanApplication.getInstance().getResources().
                getDimensionPixelSize(R.dimen.gq_height_1);
        drawable.setStroke(stroke, GuangQuanApplication.getAppResources().getColor(
                R.color.color_eeeeee));

        // Unlike the grid adapter, this background goes on the whole item view.
        holder.itemView.setBackgroundDrawable(drawable);

        if (listener != null) {
            // Both listeners capture the bind-time position. The touch listener does not consume
            // down events, so the click listener still fires on a short tap.
            holder.itemView.setOnClickListener(new StickerImageClickListener(this, position));
            holder.itemView.setOnTouchListener(new StickerImageTouchListener(this, position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStickerHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindStickerHolder((StickerImageHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return stickers == null || stickers.isEmpty() ? 0 : stickers.size();
    }

    /**
     * These fields are shared across all items. pressed is true between a down and the next up or
     * cancel. pressCount rises on every down, so a delayed LongPressTask can tell whether its
     * press is still the latest.
     */
    boolean pressed = false;
    long pressCount = 0;

    public static class StickerImageHolder extends RecyclerView.ViewHolder {
        public SquareImageView image;

        public StickerImageHolder(View itemView) {
            super(itemView);
            image = (SquareImageView) itemView.findViewById(R.id.sticker_img);
        }

    }

    /**
     * onItemLongClick fires from LongPressTask after the long-press timeout. onItemLongPressEnd
     * fires on the release that follows such a long press.
     */
    public interface OnStickerImageListener {
        void onItemClick(int position);
        void onItemLongClick(View view, int position);
        void onItemLongPressEnd(View view, int position);
    }
}
