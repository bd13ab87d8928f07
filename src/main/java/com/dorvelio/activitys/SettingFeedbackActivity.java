/*
 * Shows a free-text feedback form and sends its content to the server as a SuggestRequest. Click,
 * text-change and response handling live in separate helper objects built with this activity.
 * Those helpers reach its private views and its send method only through the static accessors.
 */
package com.dorvelio.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import unnamed.ApiCallback;
import unnamed.ApiResult;
import unnamed.FeedbackBackListener;
import unnamed.FeedbackResponseListener;
import unnamed.FeedbackSubmitListener;
import unnamed.FeedbackTextWatcher;
import unnamed.SuggestRequest;

/**
 * 设置模块中的意见反馈界面。
 */
public class SettingFeedbackActivity extends SwipeBackActivity {
	
	private TitleView titleView;
	
	private TextView countView;
	
	private TextView commitButton;
	
	private EditText contentEdit;
	
	/**
	 * These helpers are built when the instance is constructed, while the view fields are still
	 * null, so the accessors return usable views only after onCreate has run.
	 */
	private View.OnClickListener backClickListener = new FeedbackBackListener(
			this);
	
	private ApiCallback<ApiResult> feedbackCallback = new FeedbackResponseListener(
			this);
	
	private View.OnClickListener commitClickListener = new FeedbackSubmitListener(
			this);

	public static EditText getContentEdit(SettingFeedbackActivity activity) {
		return activity.contentEdit;
	}

	/**
	 * postFeedback stays private, and this static method is the route to it from outside the
	 * class.
	 */
	public static void sendFeedback(SettingFeedbackActivity activity, String content) {
		activity.postFeedback(content);
	}

	public static TextView getCountView(SettingFeedbackActivity activity) {
		return activity.countView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_feedback);
		
		titleView = (TitleView) findViewById(R.id.activity_setting_feedback_title);
		countView = (TextView) findViewById(R.id.activity_setting_feedback_count);
		commitButton = (TextView) findViewById(R.id.activity_setting_feedback_commit);
		contentEdit = (EditText) findViewById(R.id.activity_setting_feedback_content);
		
		commitButton.setOnClickListener(commitClickListener);
		titleView.setLeftBtnClick(backClickListener);
		
		contentEdit.addTextChangedListener(new FeedbackTextWatcher(this));
	}
	
	/**
	 * Each call queues a new request with the same callback, so repeated taps each send their own
	 * copy.
	 */
	private void postFeedback(String content) {
		new SuggestRequest(feedbackCallback, content).addToQueue();
	}

}
