/*
 * Runs a combined search that shows matching users and groups as list headers above a paged list
 * of topics, with an emoji panel on the keyword field. Submitting a search resets the cursor and
 * requests type ALL; scrolling to the end requests type IMG from the current cursor. Replies
 * arrive through onSuc and onErr tagged with a SearchType. ALL replies rebuild the headers and
 * replace the topics, while other replies append topics. Relation events posted on the default
 * EventBus update the follow state of the user rows shown in the header; the activity registers in
 * onCreate and unregisters in onDestroy.
 */
package com.dorvelio.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;
import com.dorvelio.activitys.SearchResultActivity.SearchType;
import com.dorvelio.activitys.group.PublicGroupActivity;
import com.dorvelio.bean.GroupBean;
import com.dorvelio.widgets.FollowView;
import com.dorvelio.widgets.GetkeyboardHeightViewExt;
import com.dorvelio.widgets.GuangquanListView;
import com.dorvelio.widgets.SquareImageView;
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
import unnamed.ResultCallback;
import unnamed.ScreenUtils;
import unnamed.SearchActivityLoadTask;
import unnamed.SearchResultAdapter;
import unnamed.SearchResultRequest;
import unnamed.SearchKeywordWatcher;
import unnamed.User;
import unnamed.UserGroupPage;
import unnamed.UriUtil;

/**
 * This activity is the listener for every interface it implements; onCreate and setupEmojiPanel
 * wire each one to this instance.
 */
public class SearchActivity extends SwipeBackActivity implements ResultCallback, View.OnClickListener,
        TextView.OnEditorActionListener, GetkeyboardHeightViewExt.OnKeyboardHeightListener, GuangquanListView.OnLoadMoreListener, PullToRefreshView.OnRefreshListener, EmojiContainer.b {

    private SearchResultAdapter adapter;
    private GuangquanListView listView;
    private PullToRefreshView refreshView;
    private String keyword;
    private boolean loading;
    /**
     * Each header is inflated on first use and reused while pages keep having items for it. It is
     * set to null when a page has none, so the next page with items inflates a new one.
     */
    private View userHeader, groupHeader, imageHeader;

    /**
     * Holds the last page's lastId, which the next IMG request uses. It is 0 when a new search
     * starts and -1 once the last page has arrived.
     */
    private long cursor;
    private EmojiconEditText keywordEdit;
    private View emojiView, clearButton;
    private ImageView emojiButton;
    private ViewGroup emotionLayout;
    private GetkeyboardHeightViewExt rootLayout;

    @Override
    public void onErr(Object requestId, String message) {
        // The request id must be a SearchType, or this cast throws ClassCastException.
        this.handleError((SearchType) requestId, message);
    }

    @Override
    public void onSuc(Object requestId, ApiResult resp) {
        this.handleResult((SearchType) requestId, resp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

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

        keywordEdit.addTextChangedListener(new SearchKeywordWatcher(this));
        setupEmojiPanel();

        // The task receives this activity and runs 250 ms later on the UI thread, through the
        // field's message queue.
        keywordEdit.postDelayed(new SearchActivityLoadTask(this), 250);
        // Registration is required for onEventMainThread to receive KeyTypePair events; onDestroy
        // undoes it.
        EventBus.getDefault().register(this);

    }

    private void setupEmojiPanel() {
        EmojiContainer emojiContainer = new EmojiContainer(this, this, this);
        emotionLayout = (ViewGroup) findViewById(R.id.layEmotion);
        // Makes this activity, which implements OnKeyboardHeightListener, the root layout's size
        // listener.
        rootLayout.sizeListener = this;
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
                keywordEdit.setText(null);
                break;
            case R.id.search_closekeyboard:
                AppHelper.hideKeyboard(this);
                break;
            // Both "more" buttons open the full result list for one type, passing the last
            // submitted keyword instead of the field's current text.
            case R.id.search_group_more:
                Intent it = new Intent(SearchActivity.this, SearchResultActivity.class);
                it.putExtra("extra_type", SearchType.GROUP);
                it.putExtra("extra_keyword", keyword);
                startActivity(it);
                break;
            case R.id.search_user_more:
                it = new Intent(SearchActivity.this, SearchResultActivity.class);
                it.putExtra("extra_type", SearchType.USER);
                it.putExtra("extra_keyword", keyword);
                startActivity(it);
                break;
            // updateHeaders stores each user row's User in its view tag; a row with no tag does
            // nothing.
            case R.id.search_user0:
            case R.id.search_user1:
            case R.id.search_user2:
                User user = (User) v.getTag();
                if (user != null) {
                    AppHelper.openUserDetail(this, user);
                }
                break;
            case R.id.search_group0:
            case R.id.search_group1:
            case R.id.search_group2:
                // updateHeaders stores each group row's GroupBean in its view tag, and it is
                // passed on under the "group" extra.
                it = new Intent(SearchActivity.this, PublicGroupActivity.class);
                it.putExtra("group", (GroupBean) v.getTag());
                startActivity(it);
                break;
        }
    }

    /**
     * Headers are rebuilt only on the first response or on an initial page; later pages only
     * append topics.
     */
    public void showResults(UserGroupPage page, boolean isInit) {

        // Stored before rendering, so the next onLoadMore continues from this page.
        cursor = page.lastId;

        // On the first response the headers are added before setAdapter, because the adapter is
        // still null and updateHeaders skips reattaching it.
        if (adapter == null) {
            updateHeaders(page);
            adapter = new SearchResultAdapter(this, page.topics, listView);
            listView.setAdapter(adapter);

        } else if (isInit) {
            updateHeaders(page);
            // An initial page replaces the topic rows; any other page appends to them.
            adapter.setItems(page.topics);
        } else {
            adapter.appendItems(page.topics);
        }
        // -1 marks the last page
        if (page.lastId == -1) {
            listView.setFootViewAddMore(true, false, false);
        } else {
            listView.setFootViewAddMore(true, true, false);
        }
    }

    private void updateHeaders(UserGroupPage page) {
        // Headers can only be changed while no adapter is set
        if (adapter != null) {
            listView.setAdapter(null);
        }
        // All three headers are removed and then re-added as needed, so they always appear in the
        // order users, groups, images, whatever was shown before.
        listView.removeHeaderView(userHeader);
        listView.removeHeaderView(groupHeader);
        listView.removeHeaderView(imageHeader);

        // The header has three user rows. For example, with two users row 0 and row 1 are filled,
        // and row 2 and its divider are set GONE. With no users the whole header is dropped.
        if (page.users != null && page.users.size() > 0) {
            if (userHeader == null) {
                userHeader = LayoutInflater.from(this).inflate(R.layout.header_search_user, listView, false);
            }
            listView.addHeaderView(userHeader);

            User user = page.users.get(0);
            final View userContainer0 = userHeader.findViewById(R.id.search_user0);
            userContainer0.setTag(user);
            userContainer0.setOnClickListener(this);

            ((SimpleDraweeView) userContainer0.findViewById(R.id.search_user_avatar0)).setImageURI(user.getAvatarSmall());
            ((TextView) userContainer0.findViewById(R.id.search_user_name0)).setText(user.getNickname());
            ((TextView) userContainer0.findViewById(R.id.search_user_intro0)).setText(user.getIntro());
            ((FollowView) userContainer0.findViewById(R.id.search_user_follow0)).setData(user);
            userHeader.findViewById(R.id.search_user_more).setOnClickListener(this);
        } else {
            listView.removeHeaderView(userHeader);
            userHeader = null;
        }

        // The second row needs at least two users; otherwise it and its divider collapse.
        if (userHeader != null && page.users != null && page.users.size() >= 2) {
            User user = page.users.get(1);
            final View userContainer1 = userHeader.findViewById(R.id.search_user1);
            userContainer1.setTag(user);
            userContainer1.setOnClickListener(this);

            ((SimpleDraweeView) userContainer1.findViewById(R.id.search_user_avatar1)).setImageURI(user.getAvatarSmall());
            ((TextView) userContainer1.findViewById(R.id.search_user_name1)).setText(user.getNickname());
            ((TextView) userContainer1.findViewById(R.id.search_user_intro1)).setText(user.getIntro());
            ((FollowView) userContainer1.findViewById(R.id.search_user_follow1)).setData(user);

            userHeader.findViewById(R.id.search_user1).setVisibility(View.VISIBLE);
            userHeader.findViewById(R.id.search_user_divider1).setVisibility(View.VISIBLE);
        } else if (userHeader != null) {
            userHeader.findViewById(R.id.search_user1).setVisibility(View.GONE);
            userHeader.findViewById(R.id.search_user_divider1).setVisibility(View.GONE);
        }

        // The third row needs at least three users; otherwise it and its divider collapse.
        if (userHeader != null && page.users != null && page.users.size() >= 3) {
            User user = page.users.get(2);
            final View userContainer1 = userHeader.findViewById(R.id.search_user2);
            userContainer1.setTag(user);
            userContainer1.setOnClickListener(this);

            ((SimpleDraweeView) userContainer1.findViewById(R.id.search_user_avatar2)).setImageURI(user.getAvatarSmall());
            ((TextView) userContainer1.findViewById(R.id.search_user_name2)).setText(user.getNickname());
            ((TextView) userContainer1.findViewById(R.id.search_user_intro2)).setText(user.getIntro());
            ((FollowView) userContainer1.findViewById(R.id.search_user_follow2)).setData(user);

            userHeader.findViewById(R.id.search_user2).setVisibility(View.VISIBLE);
            userHeader.findViewById(R.id.search_user_divider2).setVisibility(View.VISIBLE);
        } else if (userHeader != null) {
            userHeader.findViewById(R.id.search_user2).setVisibility(View.GONE);
            userHeader.findViewById(R.id.search_user_divider2).setVisibility(View.GONE);
        }

        // Groups follow the same three-slot pattern as users, but unused slots 1 and 2 are set
        // INVISIBLE instead of GONE, so they still take up layout space.
        if (page.groups != null && page.groups.size() > 0) {
            if (groupHeader == null) {
                groupHeader = LayoutInflater.from(this).inflate(R.layout.header_search_group, listView, false);
            }
            listView.addHeaderView(groupHeader);
            GroupBean group = page.groups.get(0);

            final View groupView0 = groupHeader.findViewById(R.id.search_group0);
            groupView0.setOnClickListener(this);
            groupView0.setTag(group);

            ((TextView) groupHeader.findViewById(R.id.search_group_name0)).setText(group.getName());
            ((SquareImageView) groupHeader.findViewById(R.id.search_group_img0)).setImageURI(group.getAvatar());
            groupHeader.findViewById(R.id.search_group_more).setOnClickListener(this);
        } else {
            listView.removeHeaderView(groupHeader);
            groupHeader = null;
        }

        if (groupHeader != null && page.groups != null && page.groups.size() >= 2) {
            GroupBean group = page.groups.get(1);
            final View groupView = groupHeader.findViewById(R.id.search_group1);
            groupView.setOnClickListener(this);
            groupView.setTag(group);

            ((TextView) groupHeader.findViewById(R.id.search_group_name1)).setText(group.getName());
            ((SquareImageView) groupHeader.findViewById(R.id.search_group_img1)).setImageURI(UriUtil.parseUri(group.getAvatar()));
            groupHeader.findViewById(R.id.search_group1).setVisibility(View.VISIBLE);
        } else if (groupHeader != null) {
            groupHeader.findViewById(R.id.search_group1).setVisibility(View.INVISIBLE);
        }

        if (groupHeader != null && page.groups != null && page.groups.size() >= 3) {
            GroupBean group = page.groups.get(2);
            final View groupView = groupHeader.findViewById(R.id.search_group2);
            groupView.setOnClickListener(this);
            groupView.setTag(group);

            ((TextView) groupHeader.findViewById(R.id.search_group_name2)).setText(group.getName());
            ((SquareImageView) groupHeader.findViewById(R.id.search_group_img2)).setImageURI(UriUtil.parseUri(group.getAvatar()));
            groupHeader.findViewById(R.id.search_group2).setVisibility(View.VISIBLE);
        } else if (groupHeader != null) {
            groupHeader.findViewById(R.id.search_group2).setVisibility(View.INVISIBLE);
        }


        // The image header is shown only when the page has at least one topic.
        if (page.topics != null && page.topics.size() != 0) {
            if (imageHeader == null) {
                imageHeader = LayoutInflater.from(this).inflate(R.layout.header_search_img, listView, false);
            }
            listView.addHeaderView(imageHeader);
        } else {
            listView.removeHeaderView(imageHeader);
            imageHeader = null;
        }

        // Reattaches the existing adapter after the header changes. On the first page the adapter
        // is still null, so showResults sets it instead.
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching the destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread for every posted KeyTypePair. kv.key is compared with
     * a shown user's uid, and on a match kv.type becomes that user's relation and its follow view
     * is refreshed.
     */
    public void onEventMainThread(KeyTypePair kv) {
        if (userHeader != null) {
            View userContainer0 = userHeader.findViewById(R.id.search_user0);
            // Only a visible row that holds a User is checked. Row 1 is checked only when row 0
            // holds a non-matching user, and row 2 only when row 1 does.
            if (userContainer0.getVisibility() != View.GONE && userContainer0.getTag() instanceof User) {
                User user = (User) userContainer0.getTag();
                if (user.getUid() == kv.key) {
                    user.setRelation(kv.type);
                    ((FollowView) userContainer0.findViewById(R.id.search_user_follow0)).setData(user);
                } else {
                    View userContainer1 = userHeader.findViewById(R.id.search_user1);
                    if (userContainer1.getVisibility() != View.GONE && userContainer1.getTag() instanceof User) {
                        user = (User) userContainer1.getTag();
                        if (user.getUid() == kv.key) {
                            user.setRelation(kv.type);
                            ((FollowView) userContainer1.findViewById(R.id.search_user_follow1)).setData(user);

                        } else {
                            View userContainer2 = userHeader.findViewById(R.id.search_user2);
                            if (userContainer2.getVisibility() != View.GONE && userContainer2.getTag() instanceof User) {
                                user = (User) userContainer2.getTag();
                                if (user.getUid() == kv.key) {
                                    user.setRelation(kv.type);
                                    ((FollowView) userContainer2.findViewById(R.id.search_user_follow2)).setData(user);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A public setter for the same flag that onLoadMore checks; onLoadMore itself does not set it.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void handleError(SearchType type, String error) {
        // A non-ALL reply while the cursor is 0 belongs to the list from before a new search, so
        // its error shows no dialog. ALL replies are never filtered, so each one is handled as it
        // arrives.
        if (type != SearchType.ALL && cursor == 0) {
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

    public void handleResult(SearchType type, ApiResult resp) {
        if (type != SearchType.ALL && cursor == 0) {
            // A load-more page that arrives after a new search started belongs to the old list;
            // the new search is still in flight, so loading stays set.
            return;
        }
        loading = false;
        refreshView.setRefreshing(false);
        // resp.data must be a UserGroupPage, or this cast throws.
        UserGroupPage page = (UserGroupPage) resp.data;
        // Only an ALL reply rebuilds the headers and replaces the topics; IMG pages append.
        if (type == SearchType.ALL) {
            showResults(page, true);
        } else {
            showResults(page, false);
        }
    }

    @Override
    public void onRefresh() {
        // Resetting the cursor makes replies to older IMG requests that arrive now get dropped by
        // handleResult and handleError.
        cursor = 0;
        SearchResultRequest.executeFromSearch(this, SearchType.ALL, cursor, keyword);
    }

    @Override
    public void onLoadMore() {
        // Only checks the flag; a request sent here does not set loading itself.
        if (!loading) {
            SearchResultRequest.executeFromSearch(this, SearchType.IMG, cursor, keyword);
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
    public void onEmojiconBackspaceClicked(View v) {
        EmojiContainer.a(keywordEdit);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiContainer.a(keywordEdit, emojicon);
    }

    @Override
    public void onSizeChanged(int height) {
        // Any height above a third of the screen shows the emoji button. With an 1800 px screen
        // the cutoff is 600: a height of 700 shows it, and 400 hides it unless the emotion panel
        // is on screen.
        if (height > ScreenUtils.getScreenHeight(this) / 3) {
            emojiView.setVisibility(View.VISIBLE);
        } else {
            if (!emotionLayout.isShown()) {
                emojiView.setVisibility(View.GONE);
            }
        }
    }


    // Accessors used by the text watcher and the delayed task
    public static View getClearButton(SearchActivity activty) {
        return activty.clearButton;
    }

    public static EmojiconEditText getKeywordEdit(SearchActivity activty) {
        return activty.keywordEdit;
    }

}
