package com.dorvelio.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.activitys.MainActivity;
import com.dorvelio.activitys.SearchUsersActivity;
import com.dorvelio.widgets.PagerSlidingTabStrip;

import unnamed.BaseFragment;
import unnamed.Refreshable;
import unnamed.TabPagerAdapter;

/**
 * @类名称 DiscoverFragment
 * @功能描述 发现
 */
public class DiscoverFragment extends BaseFragment implements Refreshable
        ,View.OnClickListener, MainActivity.OnUnreadCountListener{

    private TabPagerAdapter pagerAdapter;

    private TextView countView;

    private PagerSlidingTabStrip tabStrip;

    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover,container,false);

        countView = (TextView) view.findViewById(R.id.title_btn_count);

        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.discover_psts_tab);
        viewPager = (ViewPager) view.findViewById(R.id.discover_vp_content);

        // Uses the fragment manager passed here, not a child manager, for the tab pages.
        pagerAdapter = new TabPagerAdapter(getFragmentManager(),viewPager);
        viewPager.setAdapter(pagerAdapter);

        tabStrip.setViewPager(viewPager);

        // Both title buttons share this fragment's onClick, which switches on the view id.
        view.findViewById(R.id.btn_left).setOnClickListener(this);
        view.findViewById(R.id.btn_right).setOnClickListener(this);

        ((MainActivity)getActivity()).addUnreadListener(this);

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Starts on the first tab unless a page was saved; 0 is also the fallback when the key is
        // absent.
        int initPageId = 0;
        if(savedInstanceState != null){
            initPageId = savedInstanceState.getInt("init_page_id", 0);
        }
        viewPager.setCurrentItem(initPageId);
        super.onViewCreated(view,savedInstanceState);
    }



    @Override
    public void onDestroyView() {
        ((MainActivity)getActivity()).removeUnreadListener(this);
        // Paired with the registration in onCreateView, so each view registers the unread listener
        // once and drops it before it is torn down.
        super.onDestroyView();

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Same key that onViewCreated reads, so the selected tab survives re-creation.
        outState.putInt("init_page_id", viewPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }


    /*
    * 按钮点击事件
    * */
    @Override
    public void onClick(View v) {
        BaseActivity activity = (BaseActivity) getActivity();
        // getActivity is null once detached; a late click is then ignored.
        if(activity != null){
            switch (v.getId()){
                case R.id.btn_left:
                    activity.startActivity(new Intent(activity, SearchUsersActivity.class));
                    break;
                case R.id.btn_right:
                    ((MainActivity)activity).toggleDrawer();
                    break;
                default:
            }
        }

    }

    public static DiscoverFragment newInstance(){
        // The cast picks the Bundle overload; a null Bundle leaves the arguments unset.
        return newInstance((Bundle) null);
    }


    public static DiscoverFragment newInstance(Bundle args){
        DiscoverFragment fragment = new DiscoverFragment();
        if(args != null){
            fragment.setArguments(args);
        }
        return fragment;
    }


    @Override
    public void onUnreadCountChanged(int count) {
        // Only exactly zero hides the badge; any other value, negative included, is shown as text.
        if(count == 0){
            countView.setVisibility(View.GONE);
        }else{
            countView.setText(String.valueOf(count));
            countView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void refresh() {
        // pagerAdapter is null until onCreateView runs, so a refresh before then does nothing.
        if(pagerAdapter != null){
            pagerAdapter.refresh();
        }
    }

}
