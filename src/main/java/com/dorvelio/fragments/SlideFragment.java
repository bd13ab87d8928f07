/*
 * Drives a slide-out panel whose tab content (history, contacts or private groups) sits in the
 * message container. It also has a search mode that moves the search box up and lists friends and
 * private groups from the local database. showTab is the entry for tab changes: it finds or
 * creates the tab's fragment under the tag slide_N, hides the previous one, restyles the tab views
 * and records currentTab, which onSaveInstanceState stores for the next onCreateView.
 * showSearchMode and hideSearchMode set the searching flag and run four animators together, with
 * helper listener classes built around this fragment. The static methods give those helpers the
 * fragment's views and the queryContacts cursor.
 */
package com.dorvelio.fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvelio.R;

import unnamed.AppHelper;
import unnamed.BaseFragment;
import unnamed.ContactDbHelper;
import unnamed.ContactFilterQueryProvider;
import unnamed.ContactSectionAdapter;
import unnamed.ListFriendRequest;
import unnamed.SearchFocusListener;
import unnamed.SearchHideFadeListener;
import unnamed.SearchHideIconFadeListener;
import unnamed.SearchHideTranslationListener;
import unnamed.SearchHideWidthListener;
import unnamed.SearchShowFadeListener;
import unnamed.SearchShowIconFadeListener;
import unnamed.SearchShowSetListener;
import unnamed.SearchShowTranslationListener;
import unnamed.SearchShowWidthListener;
import unnamed.SearchTextWatcher;
import unnamed.UserSession;

/**
 * 滑出菜单fragment
 */
public class SlideFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView historyTab;
    private TextView contactTab;
    /**
     * Both helpers hold this fragment and are attached to searchInput in onCreateView.
     */
    private TextWatcher textWatcher = new SearchTextWatcher(this);
    private View.OnFocusChangeListener focusListener = new SearchFocusListener(this);

    /**
     * -1 until the first showTab, so that first call never returns early as an unchanged tab.
     */
    private int currentTab = -1;
    /**
     * Last tab shown other than 0, starting at 1; clicking the contacts tab returns to it.
     */
    private int lastSearchTab = 1;
    private View cancelView;
    private View messageContainerView;
    private View headerLayout;
    private EditText searchInput;
    /**
     * True from the start of showSearchMode until hideSearchMode; onClick checks it so each mode
     * is entered only from the other.
     */
    private boolean searching;

    private ListView searchResultList;
    private ContactSectionAdapter searchCursorAdapter;
    private BaseFragment currentFragment;
    private ContactDbHelper dbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Queued once for each creation of the fragment, before any view exists.
        new ListFriendRequest().addToQueue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootLayout = inflater.inflate(R.layout.fragment_slide, container, false);
        historyTab = (TextView) rootLayout.findViewById(R.id.slide_tv_history);
        contactTab = (TextView) rootLayout.findViewById(R.id.slide_tv_contract);
        searchInput = (EditText) rootLayout.findViewById(R.id.slide_tv_search);
        cancelView = rootLayout.findViewById(R.id.slide_tv_cancel);
        messageContainerView = rootLayout.findViewById(R.id.message_container);
        headerLayout = rootLayout.findViewById(R.id.linearLayout);
        searchResultList = (ListView) rootLayout.findViewById(R.id.side_search_list);
        searchResultList.setOnItemClickListener(this);
        historyTab.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        contactTab.setOnClickListener(this);
        searchInput.setOnClickListener(this);
        searchInput.setOnFocusChangeListener(focusListener);

        // Restores the saved tab, or tab 0 on a fresh start. mustReload is true so that slide_
        // fragments already in the manager after recreation are removed, or reused for the target
        // tab.
        showTab(savedInstanceState == null ? 0 : savedInstanceState.getInt("param1"), null, true);
        searchInput.addTextChangedListener(textWatcher);
        searchCursorAdapter = new ContactSectionAdapter(getActivity(), null, true);
        searchCursorAdapter.setFilterQueryProvider(new ContactFilterQueryProvider(this));
        searchResultList.setAdapter(searchCursorAdapter);
        // dbHelper is set only here, after the adapter, so queryContacts must not run before
        // onCreateView returns.
        dbHelper = ContactDbHelper.getInstance(getActivity());

        return rootLayout;
    }

    /**
     * With text, unions friends with relation 3 owned by the current user whose nickname contains
     * it and that user's private groups whose name contains it, binding both patterns as %text%
     * parameters. Group names appear in the nickname column because union all takes column names
     * from the first select. The tp column labels each row's kind for onItemClick. Empty text
     * queries owner_uid -1 instead.
     */
    private Cursor queryContacts(CharSequence newText) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        Cursor cursor;
        if (TextUtils.isEmpty(newText)) {
            cursor = sqLiteDatabase.rawQuery("select uid as _id, nickname,avatar, '好友' as tp from contract where owner_uid=-1 and relation=3", null);
        } else {
            cursor = sqLiteDatabase.rawQuery("select uid as _id, nickname,avatar, '好友' as tp from contract where owner_uid=? and relation=3 and nickname like ? union all select gid as _id, q_name,avatar,'私密圈子' as tp from gqgroup where owner_uid=? and q_name like ?",
                    new String[]{String.valueOf(UserSession.getUser().getUid()), "%" + newText + "%", String.valueOf(UserSession.getUser().getUid()), "%" + newText + "%"});
        }
        return cursor;
    }

    /**
     * 切换选项卡
     *
     * @param newtab     0,1,2 对应历史，联系人，圈子
     * @param args       参数 fragment用
     * @param mustReload 是否必须重载内容区的fragment
     */
    public void showTab(int newtab, final Bundle args, boolean mustReload) {
        // Indices outside 0 to 2 fall back to 0, and asking for the current tab does nothing; for
        // example, showTab(5, null, false) while on tab 0 returns before any transaction starts.
        if (newtab >= 3 || newtab < 0) newtab = 0;
        if (newtab == currentTab) return;
        BaseFragment fragment = null;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Any tab other than 0 is remembered as lastSearchTab for the contacts tab button.
        switch (newtab) {
            case 0:
                break;
            case 1:
            case 2:
            default:
                lastSearchTab = newtab;
                break;
        }
        // On a reload, or when nothing is shown yet, every slide_ fragment except the target is
        // removed and the target is reused if found. Otherwise only the target is looked up by
        // tag, and the other tabs stay hidden in the manager.
        if (mustReload || currentFragment == null) {
            for (int i = 0; i < 3; i++) {
                BaseFragment existingFragment = (BaseFragment) getFragmentManager().findFragmentByTag("slide_" + String.valueOf(i));
                if (existingFragment != null) {
                    if (newtab != i) {
                        transaction.remove(existingFragment);
                    } else {
                        fragment = existingFragment;
                    }
                }
            }
        } else {
            fragment = (BaseFragment) getFragmentManager().findFragmentByTag("slide_" + String.valueOf(newtab));
        }
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // A found fragment is shown again; a missing one is created for its tab and added under
        // slide_N so later calls find it by tag. args only reaches newly created contact or group
        // fragments.
        if (fragment != null) {
            transaction.show(fragment);
        } else {
            switch (newtab) {
                case 0:
                    fragment = HiFragment.newInstance();
                    break;
                case 1:
                    fragment = ContractFragment.newInstance(args);
                    break;
                default:
                    fragment = PrivateGroupAllFragment.newInstance(args);
                    break;
            }
            transaction.add(R.id.message_container, fragment, "slide_" + String.valueOf(newtab));
        }
        // commitAllowingStateLoss lets the switch run even after state has been saved, in which
        // case the change can be lost on restore.
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
        // Receives currentTab before it is overwritten; on the first call oldtab is -1, which
        // getTabView maps to the contact tab view.
        updateTabStyles(currentTab, newtab);
        currentTab = newtab;
        switch (newtab) {
            case 0:
                searchInput.setVisibility(View.GONE);
                break;
            case 1:
            case 2:
            default:
                searchInput.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 切换style
     */
    private void updateTabStyles(int oldtab, int newtab) {
        // Returns when detached or unchanged; otherwise gives the old tab view the unselected
        // background and text color and the new one the selected ones. Tabs 1 and 2 share the
        // contact view, so switching between them restyles that one view and leaves it selected.
        Activity activity = getActivity();
        if (activity == null) return;
        if (oldtab == newtab) return;
        TextView oldTabView = getTabView(oldtab);
        TextView newTabView = getTabView(newtab);
        oldTabView.setBackgroundResource(R.color.color_265b5b54);
        oldTabView.setTextColor(activity.getResources().getColor(R.color.color_99ffffff));
        newTabView.setBackgroundResource(R.color.color_66d2b389);
        newTabView.setTextColor(activity.getResources().getColor(R.color.color_ffffff));

    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        out.putInt("param1", currentTab);
        super.onSaveInstanceState(out);
    }

    private TextView getTabView(int tab) {
        return tab == 0 ? historyTab : contactTab;

    }

    @Override
    public void onClick(View v) {
        // History and the contacts tab switch without reloading; the default branch covers the
        // contacts tab, which reopens the last non-history tab. Cancel and the search box act only
        // when search mode is in the opposite state.
        switch (v.getId()) {
            case R.id.slide_tv_history:
                showTab(0, null, false);
                break;
            case R.id.slide_tv_cancel:
                if (searching) {
                    hideSearchMode();
                }
                break;
            case R.id.slide_tv_search:
                if (!searching) {
                    showSearchMode();
                }
                break;
            default:
                showTab(lastSearchTab, null, false);
                break;
        }
    }

    /**
     * searching is set before the animation starts, so further clicks on the box are ignored. Over
     * 300 ms the box slides up to 5dp below its parent's top, and a width animator runs from its
     * width down by the cancel view's width, its values going to SearchShowWidthListener. Over 250
     * ms the message container and header fade out. For example, with the box at y 200px and 5dp
     * equal to 15px, translationY goes from 0 to -185, leaving the box at 15px.
     */
    private void showSearchMode() {
        searchInput.setText("");
        searching = true;
        AnimatorSet hideSet = new AnimatorSet();
        ObjectAnimator sideAlphaAnimator = ObjectAnimator.ofFloat(messageContainerView, "alpha",
                1f, 0f);
        ObjectAnimator headerAlphaAnimator = ObjectAnimator.ofFloat(headerLayout, "alpha",
                1f, 0f);
        ValueAnimator translationYAnimator = ObjectAnimator.ofFloat(searchInput, "translationY",
                searchInput.getTranslationY(), -(searchInput.getY() - AppHelper.dpToPx(5.0F)));
        ValueAnimator hideWidthAnimator = ValueAnimator.ofInt(searchInput.getMeasuredWidth(), searchInput.getMeasuredWidth() - cancelView.getMeasuredWidth());
        hideWidthAnimator.addUpdateListener(new SearchShowWidthListener(this));
        translationYAnimator.addUpdateListener(new SearchShowTranslationListener(this));
        translationYAnimator.setDuration(300);
        hideWidthAnimator.setDuration(300);
        sideAlphaAnimator.setDuration(250);
        headerAlphaAnimator.setDuration(250);
        sideAlphaAnimator.addListener(new SearchShowFadeListener(this));
        headerAlphaAnimator.addListener(new SearchShowIconFadeListener(this));
        hideSet.addListener(new SearchShowSetListener(this));
        hideSet.play(translationYAnimator).with(hideWidthAnimator).with(sideAlphaAnimator).with(headerAlphaAnimator);
        hideSet.start();
    }

    /**
     * The keyboard and result list are hidden and searching is cleared before animating back; the
     * fades return to full alpha and the width animator adds the cancel view's width back. After
     * showSearchMode the box sits at 5dp, so the target -(getY() - 5dp) works out to 0 and the box
     * returns to its first place.
     */
    private void hideSearchMode() {
        searchInput.setText("");
        AppHelper.hideKeyboard(getActivity());
        searchResultList.setVisibility(View.GONE);
        searching = false;
        AnimatorSet hideSet = new AnimatorSet();
        ObjectAnimator sideAlphaAnimator = ObjectAnimator.ofFloat(messageContainerView, "alpha",
                0f, 1f);
        ObjectAnimator headerAlphaAnimator = ObjectAnimator.ofFloat(headerLayout, "alpha",
                0f, 1f);
        ValueAnimator translationYAnimator = ObjectAnimator.ofFloat(searchInput, "translationY",
                searchInput.getTranslationY(), -(searchInput.getY() - AppHelper.dpToPx(5.0F)));
        ValueAnimator showWidthAnimator = ValueAnimator.ofInt(searchInput.getMeasuredWidth(), searchInput.getMeasuredWidth() + cancelView.getMeasuredWidth());
        showWidthAnimator.addUpdateListener(new SearchHideWidthListener(this));
        translationYAnimator.addUpdateListener(new SearchHideTranslationListener(this));
        translationYAnimator.setDuration(300);
        showWidthAnimator.setDuration(300);
        sideAlphaAnimator.setDuration(250);
        headerAlphaAnimator.setDuration(250);
        sideAlphaAnimator.addListener(new SearchHideFadeListener(this));
        headerAlphaAnimator.addListener(new SearchHideIconFadeListener(this));
        hideSet.play(translationYAnimator).with(showWidthAnimator).with(sideAlphaAnimator).with(headerAlphaAnimator);
        hideSet.start();
    }

    // Accessors used by the search listener classes
    public static Cursor queryContacts(SlideFragment fragment, CharSequence text) {
        return fragment.queryContacts(text);
    }

    public static ContactSectionAdapter getSearchCursorAdapter(SlideFragment fragment) {
        return fragment.searchCursorAdapter;
    }

    public static ListView getSearchResultList(SlideFragment fragment) {
        return fragment.searchResultList;
    }

    public static EditText getSearchInput(SlideFragment fragment) {
        return fragment.searchInput;
    }

    public static View getMessageContainerView(SlideFragment fragment) {
        return fragment.messageContainerView;
    }

    public static View getHeaderLayout(SlideFragment fragment) {
        return fragment.headerLayout;
    }

    public static boolean isSearching(SlideFragment fragment) {
        return fragment.searching;
    }

    public static void showSearchMode(SlideFragment fragment) {
        // Calls showSearchMode without the searching check that onClick makes.
        fragment.showSearchMode();
    }

    public static SlideFragment newInstance(Bundle args) {
        SlideFragment fragment = new SlideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only cursor rows are handled: friend rows go to AppHelper.openChatWithRelation and other
        // rows to AppHelper.openChat, each with the row's _id and nickname column, which holds the
        // group name for group rows.
        Object obj = parent.getItemAtPosition(position);
        if (obj instanceof Cursor) {
            Cursor cursor = (Cursor) obj;
            String tp = cursor.getString(cursor.getColumnIndex("tp"));
            long uid = cursor.getLong(cursor.getColumnIndex("_id"));
            String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
            if ("好友".equals(tp)) {
                AppHelper.openChatWithRelation(getActivity(), uid, nickname, 0, 3);
            } else {
                AppHelper.openChat(getActivity(), uid, nickname, 1);
            }
        }
    }
}
