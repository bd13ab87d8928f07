/*
 * A NewPicsFragment screen that lists the picture feed of one sticker, shown with a back button
 * and its own title. The sticker id is stored under the "sid" key. createRequest builds each page
 * request from that id, with a page size of 20 and the FEED_TIME_LINE action. The left title
 * button closes the activity, and a tap on the title is handled by the base class.
 */
package com.dorvelio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvelio.R;

import unnamed.ApiAction;
import unnamed.ApiRequest;
import unnamed.FeedPicsRequest;

public class TrendStickersFragment extends NewPicsFragment {
    private long stickerId;

    @Override
    protected ApiRequest createRequest(long cursorId) {
        // Each page asks for 20 items after cursorId, filtered by stickerId.
        return new FeedPicsRequest(this,
                cursorId,
                20,
                stickerId,
                ApiAction.FEED_TIME_LINE);
    }


    public static TrendStickersFragment requestFeed(long sid) {
        return newInstance2(createArgs(sid));
    }

    public static TrendStickersFragment newInstance2(Bundle args) {
        TrendStickersFragment fragment = new TrendStickersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static Bundle createArgs(long sid) {
        Bundle args = new Bundle();
        args.putLong("sid", sid);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is used when present and the arguments otherwise; with neither, stickerId
        // stays 0.
        if (savedInstanceState != null) {
            stickerId = savedInstanceState.getLong("sid");
        } else if (getArguments() != null) {
            stickerId = getArguments().getLong("sid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before super.onCreateView runs, so the base class already sees the flag set while it
        // builds the view.
        setVisibleHinted(true);
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // titleView is set up by the base class's onCreateView, so these calls must come after
        // super.
        titleView.setRightBtnImage(-1);
        titleView.setLeftBtnImage(R.drawable.feed_icon_back);
        titleView.setmLeftBtnTxt(getString(R.string.back));
        titleView.setLeftBtnClick(this);
        titleView.setVisibility(View.VISIBLE);
        titleView.setTitleText(getString(R.string.trendstickers_title));
        // The red dot beside the left button stays hidden.
        titleView.setLeftRedBtnVisible(false);
        titleView.setShowPoint(false);
        return root;
    }

    @Override
    public void onClick(View v) {
        // Only the back button and the title are handled; clicks from any other view do nothing
        // here.
        switch (v.getId()) {
            case R.id.title_left_btn:
                getActivity().finish();
                break;
            case R.id.title_txt:
                super.onClick(v);
                break;
        }
    }
}
