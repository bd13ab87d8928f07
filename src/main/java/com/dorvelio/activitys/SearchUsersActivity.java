/*
 * User search screen with an emoji-capable keyword field, a paged list, pull-to-refresh and
 * load-more, backed by QuerySuggestRequest. onEditorAction stores the keyword and calls onRefresh,
 * which resets cursor to 0, sets loading and sends the query; the replies come back through
 * showSearchResult and showSearchError. A refresh asked for during a load is held in
 * refreshPending and sent once the running request ends, and that request's outcome is dropped.
 * The activity is registered on EventBus, and each KeyTypePair event updates the relation of the
 * user with the matching uid and redraws the list.
 */
package com.dorvelio.activitys;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.widgets.GetkeyboardHeightViewExt;
import com.dorvelio.widgets.GuangquanListView;
import com.dorvelio.widgets.refresh.PullToRefreshView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;
import com.rockerhieu.emojicon.EmojiContainer;
import com.rockerhieu.emojicon.EmojiconEditText;

import unnamed.ApiResult;
import unnamed.AppHelper;
import unnamed.EmojiKeyboardSwitcher;
import com.rockerhieu.emojicon.emoji.Emojicon;
import de.greenrobot.event.EventBus;
import unnamed.KeyTypePair;
import unnamed.QuerySuggestRequest;
import unnamed.ResultCallback;
import unnamed.ScreenUtils;
import unnamed.SearchUsersLoadTask;
import unnamed.SearchUsersNotifyTask;
import unnamed.User;
import unnamed.UserAdapter;
import unnamed.UserKeywordWatcher;
import unnamed.UserPage;

@SuppressWarnings("unchecked")
public class SearchUsersActivity extends SwipeBackActivity implements ResultCallback, View.OnClickListener,
		TextView.OnEditorActionListener, GetkeyboardHeightViewExt.OnKeyboardHeightListener, GuangquanListView.OnLoadMoreListener,
		PullToRefreshView.OnRefreshListener, EmojiContainer.b {

	private GuangquanListView listView;
	private EmojiconEditText keywordEdit;
	private PullToRefreshView refreshView;
	private View clearButton;
	private GetkeyboardHeightViewExt rootLayout;
	private ImageView emojiButton;
	private View emojiPanel;

	private ViewGroup emotionLayout;

	private UserAdapter adapter;
	private String keyword;
	private boolean loading;
	private boolean refreshPending;
	private long cursor;

	public static View getClearButton(SearchUsersActivity ctx) {
		return ctx.clearButton;
	}

	public static EmojiconEditText getKeywordEdit(SearchUsersActivity ctx) {
		return ctx.keywordEdit;
	}

	/**
	 * Returns the private adapter, which stays null until the first page arrives.
	 */
	public static UserAdapter getAdapter(SearchUsersActivity ctx) {
		return ctx.adapter;
	}

	@Override
	public void onErr(Object obj, String msg) {
		// The callback key is cast to Long; the handlers do not use it.
		showSearchError((Long) obj, msg);
	}

	@Override
	public void onSuc(Object obj, ApiResult rep) {
		showSearchResult((Long) obj, rep);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_users);
		listView = (GuangquanListView) findViewById(R.id.search_lv_list);
		keywordEdit = (EmojiconEditText) findViewById(R.id.search_et_keyword);
		refreshView = (PullToRefreshView) findViewById(R.id.search_srl_refresh);
		clearButton = findViewById(R.id.search_iv_clear);
		rootLayout = (GetkeyboardHeightViewExt) findViewById(R.id.layRoot);
		emojiButton = (ImageView) findViewById(R.id.search_emojbtn);
		emojiPanel = findViewById(R.id.search_emoj);
		keywordEdit.addTextChangedListener(new UserKeywordWatcher(this));
		findViewById(R.id.search_closekeyboard).setOnClickListener(this);
		findViewById(R.id.search_tv_cancel).setOnClickListener(this);
		clearButton.setOnClickListener(this);
		listView.setOnLoadingMoreListener(this);
		keywordEdit.setOnEditorActionListener(this);
		refreshView.setOnRefreshListener(this);
		setupEmojiPanel();
		// SearchUsersLoadTask runs on the UI thread 250 ms after creation, posted on the edit
		// view.
		keywordEdit.postDelayed(new SearchUsersLoadTask(this), 250);
		// Registration is needed for onEventMainThread; onDestroy unregisters after
		// super.onDestroy().
		EventBus.getDefault().register(this);
	}

	private void setupEmojiPanel() {
		EmojiContainer container = new EmojiContainer(this, this, this);
		emotionLayout = (ViewGroup) findViewById(R.id.layEmotion);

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
			// Only the text is cleared: keyword keeps the last searched value, so load-more still
			// pages through the previous results.
			keywordEdit.setText(null);
			break;
		case R.id.search_closekeyboard:
			AppHelper.hideKeyboard(this);
			break;
		default:
			break;
		}
	}

	/**
	 * cursor takes the page's lastId before the list changes; a null user list leaves the list as
	 * it is, except that a refresh still clears it.
	 */
	public void showUsers(UserPage page, boolean isRefresh) {
		this.cursor = page.lastId;
		if (adapter == null) {
			adapter = new UserAdapter(this);
			if (page.users != null) {
				adapter.addAll(page.users);
			}
			listView.setAdapter(adapter);
			// The adapter also handles item clicks.
			listView.setOnItemClickListener(adapter);
		} else {
			if (isRefresh) {
				adapter.clear();
				if (page.users != null) {
					adapter.addAll(page.users);
				}
			} else {
				if (page.users != null) {
					adapter.addAll(page.users);
				}
			}
		}
		// lastId -1 marks the last page, so the footer offers no load-more.
		if (page.lastId == -1) {// last page
			listView.setFootViewAddMore(true, false, false);
		} else {// has more
			listView.setFootViewAddMore(true, true, false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void showSearchError(Long key, String msg) {
		loading = false;
		if (refreshPending) {
			refreshPending = false;
			onRefresh();
			return;
		}
		refreshView.setRefreshing(false);
		// A failure on the first page (cursor 0) shows a dialog; a failure on a later page sets
		// the footer's error state and keeps cursor for a retry.
		if (cursor == 0) {
			showTipDialog(R.drawable.popover_error, msg);
		} else {
			listView.setFootViewAddMore(false, true, true);// error
		}

	}

	public void showSearchResult(Long key, ApiResult rep) {
		loading = false;
		if (refreshPending) {
			refreshPending = false;
			onRefresh();
			return;
		}
		refreshView.setRefreshing(false);
		UserPage page = (UserPage) rep.data;
		// cursor is still the value the request used, because showUsers changes it afterwards, so
		// 0 means the page replaces the list.
		if (cursor == 0) {// refresh
			showUsers(page, true);
		} else {// load more
			showUsers(page, false);
		}

	}

	@Override
	public void onRefresh() {
		if (loading) {
			refreshPending = true;
			return;
		}
		cursor = 0;
		loading = true;// this false in callback
		QuerySuggestRequest.execute(this, cursor, keyword);
	}

	@Override
	public void onLoadMore() {
		if (!loading) {
			// loading is set before sending so that repeated scroll events start only one request.
			loading = true;
			QuerySuggestRequest.execute(this, cursor, keyword);
		}
	}

	@Override
	public boolean onEditorAction(android.widget.TextView v, int actionId, android.view.KeyEvent event) {

		if (v == keywordEdit && actionId == EditorInfo.IME_ACTION_SEARCH) {
			// The keyword is taken only on the search action; an empty one shows a tip and sends
			// nothing.
			this.keyword = keywordEdit.getText() == null ? null : keywordEdit.getText().toString();
			if (TextUtils.isEmpty(keyword)) {
				showTipDialog(R.drawable.popover_error, R.string.err_keyword_empty);
			} else {
				refreshView.setRefreshing(true);
				onRefresh();
			}
			// The keyboard is hidden through InputMethodManager with the edit's window token,
			// whether or not a search was sent.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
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
		if (left > ScreenUtils.getScreenHeight(this) / 3) {
			emojiPanel.setVisibility(View.VISIBLE);
		} else {
			if (!emotionLayout.isShown()) {
				emojiPanel.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Runs on the main thread, beside the list's own changes: it updates the matching user's
	 * relation, stops at the first uid match, then refreshes the list.
	 */
	public void onEventMainThread(KeyTypePair pair) {
		if (pair == null || adapter == null) {
			return;
		}
		// The count is read once; only the first user whose uid equals pair.key is updated.
		for (int i = 0, s = adapter.getCount(); i < s; i++) {
			User user = adapter.getItem(i);
			if (user != null && user.getUid() == pair.key) {
				user.setRelation(pair.type);
				break;
			}
		}
		// The list is redrawn even when no uid matched; because this already runs on the main
		// thread, runOnUiThread runs the task immediately.
		runOnUiThread(new SearchUsersNotifyTask(this));
	}

}
