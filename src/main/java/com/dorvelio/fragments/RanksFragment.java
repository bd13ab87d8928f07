/*
 * Shows a day's ranking: a header with a pager of prime items above a list of topics, fetched page
 * by page through RankApi with this fragment as the ResultCallback. An empty date means the
 * current ranking; a date made of a four-digit year and two-digit month and day shows that day,
 * with back, previous/next buttons and a date picker. onRefresh asks for cursor 0 and onSuc builds
 * or refills the views through showFirstPage, while onLoadingMore asks from the last nextCursor
 * and appendPage adds topics. A day change is held in pendingDate and only moves into date when a
 * request succeeds; an error drops it.
 */
package com.dorvelio.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.activitys.DiscoverActivity;
import com.dorvelio.activitys.PreRanksActivity;
import com.dorvelio.activitys.SubRankActivity;
import com.dorvelio.widgets.GuangquanListView;
import com.dorvelio.widgets.MultiPager.MultiViewPager;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.refresh.PullToRefreshView;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.TimeZone;

import unnamed.ApiResult;
import unnamed.BaseFragment;
import unnamed.AppHelper;
import unnamed.GuideDialog;
import unnamed.MainTabHost;
import unnamed.SharedPrefs;
import unnamed.PrimePagerAdapter;
import unnamed.RankApi;
import unnamed.RankListAdapter;
import unnamed.RankPage;
import unnamed.RankPageTransformer;
import unnamed.RankPrime;
import unnamed.RankTopic;
import unnamed.ResultCallback;
import unnamed.ScrollToTop;

public class RanksFragment extends BaseFragment implements
		DatePickerDialog.OnDateSetListener,
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		GuangquanListView.OnLoadingMoreListener, PullToRefreshView.OnRefreshListener,
		ResultCallback<Void>, ScrollToTop {
	private TitleView titleView;
	private GuangquanListView listView;
	private PullToRefreshView refreshView;
	private SimpleDraweeView blurBg1;
	private SimpleDraweeView blurBg2;

	private RankListAdapter adapter;
	public TextView primeSwitch;
	public TextView primeTitle;
	public MultiViewPager primePager;

	/**
	 * True from the start of a request until onSuc or onErr; it blocks load-more and the
	 * previous/next buttons meanwhile.
	 */
	private boolean loading;
	/**
	 * Set when a title tap arrives while the list accepts tryLoadMore; onScrollStateChanged runs
	 * the refresh once scrolling settles.
	 */
	private boolean pendingRefresh;

	/**
	 * Empty for the current ranking. Otherwise it is the shown day, used for paging, for the
	 * previous/next shifts and as the "time" extra for SubRankActivity.
	 */
	private String date;
	/**
	 * The argument date, or, when that is empty, the day of the first response; it is passed to
	 * PreRanksActivity.
	 */
	private String initialDate;
	private String pendingDate;
	/**
	 * Position of the next page as returned by the server; zero or below means no more pages.
	 */
	private long cursor;
	/**
	 * Position of the request in flight, where 0 marks a first-page load, which onSuc and onErr
	 * use to choose their branch.
	 */
	private long pageCursor;
	/**
	 * Time of the last accepted tap on the prime switch, for a one-second debounce.
	 */
	private long lastClickTime;

	/**
	 * Wraps the date in a "param1" bundle, the key onCreate reads back.
	 */
	public static RanksFragment newIntance(String date) {
		Bundle b = buildArgs(date);
		RanksFragment fragment = newInstance(b);
		return fragment;
	}

	public static Bundle buildArgs(String date) {
		Bundle args = new Bundle();
		args.putString("param1", date);
		return args;
	}

	public static RanksFragment newInstance(Bundle args) {
		RanksFragment fragment = new RanksFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			date = getArguments().getString("param1");
			initialDate = date;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ranks, container, false);
		titleView = (TitleView) view.findViewById(R.id.ranks_nav_title);
		listView = (GuangquanListView) view.findViewById(R.id.ranks_lv_topics);
		refreshView = (PullToRefreshView) view.findViewById(R.id.ranks_srl_refresh);
		blurBg1 = (SimpleDraweeView) view.findViewById(R.id.ranks_blur_bg1);
		blurBg2 = (SimpleDraweeView) view.findViewById(R.id.ranks_blur_bg2);
		titleView.setLeftBtnClick(this);
		titleView.setTitleClick(this);
		listView.setOnScrollListener(this);
		listView.setFooterColorRes(R.color.color_19dadada);
		listView.setOnItemClickListener(this);

		titleView.setShowPoint(false);
		// The title text depends only on whether a date was given. A dated page also gets a back
		// button, which onClick turns into finish().
		if (TextUtils.isEmpty(date)) {
			titleView.setTitleText(getString(R.string.ranks_title_today));
		} else {
			titleView.setTitleText(getString(R.string.ranks_title_yesterday));
			titleView.setLeftBtnImage(R.drawable.navigationbar_icon_back);
			titleView.setmLeftBtnTxt(getString(R.string.back));
		}

		refreshView.setOnRefreshListener(this);
		listView.setOnLoadingMoreListener(this);
		// Posted so the first refresh runs after the view returned here has been attached.
		refreshView.post(new Runnable() {
			@Override
			public void run() {
				onRefresh();
			}
		});
		showGuideDialog();

		// The cast assumes the inflated root already carries MarginLayoutParams from the
		// container; the 46dp bottom margin is applied only under a MainTabHost.
		if (getActivity() instanceof MainTabHost) {
			ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) view
					.getLayoutParams();
			mp.setMargins(0, 0, 0, AppHelper.dpToPx(46.0f));
			view.requestLayout();
		}
		return view;
	}

	private void showGuideDialog() {
		// The guide shows once: the flag is cleared before the dialog opens, so later calls return
		// early.
		if (!SharedPrefs.getBoolean(getActivity(), "guide_switch",
				SharedPrefs.GuideKeys.EXPLORE_GUIDE.key,
				SharedPrefs.GuideKeys.EXPLORE_GUIDE.defaultValue.booleanValue())){
			return;
		}
		SharedPrefs.putBoolean(getActivity(), "guide_switch",
				SharedPrefs.GuideKeys.EXPLORE_GUIDE.key, false);
		GuideDialog dialog = new GuideDialog(
				getActivity(),
				R.style.Dialog);
		dialog.setImageResId(R.drawable.guide_explore);
		dialog.showAt(0, 0);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Idle, with the first row flush against the top padding: a pending refresh starts at
		// once. Idle anywhere else: the list jumps to row 0 and the refresh runs on the next
		// frame.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getFirstVisiblePosition() == 0
				&& view.getChildAt(0) != null
				&& view.getChildAt(0).getTop() - view.getPaddingTop() == 0) {
			// scroll to the top;
			if (pendingRefresh) {
				refreshView.setRefreshing(true);
				onRefresh();
			}
		} else if (pendingRefresh && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			listView.setSelection(0);
			listView.post(new Runnable() {
				@Override
				public void run() {
					refreshView.setRefreshing(true);
					onRefresh();
				}
			});
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onRefresh() {
		// Each refresh restarts at cursor 0 and asks for pendingDate when one is staged, so a new
		// day is fetched without committing it to date yet.
		pendingRefresh = false;
		loading = true;
		pageCursor = 0;
		RankApi.requestRanks(this, TextUtils
				.isEmpty(pendingDate) ? date : pendingDate,
				pageCursor);
	}

	@Override
	public void scrollToTop() {
		if (titleView != null) {
			// Simulates a title tap, which goes through onClick's title_txt case and so respects
			// an active load-more.
			titleView.findViewById(R.id.title_txt).performClick();
		}
	}

	public void setRefreshing(boolean refreshing) {
		if (refreshView != null) {
			refreshView.setRefreshing(refreshing);
		}
	}

	@Override
	public void onErr(Void o, String desc) {
		// Failure drops any staged day. A first-page failure shows a tip with the server's
		// description, while a later-page failure puts back the load-more footer.
		pendingDate = null;
		setRefreshing(false);
		titleView.hideProgress();
		loading = false;
		if (pageCursor == 0) {
			showTip(R.drawable.popover_error, desc);
		} else {
			listView.setFootViewAddMore(true, true);
		}
	}

	@Override
	public void onSuc(Void extra, ApiResult result) {
		// A staged day becomes the shown day only after its request succeeds.
		if (!TextUtils.isEmpty(pendingDate)) {
			date = pendingDate;
			pendingDate = null;
		}
		titleView.hideProgress();
		setRefreshing(false);
		loading = false;
		// cursor takes the request position to pick the branch: 0 means first page. showFirstPage
		// and appendPage then replace it with the server's nextCursor.
		cursor = pageCursor;
		if (cursor == 0) {
			showFirstPage((RankPage) result.data);
		} else {
			appendPage((RankPage) result.data);
		}
	}

	public void showFirstPage(RankPage rank) {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}

		RankPrime prime = rank.prime;
		// Without prime data the method returns before touching views or the footer, leaving
		// cursor at 0.
		if (prime == null) {
			return;
		}
		cursor = rank.nextCursor;
		if (TextUtils.isEmpty(initialDate)) {
			initialDate = String.valueOf(rank.day);
		}

		// The header and adapters are built on the first load only; later refreshes, including day
		// changes, just refill both adapters.
		if (adapter == null) {
			View headerView = LayoutInflater.from(activity).inflate(
					R.layout.item_rank_prime, listView, false);

			// Dated pages use the second title view and wire the previous/next arrows; the current
			// page keeps the first title.
			if (!TextUtils.isEmpty(date)) {
				primeTitle = (TextView) headerView
						.findViewById(R.id.rank_tv_prime_title2);
				headerView.findViewById(R.id.rank_tv_prime_title)
						.setVisibility(View.INVISIBLE);

				headerView.findViewById(R.id.rank_prime_pre)
						.setOnClickListener(this);
				headerView.findViewById(R.id.rank_prime_next)
						.setOnClickListener(this);
			} else {
				primeTitle = (TextView) headerView
						.findViewById(R.id.rank_tv_prime_title);
				headerView.findViewById(R.id.rank_prime_title2)
						.setVisibility(View.INVISIBLE);
			}
			primeSwitch = (TextView) headerView
					.findViewById(R.id.rank_tv_prime_switch);
			primePager = (MultiViewPager) headerView
					.findViewById(R.id.rank_hlv_prime_list);

			primeSwitch.setOnClickListener(this);

			if (!TextUtils.isEmpty(date)) {
				primeSwitch.setText(R.string.ranks_day_select);
				primeSwitch
						.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								R.drawable.top10_arrow_wide, 0);
				// substring(4) drops the year from the eight-character date, so only its month and
				// day are shown.
				primeTitle.setText(date.substring(4, date.length()));
			} else {
				// This local shadows the field. rank.day is cut to month and day only when it has
				// at least 8 characters; otherwise it is shown whole.
				String date = String.valueOf(rank.day);
				if (date.length() >= 8) {
					date = date
							.substring(4, date.length());
				}
				primeSwitch
						.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								R.drawable.arrow_white_right, 0);
				primeSwitch.setText(date);
			}

			PrimePagerAdapter primeAdapter = new PrimePagerAdapter(
					activity,
					prime.items, blurBg1,
					blurBg2,primePager);
			primePager.setPageTransformer(true, new RankPageTransformer());
			primePager.setAdapter(primeAdapter);

			listView.addHeaderView(headerView);
			adapter = new RankListAdapter(this, rank.topics);
			listView.setAdapter(adapter);

		} else {
			adapter.setData(rank.topics);
			((PrimePagerAdapter) primePager
					.getMultiAdapter()).setData(prime.items);
			if (!TextUtils.isEmpty(date)) {
				primeTitle.setText(date.substring(4, date.length()));
			}

		}
		// A cursor of zero or below marks the last page, so the load-more footer turns off.
		if (cursor <= 0) {
			listView.setFootViewAddMore(true, false, false);
		} else {
			listView.setFootViewAddMore(true, true, false);
		}
	}

	public void appendPage(RankPage rank) {
		if (rank != null) {
			cursor = rank.nextCursor;
			if (rank.topics != null && rank.topics.size() > 0
					&& adapter != null) {
				adapter.addData(rank.topics);
			}
		} else {
			// A null page is treated as the end of the list.
			cursor = -1;
		}
		if (cursor <= 0) {
			listView.setFootViewAddMore(true, false, false);
		} else {
			listView.setFootViewAddMore(true, true, false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_txt:
			// While the list accepts a load-more, the refresh is deferred through pendingRefresh;
			// otherwise it starts straight away.
			if (listView.tryLoadMore()) {
				pendingRefresh = true;
			} else {
				refreshView.setRefreshing(true);
				onRefresh();
			}
			break;
		case R.id.title_left_btn: {
			BaseActivity activity = (BaseActivity) getActivity();
			if (activity != null) {
				if (TextUtils.isEmpty(date)) {
					Intent intent = new Intent(activity,
							DiscoverActivity.class);
					intent.putExtra("extra_page", 1);
					activity.startActivity(intent);
				} else {
					activity.finish();
				}
			}
		}
			break;
		case R.id.rank_tv_prime_switch:
			// Taps within 1000 ms of the last accepted tap are ignored, so one double tap cannot
			// open two screens or dialogs.
			if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
				break;
			}
			lastClickTime = SystemClock.elapsedRealtime();
			int year, month, day;
			// On the current ranking the switch opens PreRanksActivity with initialDate, or
			// yesterday in GMT+8 when that is still empty.
			if (TextUtils.isEmpty(date)) {
				Intent intent = new Intent(getActivity(),
						PreRanksActivity.class);
				String preDate = TextUtils.isEmpty(initialDate) ? dateForOffset(-1) : initialDate;
				intent.putExtra(
						"extra_day", preDate);
				getActivity().startActivity(intent);
				return;
			}
			// An eight-character date is split into year, zero-based month (characters "03" become
			// 2) and day for the picker; any other value falls back to today in the device's zone.
			if (date.length() == 8) {
				year = Integer.parseInt(date.substring(0, 4));
				month = Integer.parseInt(date.substring(4, 6)) - 1;
				day = Integer.parseInt(date.substring(6, 8));
			} else {
				Calendar c = Calendar.getInstance();
				year = c.get(Calendar.YEAR);
				month = c.get(Calendar.MONTH);
				day = c.get(Calendar.DAY_OF_MONTH);
			}
			// The tag lookup stops a second picker from being added while one is already showing.
			if (getFragmentManager().findFragmentByTag("date_dialog") == null) {
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				DatePickerFragment dialog = DatePickerFragment.newInstance(year,
						month, day);
				dialog.setDate(year, month, day);
				dialog.setListener(this);
				ft.add(dialog, "date_dialog");
				ft.commitAllowingStateLoss();
			}
			break;
		case R.id.rank_prime_pre:
			// Ignored during a request, so two quick taps cannot stage two shifts from the same
			// base day.
			if (loading) {
				break;
			}
			pendingDate = shiftDate(-1, date);
			titleView.showProgress();
			onRefresh();
			break;
		case R.id.rank_prime_next:
			if (loading) {
				break;
			}
			pendingDate = shiftDate(1, date);
			titleView.showProgress();
			onRefresh();
			break;
		}

	}

	@Override
	public void onLoadingMore() {
		// Further pages are fetched for the committed date, never for a staged one.
		if (loading) {
			return;
		}
		loading = true;
		pageCursor = cursor;
		RankApi.requestRanks(this, date, pageCursor);
	}

	/**
	 * Shifting reads the field this.date. For eight characters, set keeps the current time of day,
	 * and adding to DAY_OF_YEAR carries into month and year: month index 0, day 31 plus 1 gives
	 * month index 1, day 1. Otherwise it uses now ± days × 86,400,000 ms in GMT+8.
	 */
	private String shiftDate(int days, String date) {
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		if (this.date.length() == 8) {
			int year = Integer.parseInt(this.date.substring(0, 4));
			int month = Integer.parseInt(this.date.substring(4, 6)) - 1;
			int day = Integer.parseInt(this.date.substring(6, 8));
			c.set(year, month, day);
			c.add(Calendar.DAY_OF_YEAR, days);
		} else {
			c.setTimeInMillis(System.currentTimeMillis()
					+ days * 3600000L * 24L);
		}
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		return formatDate(year, month, day);
	}

	/**
	 * Today plus offset whole days in GMT+8, formatted by formatDate; -1 gives yesterday.
	 */
	private String dateForOffset(int offset) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		calendar.setTimeInMillis(System.currentTimeMillis() + offset * 3600000L * 24L);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		return formatDate(year, month, day);
	}

	/**
	 * Calendar months are zero-based, hence the +1, and "00" pads to two digits: month 2 and day 5
	 * append "03" and "05" to the year.
	 */
	private String formatDate(int year, int month, int day) {
		StringBuilder builder = new StringBuilder();
		DecimalFormat decimalFormat = new DecimalFormat("00");
		builder.append(year);
		builder.append(decimalFormat.format(month + 1));
		builder.append(decimalFormat.format(day));
		return builder.toString();
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		pendingDate = formatDate(year, month, day);
		refreshView.setRefreshing(true);
		onRefresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The parent adapter counts the header row, which yields null here and is ignored; topic
		// rows open SubRankActivity for the committed date.
		RankTopic sub = (RankTopic) parent
				.getAdapter().getItem(position);
		if (sub == null) {
			return;
		}
		Intent intent = new Intent(getActivity(), SubRankActivity.class);
		intent.putExtra("topicid", sub.topicId);
		intent.putExtra("time", date);
		getActivity().startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Date picker dialog whose starting day comes from its fields: today in GMT+8 from the
	 * constructor, replaced by setDate, then by any values in saved state.
	 */
	public static class DatePickerFragment extends DialogFragment {

		private DatePickerDialog.OnDateSetListener listener;
		private int year, month, day;

		public DatePickerFragment() {
			setStyle(DialogFragment.STYLE_NO_FRAME,0);
			Calendar c = Calendar.getInstance();
			c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
		}

		public static DatePickerFragment newInstance(int year, int month,
				int day) {
			Bundle bundle = new Bundle();
			bundle.putInt("year", year);
			bundle.putInt("month", month);
			bundle.putInt("day", day);
			DatePickerFragment fragment = new DatePickerFragment();
			fragment.setArguments(bundle);
			return fragment;
		}

		public void setListener(DatePickerDialog.OnDateSetListener listener) {
			this.listener = listener;
		}

		/**
		 * Dropping the listener on detach means a late button press cannot call back into the
		 * ranking fragment.
		 */
		@Override
		public void onDetach() {
			listener = null;
			super.onDetach();
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			if (savedInstanceState != null) {
				year = savedInstanceState.getInt("year");
				month = savedInstanceState.getInt("month");
				day = savedInstanceState.getInt("day");
			}
			DatePickerDialog dialog = new DatePickerDialog(
					getActivity(), R.style.DatePicker_Style, getPickerListener(), year, month, day);
			DatePicker picker = dialog.getDatePicker();
			if (picker != null) {
				// Limits the picker to today or earlier, so no future ranking day can be chosen.
				picker.setMaxDate(System.currentTimeMillis());
				picker.updateDate(year, month, day);
			}
			// On Jelly Bean and later the OK button reads the picker's current values and forwards
			// them. Cancel does nothing beyond closing the dialog.
			if (isJellyBeanOrLater()) {
				dialog.setButton(DatePickerDialog.BUTTON_POSITIVE, getActivity().getString(android.R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								DatePicker picker = ((DatePickerDialog) dialog)
										.getDatePicker();
								if (listener != null) {
									listener.onDateSet(picker,
											picker.getYear(),
											picker.getMonth(),
											picker.getDayOfMonth());
								}
							}
						});
				dialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, getActivity().getString(android.R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});

			}

			return dialog;

		}

		private boolean isJellyBeanOrLater() {
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
		}

		// 4.1 及以上由按钮回调，避免重复触发
		private DatePickerDialog.OnDateSetListener getPickerListener() {
			if (isJellyBeanOrLater()) {
				return null;
			}
			return listener;
		}

		/**
		 * Must run before the dialog is created, since onCreateDialog copies these fields into the
		 * picker.
		 */
		public void setDate(int year, int month, int day) {
			this.year = year;
			this.month = month;
			this.day = day;
		}
	}


}
