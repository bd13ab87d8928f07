/*
 * Static helpers shared by many screens: Fresco image loading, formatting of display counts,
 * network, keyboard and screen queries, and methods that build Intents and start other activities.
 * The launchers that take a plain Context add FLAG_ACTIVITY_NEW_TASK when it is not an Activity,
 * since Android needs that flag to start an activity from outside one. Feed lists reach the detail
 * screen through the static FeedCache.feeds field instead of the Intent. Several helpers read
 * process-wide state: the application instance for density and the activity service,
 * QavImManager's AV context, BaseActivity.mActivityCount and ActivityTracker.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.activitys.FeedDetailFragmentActivity;
import com.dorvelio.activitys.ImageDetailActivity;
import com.dorvelio.activitys.LivePlayerActivity;
import com.dorvelio.activitys.MainActivity;
import com.dorvelio.activitys.SignInActivity;
import com.dorvelio.activitys.TagsImgActivity;
import com.dorvelio.activitys.UserDetailActivity;
import com.dorvelio.base.GuangQuanApplication;
import com.dorvelio.bean.GroupBean;
import com.dorvelio.chat.message.ChatUtil;
import com.dorvelio.chat.messageui.ChatActivity;
import com.dorvelio.chat.model.EventMessage;
import com.dorvelio.wxapi.WXEntryActivity;

import fm.jiecao.jcvideoplayer_lib.JCFullScreenActivity;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AppHelper {

    /**
     * 加载图片
     */
    public static void loadImageInto(SimpleDraweeView simpleDraweeView,Uri uri) {
        // Passing the old controller lets Fresco reuse it instead of building a fresh one for each
        // load; the SMALL cache choice stores the image in the small-image disk cache.
        ImageRequest build = ImageRequestBuilder.newBuilderWithSource(uri)
                .setCacheChoice(ImageRequest.CacheChoice.SMALL)
                .build();
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setOldController(simpleDraweeView.getController())
                .setImageRequest(build)
                .build();
        simpleDraweeView.setController(draweeController);
    }
    public static void prefetchImage(Uri uri,ImageRequest.CacheChoice image_type_service) {
        ImageRequest build = ImageRequestBuilder.newBuilderWithSource(uri)
                .setCacheChoice(ImageRequest.CacheChoice.SMALL)
                .build();
        // Fetches into the disk cache only, without decoding, so a later loadImageInto can read it
        // from disk.
        Fresco.getImagePipeline().prefetchToDiskCache(build,null);
    }
    public static String formatCount(long count){
        // Picks the largest unit whose threshold the count exceeds and prints one decimal place
        // plus that unit's suffix. For example, 12345 becomes 1.2345 units of 10000 and prints
        // "1.2" with its suffix, and 25000000 prints "2.5" with the 10^7 suffix. A count of 10000
        // or less, including negatives, comes back as plain digits.
        DecimalFormat df = new DecimalFormat("##0.0");
        return count > 100000000000l ? df.format(count / 100000000000.0d) + "千亿+" :
                count > 100000000l ? df.format(count / 100000000.0d) + "亿+" :
                        count > 10000000l ? df.format(count / 10000000.0d) + "千万+"  :
                                count > 10000l ? df.format(count / 10000.0d) + "万+" : count +"";
    }

    /**
     * 判断网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        boolean netSataus = false;
        if(context != null) {
            // Gives false for a null context or when there is no active network; a connection
            // still in progress counts as connected.
            ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cwjManager.getActiveNetworkInfo();
            if(activeNetwork != null) {
                netSataus = activeNetwork.isConnectedOrConnecting();
            }
        }
        return netSataus;
    }

    /**
     * dp和px转换
     */
    public static int dpToPx(float dipValue) {
        // Rounds to nearest for positive values: 220 dp at density 2.0 is 440.5 and casts to 440.
        // The cast truncates toward zero for negatives, so -20 dp gives -39.5 and then -39.
        final float scale = GuangQuanApplication.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Activity mContext) {
        // With no focused view, getCurrentFocus returns null; the resulting exception is logged
        // rather than thrown to the caller.
        try{
            ((InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE)).
                    hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), 0);
        }catch(Exception e){
            Logger.warn(e.getLocalizedMessage());
        }

    }

    /**
     * 播放视频
     */
    public static void playVideo(BaseActivity mBaseActivity,String videourl,String title) {
        // A blank or all-space address, or a missing network, each shows a message and returns
        // before the player opens.
        if(TextUtils.isEmpty(videourl) || TextUtils.isEmpty(videourl.trim())){
            mBaseActivity.showMsg("视频地址错误");
            return;
        }
        if(!AppHelper.isNetworkConnected(mBaseActivity)){
            mBaseActivity.showMsg("网络异常");
            return;
        }
        Logger.debug("dddd", "1:" + videourl);
        // Addresses ending in ".f230.av.m3u8" are rewritten to the ".f20.mp4" form, so
        // "a.f230.av.m3u8" becomes "a.f20.mp4"; other addresses pass through unchanged apart from
        // the trim.
        if(videourl.endsWith(".f230.av.m3u8")){
            videourl = videourl.substring(0, videourl.length()-".f230.av.m3u8".length()) + ".f20.mp4";
        }
        Logger.debug("dddd", "2:" + videourl);
        JCFullScreenActivity.startActivity(mBaseActivity,videourl.trim(),JCVideoPlayerStandard.class,title);
    }
    /**
     * 展示键盘
     */
    public static void showKeyboard(Activity activity, EditText editText) {
        // SHOW_IMPLICIT requests the keyboard without forcing it.
        showKeyboardWithFlags(activity, editText, InputMethodManager.SHOW_IMPLICIT);
    }
    /**
     * 展示键盘
     */
    public static void showKeyboardWithFlags(Activity activity, EditText editText, int flag) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, flag);
    }
    public static void openUserDetail(Context context, User author) {
        // Any failure to start is caught and printed, so callers see no error.
        try{
            Intent intent = new Intent(context, UserDetailActivity.class);
            intent.putExtra("user_bean",author);
            if(!(context instanceof Activity))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
    public static void showGuideDialog(BaseActivity activity, SharedPrefs.PrefKey<Boolean> key, int pic, int content1, int content2, int content3) {
        // Shows the guide once per key: the stored value under "guide_switch" is set to false
        // before the dialog opens, so later calls with the same key do nothing.
        if(SharedPrefs.getBoolean(activity, "guide_switch",key.key,key.defaultValue)) {
            SharedPrefs.putBoolean(activity, "guide_switch", key.key, false);
            GuideDialog guideDialog = new GuideDialog(activity,R.style.Dialog);
            guideDialog.setImageResId(pic);
            guideDialog.showAt(content1, content2, content3);
        }
    }

    public static void openLivePlayer(BaseActivity mContext, long groupId, long uid) {
        // Without an AV context an error tip is shown and nothing starts. CLEAR_TOP closes the
        // activities above an existing LivePlayerActivity in the task and brings it to the top.
        if(QavImManager.getInstance().getAVContext()==null){
            mContext.showTipDialog(R.drawable.popover_error,"初始化失败！请稍等或退出重试！");
        }else{
            Intent intent = new Intent(mContext,LivePlayerActivity.class);
            intent.putExtra("rid", groupId);
            intent.putExtra("host_id", uid);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        }
    }

    public static void openUserDetailById(Context context, long uid) {
        // Failures here are caught and dropped without any output.
        try{
            Intent intent = new Intent(context, UserDetailActivity.class);
            intent.putExtra("to_uid",uid);
            if(!(context instanceof Activity))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        catch(Exception e){
        }
    }

    public static void openFeedDetail(Context context, List<FeedItem> feeds, int status, int position) {
        // Passes -1 for modelType and -1L for GID; openFeedDetailFull copies both into the Intent
        // unchanged.
        openFeedDetailWithType(context, feeds, status, position, -1, -1l);
    }
    public static void openFeedDetailWithType(Context context, List<FeedItem> feeds, int status,
                                         int position, int modelType, long GID) {
        // Empty strings and 0 fill the reply name, reply uid and at-name extras.
        openFeedDetailFull(context, feeds, status, position, modelType, GID, "", 0L, "");
    }
    public static void openFeedDetailWithReply(Context context, List<FeedItem> feeds,
                                          int position, int modelType, long GID, String replyName, long replyUid) {
        // Both reply variants fix status at 4. This one fills the reply name and uid and leaves
        // the at-name empty; openFeedDetailWithReplyName instead puts its name in the at-name
        // extra.
        openFeedDetailFull(context, feeds, 4, position, modelType, GID, replyName, replyUid, "");
    }

    public static void openFeedDetailWithReplyName(Context context, List<FeedItem> feeds,
                                              int position, int modelType, long GID, String replyName) {
        openFeedDetailFull(context, feeds, 4, position, modelType, GID, "", 0L, replyName);
    }

    public static void openFeedDetailFull(Context context, List<FeedItem> feeds, int status,
                                     int position, int modelType, long GID, String replyName, long reply_uid, String at_name) {
        // A null or empty list starts nothing.
        if(feeds==null || feeds.size()==0) return;
        Intent intent = new Intent(context, FeedDetailFragmentActivity.class);
        intent.putExtra("feed_status", status);
        intent.putExtra("feed_position", position);
        intent.putExtra("model_type", modelType);
        intent.putExtra("feed_lastid", GID);
        intent.putExtra("feed_replyname", replyName);
        intent.putExtra("feed_reply_uid", reply_uid);
        intent.putExtra("feed_at_name", at_name);
        // The list travels through a static field rather than the Intent. It must be assigned
        // before startActivity, and each later call replaces it.
        FeedCache.feeds = feeds;
        if(!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openImageDetail(Context context, String pic_url, int pic_height, int pic_low_height, ArrayList<TrendSticker> stickers) {
        Intent intent = new Intent(context, ImageDetailActivity.class);
        intent.putExtra("image_url", pic_url);
        intent.putExtra("sticker_width", pic_height);
        intent.putExtra("sticker_height", pic_low_height);
        intent.putExtra("sticker_info", stickers);
        if(!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openChat(Context context, long uid, String nickname,int chatType) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // The uid is sent as a String, not a long.
        intent.putExtra("from_uid",String.valueOf(uid));
        intent.putExtra("from_nick_name",nickname);
        intent.putExtra("from_chat_type",chatType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    public static void openChatWithRelation(Context context, long uid, String nickname,int chatType, int user_relation) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("from_user_relation",user_relation);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("from_uid",String.valueOf(uid));
        intent.putExtra("from_nick_name",nickname);
        intent.putExtra("from_chat_type",chatType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    public static void openGroupChat(Context context, long uid, String nickname,int chatType, GroupBean groupInfo, boolean isSingleTop) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("from_uid",String.valueOf(uid));
        intent.putExtra("from_nick_name",nickname);
        intent.putExtra("from_chat_type",chatType);
        intent.putExtra("group_info",groupInfo);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(isSingleTop) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    static String getTopPackageName() {
        ActivityManager am = (ActivityManager) GuangQuanApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // Asks only for the single top task; isAppInForeground compares the package of that task's
        // top activity.
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
        // 得到当前运行的activity
        ActivityManager.RunningTaskInfo info = runningTasks.get(0);
        return info.topActivity.getPackageName();
    }

    public static boolean isAppInForeground(){
        boolean inFront=true;

        Logger.debug("eeee", "inFront="+Build.VERSION.SDK_INT+":"+BaseActivity.mActivityCount);
        // From API 21, getRunningTasks reports only the caller's own tasks, so the count of
        // started BaseActivity instances is used instead; zero or less means background.
        if (Build.VERSION.SDK_INT > 20) {
            // newer systems: rely on the count of started activities
            if(BaseActivity.mActivityCount<=0)
                inFront = false;
        } else {
            if(!TextUtils.equals("com.dorvelio", getTopPackageName()))
                inFront = false;
        }
        return inFront;
    }

    /**
     * Turns an implicit service Intent into an explicit one when exactly one
     * service matches it; otherwise returns null.
     */
    public static Intent resolveServiceIntent(Context context,
                                              Intent implicitIntent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent,
                0);

        // Zero matches and more than one both give null, because an explicit component needs
        // exactly one target.
        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }

        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);

        // The copy keeps the original action, data and extras; only the component is added.
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);

        return explicitIntent;
    }

    /**
     * Get screen resolution point
     */
    public static Point getScreenSize(Context context) {
        Point size = new Point();
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // A missing window manager, a missing display or a thrown exception all leave the
            // point at 0 by 0.
            if (windowManager == null) return size;
            Display display = windowManager.getDefaultDisplay();
            if (display == null) return size;

            // Display.getSize does not exist below API 13, so the deprecated width and height
            // getters are used there.
            if (Build.VERSION.SDK_INT < 13) {
                // deprecated methods
                size.set(display.getWidth(), display.getHeight());
            } else {
                // new methods since API 13
                display.getSize(size);
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }

        return size;
    }

    public static void sendSms(Context context, String phoneNum, String msgBody) {
        Intent it = new Intent();
        it.setAction(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with an "smsto:" URI opens a messaging app addressed to phoneNum, with the
        // body filled in through "sms_body".
        it.setData(Uri.parse("smsto:"+phoneNum));
        it.putExtra("sms_body", msgBody);
        context.startActivity(it);
    }

    public static void openTagsImages(Context context, String tag_name) {
        Intent intent = new Intent(context,TagsImgActivity.class);
        intent.putExtra("tags",tag_name);
        context.startActivity(intent);
    }

    public static void restartToMain(BaseActivity activity){
        // Order: the login check first, then an event carrying the current user goes to the chat
        // side, then MainActivity opens on page 0 with a fade.
        QavImManager.getInstance().checkLoginTIM();

        EventMessage eventMessage = new EventMessage();
        eventMessage.mEventType = 1003;
        eventMessage.obj = UserSession.getUser();
        ChatUtil.aidlSendEvent(eventMessage);

        Intent intent = new Intent(activity,MainActivity.class);
        intent.putExtra("init_page_id", 0);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_fade_in, 0);
        // When the caller is WXEntryActivity or SignInActivity, every activity held by
        // ActivityTracker is finished after MainActivity is started.
        if (activity instanceof WXEntryActivity || activity instanceof SignInActivity) {
            ActivityTracker.finishAll();
        }
    }
    public static void openSignIn(BaseActivity activity,User user) {
        // If the lookup returns a SignInActivity, the user is handed to it directly; otherwise a
        // new SignInActivity is started with status 8 from whatever activity the lookup returned.
        BaseActivity signInActivity = ActivityTracker.findActivity(SignInActivity.class, activity);
        if(signInActivity instanceof SignInActivity){
            ((SignInActivity)signInActivity).setUserInfo(user);
        }else {
            Intent intent = new Intent(signInActivity,SignInActivity.class);
            intent.putExtra("status",8);
            intent.putExtra("user_info",user);
            signInActivity.startActivity(intent);
        }
        // A WXEntryActivity caller is closed once sign-in has been handed off.
        if(activity instanceof WXEntryActivity)
            activity.finish();
    }
}
