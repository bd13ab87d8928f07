/*
 * Shows one album: a list header with the album's details and optional live, users and lives
 * panels, a video or photo list under two tabs with pull-to-refresh and paging, and a floating bar
 * of links that slides with scrolling. Loads start in onRefresh, onLoadMore and the tab clicks,
 * each passing this activity as the callback; responses come back through onSuc and onErr, keyed
 * by request code, into handleResult and handleError, which bind the header, merge pages into the
 * adapters and update the list footer. The loadFlags bits are shared by all these paths so each
 * kind of request has at most one pending. The album id and selected tab are kept across
 * recreation through the saved instance state.
 */
package com.dorvelio.activitys;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;
import com.dorvelio.widgets.GuangquanListView;
import com.dorvelio.widgets.OfficialLevelView;
import com.dorvelio.widgets.refresh.PullToRefreshView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import unnamed.AlbumDetail;
import unnamed.ApiResult;
import unnamed.AppHelper;
import unnamed.AlbumRefreshTask;
import unnamed.CommentPage;
import unnamed.ContentPage;
import unnamed.FollowUserRequest;
import unnamed.Logger;
import unnamed.PhotoListAdapter;
import unnamed.ResultCallback;
import unnamed.ShareDialog;
import unnamed.ShareSubjectRequest;
import unnamed.SubjectDetailRequest;
import unnamed.SubjectImageListRequest;
import unnamed.SubjectVideoListRequest;
import unnamed.UriUtil;
import unnamed.User;
import unnamed.UserNote;
import unnamed.VideoListAdapter;

public class AlbumActivity extends SwipeBackActivity implements ResultCallback, View.OnClickListener,
        AbsListView.OnScrollListener, GuangquanListView.OnLoadMoreListener, PullToRefreshView.OnRefreshListener {

    /**
     * Album id, read from saved state or the launch intent; it is passed to every request and to
     * the screens opened from here.
     */
    private String sid;

    /**
     * Bit set of requests in flight: bit 0 is the video list, bit 1 the image list, bit 2 the
     * album detail. A bit is set just before its request is sent and cleared in handleResult or
     * handleError, and onRefresh, onLoadMore and the tab clicks read it to skip a duplicate load.
     */
    private int loadFlags;
    /**
     * Accumulated video pages; null until the first video list response. A page 1 response
     * replaces it and later pages are merged into it.
     */
    private CommentPage videoPage;
    /**
     * Same role as videoPage for the photo tab.
     */
    private ContentPage photoPage;

    private PullToRefreshView refreshLayout;
    private GuangquanListView listView;
    private View headerView;

    private View infoView;
    private SimpleDraweeView coverView;

    private TextView recordView;
    private TextView shareView;

    private SimpleDraweeView userAvatarView;
    private ImageView userFuncView;
    private TextView userNameView;
    private TextView userIntroView;
    private TextView titleView;
    private TextView descView;
    private ImageView descMoreView;
    private OfficialLevelView officialLevelView;

    private TextView wonderfulTab;
    private TextView photoTab;

    /**
     * Built lazily from view stubs the first time the detail carries data for them, and null
     * before that.
     */
    private LivePanel livePanel;
    private UsersPanel usersPanel;
    private LivesPanel livesPanel;

    // Actions Attribute
    private View actionView;
    /**
     * Up to four links from the album detail; each view keeps its String[] entry as its R.id.data
     * tag, with the title at index 0 and the URL at index 1, for onClick.
     */
    private TextView action0View;
    private TextView action1View;
    private TextView action2View;
    private TextView action3View;

    private int type; // 0: video, 1: photo
    /**
     * Last album detail from the server; null until the first detail response, which is why the
     * share and follow clicks check it.
     */
    private AlbumDetail albumInfo;
    /**
     * Created on the first list response of its kind and reused afterwards; only the adapter
     * matching the current type is attached to the list.
     */
    private VideoListAdapter videoAdapter;
    private PhotoListAdapter photoAdapter;

    /**
     * Row heights keyed by adapter position, header included, recorded by onScroll as rows come
     * into view so that a scroll across several rows can be summed in pixels.
     */
    private SparseArray<Integer> itemHeights = new SparseArray<>();
    /**
     * First and one-past-last positions whose heights were recorded; both stay -1 until the first
     * onScroll while the action bar is visible.
     */
    private int firstIndex = -1, lastIndex = -1;
    /**
     * actionTranslation is the bar's current downward offset, kept within 0 and actionHeight;
     * lastFirstVisibleItem and lastFirstItemTop hold the previous scroll position so each onScroll
     * can work out the step since the last one.
     */
    private int actionTranslation, actionHeight, lastFirstVisibleItem, lastFirstItemTop;

    /**
     * Static accessors let code holding an activity instance read the album id and the refresh
     * layout without the fields being public.
     */
    public static String getSid(AlbumActivity activity) {
        return activity.sid;
    }

    public static PullToRefreshView getRefreshLayout(AlbumActivity activity) {
        return activity.refreshLayout;
    }

    /**
     * The key is the request code, cast to Long and routed by value in handleError and
     * handleResult.
     */
    @Override
    public void onErr(Object key, String msg) {
        handleError((Long) key, msg);
    }

    @Override
    public void onSuc(Object key, ApiResult json) {
        handleResult((Long) key, json);
    }

    /**
     * Saved state takes precedence over the intent so the album and the selected tab survive
     * recreation, and type falls back to 0 when absent. The header is inflated against the list
     * without attaching, so it gets list layout params, then added as a header row. switchTab runs
     * before any adapter exists, so it sets a null item click listener. The first load is deferred
     * by posting a task to the refresh layout, which runs on the UI thread after the current pass.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        if (savedInstanceState != null) {
            sid = savedInstanceState.getString("param_sid");
            type = savedInstanceState.getInt("param_type", 0);
        } else {
            Intent intent = getIntent();
            sid = intent.getStringExtra("param_sid");
            type = intent.getIntExtra("param_type", 0);
        }
        refreshLayout = (PullToRefreshView) findViewById(R.id.album_refresh_layout);
        listView = (GuangquanListView) findViewById(R.id.album_listview);
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_album_header, listView, false);
        listView.addHeaderView(headerView);
        infoView = headerView.findViewById(R.id.album_info);
        coverView = (SimpleDraweeView) headerView.findViewById(R.id.album_cover);
        recordView = (TextView) headerView.findViewById(R.id.album_record);
        shareView = (TextView) headerView.findViewById(R.id.album_share);
        userAvatarView = (SimpleDraweeView) headerView.findViewById(R.id.album_user_avatar);
        userFuncView = (ImageView) headerView.findViewById(R.id.album_user_func);
        userNameView = (TextView) headerView.findViewById(R.id.album_user_name);
        userIntroView = (TextView) headerView.findViewById(R.id.album_user_intro);
        titleView = (TextView) headerView.findViewById(R.id.album_title);
        descView = (TextView) headerView.findViewById(R.id.album_desc);
        descMoreView = (ImageView) headerView.findViewById(R.id.album_desc_more);
        officialLevelView = (OfficialLevelView) headerView.findViewById(R.id.item_official_level);
        wonderfulTab = (TextView) headerView.findViewById(R.id.album_wonderful);
        photoTab = (TextView) headerView.findViewById(R.id.album_photo);

        // The action bar and its four links come from the activity layout, not the header, so they
        // stay in place while the list scrolls and onScroll moves them.
        actionView = findViewById(R.id.album_action);
        action0View = (TextView) findViewById(R.id.action_0);
        action1View = (TextView) findViewById(R.id.action_1);
        action2View = (TextView) findViewById(R.id.action_2);
        action3View = (TextView) findViewById(R.id.action_3);

        action0View.setOnClickListener(this);
        action1View.setOnClickListener(this);
        action2View.setOnClickListener(this);
        action3View.setOnClickListener(this);

        wonderfulTab.setOnClickListener(this);
        photoTab.setOnClickListener(this);
        userAvatarView.setOnClickListener(this);
        userIntroView.setOnClickListener(this);
        userNameView.setOnClickListener(this);
        userFuncView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        descView.setOnClickListener(this);
        descMoreView.setOnClickListener(this);
        findViewById(R.id.title_left_img).setOnClickListener(this);
        findViewById(R.id.title_right_img).setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnLoadingMoreListener(this);
        listView.setOnScrollListener(this);
        switchTab(type);
        refreshLayout.post(new AlbumRefreshTask(this));
    }

    /**
     * Stores the same keys onCreate reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("param_sid", sid);
        outState.putInt("param_type", type);
        super.onSaveInstanceState(outState);
    }

    /**
     * Binds the header and the action bar from a detail. Each optional section (showLive,
     * signUsers, showLives, navigates) is shown when its data is present and hidden when it is
     * null, so a refresh that drops a section also removes it from the screen.
     */
    private void bindAlbumInfo(AlbumDetail album) {
        if (infoView.getVisibility() != View.VISIBLE) {
            infoView.setVisibility(View.VISIBLE);
        }
        coverView.setImageURI(UriUtil.parseUri(album.imageUrl));
        titleView.setText(album.name);
        descView.setText(album.desc);
        recordView.setText(String.valueOf(album.lookCount));
        shareView.setText(String.valueOf(album.shareCount));
        userAvatarView.setImageURI(UriUtil.parseUri(album.user.getAvatarSmall()));
        userNameView.setText(album.user.getNickname());
        userIntroView.setText(album.user.getIntro());
        // Bit 0 of the relation picks the icon; the album_user_func click treats a set bit as
        // already followed and opens a chat, and a clear bit as not followed and sends a follow
        // request.
        if ((album.user.getRelation() & 1) > 0) {
            userFuncView.setImageResource(R.drawable.hi);
        } else {
            userFuncView.setImageResource(R.drawable.discovery_icon_concern);
        }
        if (album.user.getLevel() == 9) { // 官方账号
            userNameView.setTextColor(getResources().getColor(R.color.color_ffff3c3c));
            officialLevelView.setTagStyle(OfficialLevelView.TagStyle.OFFICIAL);
        } else {
            //没等级显示1级
            int lev = album.user.getScore() < 1 ? 1 : album.user.getScore();
            officialLevelView.setLevel(lev);
            userNameView.setTextColor(getResources().getColor(R.color.color_333333));
        }

        // A ViewStub can be inflated only once, so each panel is built on first use and afterwards
        // only its visibility is toggled.
        if (album.showLive != null) {
            if (livePanel == null) {
                livePanel = new LivePanel((ViewStub) headerView.findViewById(R.id.album_live));
                livePanel.root.setOnClickListener(this);
            } else if (livePanel.root.getVisibility() != View.VISIBLE) {
                livePanel.root.setVisibility(View.VISIBLE);
            }
            // The live user is kept as the click tag; the R.id.album_live click opens that user's
            // live player.
            livePanel.root.setTag(R.id.data, album.showLive.user);
            Logger.log("dddd","id="+livePanel.root.getId()+":"+R.id.album_live);
            livePanel.image.setImageURI(UriUtil.parseUri(album.showLive.user.getAvatar()));
            livePanel.introView.setText(album.showLive.content);
            livePanel.viewerCountView.setText(String.valueOf(album.showLive.startTime));
        } else if (livePanel != null && livePanel.root.getVisibility() == View.VISIBLE) {
            livePanel.root.setVisibility(View.GONE);
        }

        if (album.signUsers != null) {
            if (usersPanel == null) {
                usersPanel = new UsersPanel((ViewStub) headerView.findViewById(R.id.album_users));
                for (int i = 0; i < usersPanel.items.length; i++) {
                    usersPanel.items[i].root.setOnClickListener(this);
                }
                usersPanel.moreView.setOnClickListener(this);
            } else if (usersPanel.root.getVisibility() != View.VISIBLE) {
                usersPanel.root.setVisibility(View.VISIBLE);
            }
            usersPanel.title.setText(album.title);
            // The more link and its divider appear only with 10 or more users, that is when the
            // grid is full.
            if (album.signUsers.size() < 10) {
                usersPanel.moreView.setVisibility(View.GONE);
                usersPanel.divider.setVisibility(View.GONE);
            }else{
                usersPanel.moreView.setVisibility(View.VISIBLE);
                usersPanel.divider.setVisibility(View.VISIBLE);
            }
            // Five slots per row: up to 5 users use only the top row, more use both. Slots from
            // the user count up to the end of the rows in use go INVISIBLE, so the filled ones
            // keep their places. For example, 7 users give expected 10, the bottom row shown, and
            // slots 7 to 9 invisible. Beyond 10 users only the first 10 are shown.
            int expected = 5;
            if (album.signUsers.size() > 5) {
                expected = 10;
                usersPanel.bottomRow.setVisibility(View.VISIBLE);
            } else {
                usersPanel.bottomRow.setVisibility(View.GONE);
            }
            for (int i = album.signUsers.size(); i < expected; i++) {
                usersPanel.items[i].root.setVisibility(View.INVISIBLE);
            }
            for (int i = 0; i < album.signUsers.size() && i < usersPanel.items.length; i++) {
                usersPanel.items[i].root.setVisibility(View.VISIBLE);
                usersPanel.items[i].root.setTag(R.id.data, album.signUsers.get(i));
                usersPanel.items[i].avatar.setImageURI(UriUtil.parseUri(album.signUsers.get(i).getAvatarSmall()));
                usersPanel.items[i].nameView.setText(album.signUsers.get(i).getNickname());
                // A user with a non-zero live status gets a running animation; its
                // AnimationDrawable is cached in the view's tag on first use so a later bind can
                // stop it once the user is no longer live.
                if (album.signUsers.get(i).getLiveStatus() != 0) {
                    usersPanel.items[i].animView.setVisibility(View.VISIBLE);
                    AnimationDrawable animation = (AnimationDrawable) usersPanel.items[i].animView.getTag();
                    if (animation == null) {
                        animation = (AnimationDrawable) usersPanel.items[i].animView.getBackground();
                        usersPanel.items[i].animView.setTag(animation);
                    }
                    animation.start();
                } else {
                    usersPanel.items[i].animView.setVisibility(View.INVISIBLE);
                    if (usersPanel.items[i].animView.getTag() != null) {
                        ((AnimationDrawable) usersPanel.items[i].animView.getTag()).stop();
                    }
                }
            }
        } else if (usersPanel != null && usersPanel.root.getVisibility() == View.VISIBLE) {
            usersPanel.root.setVisibility(View.GONE);
        }

        if (album.showLives != null) {
            if (livesPanel == null) {
                livesPanel = new LivesPanel((ViewStub) headerView.findViewById(R.id.album_lives));
                for (int i = 0; i < livesPanel.items.length; i++) {
                    livesPanel.items[i].root.setOnClickListener(this);
                }
                livesPanel.moreView.setOnClickListener(this);
            } else if (livesPanel.root.getVisibility() != View.VISIBLE) {
                livesPanel.root.setVisibility(View.VISIBLE);
            }
            // Same rule as the users grid with two tiles per row: 3 lives give expected 4, the
            // bottom row shown and tile 3 invisible, and more than 4 lives are cut to 4.
            int expected = 2;
            if (album.showLives.size() > 2) {
                expected = 4;
                livesPanel.bottomRow.setVisibility(View.VISIBLE);
            } else {
                livesPanel.bottomRow.setVisibility(View.GONE);
            }
            for (int i = album.showLives.size(); i < expected; i++) {
                livesPanel.items[i].root.setVisibility(View.INVISIBLE);
            }
            for (int i = 0; i < album.showLives.size() && i < livesPanel.items.length; i++) {
                livesPanel.items[i].root.setVisibility(View.VISIBLE);
                // Each tile keeps its UserNote as the tag; the R.id.album_sublive click opens the
                // player for that note's user.
                livesPanel.items[i].root.setTag(R.id.data, album.showLives.get(i));
                livesPanel.items[i].image.setImageURI(UriUtil.parseUri(album.showLives.get(i).user.getAvatar()));
                livesPanel.items[i].nameView.setText(album.showLives.get(i).user.getNickname());
                livesPanel.items[i].descView.setText(album.showLives.get(i).content);
                if (album.showLives.get(i).user.getLevel() == 9) { // 官方账号
                    livesPanel.items[i].nameView.setTextColor(getResources().getColor(R.color.color_ffff3c3c));
                    livesPanel.items[i].levelView.setTagStyle(OfficialLevelView.TagStyle.OFFICIAL);
                } else {
                    //没等级显示1级
                    int lev = album.showLives.get(i).user.getScore() < 1 ? 1 : album.showLives.get(i).user.getScore();
                    livesPanel.items[i].levelView.setLevel(lev);
                    livesPanel.items[i].nameView.setTextColor(getResources().getColor(R.color.color_333333));
                }
            }
        } else if (livesPanel != null && livesPanel.root.getVisibility() == View.VISIBLE) {
            livesPanel.root.setVisibility(View.GONE);
        }
        // Links 1 to 3 are hidden when the list has no entry for them, and their tags are set to
        // null so no stale link opens; the whole bar is hidden when the list is null or empty.
        if (album.navigates != null && album.navigates.size() > 0) {
            action0View.setText(album.navigates.get(0)[0]);
            action0View.setTag(R.id.data, album.navigates.get(0));
            action1View.setText(album.navigates.size() > 1 ? album.navigates.get(1)[0] : null);
            action1View.setTag(R.id.data, album.navigates.size() > 1 ? album.navigates.get(1) : null);
            action1View.setVisibility(album.navigates.size() > 1 ? View.VISIBLE : View.GONE);
            action2View.setText(album.navigates.size() > 2 ? album.navigates.get(2)[0] : null);
            action2View.setTag(R.id.data, album.navigates.size() > 2 ? album.navigates.get(2) : null);
            action2View.setVisibility(album.navigates.size() > 2 ? View.VISIBLE : View.GONE);
            action3View.setText(album.navigates.size() > 3 ? album.navigates.get(3)[0] : null);
            action3View.setTag(R.id.data, album.navigates.size() > 3 ? album.navigates.get(3) : null);
            action3View.setVisibility(album.navigates.size() > 3 ? View.VISIBLE : View.GONE);
            actionView.setVisibility(View.VISIBLE);
        } else {
            actionView.setVisibility(View.GONE);
        }
    }

    /**
     * Only a detail failure shows an error dialog and stops the refresh spinner. Every handled
     * failure clears its in-flight bit so the same load can be tried again. A list failure calls
     * updateFooter(false), which works on the currently selected tab.
     */
    public void handleError(Long requestCode, String msg) {
        if (requestCode == SubjectDetailRequest.requestCode) {
            showTipDialog(R.drawable.popover_error,msg);
        }
        if (requestCode == SubjectDetailRequest.requestCode) {
            loadFlags &= ~(1 << 2);
            refreshLayout.setRefreshing(false);
        } else if (requestCode == SubjectVideoListRequest.requestCode) {
            loadFlags &= ~(1 << 0);
            updateFooter(false);
        } else if (requestCode == SubjectImageListRequest.requestCode) {
            loadFlags &= ~(1 << 1);
            updateFooter(false);
        }
    }

    /**
     * Routes a successful response by request code and casts its data to the type that request
     * returns. The detail rebinds the header, and a list response is merged into the stored page
     * and pushed to its adapter.
     */
    public void handleResult(Long requestCode, ApiResult json) {

        if (requestCode == SubjectDetailRequest.requestCode) {
            refreshLayout.setRefreshing(false);
            loadFlags &= ~(1 << 2);
            albumInfo = (AlbumDetail) json.data;
            bindAlbumInfo(albumInfo);
        } else if (requestCode == SubjectVideoListRequest.requestCode) {
            loadFlags &= ~(1 << 0);
            CommentPage result = (CommentPage) json.data;
            // Page 1, from a refresh or a first load, replaces the stored page; a later page
            // copies page and total and appends its items. For example, stored page 2 of 5 plus a
            // page 3 response leaves page 3 of 5 holding both pages' comments.
            if (result.page == 1) {
                videoPage = result;
            } else {
                videoPage.page = result.page;
                videoPage.total = result.total;
                if (result.comments != null && result.comments.size() > 0) {
                    videoPage.comments.addAll(result.comments);
                }
            }
            // The new adapter is attached only while the video tab is showing; otherwise the
            // album_wonderful click attaches it later.
            if (videoAdapter == null) {
                videoAdapter = new VideoListAdapter(this, videoPage.comments, sid);
                if (type == 0) {
                    listView.setAdapter(videoAdapter);
                    listView.setOnItemClickListener(videoAdapter);
                }
            } else {
                videoAdapter.updateData(videoPage.comments);
            }
            // updateFooter uses the current type, which need not be the list that just loaded.
            updateFooter(true);
        } else if (requestCode == SubjectImageListRequest.requestCode) {
            loadFlags &= ~(1 << 1);
            ContentPage result = (ContentPage) json.data;
            if (result.page == 1) {
                photoPage = result;
            } else {
                photoPage.page = result.page;
                photoPage.total = result.total;
                photoPage.items.addAll(result.items);
            }

            if (photoAdapter == null) {
                photoAdapter = new PhotoListAdapter(this, photoPage.items, sid);
                if (type == 1) {
                    listView.setAdapter(photoAdapter);
                    listView.setOnItemClickListener(photoAdapter);
                }
            } else {
                photoAdapter.updateData(photoPage.items);
            }
            updateFooter(true);
        }
    }

    /**
     * Sets the tab colors and the item click listener, which is null when that tab's adapter has
     * not been created yet.
     */
    private void switchTab(int type) {
        if (type == 0) {
            wonderfulTab.setTextColor(getResources().getColor(R.color.color_9200ef));
            photoTab.setTextColor(getResources().getColor(R.color.color_333333));
            listView.setOnItemClickListener(videoAdapter);
        } else {
            wonderfulTab.setTextColor(getResources().getColor(R.color.color_333333));
            photoTab.setTextColor(getResources().getColor(R.color.color_9200ef));
            listView.setOnItemClickListener(photoAdapter);
        }
    }

    /**
     * Picks the list footer for the current tab. Once the stored page has reached the total, no
     * further load is offered, and an empty list shows that tab's empty image. For example, page 3
     * with total 3 is the last page, page 2 with total 3 is not. With no stored page yet, more is
     * offered. The second argument passes on whether the last load failed.
     */
    private void updateFooter(boolean isSuccess) {
        if (type == 0) {
            if (videoPage != null && videoPage.page >= videoPage.total) {
                if (videoPage.comments == null || videoPage.comments.size() == 0) {
                    listView.setEmptyFooterImage(R.drawable.video_empty_icon, 0);
                    listView.setEmptyFooterVisible(true);
                } else {
                    listView.setEmptyFooterVisible(false);
                }
                listView.setFootViewAddMore(false, !isSuccess);
            } else {
                listView.setFootViewAddMore(true, !isSuccess);
            }
        } else {
            if (photoPage != null && photoPage.page >= photoPage.total) {
                if (photoPage.items == null || photoPage.items.size() == 0) {
                    listView.setEmptyFooterImage(R.drawable.picture_empty_icon, 0);
                    listView.setEmptyFooterVisible(true);
                } else {
                    listView.setEmptyFooterVisible(false);
                }
                listView.setFootViewAddMore(false, !isSuccess);
            } else {
                listView.setFootViewAddMore(true, !isSuccess);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Several ids belong to views inside the lazily inflated panels, so those cases only fire
        // after bindAlbumInfo has created them.
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.title_right_img:
                if (albumInfo != null) {
                    String title = albumInfo.name;
                    // Falls back to a fixed logo image when the album has no share image.
                    String imgUrl = !TextUtils.isEmpty(albumInfo.shareImageUrl) ?
                            albumInfo.shareImageUrl : "http://www.share.example/commen/img/logo_240_round.png";
                    String url = "http://www.share.example/video/album/" + sid;
                    String content = getString(R.string.share_live_title_weibo, title, url);
                    Logger.log("dddd",title+":"+url+":"+imgUrl);
                    ShareDialog.getInstance(this).showShareDialog(this, title, title,
                            content, title, "", "", "", imgUrl, url, false, false);
                    // Sends a share request for this album after opening the dialog.
                    ShareSubjectRequest.addShareSubject(sid);
                }
                break;
            case R.id.action_0:
            case R.id.action_1:
            case R.id.action_2:
            case R.id.action_3: {
                // Tag set in bindAlbumInfo; it is null for a link view with no entry, so such a
                // click does nothing.
                String[] action = (String[]) v.getTag(R.id.data);
                if (action != null) {
                    Intent intent = new Intent(this, H5Activity.class);
                    intent.putExtra("extra_title", action[0]);
                    intent.putExtra("extra_url", action[1]);
                    startActivity(intent);
                }
                break;
            }
            case R.id.album_live:{
                User user = (User) v.getTag(R.id.data);
                if (user != null) {
                    AppHelper.openLivePlayer(this, 0L, user.getUid());
                }
                break;
            }
            case R.id.more: {
                // The lives panel's more view uses this id; it opens the lives list for this
                // album.
                Intent i = new Intent(this, AlbumLiveActivity.class);
                i.putExtra("album_sid_key",sid);
                startActivity(i);
                break;
            }
            case R.id.album_sublive: {
                UserNote userNote = (UserNote) v.getTag(R.id.data);
                if (userNote != null) {
                    AppHelper.openLivePlayer(this, 0L, userNote.user.getUid());
                }
                break;
            }
            case R.id.album_user_name:
            case R.id.album_user_avatar:
            case R.id.album_user_intro:
                if(albumInfo!=null&&albumInfo.user!=null) {
                    AppHelper.openUserDetailById(this, albumInfo.user.getUid());
                }
                break;
            case R.id.album_desc:
            case R.id.album_title:
            case R.id.album_desc_more: //展开、收起描述文字
                // A null tag means collapsed. Expanding rotates the arrow 180 degrees and shows up
                // to 10 lines; collapsing turns it back and shows one line.
                if(descMoreView.getTag()==null){
                    descMoreView.setTag(true);
                    descMoreView.setRotation(180);
                    descView.setMaxLines(10);
                }else{
                    descMoreView.setTag(null);
                    descMoreView.setRotation(0);
                    descView.setMaxLines(1);
                }
                break;
            case R.id.album_subuser: {
                User user = (User) v.getTag(R.id.data);
                if (user != null) {
                    // A user who is live opens the player, any other opens their profile.
                    if (user.getLiveStatus() != 0) {
                        AppHelper.openLivePlayer(this, 0L, user.getUid());
                    } else {
                        AppHelper.openUserDetailById(this, user.getUid());
                    }
                }
                break;
            }
            case R.id.album_users_more: {
                Intent intent = new Intent(this, AlbumRecommendUsersActivity.class);
                intent.putExtra("param_sid", sid);
                // albumInfo is assigned before bindAlbumInfo builds the users panel, so it is set
                // whenever this more view can be clicked.
                intent.putExtra("param_title", albumInfo.title);
                startActivity(intent);
                break;
            }
            case R.id.album_user_func:
                if(albumInfo==null) return;
                if(albumInfo.user!=null) {
                    // The follow is applied at once: the relation bit and the icon change without
                    // waiting, since the request has no callback, so the next click opens the
                    // chat. Without a network only a message is shown and nothing changes.
                    if ((albumInfo.user.getRelation() & 1) == 0) {
                        if (AppHelper.isNetworkConnected(this)) {
                            new FollowUserRequest(albumInfo.user.getUid(), 1, null).addToQueue();
                            albumInfo.user.setRelation(albumInfo.user.getRelation() | 0x01);
                            ImageView itemIcon = (ImageView) v;
                            itemIcon.setImageResource(R.drawable.hi);
                        } else {
                            showMsg("当前网络异常！");
                        }
                    } else {
                        AppHelper.openChatWithRelation(v.getContext(), albumInfo.user.getUid(),
                                albumInfo.user.getNickname(), 0, albumInfo.user.getRelation());
                    }
                }
                break;
            case R.id.album_wonderful:
                if (type != 0) {
                    // The first visible row and its top offset are read before the adapter swap
                    // and restored after it, so the list keeps its scroll position. Reading child
                    // 0 needs at least one laid-out row.
                    int firstPos = listView.getFirstVisiblePosition();
                    int offset = listView.getChildAt(0).getTop();
                    type = 0;
                    switchTab(type);
                    updateFooter(true);
                    listView.setAdapter(videoAdapter);
                    listView.setSelectionFromTop(firstPos, offset);
                    // Load data
                    if ((loadFlags & (1 << 0)) == 0 && videoPage == null) {
                        // The first page is fetched only if this tab never loaded and no request
                        // for it is pending; a tab that already has data keeps it until the next
                        // refresh.
                        loadFlags |= (1 << 0);
                        SubjectVideoListRequest.fetchVideoList(this, sid, "1");
                    }
                }
                break;
            case R.id.album_photo:
                if (type != 1) {
                    int firstPos = listView.getFirstVisiblePosition();
                    int offset = listView.getChildAt(0).getTop();
                    type = 1;
                    switchTab(type);
                    updateFooter(true);
                    listView.setAdapter(photoAdapter);
                    listView.setSelectionFromTop(firstPos, offset);
                    // Load data
                    if ((loadFlags & (1 << 1)) == 0 && photoPage == null) {
                        // Same rule as the video tab, using bit 1 and photoPage.
                        loadFlags |= (1 << 1);
                        SubjectImageListRequest.fetchImageList(this, sid, "1");
                    }
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Only stops the spinner while the current tab's list request is in flight. The detail
        // request is sent only if one is not already pending.
        if ((type == 0 && (loadFlags & (1 << 0)) > 0) || (type == 1 && (loadFlags & (1 << 1)) > 0)) {
            // Stops the spinner at once because a load for this tab's list is already running.
            refreshLayout.setRefreshing(false);
        } else {
            if ((loadFlags & (1 << 2)) == 0) {
                loadFlags |= (1 << 2);
                SubjectDetailRequest.fetchDetail(this, sid);
            }
            // Page 1 is requested so handleResult replaces the stored page rather than appending
            // to it.
            loadFlags |= (type == 0 ? (1 << 0) : (1 << 1));
            if (type == 0) {
                SubjectVideoListRequest.fetchVideoList(this, sid, "1");
            } else {
                SubjectImageListRequest.fetchImageList(this, sid, "1");
            }
        }
    }

    /**
     * Loads the next page of the current tab unless its request is already running; with no stored
     * page it starts at page 1. For example, a stored page 2 leads to a request for page 3.
     */
    @Override
    public void onLoadMore() {
        if (type == 0 && (loadFlags & (1 << 0)) == 0) {
            loadFlags |= (1 << 0);
            if (videoPage == null) {
                SubjectVideoListRequest.fetchVideoList(this, sid, "1");
            } else {
                // The next page is requested without changing the stored page number. handleResult
                // then overwrites it with the page the server reports.
                SubjectVideoListRequest.fetchVideoList(this, sid, String.valueOf(videoPage.page + 1));
            }
        } else if (type == 1 && (loadFlags & (1 << 1)) == 0) {
            loadFlags |= (1 << 1);
            if (photoPage == null) {
                SubjectImageListRequest.fetchImageList(this, sid, "1");
            } else {
                SubjectImageListRequest.fetchImageList(this, sid, String.valueOf(photoPage.page + 1));
            }
        }
    }


    /**
     * Views of the users grid: slots 0 to 4 come from the top row's first five children and 5 to 9
     * from the bottom row's, so each row needs at least five children.
     */
    static class UsersPanel {
        public View root;
        public TextView title;
        public ViewGroup topRow;
        public ViewGroup bottomRow;
        public View moreView;
        public View divider;
        public UserItem[] items;

        public UsersPanel(ViewStub vs) {
            root = vs.inflate();
            title = (TextView) root.findViewById(R.id.item_title);
            topRow = (ViewGroup) root.findViewById(R.id.top);
            bottomRow = (ViewGroup) root.findViewById(R.id.bottom);
            moreView = root.findViewById(R.id.album_users_more);
            divider = root.findViewById(R.id.divider);
            items = new UserItem[10];
            for (int i = 0; i < 5; i++) {
                items[i] = createItem(topRow.getChildAt(i));
            }
            for (int i = 0; i < 5; i++) {
                items[i + 5] = createItem(bottomRow.getChildAt(i));
            }
        }

        /**
         * Finds the avatar, name and live animation views inside one slot.
         */
        private UserItem createItem(View root) {
            UserItem item = new UserItem();
            item.root = root;
            item.avatar = (SimpleDraweeView) root.findViewById(R.id.item_user_avatar);
            item.nameView = (TextView) root.findViewById(R.id.item_user_name);
            item.animView = root.findViewById(R.id.onlive_anim);
            return item;
        }

        public static class UserItem {
            public View root;
            public SimpleDraweeView avatar;
            public TextView nameView;
            public View animView;
        }
    }

    /**
     * Views of the lives grid: tiles 0 and 1 come from the top row and 2 and 3 from the bottom
     * row; its more view has the R.id.more id that onClick handles.
     */
    static class LivesPanel {
        public View root;
        public ViewGroup topRow;
        public ViewGroup bottomRow;
        public View moreView;
        public LiveItem[] items;

        public LivesPanel(ViewStub vs) {
            root = vs.inflate();
            topRow = (ViewGroup) root.findViewById(R.id.top);
            bottomRow = (ViewGroup) root.findViewById(R.id.bottom);
            moreView = root.findViewById(R.id.more);
            items = new LiveItem[4];
            items[0] = createItem(topRow.getChildAt(0));
            items[1] = createItem(topRow.getChildAt(1));
            items[2] = createItem(bottomRow.getChildAt(0));
            items[3] = createItem(bottomRow.getChildAt(1));
        }

        private LiveItem createItem(View root) {
            LiveItem item = new LiveItem();
            item.root = root;
            item.image = (SimpleDraweeView) root.findViewById(R.id.item_image);
            item.nameView = (TextView) root.findViewById(R.id.album_user_name);
            item.levelView = (OfficialLevelView) root.findViewById(R.id.item_official_level);
            item.descView = (TextView) root.findViewById(R.id.album_desc);
            return item;
        }

        public static class LiveItem {
            public View root;
            public SimpleDraweeView image;
            public TextView nameView;
            public OfficialLevelView levelView;
            public TextView descView;
        }
    }

    /**
     * Views of the single live panel: image, intro text and count.
     */
    static class LivePanel {
        public View root;
        public SimpleDraweeView image;
        public TextView viewerCountView;
        public TextView introView;

        public LivePanel(ViewStub vs) {
            root = vs.inflate();
            image = (SimpleDraweeView) root.findViewById(R.id.item_image);
            viewerCountView = (TextView) root.findViewById(R.id.viewer_num);
            introView = (TextView) root.findViewById(R.id.item_intro);
        }
    }

    /**
     * Left empty; only onScroll moves the action bar.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Slides the action bar down as the list scrolls down and back up as it scrolls up, by the
     * same pixel distance, clamped between 0 (its laid-out position) and its own height. It runs
     * only while the bar is visible. Each call turns the change in first visible row and its top
     * into a pixel step dY, summing recorded row heights when whole rows were passed.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (actionView.getVisibility() == View.VISIBLE) {
            // The height is read lazily because it is 0 before layout; while it reads 0 the clamp
            // holds the bar at 0.
            if (actionHeight == 0) {
                actionHeight = actionView.getHeight();
            }
            // The first call records every visible child; later calls record only rows that newly
            // appear above firstIndex or below lastIndex, widening the recorded range.
            if (firstIndex == -1) {
                firstIndex = firstVisibleItem;
                lastIndex = firstIndex + visibleItemCount;
                for (int i = 0; i < view.getChildCount(); i++) {
                    itemHeights.put(firstIndex + i, view.getChildAt(i).getHeight());
                }
            } else {
                if (firstIndex > firstVisibleItem) {
                    int count = firstIndex - firstVisibleItem;
                    for (int i = 0; i < count && i < view.getChildCount(); i++) {
                        itemHeights.put(firstVisibleItem + i, view.getChildAt(i).getHeight());
                    }
                    firstIndex = firstVisibleItem;
                }
                if (lastIndex < firstVisibleItem + visibleItemCount) {
                    // Starts at the first child past the old range; for example, lastIndex 8 with
                    // firstVisibleItem 5 starts at child 3, which is position 8.
                    for (int i = Math.max(0, lastIndex - firstVisibleItem); i < view.getChildCount(); i++) {
                        itemHeights.put(firstVisibleItem + i, view.getChildAt(i).getHeight());
                    }
                    lastIndex = firstVisibleItem + visibleItemCount;
                }
            }
            int h = view.getChildAt(0).getTop();
            int dY = 0;
            // Same first row: dY is how far its top moved up. For example, a top going from -20 to
            // -50 gives dY 30.
            if (firstVisibleItem == lastFirstVisibleItem) {
                dY = lastFirstItemTop - h;
            } else if (firstVisibleItem > lastFirstVisibleItem) {
                // Scrolled down past whole rows: add the rest of the old first row (its height
                // plus its old top), then the heights of the rows skipped over. Rows never
                // measured count as 0.
                int hh = 0;
                // Example: old first row 2 at top -30 with height 120, row 3 with height 50, new
                // first row 4 at top -10: hh = 90 + 50 = 140 and dY = 140 + 10 = 150.
                hh += itemHeights.get(lastFirstVisibleItem) == null ? 0 : (itemHeights.get(lastFirstVisibleItem) + lastFirstItemTop);
                for (int i = lastFirstVisibleItem + 1; i < firstVisibleItem; i++) {
                    hh += itemHeights.get(i) == null ? 0 : itemHeights.get(i);
                }
                dY = hh - h;
            } else if (firstVisibleItem < lastFirstVisibleItem) {
                // Scrolled up past whole rows: start from the old first row's top, subtract the
                // rows in between, then subtract the new first row's visible part. Example: old
                // row 5 at top -10, row 4 with height 80, new row 3 with height 100 at top -40: hh
                // = -90 and dY = -90 - 60 = -150.
                int hh = lastFirstItemTop;
                for (int i = firstVisibleItem + 1; i < lastFirstVisibleItem; i++) {
                    hh -= itemHeights.get(i) == null ? 0 : itemHeights.get(i);
                }
                dY = hh - (view.getChildAt(0).getHeight() + h);
            }
            // Kept so the next call measures its step from this position.
            lastFirstVisibleItem = firstVisibleItem;
            lastFirstItemTop = h;
            actionTranslation += dY;
            // Clamp keeps the bar between its laid-out position and fully pushed down by its own
            // height, so a long scroll in one direction does not build up extra offset.
            if (actionTranslation < 0) {
                actionTranslation = 0;
            } else if (actionTranslation > actionHeight) {
                actionTranslation = actionHeight;
            }
            actionView.setTranslationY(actionTranslation);
        }
    }
}
