/*
 * Shows system messages in a pull-to-refresh list. Each pull calls loadMessages, which sends a
 * MessageQueryRequest only while the query field is null. onCreate also posts a refresh task to
 * the refresh view. The response goes to SystemMessageResponseListener, and helper classes reach
 * the adapter, list, refresh view and query through the static accessors. Tapping a message opens
 * a web page or a topic, depending on its kind.
 */
package com.dorvelio.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dorvelio.R;
import com.dorvelio.widgets.GuangquanListView;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.refresh.PullToRefreshView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import unnamed.ApiCallback;
import unnamed.MessageQueryRequest;
import unnamed.MessageTime;
import unnamed.SystemMessageAdapter;
import unnamed.SystemMessageBackListener;
import unnamed.SystemMessageRefreshTask;
import unnamed.SystemMessageResponseListener;
import unnamed.ApiResult;

public class SystemMessageActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener,
    PullToRefreshView.OnRefreshListener {

  private TitleView titleView;
  private GuangquanListView listView;
  private SystemMessageAdapter adapter;
  private PullToRefreshView refreshView;
  /**
   * Non-null once a request has been sent. This blocks further requests until a helper sets it
   * back to null through setQuery.
   */
  private MessageQueryRequest query;

  // Static accessors for private state, used by helper classes.
  public static MessageQueryRequest setQuery(SystemMessageActivity activity, MessageQueryRequest query) {
    // Returns what it stores so a caller can assign and use it in one expression.
    activity.query = query;
    return query;
  }

  public static PullToRefreshView getRefreshView(SystemMessageActivity activity) {
    return activity.refreshView;
  }

  public static SystemMessageAdapter getAdapter(SystemMessageActivity activity) {
    return activity.adapter;
  }

  public static GuangquanListView getListView(SystemMessageActivity activity) {
    return activity.listView;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_system_message);
    titleView = (TitleView) findViewById(R.id.system_message_title_view);
    adapter = new SystemMessageAdapter(this);
    listView = (GuangquanListView) findViewById(R.id.system_message_list);
    refreshView = (PullToRefreshView) findViewById(R.id.system_message_refresh_layout);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(this);
    // backListener and callback are field initializers, so they already exist when onCreate runs.
    titleView.setLeftBtnClick(backListener);
    refreshView.setOnRefreshListener(this);
    // Posted so the task runs on the UI thread after the current pass, once the refresh view is
    // attached.
    refreshView.post(new SystemMessageRefreshTask(this));
  }

  private void loadMessages() {
    if (query == null) {
      query = new MessageQueryRequest(callback);
      query.addToQueue();
    }
  }

  @Override protected void onPause() {
    super.onPause();
  }

  @Override protected void onResume() {
    super.onResume();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    MessageTime message = (MessageTime) parent.getItemAtPosition(position);
    // Kinds 2 and 3 open a web page, kind 4 opens a topic, and every other kind does nothing.
    switch (message.getKind()) {
      case 2: case 3: if (!TextUtils.isEmpty(message.getTitle())) {
        Intent intent = new Intent(this, H5Activity.class);
        intent.putExtra("extra_title", "");
        // The message title is used as the page URL and the page title extra is empty. A message
        // with an empty title opens nothing.
        intent.putExtra("extra_url", message.getTitle());
        startActivity(intent);
      } break;
      case 4: Intent intent = new Intent(this, TopicActivity.class);
        // The message's count value is passed as the topic id.
        intent.putExtra("topicid", message.getCount());
        startActivity(intent); break;
    }
  }

  @Override public void onRefresh() {
    loadMessages();
  }

  /**
   * Field initializers run during construction, before onCreate. Both helpers hold a reference to
   * this activity.
   */
  private ApiCallback<ApiResult> callback = new SystemMessageResponseListener(this);
  private View.OnClickListener backListener = new SystemMessageBackListener(this);
}
