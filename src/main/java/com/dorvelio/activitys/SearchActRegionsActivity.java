/*
 * Shows a searchable, paged list of regions for one activity id and tag, with an emoji panel
 * attached to the keyword field. Submitting a search from the keyboard resets the cursor to zero
 * and asks TagListRequest for the first page. Replies come back through onSuc and onErr with a
 * Long request id, and they are dropped unless that id matches the current cursor. showResults
 * stores the page's version as the next cursor, fills the RegionAdapter and sets the list footer,
 * where -1 means there are no more pages.
 */
package com.dorvelio.activitys;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.widgets.GetkeyboardHeightViewExt;
import com.dorvelio.widgets.GetkeyboardHeightViewRelative;
import com.dorvelio.widgets.GuangquanListView;
import com.dorvelio.widgets.refresh.PullToRefreshView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;
import com.rockerhieu.emojicon.EmojiContainer;
import com.rockerhieu.emojicon.EmojiconEditText;

import unnamed.ActRegionList;
import unnamed.AppHelper;
import unnamed.ApiResult;
import unnamed.EmojiKeyboardSwitcher;
import com.rockerhieu.emojicon.emoji.Emojicon;
import unnamed.RegionAdapter;
import unnamed.ResultCallback;
import unnamed.ScreenUtils;
import unnamed.SearchActRegionsLoadTask;
import unnamed.ActRegionsKeywordWatcher;
import unnamed.TagListRequest;

/**
 * The activity is the listener for every interface it implements; onCreate and setupEmojiPanel
 * wire each one to this instance.
 */
public class SearchActRegionsActivity extends SwipeBackActivity implements ResultCallback, View.OnClickListener,
        TextView.OnEditorActionListener, GetkeyboardHeightViewRelative.KeyboardHeightListener, GetkeyboardHeightViewExt.OnKeyboardHeightListener, GuangquanListView.OnLoadMoreListener, PullToRefreshView.OnRefreshListener, EmojiContainer.b {
    private RegionAdapter adapter;
    private GuangquanListView listView;
    private PullToRefreshView refreshView;
    /**
     * Read from the saved bundle on recreation, otherwise from the intent extras, defaulting to 0
     * and null.
     */
    private long activityId;
    private String tag;
    /**
     * Set only when the search action fires, so typing without submitting does not change what
     * later page requests send.
     */
    private String keyword;
    /**
     * Set by onRefresh and onLoadMore, cleared by either callback; onLoadMore checks it so it does
     * not send a second request while one is pending.
     */
    private boolean loading;

    /**
     * 0 while the first page is requested, then the last page's version; -1 once the final page
     * has arrived.
     */
    private long cursor;

    private EmojiconEditText keywordEdit;
    private View emojiView, clearButton;
    private ImageView emojiButton;
    private ViewGroup emotionLayout;
    private GetkeyboardHeightViewExt rootLayout;

    @Override
    public void onErr(Object requestId, String message) {
        // The request id must be a Long, or this cast throws ClassCastException.
        this.handleError((Long) requestId, message);
    }

    @Override
    public void onSuc(Object requestId, ApiResult resp) {
        this.handleResult((Long) requestId, resp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_actregions);

        listView = (GuangquanListView) findViewById(R.id.search_lv_list);
        keywordEdit = (EmojiconEditText) findViewById(R.id.search_et_keyword);
        refreshView = (PullToRefreshView) findViewById(R.id.search_srl_refresh);
        clearButton = findViewById(R.id.search_iv_clear);

        rootLayout = (GetkeyboardHeightViewExt) findViewById(R.id.layRoot);
        emojiButton = (ImageView) findViewById(R.id.search_emojbtn);
        emojiView = findViewById(R.id.search_emoj);
        findViewById(R.id.search_closekeyboard).setOnClickListener(this);

        findViewById(R.id.search_tv_cancel).setOnClickListener(this);
        clearButton.setOnClickListener(this);
        listView.setOnLoadingMoreListener(this);
        keywordEdit.setOnEditorActionListener(this);
        refreshView.setOnRefreshListener(this);

        keywordEdit.addTextChangedListener(new ActRegionsKeywordWatcher(this));

        // A recreated activity reads back the values written in onSaveInstanceState instead of the
        // intent.
        if (savedInstanceState != null) {
            activityId = savedInstanceState.getLong("activity_id", 0);
            tag = savedInstanceState.getString("extra_tag");
        } else {
            activityId = getIntent().getLongExtra("activity_id", 0);
            tag = getIntent().getStringExtra("extra_tag");
        }
        setupEmojiPanel();
        // The task receives this activity and runs 250 ms later on the UI thread, through the
        // field's message queue.
        keywordEdit.postDelayed(new SearchActRegionsLoadTask(this), 250);
    }

    private void setupEmojiPanel() {
        // This activity is passed as all three constructor arguments.
        EmojiContainer emojiContainer = new EmojiContainer(this, this, this);
        emotionLayout = (ViewGroup) findViewById(R.id.layEmotion);
        EmojiKeyboardSwitcher esm = new EmojiKeyboardSwitcher(this);
        esm.bindDefault((GetkeyboardHeightViewExt) findViewById(R.id.layRoot), findViewById(R.id.container), emotionLayout, keywordEdit, emojiButton, this);
        esm.addEmojiContainer(emojiContainer);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_tv_cancel:
                finish();
                break;
            case R.id.search_iv_clear:
                // Only the field is emptied; keyword keeps the last submitted value until the next
                // search.
                keywordEdit.setText(null);
                break;
            case R.id.search_closekeyboard:
                AppHelper.hideKeyboard(this);
                break;
        }
    }


    /**
     * There are three cases: the first response creates the adapter, an initial page replaces its
     * rows, and any other page appends to them. A null region list leaves the rows as they are.
     */
    public void showResults(ActRegionList data, boolean isInit) {
        // Stored before the rows are rendered, so the next onLoadMore requests the page after this
        // one.
        cursor = data.version;

        if (adapter == null) {
            adapter = new RegionAdapter(this, tag);
            if (data.regions != null) {
                adapter.addAll(data.regions);
            }
            listView.setAdapter(adapter);

        } else if (isInit) {
            adapter.clear();
            if (data.regions != null) {
                adapter.addAll(data.regions);
            }

        } else {
            if (data.regions != null) {
                adapter.addAll(data.regions);
            }
        }
        // -1 marks the last page
        if (data.version == -1) {
            listView.setFootViewAddMore(true, false, false);
        } else {
            listView.setFootViewAddMore(true, true, false);
        }
    }

    /**
     * A non-null id that differs from the cursor belongs to an older request and is ignored. For
     * example, after a new search resets the cursor to 0, a late error for a request sent at
     * cursor 40 is dropped. A null id always passes.
     */
    public void handleError(Long requestCode, String error) {
        if (requestCode != null && requestCode != cursor) {
            return;
        }
        loading = false;
        refreshView.setRefreshing(false);
        // A failed first page shows a dialog. A failed later page keeps the rows and changes only
        // the footer.
        if (cursor == 0) {
            showTipDialog(R.drawable.popover_error, error);
        } else {
            listView.setFootViewAddMore(false, true, true);
        }
    }

    public void handleResult(Long requestCode, ApiResult resp) {
        if (requestCode != null && requestCode != cursor) {
            return;
        }
        loading = false;
        refreshView.setRefreshing(false);
        // resp.data must be an ActRegionList, or this cast throws.
        ActRegionList data = (ActRegionList) resp.data;
        // A cursor of 0 means this is the first page of a search, so it replaces the list instead
        // of appending.
        if (cursor == 0) {
            showResults(data, true);
        } else {
            showResults(data, false);
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the reply replace the list and makes any reply still pending for an
        // older cursor be ignored.
        cursor = 0;
        loading = true;
        TagListRequest.fetchTagList(this, cursor, activityId, keyword);
    }

    @Override
    public void onLoadMore() {
        if (!loading) {
            loading = true;
            TagListRequest.fetchTagList(this, cursor, activityId, keyword);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v == keywordEdit && actionId == EditorInfo.IME_ACTION_SEARCH) {
            // A null editable becomes a null keyword, which the empty check below rejects.
            keyword = keywordEdit.getText() == null ? null : keywordEdit.getText().toString();

            // An empty keyword shows an error and sends no request; the keyboard is hidden in both
            // cases.
            if (TextUtils.isEmpty(keyword)) {
                showTipDialog(R.drawable.popover_error, R.string.err_keyword_empty);
            } else {
                refreshView.setRefreshing(true);
                onRefresh();
            }
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        // Returns true for every editor action, so all of them are consumed here.
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong("activity_id", activityId);
        outState.putString("extra_tag", tag);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiContainer.a(keywordEdit);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiContainer.a(keywordEdit, emojicon);
    }

    @Override
    public void onSizeChanged(int height) {
        // Any height above a third of the screen shows the emoji button. With a 1920 px screen the
        // cutoff is 640: a height of 700 shows it, and 500 hides it unless the emotion panel is on
        // screen.
        if (height > ScreenUtils.getScreenHeight(this) / 3) {
            emojiView.setVisibility(View.VISIBLE);
        } else {
            if (!emotionLayout.isShown()) {
                emojiView.setVisibility(View.GONE);
            }
        }
    }

    // Accessors used by the text watcher and the delayed task
    public static View getClearButton(SearchActRegionsActivity activty) {
        return activty.clearButton;
    }

    public static EmojiconEditText getKeywordEdit(SearchActRegionsActivity activty) {
        return activty.keywordEdit;
    }

}
