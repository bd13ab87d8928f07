/*
 * Reuses NewPicsFragment for a timeline, supplying its own page request and turning the inherited
 * title view into a header with a back button and no right button.
 */
package com.dorvelio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvelio.R;

import unnamed.ApiAction;
import unnamed.ApiRequest;
import unnamed.FeedTimelineRequest;

public class GroupTimelineFragment extends NewPicsFragment {

    @Override
    protected ApiRequest createRequest(long cursor) {
        FeedTimelineRequest request = new FeedTimelineRequest(this, cursor, 0, 0, 20,
                ApiAction.FEED_TIME_LINE);
        return request;
    }

    public static GroupTimelineFragment newInstance() {

        Bundle args = createArguments();
        return newInstanceWithArgs(args);
    }

    public static GroupTimelineFragment newInstanceWithArgs(Bundle args) {
        GroupTimelineFragment fragment = new GroupTimelineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title view is changed only after the superclass has built and returned the view
        // tree.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        titleView.setRightBtnImage(-1);
        titleView.setmLeftBtnTxt("返回");
        titleView.setVisibility(View.VISIBLE);
        titleView.setTitleText("私密圈子动态");
        titleView.findViewById(R.id.title_right_btn).setVisibility(View.GONE);
        titleView.setLeftBtnImage(R.drawable.navigationbar_icon_back);
        titleView.setShowPoint(false);
        return root;
    }

    @Override
    public void onClick(View v) {
        // Only the back button and the title text are handled here; clicks on any other view never
        // reach the superclass's handler.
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
