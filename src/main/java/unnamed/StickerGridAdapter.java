/*
 * Binds sticker entries to RecyclerView cells, each with a title and a Fresco-loaded cover.
 * onCreateViewHolder and onBindViewHolder delegate to createStickerHolder and bindStickerHolder.
 * Binding builds a new image controller and derives the background from the entry's backcolor.
 * When a listener is set, binding also attaches click and long-click listeners that report the
 * bound position to OnStickerClickListener. The list is held by reference and replaced whole
 * through setStickers.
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
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

import java.util.List;

/**
 * Grid of sticker entries, each showing a cover image over a tinted, bordered background.
 */
public class StickerGridAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<StickerEntry> stickers;

    /**
     * This field is package-visible so StickerPositionClickListener and StickerLongClickListener
     * can call it. It is read at bind time, so it must be set before items are bound for them to
     * get listeners.
     */
    OnStickerClickListener listener;

    public void setListener(OnStickerClickListener listener) {
        this.listener = listener;
    }

    public StickerGridAdapter(Context context, List<StickerEntry> stickers) {
        this.context = context;
        // The list is kept by reference, not copied, so changes to it show only after a notify
        // call.
        this.stickers = stickers;
    }

    public void setStickers(List<StickerEntry> stickers) {
        this.stickers = stickers;
        // Redraws every item rather than tracking which entries changed.
        notifyDataSetChanged();
    }

    public List<StickerEntry> getStickers() {
        return stickers;
    }

    public StickerHolder createStickerHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_item, parent, false);
        return new StickerHolder(v);
    }

    public void bindStickerHolder(StickerHolder holder, int position) {
        StickerEntry topic = stickers.get(position);
        holder.title.setText(topic.getName());

        // The cover string is turned into a Uri by UriUtil and requested without resize options.
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(UriUtil.parseUri(topic.getCover()))
                .build();

        // Animated covers start playing as soon as they load.
        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setAutoPlayAnimations(true)
                .build();

        holder.image.setController(draweeController);
        GradientDrawable drawable = new GradientDrawable();
        // backcolor is a hex color without the leading '#', so "ffcc00" becomes "#ffcc00". An
        // empty value, or one Color.parseColor rejects, falls back to color_f5f5f5.
        if(!TextUtils.isEmpty(topic.getBackcolor())) {
            try {
                drawable.setColor(Color.parseColor("#" + topic.getBackcolor()));
            } catch (Exception e) {
                drawable.setColor(GuangQuanApplication.getInstance().getResources().getColor(
                        R.color.color_f5f5f5));
            }
        } else {
            drawable.setColor(GuangQuanApplication.getAppResources().getColor(
                    R.color.color_f5f5f5));
        }
        // The border is gq_height_1 wide in pixels and drawn in color_eeeeee.
        int stroke = GuangQuanApplication.getInstance().getResources().
                getDimensionPixelSize(R.dimen.gq_height_1);
        drawable.setStroke(stroke, GuangQuanApplication.getAppResources().getColor(
                R.color.color_eeeeee));

        // The background goes on the image view, behind the cover.
        holder.image.setBackgroundDrawable(drawable);

        if (listener != null) {
            // Each listener captures the position at bind time and reports it to
            // OnStickerClickListener.
            holder.itemView.setOnClickListener(new StickerPositionClickListener(this, position));
            holder.itemView.setOnLongClickListener(new StickerLongClickListener(this, position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStickerHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindStickerHolder((StickerHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return stickers == null || stickers.isEmpty() ? 0 : stickers.size();
    }

    /**
     * Holds the cover image and title views found in sticker_item.
     */
    public static class StickerHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView image;
        public TextView title;

        public StickerHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.filter_img);
            title = (TextView) itemView.findViewById(R.id.title);
        }

    }

    public interface OnStickerClickListener {
        void onItemClick(int position);
        void onItemLongClick(View view, int position);
    }
}
