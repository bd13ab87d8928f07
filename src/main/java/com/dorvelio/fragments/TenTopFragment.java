/*
 * Shows a list of top users for one topic and fetches it page by page with TopUserRequest, which
 * is keyed by a cursor. TenTopFragmentListener and TenTopNotifyTask reach the cursor, the pending
 * request, the list and the adapter through the static accessors. A new request is created only
 * while loader is null, and setLoader lets the callback change it. A cursor of -1 means there are
 * no more pages. Relation changes come in through EventBus as KeyTypePair messages; the matching
 * user is updated and the list refreshed. Tapping a user row opens that user's detail page.
 */
package com.dorvelio.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dorvelio.R;
import com.dorvelio.widgets.GuangquanListView;

import unnamed.ApiCallback;
import unnamed.ApiResult;
import unnamed.AppHelper;
import unnamed.BaseFragment;
import de.greenrobot.event.EventBus;
import unnamed.FeedItemState;
import unnamed.KeyTypePair;
import unnamed.TenTopFragmentListener;
import unnamed.TenTopNotifyTask;
import unnamed.TopUserAdapter;
import unnamed.TopUserRequest;

public class TenTopFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        GuangquanListView.OnLoadMoreListener {

    private GuangquanListView listView;
    private TopUserAdapter adapter;
    private Activity activity;
    private long topicId;
    /**
     * Starts at 0 for the first page; -1 marks the end, after which startLoading shows the footer
     * instead of requesting.
     */
    private long cursorId;
    /**
     * Non-null while a page request exists, and it blocks further requests in startLoading.
     */
    private TopUserRequest loader;
    /**
     * Built when the fragment is constructed and bound to this fragment, so every page request
     * reports back to the same listener.
     */
    private ApiCallback<ApiResult> loadCallback = new TenTopFragmentListener(this);

    // Accessors used by the load callback and the UI notify task.
    public static long setCursorId(TenTopFragment fragment, long cursorId) {
        // Returns the value it stores, so callers can use the assignment inside an expression.
        fragment.cursorId = cursorId;
        return cursorId;
    }

    public static TopUserRequest setLoader(TenTopFragment fragment, TopUserRequest loader) {
        fragment.loader = loader;
        return loader;
    }

    public static GuangquanListView getListView(TenTopFragment fragment) {
        return fragment.listView;
    }

    public static long getCursorId(TenTopFragment fragment) {
        return fragment.cursorId;
    }

    public static TopUserAdapter getAdapter(TenTopFragment fragment) {
        return fragment.adapter;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ten_top, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (GuangquanListView) view.findViewById(R.id.fragment_ten_top_list);
        adapter = new TopUserAdapter(activity);
        listView.setOnLoadingMoreListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // The topic must be read before the first startLoading call, because the request takes
        // topicId when it is built.
        Bundle bundle = getArguments();
        if (bundle != null) {
            topicId = bundle.getLong("topic");
        }

        // On first creation cursorId is 0; after the view is rebuilt, the instance keeps the
        // cursor it reached.
        startLoading(cursorId);

        // Registration follows the adapter setup that onEventMainThread relies on, and
        // onDestroyView pairs it with unregister.
        EventBus.getDefault().register(this);
    }

    private void startLoading(long cursorId) {
        // With a cursor of -1, the footer is set to show no "load more" and no request is sent.
        if (cursorId == -1) {
            listView.setFootViewAddMore(false, false);
        } else {
            // Skips the request while an earlier one is still stored in loader.
            if (loader == null) {
                loader = new TopUserRequest(loadCallback, cursorId, topicId);
                loader.addToQueue();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, beside the list's own changes; the list is refreshed through
     * runOnUiThread.
     */
    public void onEventMainThread(KeyTypePair message) {
        if (message == null) return;
        if (adapter == null) return;
        int count = adapter.getCount();
        // A linear scan that updates only the first row whose user uid matches the message key.
        for (int i = 0; i < count; i++) {
            FeedItemState state = adapter.getItem(i);
            if (state.getItem() != null && state.getItem().getUid() ==
                    (message.key)) {
                state.getItem().setRelation(message.type);
                break;
            }
        }

        // The refresh runs through TenTopNotifyTask on the UI thread even when no row matched.
        activity.runOnUiThread(new TenTopNotifyTask(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on return so relation changes made on other screens show up.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public static TenTopFragment newInstance(long topicId) {
        TenTopFragment fragment = new TenTopFragment();
        Bundle args = new Bundle();
        args.putLong("topic", topicId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLoadMore() {
        startLoading(cursorId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Rows that are not FeedItemState, or that have no user, ignore the tap.
        if (item instanceof FeedItemState) {
            FeedItemState state = (FeedItemState) item;
            if (state.getItem() != null) {
                AppHelper.openUserDetail(activity, state.getItem());
            }
        }
    }
}
