/*
 * Shows the stickers of one category in a four-column grid, and fetches them only once the
 * fragment has been shown to the user. The category id comes from saved state or the arguments,
 * and loadData sends a StickerListRequest with this fragment as the callback. onSuc and onErr pass
 * the reply to showResult or showError, which switch the status panel between its loading spinner,
 * its retry button and hidden. The loading and hasBeenVisible flags decide which of
 * setUserVisibleHint, onCreateView and the retry click starts a request. Tapping a sticker posts a
 * StickerEditEvent and closes the activity, while a long press opens a popup in the host until the
 * press ends.
 */
package com.dorvelio.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvelio.R;
import com.dorvelio.activitys.StickersActivity;

import java.util.List;

import unnamed.ApiResult;
import unnamed.BaseFragment;
import de.greenrobot.event.EventBus;
import unnamed.StickerEditEvent;
import unnamed.ResultCallback;
import unnamed.StickerEntry;
import unnamed.StickerImageAdapter;
import unnamed.StickerListRequest;

public class StickerCtgFragment extends BaseFragment implements ResultCallback,
        View.OnClickListener, StickerImageAdapter.OnStickerImageListener {

    private StickerImageAdapter adapter;

    private RecyclerView recyclerView;

    private View statusView;
    private View retryView;
    private View loadingView;

    /**
     * Category sent with every StickerListRequest; it stays 0 if neither saved state nor arguments
     * hold the "classify" key.
     */
    private long classifyId;
    /**
     * Becomes true on the first visible hint and is never cleared, so a view built after that
     * point loads at once in onCreateView.
     */
    private boolean hasBeenVisible;
    /**
     * True while a request is outstanding; only showResult and showError clear it.
     */
    public boolean loading;

    public static StickerCtgFragment newInstance(long classifyId) {
        return newInstance(createArgs(classifyId));
    }

    public static StickerCtgFragment newInstance(Bundle args) {
        StickerCtgFragment fragment = new StickerCtgFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static Bundle createArgs(long classifyId) {
        Bundle args = new Bundle();
        args.putLong("classify", classifyId);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the arguments, so a recreated fragment keeps its category even if
        // the arguments differ.
        if (savedInstanceState != null) {
            classifyId = savedInstanceState.getLong("classify");
        } else if (getArguments() != null) {
            classifyId = getArguments().getLong("classify");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stickerctg, container, false);
        recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
        statusView = view.findViewById(R.id.stickers_status);
        retryView = view.findViewById(R.id.stickers_retry);
        loadingView = view.findViewById(R.id.stickers_loading);
        retryView.setOnClickListener(this);

        // Covers a visible hint that came before this view existed, when setUserVisibleHint
        // skipped loading because recyclerView was still null.
        if (hasBeenVisible) {
            loadData();
        }

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Loads only on the first visible hint, and only once the fragment is shown and its view
        // is built; the spinner replaces the retry button first.
        if (isVisible() && !hasBeenVisible && recyclerView != null && isVisibleToUser) {
            statusView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            retryView.setVisibility(View.GONE);
            loadData();
        }

        // Set after the check above, so the first visible call still sees false there.
        if (isVisibleToUser) hasBeenVisible = true;

        super.setUserVisibleHint(isVisibleToUser);
    }

    public void loadData() {
        // A call made while a request is in flight is ignored rather than queued.
        if (!loading) {
            loading = true;
            StickerListRequest.request(this, classifyId);
        }
    }

    @Override
    public void onSuc(Object id, ApiResult res) {
        // The callback id is cast to Long, so a request whose id is not a Long would throw here.
        showResult((Long) id, res);
    }

    @Override
    public void onErr(Object id, String err) {
        showError((Long) id, err);
    }

    public void showStickers(List<StickerEntry> list) {
        // A reply that arrives after the fragment has left its activity is dropped, and no adapter
        // is built.
        if (getActivity() != null) {
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            int paddingSpacing = getResources().getDimensionPixelSize(R.dimen.gq_padding_5);
            // Each cell gets the same padding on all four sides, so two neighbouring cells end up
            // twice that distance apart.
            recyclerView.addItemDecoration(new SpacingDecoration(paddingSpacing));
            adapter = new StickerImageAdapter(getActivity(), list);
            recyclerView.setAdapter(adapter);
            adapter.setListener(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong("classify", classifyId);
        super.onSaveInstanceState(outState);
    }

    /**
     * The id and the message are not used; clearing loading lets the retry button send a new
     * request.
     */
    public void showError(Long id, String err) {
        loading = false;
        statusView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        retryView.setVisibility(View.VISIBLE);
    }

    public void showResult(Long id, ApiResult res) {
        loading = false;
        statusView.setVisibility(View.GONE);
        // res.data is cast unchecked to a sticker list, and the grid is then built from it.
        showStickers((List<StickerEntry>) res.data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Shows the same spinner state as the first load before sending the request again.
            case R.id.stickers_retry:
                statusView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                retryView.setVisibility(View.GONE);
                loadData();
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes the adapter's sticker list; the event is posted before the host
        // activity is finished.
        EventBus.getDefault().post(new StickerEditEvent(adapter.getStickers().get(position)));
        getActivity().finish();
    }

    @Override
    public void onItemLongClick(View v, int position) {
        // The host is cast to StickersActivity, and the null check covers a press that happens
        // after detaching.
        StickersActivity activity = (StickersActivity)getActivity();
        if (activity != null)
            activity.showPopup(v, adapter.getStickers().get(position));
    }

    @Override
    public void onItemLongPressEnd(View v, int position) {
        StickersActivity activity = (StickersActivity)getActivity();
        if (activity != null)
            activity.dismissPopup();
    }

    /**
     * Gives every grid cell a fixed margin on each side; with a spacing of 5 px, the edge cells
     * sit 5 px from the border and neighbours sit 10 px apart.
     */
    class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.top = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
        }
    }
}
