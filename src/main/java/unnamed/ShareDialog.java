/*
 * Shows a bottom sheet of share targets for a feed item and carries out the user's choice. The
 * choices are WeChat chat or timeline, Weibo, QQ, Qzone, saving the picture, shielding, reporting
 * or deleting. getInstance keeps one instance per activity, and its fields hold the texts, URLs
 * and flags from the latest share or showShareDialog call. setFlags and setShieldState must
 * therefore run before the dialog is built. Each button carries its dialog as a view tag so
 * onClick can close it. Weibo, WeChat and save fetch a picture through Fresco on a new
 * single-thread executor, and subscribers pass the decoded bitmap back through the static
 * accessors.
 */
package unnamed;

import de.greenrobot.event.EventBus;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.activitys.FeedDetailFragmentActivity;
import com.dorvelio.util.Constant;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;

public class ShareDialog implements View.OnClickListener {
    
    /**
     * Per-target share texts, replaced by each showShareDialog call and read when a button is
     * clicked, so they always belong to the most recent dialog.
     */
    private String weiboText = "";
    private String wxTitle = "";
    private String qqTitle = "";
    private String qzoneTitle = "";
    private String wxSummary = "";
    private String qqSummary = "";
    private String qzoneSummary = "";
    /**
     * Link shared to WeChat, QQ and Qzone; imageUrl is the picture used for those targets and for
     * Weibo.
     */
    private String shareUrl;
    private String imageUrl;
    
    /**
     * Invoked by the report button only when saveHidden is true, so it must be set before such a
     * dialog is used.
     */
    private ShareCallback callback;
    
    private long feedId;
    /**
     * 0 labels the shield button as cancel and any other value labels it as shield; a click sends
     * a request only for 0 or 1.
     */
    private short shieldState;

    public interface ShareCallback {
        void onAction();
    }
    
    /**
     * Platform clients are created on first use and then reused for every later share from this
     * instance.
     */
    private Tencent mTencent;
    private IWXAPI mWxapi;
    private IWeiboShareAPI mWeiboShareAPI;
    
    private boolean shieldEnabled;
    private boolean saveHidden;  // 是否隐藏保存按钮
    
    /**
     * Private so that instances come only from getInstance.
     */
    private ShareDialog() {}
    
    /**
     * Keys are held weakly, so an entry can be cleared once its activity is no longer strongly
     * reachable elsewhere.
     */
    private static WeakHashMap<BaseActivity, ShareDialog> instancesPool = new WeakHashMap<BaseActivity, ShareDialog>();
    
    /**
     * The second lookup inside the lock makes two callers that both missed create only one
     * instance; the same activity then keeps getting the same instance and its stored state.
     */
    public static ShareDialog getInstance(BaseActivity activity) {
        ShareDialog instance = instancesPool.get(activity);
        if(instance == null) {
            synchronized (ShareDialog.class) {
                instance = instancesPool.get(activity);
                if(instance == null) {
                    instance = new ShareDialog();
                    instancesPool.put(activity, instance);
                }
            }
        }

        return instance;
    }
    
    @Override
    public void onClick(View v) {
         
        // Only the delete branch leaves this true, so deleting an item is the only action that
        // finishes a FeedDetailFragmentActivity.
        boolean doFinish = true;
        
        // showShareDialog tags each listened view with its dialog, so a null tag only skips the
        // dismissal below.
        final Dialog dialog = (Dialog) v.getTag();
        // The views were inflated from the activity given to showShareDialog, so this cast
        // requires that activity to be a BaseActivity.
        final BaseActivity activity = (BaseActivity) v.getContext();
        
        int id = v.getId();
        switch(id) {
        case R.id.share_dialog_weixin:
            shareToWeChat(activity, SendMessageToWX.Req.WXSceneSession);
            doFinish = false;
            break;
        case R.id.share_dialog_weixin_quan:
            shareToWeChat(activity, SendMessageToWX.Req.WXSceneTimeline);
            doFinish = false;
            break;
        case R.id.share_dialog_weibo:
            shareImage(imageUrl, activity, weiboText);
            doFinish = false;
            break;
        case R.id.share_dialog_qzone:
            shareDefaultToQzone(activity);
            doFinish = false;
            break;
        case R.id.share_dialog_qq:
            shareDefaultToQQ(activity);
            doFinish = false;
            break;
        case R.id.share_dialog_save:
            saveImage(((BaseActivity) v.getContext()));
            doFinish = false;
            break;
        case R.id.share_dialog_shield:
            // 超级开关
            if(Constant.superSwitch && TextUtils.equals("00009999", Constant.QUID)) {
                EventBus.getDefault().post(new UserBanEvent());
                doFinish = false;
                break;
            }
            // States 1 (block) and 0 (unblock) send the request with the current state. Any other
            // value only dismisses.
            if (shieldState == 1) {
                ShieldUserRequest.execute(feedId, shieldState);
                doFinish = false;
                break;
            }
            
            if (shieldState == 0) {
                ShieldUserRequest.execute(feedId, shieldState);
                doFinish = false;
                break;
            } 
            
            doFinish = false;
            break;
        case R.id.share_dialog_report:
            // With the save button hidden, the report button hands control to the callback instead
            // of reporting the picture.
            if(saveHidden) {
                callback.onAction();
                doFinish = false;
                break;
            }
            // Reports the picture by its timestamp; with no item set, nothing is sent.
            if (info != null) {
                ReportShowRequest.sendReport(info.getTimestamp());
                doFinish = false;
                break;
            }
            doFinish = false;
            break;
        case R.id.share_dialog_del:
            // Deletes on the server and posts the timestamp in an IdHolder so subscribers can drop
            // the item; doFinish stays true so a detail activity closes.
            if (info != null) {
                DeletePicRequest.deletePic(null, info.getTimestamp());
                IdHolder holder = new IdHolder();
                holder.value = info.getTimestamp();
                EventBus.getDefault().post(holder);
            }
            break;
        case R.id.share_dialog_cancel:
            doFinish = false;
            break;
        default:
            doFinish = false;
            break;
        }
        
        if(doFinish && activity != null && activity instanceof FeedDetailFragmentActivity) {
            activity.finish();
        }
        // The dialog closes after every click, including clicks that start a share which finishes
        // later on another thread.
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        
    }
    
    /**
     * The item set by share; saveImage, report and delete read it, and saveImage dereferences it
     * without a check.
     */
    FeedItem info;

    /**
     * Each save creates a new single-thread executor on which the subscriber decodes, watermarks
     * and writes the large picture.
     */
    private void saveImage(final BaseActivity activity) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(
                UriUtil.parseUri(info.getLargePicUrl()))
                .build();
        DataSource<CloseableReference<CloseableImage>>
                dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, null);
        dataSource.subscribe(
                new ImageSaveSubscriber(this, activity, dataSource), Executors.newSingleThreadExecutor());
    }
    
    public void showShareDialog(final Activity activity,
            String qqTitle, 
            String qzoneTitle,
            String weiboText, 
            String wxTitle,
            String qqSummary,
            String qzoneSummary,
            String wxSummary,
            String imgUrl,
            String shareUrl,
            boolean showDel,
            boolean showBar) {
        
        // A finishing activity gets no dialog, and the stored texts are left unchanged in that
        // case.
        if(activity.isFinishing()) return;
        
        this.qqTitle = qqTitle;
        this.qzoneTitle = qzoneTitle;
        this.weiboText = weiboText;
        this.wxTitle = wxTitle;
        
        this.qqSummary = qqSummary;
        this.qzoneSummary = qzoneSummary;
        this.wxSummary = wxSummary;
        
        this.shareUrl = shareUrl;
        this.imageUrl = imgUrl;
        
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(
                R.layout.layout_share_dialog, null);
        
        // Touching outside the sheet cancels it without reaching onClick.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.ShareDialogTheme);
        AlertDialog dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(true);
        // The dialog is shown before its window is configured, and its content is replaced with
        // the inflated layout at the end.
        dialog.show();
        
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_dialog_style);
        
        window.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        
        View cancel = dialogView.findViewById(R.id.share_dialog_cancel);
        // Every listened view carries the dialog as its tag, which onClick reads back to dismiss
        // it.
        cancel.setTag(dialog);
        cancel.setOnClickListener(this);
        
        View wx = dialogView.findViewById(R.id.share_dialog_weixin);
        wx.setTag(dialog);
        wx.setOnClickListener(this);
        
        View pyq = dialogView.findViewById(R.id.share_dialog_weixin_quan);
        pyq.setTag(dialog);
        pyq.setOnClickListener(this);
        
        View qq = dialogView.findViewById(R.id.share_dialog_qq);
        qq.setTag(dialog);
        qq.setOnClickListener(this);
        
        View qzone = dialogView.findViewById(R.id.share_dialog_qzone);
        qzone.setTag(dialog);
        qzone.setOnClickListener(this);
        
        View wb = dialogView.findViewById(R.id.share_dialog_weibo);
        wb.setTag(dialog);
        wb.setOnClickListener(this);
        
        View report = dialogView.findViewById(R.id.share_dialog_report);
        report.setTag(dialog);
        report.setOnClickListener(this);
        
        View save = dialogView.findViewById(R.id.share_dialog_save);
        save.setTag(dialog);
        save.setOnClickListener(this);
        
        // saveHidden also changes what the report button does in onClick.
        if(saveHidden) {
        	save.setVisibility(View.GONE);
        } else {
        	save.setVisibility(View.VISIBLE);
        }
        
        View del = dialogView.findViewById(R.id.share_dialog_del);
        // The delete view gets a listener only when it is shown, so a hidden delete view has no
        // tag or handler.
        if(showDel) {
            del.setTag(dialog);
            del.setOnClickListener(this);
        } else {
            del.setVisibility(View.GONE);
        }
        
        View shield = dialogView.findViewById(R.id.share_dialog_shield);
        if(shieldEnabled) {
            shield.setVisibility(View.VISIBLE);
            shield.setTag(dialog);
            shield.setOnClickListener(this);
            
            ((TextView) shield).setText(shieldState == 0 ? activity.getString(R.string.cancel_shield) : activity.getString(R.string.shield));
        } else {
            shield.setVisibility(View.GONE);
        }
        
        // showBar false hides the bar view; true leaves the layout as inflated.
        if(!showBar) {
            dialogView.findViewById(R.id.share_dialog_bar).setVisibility(View.GONE);   
        }
        
        window.setContentView(dialogView);
    }
    
    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }
    
    public void setShieldState(short shieldState) {
        this.shieldState = shieldState;
    }
    
    /**
     * Must be called before showShareDialog, which reads both flags while building the buttons.
     */
    public void setFlags(boolean shieldEnabled, boolean saveHidden) {
        this.shieldEnabled = shieldEnabled;
        this.saveHidden = saveHidden;
    }
    
    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    /**
     * Builds per-target texts from the item and opens the dialog; the item is kept in info for the
     * save, report and delete buttons.
     */
    public void share(Activity activity, FeedItem info, boolean isSticker) {
    	this.info = info;
        
        String weiboText;
        String qqTitle;
        String qzoneTitle;
        String wxTitle;

    	if (isSticker) {
    	    // The sticker branch calls getUser() without a null check, so sticker items need a
    	    // user; the common branch falls back to an empty nickname.
    	    weiboText = String.format(activity.getString(R.string.share_info_sticker_wb), info.getUser().getNickname(), getPictureUrl(info.getTimestamp()));
    	    qqTitle = String.format(activity.getString(R.string.share_info_sticker),info.getUser().getNickname());
    	    qzoneTitle = qqTitle;
    	    wxTitle = qqTitle;
    	} else {
    	    weiboText = String.format(activity.getString(R.string.share_info_common_wb), info.getUser() == null ? "" : info.getUser().getNickname(), getPictureUrl(info.getTimestamp()));
    	    wxTitle = String.format(activity.getString(R.string.share_info_common),info.getUser() == null ? "" : info.getUser().getNickname());
    	    qqTitle = String.format(activity.getString(R.string.share_info_common),info.getUser() == null ? "" : info.getUser().getNickname());
    	    qzoneTitle = String.format(activity.getString(R.string.share_info_common),info.getUser() == null ? "" : info.getUser().getNickname());
    	}
    
        // Summaries are empty; the small picture URL is the image URL, and delete is offered only
        // when the current user owns the item.
        showShareDialog(activity,
                qqTitle,
                qzoneTitle,
                weiboText,
                wxTitle,
                "",
                "",
                "",
                info.getSmallPicUrl(),
                getPictureUrl(info.getTimestamp()),
                UserSession.getUser().getUid() == info.getOwnerId(),
                true);
    }

    /***********************微博*****************************/
    public void shareImage(String address, final BaseActivity activity, final String text) {
        // An empty or unparsable address is replaced by a fixed fallback logo URL, so the fetch
        // always has a valid source.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(
                UriUtil.parseUri(
                        (TextUtils.isEmpty(address) || UriUtil.parseUri(address) == null) ? 
                            "http://www.app.example/commen/img/logo_240_round.png" : address))
                .build();
        DataSource<CloseableReference<CloseableImage>>
                dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, null);
        // ScaledBitmapSubscriber receives the decoded picture and the text, and returns them
        // through the static shareToWeibo accessor.
        dataSource.subscribe(
                new ScaledBitmapSubscriber(this, activity, text), Executors.newSingleThreadExecutor());
    }
    
    private void shareToWeibo(BaseActivity context, Bitmap bitmap, String text) {
        if(mWeiboShareAPI == null) {
            // The Weibo API is created once with the first context passed in and reused
            // afterwards.
            mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
        }
        
        boolean isB = mWeiboShareAPI.isWeiboAppInstalled();
        int v = mWeiboShareAPI.getWeiboAppSupportAPI();
        // Sends only when the Weibo client is installed and supports at least the API level
        // checked here; otherwise an error message is shown.
        if (isB && v >= 10351) {
            mWeiboShareAPI.registerApp();  // 将应用注册到微博客户端
            
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            // Image and text are each optional, so a null bitmap still sends a text-only post.
            if(bitmap != null) {
                ImageObject imageObject = new ImageObject();
                imageObject.setImageObject(bitmap);
                weiboMessage.imageObject = imageObject;
            }
            if(!TextUtils.isEmpty(text)) {
                TextObject textObject = new TextObject();
                textObject.text = text;
                weiboMessage.textObject = textObject;
            }

            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            // The current time in milliseconds serves as the transaction id.
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;
            
            context.setWeiboShare(true);
            mWeiboShareAPI.sendRequest(context, request);
        } else {
            context.showErrMsg(R.string.err_share_weibo);
        }
    }
    
    /**********************微信*********************************/
    public void shareWebpage(final BaseActivity activity, String title, String summary, String webpageUrl, String address, final int scene) {
        // Registration comes first because sendWebpageToWeChat, called later from the subscriber,
        // uses mWxapi without creating it.
        registerWeChat(activity);
        
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(
				UriUtil.parseUri(
				        (TextUtils.isEmpty(address) || UriUtil.parseUri(address) == null) ? 
                            "http://www.app.example/commen/img/logo_240_round.png" : address))
				.build();
        DataSource<CloseableReference<CloseableImage>>
                dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, null);
        // ImageResultSubscriber carries the scene and texts until the thumbnail is decoded, then
        // calls sendWebpageToWeChat.
        dataSource.subscribe(
                new ImageResultSubscriber(this, scene, title, summary, webpageUrl), Executors.newSingleThreadExecutor());
    }
    
    private void shareToWeChat(BaseActivity activity, int scene) {
        // Chat and timeline shares use the same title, summary, link and picture and differ only
        // by scene.
        shareWebpage(activity, wxTitle, wxSummary, shareUrl, imageUrl, scene);
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The activity must forward its results here so the Tencent SDK can deliver QQ and Qzone
        // outcomes to QqResultListener.
        Tencent.handleResultData(data, new QqResultListener(this));
    }
    
    /**
     * QQ 分享到好友
     */
    public void shareToQQ(final Activity context, final String title, final String summary, final String targetUrl, String imageUrl) {
        if (mTencent == null) {
            // Created with the application context, so the client is reused across calls.
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
                    context.getApplicationContext());
        }
        
        // Only an empty URL falls back to the logo; unlike the WeChat and Weibo paths, a non-empty
        // URL is passed on without parsing.
        String qqImageUrl = TextUtils.isEmpty(imageUrl) ? "http://www.app.example/commen/img/logo_240_round.png" : imageUrl;
        
        final Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("summary", summary);
        bundle.putString("targetUrl", targetUrl);
        bundle.putString("imageUrl", qqImageUrl);
        bundle.putString("appName", context.getString(R.string.app_name));

        mTencent.shareToQQ(context, bundle, new QqLoginListener(this));
    }
    
    private void shareDefaultToQQ(Activity activity) {
        shareToQQ(activity, qqTitle, qqSummary, shareUrl, imageUrl);
    }
    
    /**
     * QZone 分享默认方式
     */
    public void shareDefaultToQzone(final Activity context) {
        shareToQzone(context, qzoneTitle, qzoneSummary, shareUrl, imageUrl);
    }
    
    /**
     *  QQ空间分享
     */
    public void shareToQzone(final Activity context, final String title, final String summary, final String targetUrl, String imgUrl) {
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
                    context.getApplicationContext());
        }
        
        final String qzoneImgUrl = TextUtils.isEmpty(imgUrl) ? "http://www.app.example/commen/img/logo_240_round.png" : imgUrl;
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        // Qzone takes a list of image URLs; this list holds the single chosen one.
        if(!TextUtils.isEmpty(qzoneImgUrl)) {
            ArrayList<String> imageUrls = new ArrayList<String>();
            imageUrls.add(qzoneImgUrl);
            params.putStringArrayList("imageUrl", imageUrls);
        }
        
        params.putInt("cflag", 1);
        
        mTencent.shareToQzone(context, params, new QqShareListener(this));     
    }
    
    /**
     * 向微信注册应用
     */
    private void registerWeChat(Context context) {
        if(mWxapi == null) {
            // The API object is created once, but the app is registered again before each WeChat
            // share.
            mWxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        }
        
        mWxapi.registerApp("YOUR_WECHAT_APP_ID");
    }
    
    /**
     * 微信分享连接
     */
    
    private void sendWebpageToWeChat(int scene, String title, String description, String webpageUrl, Bitmap thumb) {
        // Wraps the link in a web-page message with the decoded thumbnail and sends it to the
        // given chat or timeline scene.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the type followed by the current milliseconds, so type "webpage"
        // at 12345 ms gives "webpage12345".
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        mWxapi.sendReq(req);
    }
    
    private String buildTransaction(final String type) {
        // A null type gives the bare millisecond count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    
    // Accessors used by the image subscribers once the share picture is decoded
    public static void shareToWeibo(ShareDialog dialog, BaseActivity context, Bitmap bitmap, String text) {
        dialog.shareToWeibo(context, bitmap, text);
    }

    public static void sendWebpageToWeChat(ShareDialog dialog, int scene, String title, String description,
            String webpageUrl, Bitmap thumb) {
        dialog.sendWebpageToWeChat(scene, title, description, webpageUrl, thumb);
    }

    /**
     * 获取网页分享地址
     */
    public String getPictureUrl(long timestamp) {
        // Appends "picture/" and the timestamp to the stored server URL, so timestamp 42 gives the
        // suffix "picture/42"; share uses it as the link and in the Weibo text.
        return SharedPrefs.readPrefWithSuffix(SharedPrefs.ServerKeys.Url.wwwServer, "picture/"+timestamp);
    }
    

}
