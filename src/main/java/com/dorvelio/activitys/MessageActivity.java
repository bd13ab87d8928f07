package com.dorvelio.activitys;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.fragments.MsgAtMeFragment;
import com.dorvelio.fragments.MsgCommentsFragment;
import com.dorvelio.fragments.MsgPraisesFragment;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import unnamed.BaseFragment;
import unnamed.MessageMarkReadThread;

public class MessageActivity extends SwipeBackActivity implements View.OnClickListener {
    private TextView titleView;

    private int pageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        titleView = (TextView) findViewById(R.id.message_tv_title);
        findViewById(R.id.message_tv_back).setOnClickListener(this);

        pageIndex = getIntent() == null ? 0 : getIntent().getIntExtra(
                "extra_position", 0);

        String fragTag = "msg_" + String.valueOf(pageIndex);
        FragmentTransaction ta = getFragmentManager().beginTransaction();
        BaseFragment cur = (BaseFragment) getFragmentManager()
                .findFragmentByTag(fragTag);
        if (pageIndex == 0) {
            titleView.setText(R.string.comment);
        } else if (pageIndex == 1) {
            titleView.setText(R.string.at_me);
        } else {
            titleView.setText(R.string.praise);
        }
        // mark read
        loadMessages(pageIndex);
        if (cur == null) {
            BaseFragment f;
            if (pageIndex == 0) {
                f = MsgCommentsFragment.newInstance();
            } else if (pageIndex == 1) {
                f = MsgAtMeFragment.newInstance();
            } else {
                f = MsgPraisesFragment.newInstance();
            }
            ta.add(R.id.message_fl_content, f, fragTag);
        }
        ta.commitAllowingStateLoss();
    }

    private void loadMessages(int pageIndex) {
        MessageMarkReadThread msgAtMeThread = new MessageMarkReadThread(this, pageIndex);
        msgAtMeThread.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_tv_back:
                finish();
                break;

            default:
                break;
        }
    }
}
