/*
 * Shows a sticker category dialog built from its arguments, with a four-column grid of stickers
 * that may arrive before or after the view exists. updateStickers always keeps the latest list in
 * pending, and each new view starts its adapter from that list, so the list outlives a destroyed
 * view.
 */
package unnamed;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvelio.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * A sticker category's details (arguments cover, sticker_name, desc) with its stickers, which
 * arrive later through updateStickers. The close button dismisses it.
 */
public class StickerDetailDialog extends DialogFragment implements View.OnClickListener {

    private StickerGridAdapter adapter;
    private List<StickerEntry> pending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place before the dialog and its view are built;
        // STYLE_NO_TITLE drops the title area.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sticker_detail, container, false);
        Bundle args = getArguments();
        // Without arguments, the cover, name and description keep their layout defaults.
        if (args != null) {
            String cover = args.getString("cover");
            // A null or empty cover leaves the image unset instead of being parsed.
            if (!TextUtils.isEmpty(cover)) {
                ((SimpleDraweeView) view.findViewById(R.id.sticker_detail_cover)).setImageURI(UriUtil.parseUri(cover));
            }
            ((TextView) view.findViewById(R.id.sticker_detail_name)).setText(args.getString("sticker_name"));
            ((TextView) view.findViewById(R.id.sticker_detail_desc)).setText(args.getString("desc"));
        }
        RecyclerView grid = (RecyclerView) view.findViewById(R.id.sticker_detail_grid);
        grid.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // pending is null until updateStickers has run, and the adapter then starts with that null
        // list.
        adapter = new StickerGridAdapter(getActivity(), pending);
        grid.setAdapter(adapter);
        view.findViewById(R.id.sticker_detail_close).setOnClickListener(this);
        return view;
    }

    /** The category's stickers; kept until the view exists when they come first. */
    public void updateStickers(List<StickerEntry> stickers) {
        pending = stickers;
        if (adapter != null) {
            adapter.setStickers(stickers);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that an updateStickers call after the view is gone only stores the list for
        // the next view.
        adapter = null;
    }

    @Override
    public void onClick(View v) {
        // Dismisses even after the activity has saved its state, where a plain dismiss would
        // throw.
        dismissAllowingStateLoss();
    }
}
