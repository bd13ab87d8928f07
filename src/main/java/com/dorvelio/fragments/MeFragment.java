/*
 * Renders the signed-in user's own page: avatar, name, level, ID, coin and jewel balances and a
 * new-follower count, with entries that open income, charge, exchange, level, settings, feedback,
 * share, sign-in and identity screens. Profile fields come from UserSession when the view is
 * created. Balances come from MyAmountRequest on pull-to-refresh or refresh(), and sign-in results
 * share the same onSuc path, told apart by the type of the data. Unread counts come from
 * NewMessageObservable: the current value is shown once, then update() receives changes until
 * onDestroy unregisters. Balances that change in the charge, exchange or level screens are copied
 * back in onActivityResult without a new request.
 */
package com.dorvelio.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.activitys.H5Activity;
import com.dorvelio.activitys.JewelChargeActivity;
import com.dorvelio.activitys.JewelExchangeActivity;
import com.dorvelio.activitys.MainActivity;
import com.dorvelio.activitys.MyIncomeActivity;
import com.dorvelio.activitys.MyLevelActivity;
import com.dorvelio.activitys.SettingActivity;
import com.dorvelio.activitys.SettingFeedbackActivity;
import com.dorvelio.chat.model.NewMessage;
import com.dorvelio.chat.oberver.Observer;
import com.dorvelio.chat.oberver.observable.NewMessageObservable;
import com.dorvelio.http.HTTPParams;
import com.dorvelio.util.Constant;
import com.dorvelio.util.Md5Util;
import com.dorvelio.widgets.OfficialLevelView;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.refresh.PullToRefreshView;

import unnamed.AmountBean;
import unnamed.AppHelper;
import unnamed.BaseFragment;
import unnamed.ClickGroupHelper;
import unnamed.ConfirmDialogHelper;
import unnamed.CreateCircleListener;
import unnamed.MeInitRunnable;
import unnamed.MyAmountRequest;
import unnamed.ResultCallback;
import unnamed.Refreshable;
import unnamed.SigninInfo;
import unnamed.SigninRequest;
import unnamed.SharedPrefs;
import unnamed.ShareDialog;
import unnamed.SignInDialog;
import unnamed.ApiResult;
import unnamed.User;
import unnamed.UserSession;
import unnamed.UriUtil;

/**
 * Refreshable lets a host start a reload, and Observer receives NewMessage updates.
 */
public class MeFragment extends BaseFragment implements ResultCallback, Refreshable,
        View.OnClickListener, Observer, PullToRefreshView.OnRefreshListener {
    /**
     * Blocks overlapping reloads. It is cleared when a balance response or an error arrives; a
     * sign-in response leaves it as it is.
     */
    public boolean refreshing;
    private User userBean;
    /**
     * Stays null until the first balance response. Click handlers then open their screens without
     * count extras, and onActivityResult ignores results.
     */
    private AmountBean coinInfo;
    private PullToRefreshView refreshView;
    private SimpleDraweeView userImage;
    private TextView nameView;
    private TextView numberView;
    private TextView incomeView;
    private TextView jewelView;
    private TextView followersView;
    private View copyIdView;
    private TitleView titleView;
    private OfficialLevelView levelView;

    /**
     * 回调函数，请求失败时，获取服务端错误信息
     *
     * @param id       回调中传入的对象参数
     * @param errorMsg 服务端返回的错误信息
     */
    @Override
    public void onErr(Object id, String errorMsg) {
        // The request id must be a Long or the cast throws.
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
        // Passes every successful result, balance or sign-in, to showUserInfo, which tells them
        // apart.
        showUserInfo((Long) id, typedValue);
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment MeFragment.
     */
    public static MeFragment newInstance() {
        MeFragment fragment = new MeFragment();
        return fragment;
    }

    public MeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        refreshView = (PullToRefreshView) view.findViewById(R.id.msg_srl_refresh);
        userImage = (SimpleDraweeView) view.findViewById(R.id.user_image);
        nameView = (TextView) view.findViewById(R.id.user_name);
        copyIdView = view.findViewById(R.id.copy_id);
        copyIdView.setOnClickListener(this);
        view.findViewById(R.id.copy_id_clone)
                .setOnClickListener(this);
        numberView = (TextView) view.findViewById(R.id.user_number);
        incomeView = (TextView) view.findViewById(R.id.income_count);
        jewelView = (TextView) view.findViewById(R.id.jewel_count);
        followersView = (TextView) view.findViewById(R.id.new_followers_count);
        titleView = (TitleView) view.findViewById(R.id.me_title);
        levelView = (OfficialLevelView) view.findViewById(R.id.item_official_level);
        refreshView.setOnRefreshListener(this);
        view.findViewById(R.id.user_info).setOnClickListener(this);
        view.findViewById(R.id.my_income).setOnClickListener(this);
        view.findViewById(R.id.my_jewel).setOnClickListener(this);
        view.findViewById(R.id.my_backpack).setOnClickListener(this);
        view.findViewById(R.id.setting).setOnClickListener(this);
        view.findViewById(R.id.exchange).setOnClickListener(this);
        view.findViewById(R.id.charge).setOnClickListener(this);
        view.findViewById(R.id.sign_in).setOnClickListener(this);
        view.findViewById(R.id.identity_authentication).setOnClickListener(this);
        // The identity entry is visible only when the stored setting equals 1.
        int isCreated = SharedPrefs.getInt("common_setting", SharedPrefs.MiscKeys.authentication);
        view.findViewById(R.id.identity_authentication).setVisibility(isCreated == 1 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.share).setOnClickListener(this);
        view.findViewById(R.id.feedback).setOnClickListener(this);
        titleView.setLeftBtnClick(this);
        titleView.setRightBtnClick(this);
        ClickGroupHelper.bind(view.findViewById(R.id.user_info), new View[]{
                view.findViewById(R.id.my_income),
                view.findViewById(R.id.my_jewel),
                view.findViewById(R.id.my_backpack),
                view.findViewById(R.id.setting),
                view.findViewById(R.id.exchange),
                view.findViewById(R.id.charge),
                view.findViewById(R.id.sign_in),
                view.findViewById(R.id.identity_authentication),
				view.findViewById(R.id.share)});
        // The session user is read once here, so later header refreshes rebind this same
        // reference.
        userBean = UserSession.getUser();
        bindUser();
        // The latest message state is shown before registering, so counts received before this
        // view existed appear at once.
        NewMessage msg = NewMessageObservable.getInstance().getData();
        if(msg!=null){
            this.showNewMessage(msg);
        }
        // Registration lasts until onDestroy, not onDestroyView, so update() can run while the
        // view is gone.
        NewMessageObservable.getInstance().registerObserver(this);
        // Posting runs the initial task after the refresh view is attached.
        refreshView.post(new MeInitRunnable(this));
        return view;
    }

    /**
     * Does nothing before the user is known or after the fragment is detached.
     */
    private void bindUser() {
        final Activity activity = getActivity();
        if (userBean == null || activity == null) {
            return;
        }
        if (userBean.getLevel() == 9) {
            nameView.setTextColor(activity.getResources().getColor(
                    R.color.color_ffff3c3c));
            levelView.setTagStyle(OfficialLevelView.TagStyle.OFFICIAL);
        } else {
            nameView.setTextColor(activity.getResources().getColor(
                    R.color.color_333333));
            int score = userBean.getScore();
            score = Math.max(1, score);
            levelView.setLevel(score);
        }
        // Each view's tag holds the last value bound, so a refresh with the same avatar URL does
        // not reload the image. A null tag and a null value count as equal, so nothing is set.
        if (!TextUtils.equals(
                userImage.getTag() == null ? null : userImage.getTag().toString(),
                userBean.getAvatarSmall())) {
            userImage.setTag(userBean.getAvatarSmall());
            userImage.setImageURI(UriUtil.parseUri(userBean.getAvatarSmall()));
        }
        if (!TextUtils
                .equals(nameView.getTag() == null ? null : nameView.getTag().toString(),
                        userBean.getNickname())) {
            nameView.setTag(userBean.getNickname());
            nameView.setText(userBean.getNickname());
        }
        if (!TextUtils.equals(numberView.getTag() != null ? numberView.getTag().toString() : null,
                userBean.getGqid())) {
            numberView.setTag(userBean.getGqid());
            numberView.setText("ID:" + userBean.getGqid());
        }
        // Balance fields stay as inflated until the first balance response.
        if (coinInfo != null) {
            jewelView.setText(String.valueOf(coinInfo.jewel));
            incomeView.setText(String.valueOf(coinInfo.coin));
        }
    }

    @Override
    public void onRefresh() {
        // The answer comes back through onSuc or onErr, and both stop the spinner.
        MyAmountRequest.fetchMyAmount(this);
    }

    /**
     * Safe before the view exists, when refreshView is still null.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshView != null) {
            refreshView.setRefreshing(refreshing);
        }
    }

    private void showNewMessage(NewMessage msg) {
        // The title's dot shows the common and group counts added together. The follower count is
        // hidden when it is 0.
        titleView.setRightPoint(msg.getCommonSum() + msg.getGroupSum());
        followersView.setVisibility(msg.getFansn() == 0 ? View.GONE : View.VISIBLE);
        followersView.setText(String.valueOf(msg.getFansn()));
    }

	/**
	 * Stores the balances, writes fields from the response onto the session user, then rebinds the
	 * header.
	 */
	public void applyUserInfo(AmountBean amountBean) {
		coinInfo = amountBean;
		UserSession.getUser().setScore(coinInfo.level);
		UserSession.getUser().setLevel((int) coinInfo.fee);
		UserSession.getUser().setScore((int) coinInfo.bonus);
		bindUser();
	}

    /**
     * Clears the flag so that the next refresh() is not skipped.
     */
    public void showError(Long id, String errorMsg) {
        setRefreshing(false);
        refreshing = false;
        showMessage(errorMsg);
    }

    public void showUserInfo(Long id, ApiResult tValue) {
        // A sign-in result only opens the sign-in dialog. Any other result is treated as balances.
        if (tValue.data != null && tValue.data instanceof SigninInfo) {
            if (getActivity() != null) {
                new SignInDialog(getActivity()).showSignIn((SigninInfo) tValue.data);
            }
        } else {
            setRefreshing(false);
            refreshing = false;
            AmountBean amountBean = (AmountBean) tValue.data;
            applyUserInfo(amountBean);
        }
    }

    @Override
    public void onClick(View v) {
        final BaseActivity activity =
                (BaseActivity) getActivity();
        // Clicks after detaching do nothing.
        if (activity == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.user_info:
                AppHelper.openUserDetail((Context) activity, userBean);
                break;
            case R.id.copy_id_clone:
            case R.id.copy_id:
                if (userBean != null) {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(
                            Context.CLIPBOARD_SERVICE);
                    // Copies the raw ID, without the prefix shown in numberView.
                    clipboard.setText(userBean.getGqid());
                    showMessage(activity.getString(R.string.text_copied));
                }
                break;
            case R.id.my_income:
                if (coinInfo != null) {
                    Intent intent2 = new Intent(activity, MyIncomeActivity.class);
                    // The income screen receives two values under its own keys; nothing is opened
                    // before balances arrive.
                    intent2.putExtra("in_tote_halo", coinInfo.expireTime);
                    intent2.putExtra("curr_halo", coinInfo.coin);
                    activity.startActivity(intent2);
                }
                break;
            case R.id.my_jewel:
            case R.id.charge:
                // Charge opens even without balances, just without the current jewel count.
                Intent intent2 = new Intent(activity, JewelChargeActivity.class);
                if (coinInfo != null) {
                    intent2.putExtra("extra_jewel_count", coinInfo.jewel);
                }
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult.
                startActivityForResult(intent2, JewelChargeActivity.REQUEST_CODE);
                break;
            case R.id.my_backpack:
                Intent intentBackpack = new Intent(activity, MyLevelActivity.class);
                if (coinInfo != null) {
                    intentBackpack.putExtra("jewel", coinInfo.jewel);
                }
                startActivityForResult(intentBackpack, MyLevelActivity.requestCode);
                break;
            case R.id.exchange:
                Intent intent3 = new Intent(activity, JewelExchangeActivity.class);
                if (coinInfo != null) {
                    intent3.putExtra("extra_coin_count", coinInfo.coin);
                }
                startActivityForResult(intent3, JewelExchangeActivity.REQUEST_CODE);
                break;
            case R.id.setting:
                activity.startActivity(new Intent(activity, SettingActivity.class));
                break;
            case R.id.sign_in:
                signIn();
                break;
            case R.id.feedback:
                activity.startActivity(new Intent(activity, SettingFeedbackActivity.class));
                break;
            case R.id.identity_authentication:
                openIdentityAuth();
                break;
            case R.id.share:
                // The app share that SettingActivity opens.
                String title = activity.getString(R.string.settings_share);
                String content = activity.getString(R.string.settings_share_content);
                // Location parameters are added to the share link before it is put into the share
                // texts.
                String url = HTTPParams.getInstance().appendLocParams("http://www.app.example");
                ShareDialog.getInstance(activity).showShareDialog(activity, title, title,
                        String.format(activity.getString(R.string.settings_share_content_weibo), url), title, content,
                        content, content, "http://www.app.example/commen/img/logo_200_round.png", url, false, false);
                break;
            case R.id.title_left_btn:
                createCircleDialog();
                break;
            case R.id.title_right_btn:
                ((MainActivity) activity).toggleDrawer();
                break;
        }
    }

    private void createCircleDialog() {
        if (getActivity() != null) {
            ConfirmDialogHelper dialog = new ConfirmDialogHelper(this.getActivity());
            // The confirm action goes to CreateCircleListener, which is given this fragment.
            dialog.show("创建圈子", new CreateCircleListener(this), null);
        }
    }

    private void openIdentityAuth() {
        final BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, H5Activity.class);
        intent.putExtra("extra_title", this.getString(R.string.identity_authentication));
        // The query carries the device id, QUID and a timestamp.
        String cidParam = "?DeviceID=" + HTTPParams.getInstance().clientId;
        String guangquanParam = "&QUID=" + Constant.QUID;
        long twParam = System.currentTimeMillis();
        String twParamStr = "&t_web=" + twParam;
        StringBuilder sb = new StringBuilder();
        // The signature is the MD5 of key, client id, QUID and timestamp joined in that order. For
        // example, key "k", client "c", QUID "q" and time 1000 give the MD5 of "kcq1000". The one
        // twParam value is used for both t_web and the signature.
        sb.append(UserSession.getUser().getKey())
                .append(HTTPParams.getInstance().clientId)
                .append(Constant.QUID)
                .append(twParam);
        String authParam = "&sign_web=" + Md5Util.getMD5String(sb.toString());
        intent.putExtra("extra_url", "https://api.app.example/app/idCard/upload.htmapi.dev.app.example/app/idCard/upload.htm"
                + cidParam + guangquanParam + twParamStr + authParam);
        startActivity(intent);
    }

    private void signIn() {
        // The fragment receives the result; a SigninInfo in onSuc opens the dialog.
        SigninRequest.request(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Works only after balances have loaded and when the screen reported success. A missing
        // extra keeps the old value.
        if (this.coinInfo != null && resultCode == Activity.RESULT_OK) {
            // For example, an exchange result with extra_jewel_count 50 and no coin extra sets
            // jewels to 50 and leaves coins unchanged.
            if (requestCode == JewelExchangeActivity.REQUEST_CODE) {
                coinInfo.jewel = data.getLongExtra(
                        "extra_jewel_count", coinInfo.jewel);
                coinInfo.coin = data
                        .getLongExtra("extra_coin_count", coinInfo.coin);
            } else if (requestCode == JewelChargeActivity.REQUEST_CODE) {
                coinInfo.jewel = data.getLongExtra(
                        "extra_jewel_count", coinInfo.jewel);
                coinInfo.coin = data.getLongExtra("extra_coin_count",
                        coinInfo.coin);
            } else if (requestCode == MyLevelActivity.requestCode) {
                // The level screen returns only jewels, under the same key it was given.
                coinInfo.jewel = data.getLongExtra("jewel", coinInfo.jewel);
            }
            incomeView.setText(String.valueOf(coinInfo.coin));
            jewelView.setText(String.valueOf(coinInfo.jewel));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void refresh() {
        // Skips a call while a reload is running or before the view exists; the flag is set before
        // the request starts.
        if (this.refreshing) {
            return;
        }
        if (refreshView != null) {
            refreshing = true;
            refreshView.setRefreshing(true);
            this.onRefresh();
        }
    }

    @Override
    public void update(Class<?> clazz, Object data) {
        // Other observable data is ignored.
        if (data instanceof NewMessage) {
            this.showNewMessage((NewMessage) data);
        }
    }

    @Override
    public void onDestroy() {
        // Stops updates, which would otherwise keep arriving at a destroyed fragment.
        NewMessageObservable.getInstance().removeObserver(this);
        super.onDestroy();
    }
}
