/*
 * Hosts a two-tab news header that puts either a NewsPKFragment (tab 0) or a NewPicsFragment (any
 * other tab) into the news_pager container, and shows a count from the shared NewMessageObservable
 * on the right badge. onViewCreated binds the title views, creates both children, registers as an
 * observer, picks the starting tab from saved state or arguments and calls selectTab. onDestroy
 * removes the observer. The chosen tab is saved under "type" so it survives recreation.
 * scrollToTop, and a tap on the pictures tab, are passed on to the current child when it
 * implements ScrollToTop.
 */
package com.dorvelio.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.activitys.AddFriendsActivity;
import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.chat.model.NewMessage;
import com.dorvelio.chat.oberver.Observer;
import com.dorvelio.chat.oberver.observable.NewMessageObservable;

import unnamed.BaseFragment;
import unnamed.Logger;
import unnamed.MainTabHost;
import unnamed.SharedPrefs;
import unnamed.ScrollToTop;

public class NewsPagerFragment extends BaseFragment implements View.OnClickListener,
		Observer, ScrollToTop {
	
	private RelativeLayout titleRoot;
	private ImageView titleBackground;
	private RelativeLayout leftButton;
	private ImageView leftImage;
	private View leftRedDot;
	private ImageView rightImage;
	private TextView rightPoint;

	private RelativeLayout gengzanLayout;
	private TextView gengzanText;
	private RelativeLayout newsPicLayout;
	private TextView newsPicText;

	private View newsPicDivider;
	private View gengzanDivider;

	private NewsPKFragment pkFragment;
	private NewPicsFragment picsFragment;
	private Fragment currentFragment;

	private MainTabHost tabHost;
	/**
	 * Index of the shown tab: 0 selects the PK child, and selectTab treats every non-zero value as
	 * the pictures child.
	 */
	private int currentTab = 0;

	public static NewsPagerFragment newInstance(Bundle args) {
		NewsPagerFragment fragment = new NewsPagerFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_news_pager, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		titleRoot = (RelativeLayout) view.findViewById(R.id.title_root);
		titleBackground = (ImageView) view.findViewById(R.id.title_background);
		leftButton = (RelativeLayout) view.findViewById(R.id.title_left_btn);
		leftRedDot = view.findViewById(R.id.title_left_redbtn);
		leftImage = (ImageView) view.findViewById(R.id.title_left_img);
		rightImage = (ImageView) view.findViewById(R.id.title_right_img);
		rightPoint = (TextView) view.findViewById(R.id.title_right_point);
		
		gengzanLayout = (RelativeLayout) view
				.findViewById(R.id.title_gengzan_layout);
		gengzanText = (TextView) view.findViewById(R.id.title_gengzan);
		newsPicLayout = (RelativeLayout) view
				.findViewById(R.id.title_news_pic_layout);
		newsPicText = (TextView) view.findViewById(R.id.title_news_pic);
		newsPicDivider = view.findViewById(R.id.title_news_pic_div);
		gengzanDivider = view.findViewById(R.id.title_gengzan_div);	
		// The add-friend dot shows only while ADD_FRIEND_RED_DOT in "common_setting" is true;
		// onClick clears that flag on the first tap.
		if(SharedPrefs.getBoolean("common_setting", SharedPrefs.CommonKeys.ADD_FRIEND_RED_DOT)){
			leftRedDot.setVisibility(View.VISIBLE);
		}
		leftButton.setOnClickListener(this);
		gengzanLayout.setOnClickListener(this);
		newsPicLayout.setOnClickListener(this);

		// When the observable already holds data, the badge text is seeded from it here; otherwise
		// the count first appears through update.
		if (NewMessageObservable.getInstance().getData() != null) {
			rightPoint.setText(String.valueOf(NewMessageObservable.getInstance()
					.getData().getCommonSum()));
		}

		// New child instances are made on each view creation, so selectTab's replace always
		// installs these new objects in the container.
		pkFragment = NewsPKFragment.newInstance();
		picsFragment = NewPicsFragment.create();
		NewMessageObservable.getInstance().registerObserver(this);
		
		// Saved state wins over arguments, and with neither, currentTab keeps its default of 0.
		// For example, arguments with type 1 followed by a switch to tab 0 and a rotation restore
		// tab 0, not 1.
		if (savedInstanceState != null) {
			currentTab = savedInstanceState.getInt("type", SharedPrefs.CommonKeys.NEWS_PAGER_TYPE.defaultValue.intValue());
		} else if (getArguments() != null) {
			currentTab = getArguments().getInt("type", SharedPrefs.CommonKeys.NEWS_PAGER_TYPE.defaultValue.intValue());
		}

		selectTab(currentTab);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			BaseActivity activity = (BaseActivity) getActivity();
			if (activity != null) {
				// The cleared flag is written back to preferences so the dot stays hidden on later
				// view creations.
				if (SharedPrefs.getBoolean("common_setting", SharedPrefs.CommonKeys.ADD_FRIEND_RED_DOT)){
					leftRedDot.setVisibility(View.GONE);		
					SharedPrefs.putBoolean("common_setting",SharedPrefs.CommonKeys.ADD_FRIEND_RED_DOT.key,false);
				}
				Intent intent = new Intent(activity, AddFriendsActivity.class);	// 跳转至添加好友界面
				startActivity(intent);
			}
			break;

		case R.id.title_gengzan_layout:
			selectTab(0);
			break;

		case R.id.title_news_pic_layout:
			// 选择tabview 新鲜图片
			selectTab(1);
			// Here currentFragment is the pictures child, because selectTab just set it, so
			// tapping this tab also scrolls that page back to its top.
			if (currentFragment instanceof ScrollToTop) {
				((ScrollToTop) currentFragment).scrollToTop();
			}
			break;
		}
	}

	private void selectTab(int position) {
		currentTab = position;
		// Both branches notify the tab host, show the divider under the chosen tab and hide the
		// other, then replace the container content. commitAllowingStateLoss lets the switch run
		// even after state has been saved.
		if (position == 0) {
			if (tabHost != null) {
				tabHost.onSubTabSelected();
			}
			newsPicDivider.setVisibility(View.GONE);
			gengzanDivider.setVisibility(View.VISIBLE);
			currentFragment = pkFragment;
			getFragmentManager().beginTransaction()
					.replace(R.id.news_pager, pkFragment)
					.commitAllowingStateLoss();
			return;
		}
		// newspic
		if (tabHost != null) {
			tabHost.onSubTabSelected();
		}
		
		newsPicDivider.setVisibility(View.VISIBLE);
		gengzanDivider.setVisibility(View.GONE);
		currentFragment = picsFragment;
		getFragmentManager().beginTransaction()
				.replace(R.id.news_pager, picsFragment)
				.commitAllowingStateLoss();
	}

	@Override
	public void update(Class<?> paramClass, Object observerble) {
		if (observerble instanceof NewMessage) {
			int commSize = ((NewMessage) observerble).getCommonSum();
			// A zero count hides the badge, but the text is still set so it is current when the
			// badge shows again.
			if (commSize == 0) {
				rightPoint.setVisibility(View.GONE);
			} else {
				rightPoint.setVisibility(View.VISIBLE);
			}
			rightPoint.setText(String.valueOf(commSize));
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// tabHost stays null under any activity that is not a MainTabHost, and selectTab then
		// skips the host notification.
		if (activity instanceof MainTabHost) {
			this.tabHost = (MainTabHost) activity;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("type", currentTab);
		Logger.d("onSave", currentTab + "");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		NewMessageObservable.getInstance().removeObserver(this);
	}

	/**
	 * 交给当前页面处理
	 */
	@Override
	public void scrollToTop() {
		if (currentFragment instanceof ScrollToTop) {
			((ScrollToTop) currentFragment).scrollToTop();
		}
	}
}
