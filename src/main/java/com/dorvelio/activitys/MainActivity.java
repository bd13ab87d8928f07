package com.dorvelio.activitys;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;
import com.dorvelio.chat.model.NewMessage;
import com.dorvelio.chat.oberver.Observer;
import com.dorvelio.chat.oberver.observable.NewMessageObservable;
import com.dorvelio.fragments.DiscoverFragment;
import com.dorvelio.fragments.HomeFragment;
import com.dorvelio.fragments.LiveFragment;
import com.dorvelio.fragments.MeFragment;
import com.dorvelio.util.Constant;
import com.dorvelio.widgets.LikesView;

import java.util.ArrayList;
import java.util.List;

import unnamed.LikesViewProvider;
import unnamed.MainExitDialogListener;
import unnamed.MainGuideAnimationRunnable;
import unnamed.MainRefreshRunnable;
import unnamed.MarketRateDialogListener;
import unnamed.FeedbackDialogListener;
import unnamed.ActionDialogFragment;
import unnamed.AppHelper;
import unnamed.AppVersionRequest;
import unnamed.BaseFragment;
import unnamed.RecentMessageContract;
import unnamed.RefreshUserSigRequest;
import unnamed.Refreshable;
import unnamed.ScoreDialog;
import unnamed.SharedPrefs;

public class MainActivity extends BaseActivity implements LikesViewProvider, DrawerLayout.DrawerListener,
        View.OnClickListener, Observer {

    public interface OnUnreadCountListener {
        void onUnreadCountChanged(int count);
    }

    private View navLayout;
    private ImageView btnPublish;

    private TextView btnNav0, btnNav1, btnNav2, btnNav3, msgCountText;

    private View layoutNav0, layoutNav1, layoutNav2, layoutNav3;
    private DrawerLayout drawerLayout;
    private LikesView likesView;
    private int totalUnread;

    private int currentPageId = -1;
    private BaseFragment currentFragment;

    private int bootStage = -1;

    private List<OnUnreadCountListener> unreadListeners;

    private int scorePromptCount;
    private long lastPromptTime;

    public static int setBootStage(MainActivity instance, int bootStage) {
        instance.bootStage = bootStage;
        return bootStage;
    }

    public static View getNavLayout(MainActivity instance) {
        return instance.navLayout;
    }

    public static void triggerBootScore3(MainActivity instance) {
        instance.showBootScore3Dialog();
    }

    public static void triggerBootScore2(MainActivity instance) {
        instance.showBootScore2Dialog();
    }

    public static void triggerScorePrompt(MainActivity instance) {
        instance.checkScorePrompt();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // find views
        btnNav0 = (TextView) findViewById(R.id.main_btn_nav_0);
        btnNav1 = (TextView) findViewById(R.id.main_btn_nav_1);
        btnPublish = (ImageView) findViewById(R.id.main_btn_nav_publish);
        btnNav2 = (TextView) findViewById(R.id.main_btn_nav_2);
        btnNav3 = (TextView) findViewById(R.id.main_btn_nav_3);
        msgCountText = (TextView) findViewById(R.id.main_btn_nav_3_count);
        navLayout = findViewById(R.id.main_ll_nav);
        likesView = (LikesView) findViewById(R.id.like_anim_view);
        layoutNav0 = findViewById(R.id.main_btn_nav_0_layout);
        layoutNav1 = findViewById(R.id.main_btn_nav_1_layout);
        layoutNav2 = findViewById(R.id.main_btn_nav_2_layout);
        layoutNav3 = findViewById(R.id.main_btn_nav_3_layout);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.addDrawerListener(this);

        // bind listeners
        btnNav0.setOnClickListener(this);
        btnNav1.setOnClickListener(this);
        btnPublish.setOnClickListener(this);
        btnNav2.setOnClickListener(this);
        btnNav3.setOnClickListener(this);

        NewMessage newMessage = NewMessageObservable.getInstance().getData();
        if (newMessage != null) {
            updateMessageCount(newMessage);
        }

        NewMessageObservable.getInstance().registerObserver(this);
        // switch by intent
        switchPage(savedInstanceState == null
                ? getIntent() == null
                ? 0
                : getIntent().getIntExtra("init_page_id", 0)
                : savedInstanceState.getInt("init_page_id"), null, true);
        // show guide animation
        showGuide();

        initQuid();

        GuangQuanApplication.getInstance().refreshMessageCount();

        RefreshUserSigRequest.sendRefresh();
    }

    public void toggleDrawer() {
        if (!drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.openDrawer(Gravity.RIGHT);
        } else {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }
    }

    private void showGuide() {
        if (SharedPrefs.getBoolean("guide_switch", SharedPrefs.GuideKeys.liveGuide)) {
            // save has been guide
            SharedPrefs.putBoolean("guide_switch", SharedPrefs.GuideKeys.liveGuide.key, false);
            // delay start
            navLayout.postDelayed(new MainGuideAnimationRunnable(this), 1000);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        int newPageId = intent.getIntExtra("init_page_id", currentPageId);
        if (newPageId != currentPageId) {
            switchPage(newPageId, null, false);
        }
    }

    private void updateMessageCount(NewMessage newMessage) {
        // unread
        int commonSum = newMessage.getCommonSum();
        int groupSum = newMessage.getGroupSum();
        int totalUnreadCount = commonSum + groupSum;
        if (null != unreadListeners && totalUnread != totalUnreadCount) {
            for (OnUnreadCountListener listener : unreadListeners) {
                listener.onUnreadCountChanged(totalUnreadCount);
            }
        }
        totalUnread = totalUnreadCount;
        // message
        msgCountText.setVisibility(newMessage.getFansn() == 0 ? View.GONE : View.VISIBLE);
        msgCountText.setText(String.valueOf(newMessage.getFansn()));
    }

    public void addUnreadListener(OnUnreadCountListener listener) {
        if (null != listener) {
            if (unreadListeners == null) {
                unreadListeners = new ArrayList<MainActivity.OnUnreadCountListener>();
            }
            unreadListeners.add(listener);
            listener.onUnreadCountChanged(totalUnread);
        }
    }

    public void removeUnreadListener(OnUnreadCountListener listener) {
        if (null != listener && null != unreadListeners) {
            unreadListeners.remove(listener);
        }
    }

    private void initQuid() {
        AppVersionRequest.checkAppVersion(this, Constant.QUID, true);
    }

    private void switchPage(int pageId, Bundle data, boolean destroyOther) {
        pageId = pageId > 3 || pageId < 0 ? 0 : pageId;

        if (currentPageId == pageId && null != currentFragment) {
            if (currentFragment instanceof Refreshable) {
                ((Refreshable) currentFragment).refresh();
            }
        } else {
            Fragment targetFragment = null;
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // destroy other fragments
            if (destroyOther) {
                for (int i = 0; i < 4; i++) {
                    Fragment fragment = getFragmentManager().findFragmentByTag(String.valueOf(i));
                    // remove other fragments
                    if (null != fragment) {
                        if (pageId != i) {
                            ft.remove(fragment);
                        } else {
                            targetFragment = fragment;
                        }
                    }
                }
            } else {
                // to show exist
                if (null == targetFragment) {
                    targetFragment = getFragmentManager().findFragmentByTag(
                            String.valueOf(pageId));
                }
            }

            // hide current
            if (null != currentFragment) {
                ft.hide(currentFragment);
            }

            if (null != targetFragment) {
                ft.show(targetFragment);
            } else {
                // create new
                switch (pageId) {
                    case 1:
                        targetFragment = LiveFragment.newInstance(data);
                        break;
                    case 2:
                        targetFragment = DiscoverFragment.newInstance();
                        break;
                    case 3:
                        targetFragment = MeFragment.newInstance();
                        break;
                    case 0:
                    default:
                        targetFragment = HomeFragment.newInstance(data);
                        break;
                }

                ft.add(R.id.main_fl_content, targetFragment, String.valueOf(pageId));
            }

            ft.commitAllowingStateLoss();

            this.currentFragment = (BaseFragment) targetFragment;

            // update state
            updateNavState(currentPageId, pageId);
            currentPageId = pageId;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("init_page_id", currentPageId);
        // 移除既非当前页也非首页的Fragment
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (int i = 0; i < 4; i++) {
            Fragment fragment = getFragmentManager().findFragmentByTag(
                    String.valueOf(i));
            if (fragment != null && currentPageId != i && i != 0) {
                transaction.remove(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
        super.onSaveInstanceState(outState);
    }

    private void updateNavState(int fromIndex, int toIndex) {
        if (fromIndex >= 0) {
            switch (fromIndex) {
                case 0:
                    btnNav0.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.shouye, 0, 0);
                    btnNav0.setTextColor(getResources().getColor(R.color.color_c0c0c0));
                    layoutNav0.setBackgroundResource(0);
                    break;
                case 1:
                    btnNav1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.zhibo, 0, 0);
                    btnNav1.setTextColor(getResources().getColor(R.color.color_c0c0c0));
                    layoutNav1.setBackgroundResource(0);
                    break;
                case 2:
                    btnNav2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.guanzhu, 0, 0);
                    btnNav2.setTextColor(getResources().getColor(R.color.color_c0c0c0));
                    layoutNav2.setBackgroundResource(0);
                    break;
                case 3:
                    btnNav3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wo, 0, 0);
                    btnNav3.setTextColor(getResources().getColor(R.color.color_c0c0c0));
                    layoutNav3.setBackgroundResource(0);
                    break;
            }
        }
        TextView targetView = null;
        switch (toIndex) {
            case 0:
                btnNav0.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.shouye_xuanzhong, 0, 0);
                btnNav0.setTextColor(getResources().getColor(R.color.color_ffffff));
                layoutNav0.setBackgroundResource(R.color.color_000000);
                targetView = btnNav0;
                break;
            case 1:
                btnNav1.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.zhibo_xuanzhong, 0, 0);
                btnNav1.setTextColor(getResources().getColor(R.color.color_ffffff));
                layoutNav1.setBackgroundResource(R.color.color_000000);
                targetView = btnNav1;
                break;
            case 2:
                btnNav2.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.guanzhu_xuanzhong, 0, 0);
                btnNav2.setTextColor(getResources().getColor(R.color.color_ffffff));
                layoutNav2.setBackgroundResource(R.color.color_000000);
                targetView = btnNav2;
                break;
            case 3:
                btnNav3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wo_xuanzhong, 0, 0);
                btnNav3.setTextColor(getResources().getColor(R.color.color_ffffff));
                layoutNav3.setBackgroundResource(R.color.color_000000);
                targetView = btnNav3;
                break;
        }

        if (null != targetView) {
            // 弹跳动画
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(targetView, "scaleX", 1.3f, 1.0f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(targetView, "scaleY", 1.3f, 1.0f);
            // 先放大后缩小
            scaleX.setInterpolator(new BounceInterpolator());
            scaleY.setInterpolator(new BounceInterpolator());
            scaleX.setDuration(650);
            scaleY.setDuration(650);
            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(scaleX, scaleY);
            animSet.start();
        }
    }

    private void checkScorePrompt() {
        if (bootStage > 2) {
            return;
        }
        if (bootStage == -1) {
            bootStage = SharedPrefs.getInt(
                    "prefs_file", SharedPrefs.ServerKeys.gradeTipCount);
        }
        if (scorePromptCount == 0) {
            scorePromptCount = SharedPrefs.getInt("prefs_file",
                    SharedPrefs.ServerKeys.loginStartCount);
            scorePromptCount++;
            SharedPrefs.putInt("prefs_file",
                    SharedPrefs.ServerKeys.loginStartCount.key, scorePromptCount);
        }
        if (lastPromptTime == 0) {
            lastPromptTime = SharedPrefs.getLong("prefs_file",
                    SharedPrefs.ServerKeys.loginTimeTemp);
            if (lastPromptTime == 0 || lastPromptTime > System.currentTimeMillis()) {
                lastPromptTime = System.currentTimeMillis();
                SharedPrefs.putLong("prefs_file",
                        SharedPrefs.ServerKeys.loginTimeTemp.key, lastPromptTime);
            }
        }
        int giveGiftCount = SharedPrefs.getInt(
                "prefs_file", SharedPrefs.ServerKeys.sendGift);
        // 一阶段 三天之后
        if (bootStage == 0 && System.currentTimeMillis() > (lastPromptTime + 1000 * 3600 * 24 * 3)
                && giveGiftCount > 0 && scorePromptCount >= 10) {
            lastPromptTime = System.currentTimeMillis();
            // 记录最后弹出评分时间，设置起点
            SharedPrefs.putLong("prefs_file",
                    SharedPrefs.ServerKeys.loginTimeTemp.key, lastPromptTime);
            SharedPrefs.putInt("prefs_file", SharedPrefs.ServerKeys.sendGift.key, 0);
            bootStage++;
            SharedPrefs.putInt("prefs_file",
                    SharedPrefs.ServerKeys.gradeTipCount.key, bootStage);
            ScoreDialog dialog = new ScoreDialog(this, false, false);
            dialog.showConfirm(R.drawable.boot_score_1, "还不错", "一般般", 1,
                    new MainExitDialogListener(this));
        } else if (bootStage == 1
                && System.currentTimeMillis() > (lastPromptTime + 1000 * 3600 * 24 * 7)
                && giveGiftCount > 0) {
            // 二阶段七天之后
            lastPromptTime = System.currentTimeMillis();
            SharedPrefs.putLong("prefs_file",
                    SharedPrefs.ServerKeys.loginTimeTemp.key, lastPromptTime);
            SharedPrefs.putInt("prefs_file", SharedPrefs.ServerKeys.sendGift.key, 0);
            bootStage++;
            SharedPrefs.putInt("prefs_file",
                    SharedPrefs.ServerKeys.gradeTipCount.key, bootStage);
            ScoreDialog dialog = new ScoreDialog(this, false, false);
            dialog.showConfirm(R.drawable.boot_score_1, "还不错", "一般般", 1,
                    new MainExitDialogListener(this));
        }
    }

    private void showBootScore3Dialog() {
        ScoreDialog dialog = new ScoreDialog(this, false, false);
        dialog.showConfirm(R.drawable.boot_score_3, "好的", "以后", 2, new MarketRateDialogListener(this));
    }

    private void showBootScore2Dialog() {
        ScoreDialog dialog = new ScoreDialog(this, false, false);
        dialog.showConfirm(R.drawable.boot_score_2, "好的", "以后", 2, new FeedbackDialogListener(this));
    }

    @Override
    protected void onResume() {
        // delay 1s
        btnPublish.postDelayed(new MainRefreshRunnable(this), 1000);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // remove count observer
        NewMessageObservable.getInstance().removeObserver(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            toggleDrawer();
        } else {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        getContentResolver().notifyChange(RecentMessageContract.NOTIFY_URI, null);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        AppHelper.hideKeyboard((Activity) this);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_btn_nav_0:
                switchPage(0, null, false);
                break;
            case R.id.main_btn_nav_1:
                switchPage(1, null, false);
                break;
            case R.id.main_btn_nav_publish:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    FragmentManager fm = ((BaseActivity) view.getContext())
                            .getFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();

                    Fragment prev = fm.findFragmentByTag("action_dialog");
                    if (null != prev) {
                        ft.remove(prev);
                    }
                    ft.addToBackStack(null);
                    ActionDialogFragment actionDialog = ActionDialogFragment
                            .newInstance();
                    actionDialog.show(fm, "action_dialog");
                } else {
                    startActivity(new Intent(this, SelectImgActivity.class));
                    overridePendingTransition(R.anim.activity_bottom_in, 0);
                }
                break;
            case R.id.main_btn_nav_2:
                switchPage(2, null, false);
                break;
            case R.id.main_btn_nav_3:
                switchPage(3, null, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void update(Class<?> dataType, Object data) {
        if (data instanceof NewMessage) {
            NewMessage newMessage = (NewMessage) data;
            updateMessageCount(newMessage);
        }
    }

    @Override
    public LikesView getLikesView() {
        return likesView;
    }
}
