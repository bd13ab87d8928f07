/*
 * Hosts a three-tab ranking screen (day, week, total), each tab backed by its own RichListFragment
 * that is created on first use in one shared content container. onCreate reads the rich_type flag,
 * which picks both the container id and the list types passed to every child. onCreateView wires
 * the tab clicks, assigns the container id and opens tab 0. Every switch goes through showTab,
 * which restyles the tabs, hides the existing children and adds or shows the chosen one in one
 * transaction.
 */
package com.dorvelio.fragments;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvelio.R;

import unnamed.BaseFragment;
import unnamed.Logger;

public class RichFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tab index last passed to showTab: -1 until onCreateView opens tab 0, then 0, 1 or 2; onClick
     * compares against it.
     */
    public int selectedTab = -1;
    /**
     * Passed unchanged to each child list; it also chooses the total list's type, 3 when true and
     * 4 when false.
     */
    private boolean richType;

    private TextView dayView;
    private TextView weekView;
    private TextView totalView;
    /**
     * Each child stays null until its tab is first opened; afterwards the same instance is hidden
     * and shown instead of being created again.
     */
    private RichListFragment dayListFragment;
    private RichListFragment weekListFragment;
    private RichListFragment totalListFragment;
    private FragmentManager fragmentManager;

    /**
     * Set in onCreateView before showTab runs; every child is added into the view carrying this
     * id.
     */
    private int contentContainerId = -1;
    /**
     * 0 for the rich variant and 1 otherwise, appended to the container id name so the two
     * variants resolve different ids.
     */
    private int contentIndex = 0;

    public static RichFragment newInstance(boolean richType) {
        RichFragment fragment = new RichFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("rich_type", richType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments must have been set, as newInstance does, or this lookup fails.
        Bundle bundle = getArguments();
        richType = bundle.getBoolean("rich_type");
        contentIndex = richType ? 0 : 1;
        Logger.c("RichFragment", "richType:" + richType);
        fragmentManager = getFragmentManager();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootLayout = inflater.inflate(R.layout.fragment_rich, container, false);
        dayView = (TextView) rootLayout.findViewById(R.id.tv_rich_day);
        weekView = (TextView) rootLayout.findViewById(R.id.tv_rich_week);
        totalView = (TextView) rootLayout.findViewById(R.id.tv_rich_total);
        dayView.setOnClickListener(this);
        weekView.setOnClickListener(this);
        totalView.setOnClickListener(this);

        View contentLayout = rootLayout.findViewById(R.id.rich_fragment_content);
        // Builds rich_fragment_content0 for the rich variant or rich_fragment_content1 otherwise
        // and looks it up among the app's ids; getIdentifier returns 0 when no such id exists.
        contentContainerId = getResources().getIdentifier("rich_fragment_content" + contentIndex, "id", getActivity().getPackageName());
        contentLayout.setId(contentContainerId);

        showTab(0);
        return rootLayout;
    }

    /**
     * Resets all three tabs to the unselected text color and transparent background, then styles
     * only the chosen one; a value outside 0 to 2 leaves every tab unselected.
     */
    private void highlightTab(int tab) {
        dayView.setTextColor(getResources().getColor(R.color.color_333333));
        dayView.setBackgroundColor(getResources().getColor(R.color.color_00000000));
        weekView.setTextColor(getResources().getColor(R.color.color_333333));
        weekView.setBackgroundColor(getResources().getColor(R.color.color_00000000));
        totalView.setTextColor(getResources().getColor(R.color.color_333333));
        totalView.setBackgroundColor(getResources().getColor(R.color.color_00000000));
        switch (tab) {
            case 0:
                dayView.setTextColor(getResources().getColor(R.color.color_ffffff));
                dayView.setBackgroundResource(R.drawable.bg_btn_rich_day_selected);
                break;
            case 1:
                weekView.setTextColor(getResources().getColor(R.color.color_ffffff));
                weekView.setBackgroundColor(getResources().getColor(R.color.color_151515));
                break;
            case 2:
                totalView.setTextColor(getResources().getColor(R.color.color_ffffff));
                totalView.setBackgroundResource(R.drawable.bg_btn_rich_total_selected);
                break;
        }
    }

    private void hideAllFragments(FragmentTransaction transaction) {
        if (dayListFragment != null) {
            transaction.hide(dayListFragment);
        }
        if (weekListFragment != null) {
            transaction.hide(weekListFragment);
        }
        if (totalListFragment != null) {
            transaction.hide(totalListFragment);
        }
    }

    /**
     * Hiding the children before adding or showing the chosen one in the same transaction leaves
     * only that list visible. The second argument to newInstance is 1 for day, 2 for week and 3 or
     * 4 for total; for example, a non-rich total tab gets newInstance(false, 4).
     */
    private void showTab(int tab) {
        selectedTab = tab;
        highlightTab(tab);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments(transaction);
        switch (tab) {
            case 0:
                if (dayListFragment == null) {
                    //参数1是区分富豪粉丝还是明星粉丝  参数二是区分日周总榜的
                    dayListFragment = RichListFragment.newInstance(richType, 1);
                    transaction.add(contentContainerId, dayListFragment);
                } else {
                    transaction.show(dayListFragment);
                }
                break;
            case 1:
                if (weekListFragment == null) {
                    weekListFragment = RichListFragment.newInstance(richType, 2);
                    transaction.add(contentContainerId, weekListFragment);
                } else {
                    transaction.show(weekListFragment);
                }
                break;
            case 2:
                if (totalListFragment == null) {
                    totalListFragment = RichListFragment.newInstance(richType, richType ? 3 : 4);
                    transaction.add(contentContainerId, totalListFragment);
                } else {
                    transaction.show(totalListFragment);
                }
                break;
        }
        transaction.commit();
    }

    @Override
    public void onClick(View view) {
        // Maps each tab view's id to its index; clicking the tab already open runs no transaction.
        switch (view.getId()) {
            case R.id.tv_rich_day:
                if (selectedTab != 0) {
                    showTab(0);
                }
                break;
            case R.id.tv_rich_week:
                if (selectedTab != 1) {
                    showTab(1);
                }
                break;
            case R.id.tv_rich_total:
                if (selectedTab != 2) {
                    showTab(2);
                }
                break;
        }
    }
}
