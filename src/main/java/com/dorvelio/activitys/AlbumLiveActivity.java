/*
 * Screen showing the live entries of one album in a two-column list, paged by page number.
 * onRefresh and onLoadingMore both go through loadPage, which records the requested page before
 * calling LiveListRequest. When a reply arrives, that recorded page decides whether the items
 * replace the list or are appended to it. A reply with fewer than 100 items ends paging.
 */
package com.dorvelio.activitys;

import android.os.Bundle;
import android.view.View;

import com.dorvelio.R;
import com.dorvelio.widgets.GuangquanListView;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.refresh.PullToRefreshView;

import java.util.List;

import unnamed.AlbumLiveRefreshTask;
import unnamed.ApiResult;
import unnamed.DoubleColumnAdapter;
import unnamed.LiveListRequest;
import unnamed.ResultCallback;

public class AlbumLiveActivity extends BaseActivity implements ResultCallback, View.OnClickListener, GuangquanListView.OnLoadingMoreListener, PullToRefreshView.OnRefreshListener {

    private TitleView titleView;
    private PullToRefreshView refreshView;
    private GuangquanListView listView;
    private DoubleColumnAdapter adapter;
    private String albumSid;
    /**
     * Last requested page number; it is set before the reply arrives, so it is read as the page
     * that reply belongs to.
     */
    private int page = 1;

    public static PullToRefreshView getRefreshView(AlbumLiveActivity act) {
        return act.refreshView;
    }

    @Override
    public void onErr(Object tag, String msg) {
        onLoadError((Long)tag, msg);
    }

    @Override
    public void onSuc(Object tag, ApiResult resp) {
        onLoadSuccess((Long)tag, resp);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_live);
        // The album sid comes only from the intent; nothing is saved across recreation.
        albumSid = getIntent().getStringExtra("album_sid_key");
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftBtnClick(this);
        refreshView = (PullToRefreshView) findViewById(R.id.live_srl_refresh);
        refreshView.setOnRefreshListener(this);
        listView = (GuangquanListView) findViewById(R.id.live_lv);
        listView.setOnLoadingMoreListener(this);
        refreshView.post(new AlbumLiveRefreshTask(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
        }
    }

    /**
     * Setting page before sending is what lets onLoadSuccess tell a first page from a later one.
     * Example: at page 3, a load-more requests and records page 4.
     */
    private void loadPage(int pg) {
        this.page = pg;
        LiveListRequest.send(this, albumSid, pg);
    }

    @Override
    public void onRefresh() {
        loadPage(1);
    }

    @Override
    public void onLoadingMore() {
        loadPage(this.page + 1);
    }

    public void onLoadError(Long time, String msg) {
        refreshView.setRefreshing(false);
        // A failure only clears the spinner and changes the footer; page keeps the failed number,
        // so the next load-more asks for the page after it.
        listView.setFootViewAddMore(true, true);
    }

    public void onLoadSuccess(Long time, ApiResult resp) {
        refreshView.setRefreshing(false);
        if(resp.data != null){
            List livelist = (List) resp.data;
            // An empty list leaves the shown items untouched but still reaches the footer check
            // below, which then ends paging.
            if(livelist.size() > 0){
                if(this.page == 1){
                    if(adapter == null){
                        adapter = new DoubleColumnAdapter(this, livelist);
                        listView.setAdapter(adapter);
                    }else{
                        adapter.setItems(livelist);
                    }
                }else{
                    adapter.appendItems(livelist);
                }
            }
            //a full page holds 100 items
            if(livelist.size() < 100){
                listView.setFootViewAddMore(false, false);
            }else{
                listView.setFootViewAddMore(true, false);
            }

        }
    }
}
