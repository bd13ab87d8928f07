/*
 * Shows a side panel about a live host: a header with avatar, name, level, coin total, a running
 * timer and income and experience counts, above one list that switches between a paged contributor
 * list and a room's follower list. onCreate reads the arguments into fields. onCreateView binds
 * the header, starts the room-info request and the current tab's request, then posts a refresh
 * task. The fragment itself is the ResultCallback for the room-info request, so onSuc fills the
 * income and experience counts. Helper objects built with this fragment reach its paging and
 * loading state through the static accessors at the end. Because both tabs share one list view,
 * each tab switch swaps the adapter and restores the scroll position saved when that tab was last
 * left.
 */
package com.dorvelio.fragments;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.widgets.AutoTimer;
import com.dorvelio.widgets.GuangquanListView;
import com.dorvelio.widgets.LiveUserContributeLayout;
import com.dorvelio.widgets.OfficialLevelView;
import com.dorvelio.widgets.refresh.PullToRefreshView;

import unnamed.ApiCallback;
import unnamed.BaseFragment;
import unnamed.ContributeAdapter;
import unnamed.ContributeContributorCallback;
import unnamed.ContributeFollowCallback;
import unnamed.ContributeLayoutListener;
import unnamed.ContributeLoadMoreListener;
import unnamed.ContributeRefreshListener;
import unnamed.ContributeRefreshTask;
import unnamed.FollowListAdapter;
import unnamed.LongRange;
import unnamed.PersonalHaloUsersRequest;
import unnamed.ListFocusRequest;
import unnamed.RoomInfoRequest;
import unnamed.ResultCallback;
import unnamed.ApiResult;
import unnamed.User;
import java.util.List;
import unnamed.UriUtil;
import unnamed.UserEntryPage;

/**
 * Implements ResultCallback for the room-info request and OnClickListener for the tab labels and
 * the back button.
 */
public class LiveUserContributeFriendFragment extends BaseFragment implements
        ResultCallback, View.OnClickListener {
    /**
     * Values for currentTab and the indexChoose argument; loadCurrentTab and refresh treat any
     * value other than CONTRIBUTOR_TAB and FOLLOW_TAB respectively as the other tab.
     */
    public static int CONTRIBUTOR_TAB = 1;
    public static int FOLLOW_TAB = 2;
    private SimpleDraweeView userHeaderImage;
    private TextView userNameView;
    private OfficialLevelView officialLevelView;
    private TextView coinView;
    private AutoTimer liveTimer;
    private TextView incomeCountView;
    private TextView experienceView;
    /**
     * Response handlers check this so that a page arriving for the tab not on screen updates its
     * adapter without taking over the shared list.
     */
    public int currentTab;
    private TextView contributorTab;
    private TextView followTab;
    private PullToRefreshView refreshView;
    private GuangquanListView listView;
    private ContributeAdapter contributorAdapter;
    private FollowListAdapter followAdapter;
    /**
     * Cursor for contributor paging: 0 asks for the first page, each page stores its own id here,
     * and -1 marks that no more pages follow.
     */
    private long lastId;
    private FragmentManager fragmentManager;
    private long hostCoin;
    private User userBean;
    private long roomId;
    private long toUid;
    private View switchController;
    /**
     * This pair holds the position of the tab shown before the last switch, so going from
     * contributors to followers and back restores the contributor scroll position.
     */
    private int savedFirstPosition;
    private int savedOffset;
    private boolean switchControllerEnable;
    private long createTime;
    private OnUserChangedListener listener;
    /**
     * The loaded flags become true on the first delivered response; after that a tab click reuses
     * the adapter instead of requesting again.
     */
    private boolean contributorLoaded;
    /**
     * Set when a request is queued; the helper classes clear it through the static setters.
     */
    private boolean loadingContributor;
    private boolean followLoaded;
    private boolean loadingFollow;
    /**
     * Created once per fragment and bound to it, so every contributor or follower request reuses
     * the same callback.
     */
    private ApiCallback<ApiResult> contributorCallback = new ContributeContributorCallback(
            this);
    private ApiCallback<ApiResult> followCallback = new ContributeFollowCallback(
            this);

    /**
     * 回调函数，请求失败时，获取服务端错误信息
     *
     * @param id       回调中传入的对象参数
     * @param errorMsg 服务端返回的错误信息
     */
    @Override
    public void onErr(Object id, String errorMsg) {
        // The request id must be a Long, or the cast throws; showError does not use the id.
        showError((Long) id, errorMsg);
    }

    /**
     * 回调函数，请求成功响应时，处理服务端返回数据
     *
     * @param id         回调中传入的对象参数
     * @param typedValue 服务端返回数据
     */
    @Override
    public void onSuc(Object id, ApiResult typedValue) {
        // Hands the room-info result to showIncomeStats.
        showIncomeStats((Long) id, typedValue);
    }

    /* (non-Javadoc)
     * @see android.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Needs non-null arguments. Missing keys give 0 ids, coin and start time, the contributor
        // tab, no user and a hidden switch controller.
        toUid = getArguments().getLong("toUid", 0);
        roomId = getArguments().getLong("roomId", 0);
        hostCoin = getArguments().getLong("hostCoin", 0);
        createTime = getArguments().getLong("createTime", 0);
        currentTab = getArguments().getInt("indexChoose", CONTRIBUTOR_TAB);
        userBean = (User) getArguments().getSerializable("userBean");
        switchControllerEnable = getArguments().getBoolean(
                "switchControllerEnable");
        // Kept for hide(), which commits its transaction on this manager.
        fragmentManager = getFragmentManager();
        super.onCreate(savedInstanceState);
    }

    /* (non-Javadoc)
     * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_live_user_contributor_friend,
                container, false);
        // initViews has to run first, because bindUserInfo and loadCurrentTab write into the views
        // it looks up.
        initViews(view);
        bindUserInfo(userBean);
        requestUserInfo();
        loadCurrentTab();
        // Posting defers the task until the refresh view is attached and laid out.
        refreshView.post(new ContributeRefreshTask(this));
        return view;
    }

    /**
     * Requests the selected tab's data and disables that tab's label, so only the other tab can be
     * clicked. On a new fragment lastId is 0, which fetches the first contributor page.
     */
    private void loadCurrentTab() {
        if (currentTab == CONTRIBUTOR_TAB) {
            requestContributors(lastId);
            followTab.setEnabled(true);
            contributorTab.setEnabled(false);
        } else {
            requestFollowers();
            followTab.setEnabled(false);
            contributorTab.setEnabled(true);
        }
    }

    /**
     * A hostId of 0 keeps the current host. createTime is not changed, so the timer restarts from
     * the start time given in the arguments.
     */
    public void refresh(long hostCoin, long hostId) {
        if (hostId != 0) {
            this.toUid = hostId;
        }
        this.hostCoin = hostCoin;
        showCoin(hostCoin);
        this.requestUserInfo();
        if (liveTimer != null) {
            liveTimer.setBaseTime(this.createTime);
            liveTimer.setRunning(View.VISIBLE);
        }
        refreshView.setRefreshing(true);
        // Followers are fetched again as one list. For contributors the cursor goes back to 0 so
        // the first page replaces the old items.
        if (currentTab == FOLLOW_TAB) {
            requestFollowers();
        } else {
            lastId = 0;
            requestContributors(lastId);
        }
    }

    /**
     * Also runs on the follow tab, so lastId keeps advancing. For example, a page with id 42 makes
     * the next load-more ask for items after 42.
     */
    private void showContributors(UserEntryPage entryPage, boolean noAppend) {
        lastId = entryPage.id;
        // The first page creates the adapter and attaches it on the contributor tab; later pages
        // replace (noAppend) or append items.
        if (contributorAdapter == null) {
            contributorAdapter = new ContributeAdapter((BaseActivity) getActivity(),
                    true, 0);
            contributorAdapter.setDarkMode(true);
            contributorAdapter.setItems(entryPage.entries);
            if (currentTab == CONTRIBUTOR_TAB) {
                listView.setAdapter(contributorAdapter);
                listView.setOnItemClickListener(contributorAdapter);
            }
        } else if (noAppend) {
            contributorAdapter.setItems(entryPage.entries);
        } else {
            contributorAdapter.appendItems(entryPage.entries);
        }
        // On the follow tab the list is the followers'; the contributor tab sets its own footer
        // from lastId when tapped.
        if (currentTab != CONTRIBUTOR_TAB) {
            return;
        }
        if (entryPage.id == -1) {
            // An id of -1 means no more pages, so the footer's second flag, the load-more flag, is
            // false; any other id keeps load-more on.
            listView.setFootViewAddMore(true, false, false);
        } else {
            listView.setFootViewAddMore(true, true, false);
        }
    }

    /**
     * A null user leaves the header as inflated, with no timer or coin text.
     */
    private void bindUserInfo(User userBean) {
        if (userBean != null) {
            userHeaderImage.setImageURI(UriUtil.parseUri(userBean.getAvatarSmall()));
            userNameView.setText(userBean.getNickname());
            // A level of 9 shows the official tag instead of a number. Otherwise a score below 1
            // shows as level 1; for example, a score of 0 gives level 1.
            if (userBean.getLevel() == 9) {
                officialLevelView.setTagStyle(OfficialLevelView.TagStyle.OFFICIAL);
            } else {
                int userLevel = userBean.getScore() >= 1 ? userBean.getScore() : 1;
                officialLevelView.setLevel(userLevel);
            }
            this.liveTimer.setBaseTime(this.createTime);
            this.liveTimer.setRunning(View.VISIBLE);
            showCoin(hostCoin);
        }
    }

    /**
     * Builds the coin label followed by a space and the amount, for example the label plus "
     * 1200", and colors the first three characters.
     */
    private void showCoin(long coin) {
        SpannableStringBuilder sStrBd = new SpannableStringBuilder(
                getString(R.string.guangquan_coin));
        sStrBd.append(" ").append(String.valueOf(coin));
        sStrBd.setSpan(new ForegroundColorSpan(getResources().getColor(
                R.color.color_ffda30)), 0, 3,
                android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        coinView.setText(sStrBd);
    }

    private void initViews(View view) {
        userHeaderImage = (SimpleDraweeView) view
                .findViewById(R.id.sdv_user_header_uimage);
        userNameView = (TextView) view.findViewById(R.id.tv_user_header_uname);
        officialLevelView = (OfficialLevelView) view
                .findViewById(R.id.item_official_level);
        coinView = (TextView) view
                .findViewById(R.id.tv_user_header_own);
        liveTimer = (AutoTimer) view
                .findViewById(R.id.autotimer_user_live_timer);
        switchController = view.findViewById(R.id.ll_switch_controller);
        // The switch controller is shown only when the switchControllerEnable argument was true.
        switchController
                .setVisibility(this.switchControllerEnable ? View.VISIBLE
                        : View.GONE);
        incomeCountView = (TextView) view
                .findViewById(R.id.tv_user_income_count);
        experienceView = (TextView) view.findViewById(R.id.tv_user_experience);
        contributorTab = (TextView) view.findViewById(R.id.tv_contributor);
        followTab = (TextView) view.findViewById(R.id.tv_follow);
        listView = (GuangquanListView) view.findViewById(R.id.contribute_listview);
        refreshView = (PullToRefreshView) view.findViewById(R.id.contribute_refreshView);
        contributorTab.setOnClickListener(this);
        followTab.setOnClickListener(this);
        view.findViewById(R.id.tv_back).setOnClickListener(this);
        refreshView.setOnRefreshListener(new ContributeRefreshListener(this));
        listView.setOnLoadingMoreListener(new ContributeLoadMoreListener(this));
        LiveUserContributeLayout tipLayout = (LiveUserContributeLayout) view.findViewById(R.id.view_touch);
        // The touch layout reports a right slide to ContributeLayoutListener, which is given this
        // fragment.
        tipLayout.setRightSlideListener(new ContributeLayoutListener(this));
    }

    /**
     * Asks for up to 15 contributors of toUid after the given cursor. The loading flag is set
     * before the request is queued.
     */
    private void requestContributors(long lastId) {
        loadingContributor = true;
        new PersonalHaloUsersRequest(this.contributorCallback, toUid, lastId, 15).addToQueue();
    }

    /**
     * The follower list comes from roomId rather than toUid and has no cursor.
     */
    private void requestFollowers() {
        loadingFollow = true;
        new ListFocusRequest(this.followCallback, roomId).addToQueue();
    }

    @Override
    public void onClick(View v) {
        int curPage = 0;
        int offset = 0;
        switch (v.getId()) {
            case R.id.tv_back:
                hide();
                break;
            case R.id.tv_contributor:
                // currentTab changes before any request, so the response handler sees the
                // contributor tab and attaches the new adapter itself.
                currentTab = CONTRIBUTOR_TAB;
                followTab.setEnabled(true);
                contributorTab.setEnabled(false);
                curPage = savedFirstPosition;
                offset = savedOffset;
                // The list still shows the old tab here, so its first visible row and that row's
                // top offset are saved before the adapter is swapped.
                savedFirstPosition = listView.getFirstVisiblePosition();
                if (listView.getChildAt(0) != null) {
                    savedOffset = listView.getChildAt(0).getTop();
                }
                if (!contributorLoaded) {
                    requestContributors(lastId);
                    break;
                } else if (contributorAdapter != null) {
                    listView.setAdapter(contributorAdapter);
                    listView.setSelectionFromTop(curPage, offset);
                    listView.setOnItemClickListener(contributorAdapter);
                    // Rebuilds the footer from the stored cursor, because the list has just been
                    // shown with the follow tab's footer.
                    if (lastId == -1) {
                        listView.setFootViewAddMore(true, false, false);
                    } else {
                        listView.setFootViewAddMore(true, true, false);
                    }
                }
                break;
            case R.id.tv_follow:
                currentTab = FOLLOW_TAB;
                followTab.setEnabled(false);
                contributorTab.setEnabled(true);
                curPage = savedFirstPosition;
                offset = savedOffset;
                savedFirstPosition = listView.getFirstVisiblePosition();
                if (listView.getChildAt(0) != null) {
                    savedOffset = listView.getChildAt(0).getTop();
                }
                if (!followLoaded) {
                    requestFollowers();
                    break;
                } else if (followAdapter != null) {
                    listView.setAdapter(followAdapter);
                    listView.setSelectionFromTop(curPage, offset);
                    listView.setOnItemClickListener(followAdapter);
                    // The follower list is not paged, so no load-more footer is shown.
                    listView.setFootViewAddMore(false, followLoaded?false:true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The fragment is passed as the ResultCallback, so the answer arrives in onSuc or onErr.
     */
    private void requestUserInfo() {
        RoomInfoRequest.fetchRoomInfo(this, roomId);
    }

    /**
     * Shows nothing when there is no message or the fragment is detached.
     */
    public void showError(Long id, String errorMsg) {
        final BaseActivity activity = (BaseActivity) getActivity();
        if (errorMsg != null && activity != null) {
            activity.showErrMsg(errorMsg);
        }
    }

    /**
     * data.end is shown as the income count and data.start as experience. The method returns early
     * when there is no data or the fragment is detached.
     */
    public void showIncomeStats(Long id, ApiResult tValue) {
        final LongRange data = (LongRange) tValue.data;
        if (data == null || getActivity() == null) {
            return;
        }
        incomeCountView.setText(String.valueOf(data.end));
        experienceView.setText(String.valueOf(data.start));
    }

    /**
     * Stored for a follow adapter created later, and also passed at once to one that already
     * exists.
     */
    public void setListener(OnUserChangedListener listener) {
        this.listener = listener;
        if (followAdapter != null) {
            followAdapter.setListener(listener);
        }
    }

    /**
     * Hides the fragment rather than removing it, so adapters, cursor and saved positions remain
     * for the next time it is shown. The timer is stopped first.
     */
    public void hide() {
        if (liveTimer != null) {
            liveTimer.setRunning(View.GONE);
        }
        FragmentTransaction fTransaction = fragmentManager.beginTransaction();
        fTransaction.setCustomAnimations(R.animator.activity_right_in,R.animator.activity_right_out);
        fTransaction.hide(this);
        fTransaction.commit();
    }

    /**
     * Passed to the follow adapter; the events it reports come from that adapter.
     */
    public interface OnUserChangedListener {
        void onUserChanged(User userBean);
    }

    // Static accessors for the panel's helpers in unnamed (refresh, load-more and request callbacks).
    public static long getLastId(LiveUserContributeFriendFragment f) { return f.lastId; }
    public static void setLastId(LiveUserContributeFriendFragment f, long id) { f.lastId = id; }
    public static boolean isLoadingContributor(LiveUserContributeFriendFragment f) { return f.loadingContributor; }
    public static void setLoadingContributor(LiveUserContributeFriendFragment f, boolean b) { f.loadingContributor = b; }
    public static boolean isLoadingFollow(LiveUserContributeFriendFragment f) { return f.loadingFollow; }
    public static void setLoadingFollow(LiveUserContributeFriendFragment f, boolean b) { f.loadingFollow = b; }
    public static PullToRefreshView getRefreshView(LiveUserContributeFriendFragment f) { return f.refreshView; }
    public static void requestContributors(LiveUserContributeFriendFragment f, long lastId) { f.requestContributors(lastId); }
    public static void requestFollowers(LiveUserContributeFriendFragment f) { f.requestFollowers(); }
    public static void requestUserInfo(LiveUserContributeFriendFragment f) { f.requestUserInfo(); }

    /**
     * Marks contributors as loaded before showing them, so later tab clicks reuse the adapter.
     */
    public static void showContributorsOf(LiveUserContributeFriendFragment f, UserEntryPage page, boolean noAppend) {
        f.contributorLoaded = true;
        f.showContributors(page, noAppend);
    }

    /**
     * Each follower response replaces the whole list. The adapter is put on the list only when the
     * follow tab is current; otherwise the follow tab's click attaches it later.
     */
    public static void showFollowersOf(LiveUserContributeFriendFragment f, List<User> users) {
        f.followLoaded = true;
        if (f.followAdapter == null) {
            f.followAdapter = new FollowListAdapter(f.getActivity(), users);
            f.followAdapter.setListener(f.listener);
        } else {
            f.followAdapter.setItems(users);
        }
        if (f.currentTab == FOLLOW_TAB) {
            f.listView.setAdapter(f.followAdapter);
            f.listView.setOnItemClickListener(f.followAdapter);
            f.listView.setFootViewAddMore(false, false);
        }
    }
}
