/*
 * Group search screen: the user types a keyword, with an emoji panel beside the soft keyboard,
 * then presses the keyboard's search action, and results arrive page by page in a grid with
 * pull-to-refresh and load-more. onEditorAction stores the keyword and calls onRefresh, which
 * resets cursor to 0 and sends SearchResultRequest with this activity as callback. onSuc and onErr
 * route to showSearchResult and showSearchError. cursor carries the paging position: while it is 0
 * the next page replaces the list, otherwise the page is appended, and each page's lastId becomes
 * the new cursor.
 */
package com.dorvelio.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.bean.GroupBean;
import com.dorvelio.widgets.GetkeyboardHeightViewExt;
import com.dorvelio.widgets.GuangquanGridView;
import com.dorvelio.widgets.refresh.PullToRefreshView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;
import com.rockerhieu.emojicon.EmojiContainer;
import com.rockerhieu.emojicon.EmojiconEditText;

import com.rockerhieu.emojicon.emoji.Emojicon;
import unnamed.EmojiKeyboardSwitcher;
import unnamed.GroupKeywordWatcher;
import unnamed.GroupListAdapter;
import unnamed.GroupListener;
import unnamed.ResultCallback;
import unnamed.ScreenUtils;
import unnamed.SearchGroupLoadTask;
import unnamed.SearchResultRequest;
import unnamed.UserGroupPage;
import unnamed.AppHelper;
import unnamed.ApiResult;

@SuppressWarnings("all")
public class SearchGroupActivity extends SwipeBackActivity implements GroupListener, ResultCallback, View.OnClickListener,
		TextView.OnEditorActionListener, GetkeyboardHeightViewExt.OnKeyboardHeightListener, GuangquanGridView.OnLoadMoreListener,
		PullToRefreshView.OnRefreshListener, EmojiContainer.b {

	private GuangquanGridView gridView;
	private EmojiconEditText keywordEdit;
	private PullToRefreshView refreshView;
	private View clearButton;
	private GetkeyboardHeightViewExt rootLayout;
	private ImageView emojiButton;
	private View emojiPanel;

	private ViewGroup emotionLayout;

	private GroupListAdapter adapter;
	private String keyword;
	private boolean loading;
	private long cursor;

	/**
	 * Exposes the private clear button to code outside this class, taking the activity as an
	 * argument instead of being an instance method.
	 */
	public static View getClearButton(SearchGroupActivity ctx) {
		return ctx.clearButton;
	}

	public static EmojiconEditText getKeywordEdit(SearchGroupActivity ctx) {
		return ctx.keywordEdit;
	}

	/**
	 * The callback key is cast to SearchType, so a key of any other type throws ClassCastException
	 * here.
	 */
	@Override
	public void onErr(Object obj, String msg) {
		showSearchError((SearchResultActivity.SearchType) obj, msg);
	}

	@Override
	public void onSuc(Object obj, ApiResult rep) {
		showSearchResult((SearchResultActivity.SearchType) obj, rep);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_search);
		gridView = (GuangquanGridView) findViewById(R.id.list_view);
		keywordEdit = (EmojiconEditText) findViewById(R.id.search_et_keyword);
		refreshView = (PullToRefreshView) findViewById(R.id.search_srl_refresh);
		clearButton = findViewById(R.id.search_iv_clear);
		rootLayout = (GetkeyboardHeightViewExt) findViewById(R.id.layRoot);
		emojiButton = (ImageView) findViewById(R.id.search_emojbtn);
		emojiPanel = findViewById(R.id.search_emoj);
		keywordEdit.addTextChangedListener(new GroupKeywordWatcher(this));
		findViewById(R.id.search_closekeyboard).setOnClickListener(this);
		findViewById(R.id.search_tv_cancel).setOnClickListener(this);
		clearButton.setOnClickListener(this);
		gridView.setOnLoadingMoreListener(this);
		keywordEdit.setOnEditorActionListener(this);
		refreshView.setOnRefreshListener(this);
		// footview
		gridView.setFootViewAddMore(false, false, false);
		setupEmojiPanel();
		// Posted on the edit view, so SearchGroupLoadTask runs on the UI thread 250 ms later.
		keywordEdit.postDelayed(new SearchGroupLoadTask(this), 250);
		// The adapter starts with no groups, so after onCreate showGroupResults always takes its
		// refresh or append branch rather than building a new adapter.
		adapter = new GroupListAdapter(this, null);
		gridView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Group callbacks reach this activity only between onResume and onPause; onPause detaches
		// the listener again.
		adapter.setListener(this);
	};

	@Override
	protected void onPause() {
		super.onPause();
		adapter.setListener(null);
	}

	private void setupEmojiPanel() {
		EmojiContainer container = new EmojiContainer(this, this, this);
		emotionLayout = (ViewGroup) findViewById(R.id.layEmotion);
		rootLayout.sizeListener = this;

		EmojiKeyboardSwitcher emojiKeyboardHelper = new EmojiKeyboardSwitcher(this);
		emojiKeyboardHelper.bindDefault(//
				(GetkeyboardHeightViewExt) findViewById(R.id.layRoot), //
				findViewById(R.id.container), //
				emotionLayout, keywordEdit, emojiButton, this);
		emojiKeyboardHelper.addEmojiContainer(container);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_tv_cancel:
			finish();
			break;
		case R.id.search_iv_clear:
			keywordEdit.setText(null);
			// Setting keyword to "" makes onRefresh show the empty-keyword error and makes
			// onLoadMore send nothing until a new search is made.
			keyword = "";
			adapter.clearGroups();
			break;
		case R.id.search_closekeyboard:
			AppHelper.hideKeyboard(this);
			break;
		default:
			break;
		}
	}

	public void showGroupResults(UserGroupPage page, boolean isRefresh) {
		// Stores the page's lastId as the next cursor before the list changes, so the following
		// load-more continues after this page.
		this.cursor = page.lastId;
		if (adapter == null) {
			adapter = new GroupListAdapter(this, page.groups);
			gridView.setAdapter(adapter);
		} else if (isRefresh) {
			adapter.setGroups(page.groups);
		} else {
			adapter.appendGroups(page.groups);
		}
		// lastId -1 marks the last page: the footer is shown without load-more.
		if (page.lastId == -1) {
			gridView.setFootViewAddMore(true, false, false);
		} else {
			gridView.setFootViewAddMore(true, true, false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public void showSearchError(SearchResultActivity.SearchType type, String msg) {
		loading = false;
		refreshView.setRefreshing(false);

		// cursor 0 means the first page failed, so a dialog is shown; a failed later page only
		// switches the footer to its error state and keeps cursor, so a retry resumes from the
		// same position.
		if (cursor == 0) {
			showTipDialog(R.drawable.popover_error, msg);
		} else {
			gridView.setFootViewAddMore(false, true, true);// error
		}
	}

	public void showSearchResult(SearchResultActivity.SearchType type, ApiResult rep) {
		loading = false;
		refreshView.setRefreshing(false);
		UserGroupPage page = (UserGroupPage) rep.data;
		// cursor still holds the value the request was sent with, because showGroupResults updates
		// it afterwards: refresh sends 0 and replaces the list, lastId 57 is stored, and the next
		// load-more sends 57 and appends.
		if (cursor == 0) {// refresh
			showGroupResults(page, true);
		} else {// load more
			showGroupResults(page, false);
		}

	}

	@Override
	public void onRefresh() {
		// An empty keyword stops the spinner and sends no request.
		if (TextUtils.isEmpty(keyword)) {
			loading = false;
			refreshView.setRefreshing(false);
			showErrMsg(R.string.err_keyword_empty);
		} else {
			cursor = 0;
			SearchResultRequest.executeFromGroup(this, SearchResultActivity.SearchType.GROUP, cursor, keyword);
		}
	}

	@Override
	public boolean onEditorAction(android.widget.TextView v, int actionId, android.view.KeyEvent event) {

		if (v == keywordEdit && actionId == EditorInfo.IME_ACTION_SEARCH) {
			// The keyword is read only on the search action, so later typing does not change what
			// load-more sends until search is pressed again.
			this.keyword = keywordEdit.getText() == null ? null : keywordEdit.getText().toString();
			if (TextUtils.isEmpty(keyword)) {
				showTipDialog(R.drawable.popover_error, R.string.err_keyword_empty);
			} else {
				refreshView.setRefreshing(true);
				onRefresh();
			}
			AppHelper.hideKeyboard(this);
		}
		// Returns true for every action, consuming it even when it is not the search action.
		return true;
	};

	@Override
	public void onEmojiconBackspaceClicked(View v) {

		EmojiContainer.a(keywordEdit);

	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiContainer.a(keywordEdit, emojicon);
	}

	@Override
	public void onSizeChanged(int left) {
		// With a 1920 px screen the threshold is 640: a reported height of 800 shows the emoji
		// panel, and 300 hides it unless the emotion layout is on screen.
		if (left > ScreenUtils.getScreenHeight(this) / 3) {
			emojiPanel.setVisibility(View.VISIBLE);
		} else {
			if (!emotionLayout.isShown()) {
				emojiPanel.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onGroupClicked(GroupBean group) {
		// ignore
	}

	@Override
	public void onGroupFollowToggled(GroupBean group) {
		// ignore
	}

	@Override
	public void onLoadMore() {
		// No request is sent while loading is true or before a keyword has been searched.
		if (!loading && !TextUtils.isEmpty(keyword)) {
			SearchResultRequest.executeFromGroup(this, SearchResultActivity.SearchType.GROUP, cursor,
					TextUtils.isEmpty(keyword) ? "" : keyword);
		}
	}

}
