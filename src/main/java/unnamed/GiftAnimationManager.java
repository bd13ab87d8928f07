/*
 * Shows incoming gifts on a live-stream screen as two sliding gift bar rows and a larger fan
 * entry. addGift builds a GiftAnimBean and resolves its name, text and image through
 * GiftMountManager. It then posts the bean to a main-looper handler, with what 1 for ordinary
 * gifts or 3 for vehicle and status-1 gifts. Each row has three prebuilt animators. A hidden row
 * slides in, while a visible row bumps a combo count whose style rises through four tiers. The fan
 * area slides the sender in, plays a per-gift drawable or image with a delayed count, and slides
 * out again. clearAll empties the shared queue, history, cache and recent names and returns every
 * view to its hidden rest state.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.dorvelio.R;
import com.dorvelio.util.Constant;
import com.dorvelio.widgets.StrokeTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftAnimationManager {
    final int maxQueue;
    /**
     * Offset in pixels (150 dp) from which the fan avatar, name and info slide in, and to which
     * they slide out.
     */
    private final float slideDistance;
    /**
     * Animators for the primary row, built by initAnimators: index 0 slides the row in, 1 slides
     * it out, 2 fades the count.
     */
    ObjectAnimator[] inAnimators;
    /**
     * The same three-animator layout, built for the secondary row.
     */
    ObjectAnimator[] outAnimators;
    GiftViewHolder primaryHolder;
    GiftViewHolder secondaryHolder;
    FanViewHolder fanHolder;
    HashMap<String, GiftAnimBean> giftCache;
    /**
     * The two sender names that isRecent compares against; clearAll nulls both slots.
     */
    String[] recentNames;
    List<String> queue;
    Handler mainHandler;
    /**
     * Set to false only by stop.
     */
    boolean running = true;

    boolean pending;
    boolean enabled;
    List<String> history;
    private LiveChatAdapter sender;

    /**
     * Both row views must be non-null, because getRootView and initAnimators dereference them. The
     * fan views are looked up from the first row's root view, so they must live in the same window
     * hierarchy.
     */
    public GiftAnimationManager(View viewFirst, View viewSecond) {
        maxQueue = 6;
        inAnimators = new ObjectAnimator[3];
        outAnimators = new ObjectAnimator[3];
        slideDistance = AppHelper.dpToPx(150);

        primaryHolder = GiftViewHolder.fromView(viewFirst);
        secondaryHolder = GiftViewHolder.fromView(viewSecond);
        fanHolder = FanViewHolder.fromView(viewFirst.getRootView());

        giftCache = new HashMap<String, GiftAnimBean>();
        queue = new ArrayList<String>();
        recentNames = new String[2];
        history = new ArrayList<String>();

        initAnimators(inAnimators, primaryHolder);
        initAnimators(outAnimators, secondaryHolder);
        // Built on the main looper, so messages posted by addGift from any thread are handled on
        // the UI thread.
        mainHandler = new GiftMessageHandler(this, Looper.getMainLooper());
    }

    public void stop() {
        running = false;
    }

    /**
     * Fills three slots for one row: a 350 ms decelerating slide from -200 dp to 0, a 350 ms
     * accelerating slide back to -200 dp, and a 100 ms count fade from 1 to 0. These instances are
     * reused by every AnimatorSet built for the row, so cancelling such a set stops the shared
     * animators.
     */
    private void initAnimators(ObjectAnimator[] animators, GiftViewHolder holder) {
        float panX = AppHelper.dpToPx(200);
        animators[0] = ObjectAnimator.ofFloat(holder.root, "translationX", -1 * panX, 0);
        animators[0].setInterpolator(new DecelerateInterpolator());
        animators[0].setDuration(350);

        animators[1] = ObjectAnimator.ofFloat(holder.root, "translationX", 0, -1 * panX);
        animators[1].setInterpolator(new AccelerateInterpolator());
        animators[1].setDuration(350);

        animators[2] = ObjectAnimator.ofFloat(holder.countText, "alpha", 1, 0);
        animators[2].setInterpolator(new AccelerateInterpolator());
        animators[2].setDuration(100);
    }

    /**
     * 停止所有
     */
    public void clearAll() {
        history.clear();
        queue.clear();
        for (int i = 0; i < recentNames.length; i++) {
            recentNames[i] = null;
        }
        giftCache.clear();
        primaryHolder.root.clearAnimation();
        secondaryHolder.root.clearAnimation();
        primaryHolder.root.setVisibility(View.INVISIBLE);
        secondaryHolder.root.setVisibility(View.INVISIBLE);
        // resetHolder restores the level-0 bar look, clears the count and leaves level at -1, so
        // the next gift starts from the base tier.
        resetHolder(primaryHolder);
        resetHolder(secondaryHolder);
        hideFanViews();
        clearFanBackground();
    }

    /**
     * Returns true only for a non-empty nick equal to one of the recentNames slots; a null or
     * empty nick is never recent, and null slots never match.
     */
    private boolean isRecent(String nick) {
        if (!TextUtils.isEmpty(nick)) {
            for (String name : recentNames) {
                if (TextUtils.equals(nick, name)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Posts one chat line per combo step after oldCount up to newCount, limited to the last 201
     * steps. For example, old 5 and new 8 sends 6, 7 and 8, while old 0 and new 500 sends 300
     * through 500. Nothing is sent when newCount <= oldCount, when no sender is set, or while
     * Constant.superSwitch is on.
     */
    void sendComboMessages(GiftAnimBean msg, int oldCount, int newCount) {
        if (sender == null || Constant.superSwitch) {
            return;
        }
        for (int i = Math.max(oldCount + 1, newCount - 200); i <= newCount; i++) {
            LiveChatItem message = new LiveChatItem();
            message.title = String.format("【%1$s】送给主播一个【%2$s】!%3$d连击", msg.userName, msg.giftName, i);
            // Every line is tagged with id 1 and carries the sender's user id in createTime.
            message.id = 1;
            message.createTime = msg.userId;
            sender.send(message);
        }
    }

    public void setSender(LiveChatAdapter sender) {
        this.sender = sender;
    }

    public void addGift(int giftId, long userId, String userName, String avatarUri, int count, String giftName) {
        Logger.log("giftmgr", "addGift=" + giftName + ":::" + giftId + ":" + userId + ":" + userName + ":" + count);
        // Negative gift ids are dropped without posting anything.
        if (giftId >= 0) {
            Message m = Message.obtain();
            GiftAnimBean giftAnimBean = new GiftAnimBean();
            // key keeps the giftName argument, while the bean's giftName is filled from the
            // looked-up gift info below.
            giftAnimBean.key = giftName;
            giftAnimBean.userName = userName;
            giftAnimBean.avatarUrl = avatarUri;
            giftAnimBean.userId = userId;
            giftAnimBean.giftId = giftId;
            giftAnimBean.count = count;
            m.obj = giftAnimBean;
            boolean isVehicle = GiftMountManager.getInstance().isVehicle(giftId);
            GiftBean giftInfo = GiftMountManager.getInstance().getGift(giftId);
            // A non-vehicle gift whose info has status 1 is routed like a vehicle (what 3) and
            // shows its icon. That icon is prefetched into the small image cache unless it is
            // already on disk.
            if (!isVehicle && giftInfo != null && giftInfo.status == 1) {
                boolean result = false;
                // A failing disk-cache check leaves result false, so the icon is prefetched
                // anyway.
                try {
                    result = Fresco.getImagePipeline().isInDiskCache(UriUtil.parseUri(giftInfo.icon)).getResult();
                } catch (Exception e) {
                    //ignore
                }
                if (!result) {
                    AppHelper.prefetchImage(UriUtil.parseUri(giftInfo.icon), ImageRequest.CacheChoice.SMALL);
                }
                giftAnimBean.giftUri = UriUtil.parseUri(giftInfo.icon);
                isVehicle = true;
            }
            if (isVehicle) {
                m.what = 3;
            } else {
                m.what = 1;
            }
            // Unknown gift ids still post a message with a placeholder name. They always get the
            // bundled default drawable, because the icon branch above needs gift info.
            if (giftInfo == null) {
                giftAnimBean.giftName = "未知礼物";
                if (isVehicle) {
                    // Vehicle-style gifts read "送了" plus the name, while ordinary gifts add "一个"
                    // ("one") before the name.
                    giftAnimBean.info = "送了" + giftAnimBean.giftName;
                } else {
                    giftAnimBean.info = "送了一个" + giftAnimBean.giftName;
                }
                giftAnimBean.giftUri = giftAnimBean.giftUri == null ? UriUtil.fromResource(R.drawable.live_gift_default) : giftAnimBean.giftUri;
            } else {
                giftAnimBean.giftName = giftInfo.name;
                if (isVehicle) {
                    giftAnimBean.info = "送了" + giftInfo.name;
                } else {
                    giftAnimBean.info = "送了一个" + giftInfo.name;
                }
                // The icon chosen for status-1 gifts takes precedence over the gift's imageUri.
                giftAnimBean.giftUri = giftAnimBean.giftUri == null ? giftInfo.imageUri : giftAnimBean.giftUri;
            }

            mainHandler.sendMessage(m);
        }
    }

    /**
     * 更新界面显示
     *
     * @return 已在显示时返回 true
     */
    boolean showGift(GiftViewHolder holder, ObjectAnimator[] animators, GiftAnimBean opt) {
        // index is zero-based, so index 4 shows "x 5".
        int newCount = opt.index + 1;
        boolean result = false;
        AnimatorSet enterAnimSet = new AnimatorSet();
        // A row tag holds the exit set stored by playExit. A gift arriving during the exit cancels
        // that set, and resetHolder hides the row, so the code below always takes the
        // first-display branch and slides the row back in.
        AnimatorSet tag = (AnimatorSet) holder.root.getTag();
        if (tag != null) {
            holder.root.setTag(null);
            tag.cancel();
            resetHolder(holder);
        }
        if (holder.root.getVisibility() == View.INVISIBLE) { // this must be the first to display
            AppHelper.loadImageInto(holder.avatar, UriUtil.parseUri(opt.avatarUrl));
            holder.nameText.setText(opt.userName);
            holder.infoText.setText(opt.info);
            holder.giftImage.setImageURI(opt.giftUri);
            holder.root.setVisibility(View.VISIBLE);
            // The first gift shows no count: the count stays transparent until a later gift
            // arrives while the row is still visible.
            holder.countText.setAlpha(0);
            enterAnimSet.play(animators[0]);
            result = false;
        } else { // only update combo count
            holder.countText.setAlpha(1.0f);
            holder.countText.setScaleX(1.0f);
            holder.countText.setScaleY(1.0f);
            holder.countText.setText("x " + newCount);

            // A tier change bounces the whole row down from 1.5x; otherwise only the count bounces
            // down from 2.5x. Both take 400 ms.
            if (updateComboLevel(holder, newCount)) {
                ObjectAnimator zoomOutXAnim = ObjectAnimator.ofFloat(holder.root, "scaleX", 1.5f, 1.0f);
                zoomOutXAnim.setDuration(400);
                zoomOutXAnim.setInterpolator(new BounceInterpolator());
                ObjectAnimator zoomOutYAnim = ObjectAnimator.ofFloat(holder.root, "scaleY", 1.5f, 1.0f);
                zoomOutYAnim.setDuration(400);
                zoomOutYAnim.setInterpolator(new BounceInterpolator());
                enterAnimSet.playTogether(zoomOutXAnim, zoomOutYAnim);
            } else {
                ObjectAnimator zoomOutXAnim = ObjectAnimator.ofFloat(holder.countText, "scaleX", 2.5f, 1.0f);
                zoomOutXAnim.setDuration(400);
                zoomOutXAnim.setInterpolator(new BounceInterpolator());
                ObjectAnimator zoomOutYAnim = ObjectAnimator.ofFloat(holder.countText, "scaleY", 2.5f, 1.0f);
                zoomOutYAnim.setDuration(400);
                zoomOutYAnim.setInterpolator(new BounceInterpolator());
                enterAnimSet.playTogether(zoomOutXAnim, zoomOutYAnim);
            }
            result = true;
        }
        enterAnimSet.start();
        return result;
    }

    /**
     * 更新组合等级
     *
     * @return true 则需要缩放整条，否则缩放数字
     */
    private boolean updateComboLevel(GiftViewHolder holder, int newCount) {
        // Levels are -1 unset, 0 black (size 15), 1 blue from 100, 2 red from 500 and 3 yellow
        // from 1000. The else-if chain moves at most one level per call. A row at -1 that receives
        // 600 only reaches level 0 and returns false; the next two calls move it to 1 and then 2.
        boolean result = false;
        if (newCount >= 1 && holder.level < 0) {
            holder.level = 0;
            holder.countText.setTextSize(15);
            holder.countText.setStrokeColor(Color.argb(255, 40, 40, 40));
            holder.countText.setTextColor(Color.argb(255, 254, 239, 125));
            holder.infoText.setTextColor(Color.argb(255, 255, 234, 0));
            holder.background.setImageResource(R.drawable.giftbar_black);
            result = false;
        } else if (newCount >= 100 && holder.level < 1) {
            holder.level = 1;
            holder.countText.setTextSize(18);
            holder.countText.setStrokeColor(Color.argb(255, 12, 51, 109));
            holder.countText.setTextColor(Color.argb(255, 127, 178, 255));
            holder.infoText.setTextColor(Color.argb(255, 76, 202, 255));
            holder.background.setImageResource(R.drawable.giftbar_blue);
            result = true;
        } else if (newCount >= 500 && holder.level < 2) {
            holder.level = 2;
            holder.countText.setTextSize(21);
            holder.countText.setStrokeColor(Color.argb(255, 123, 17, 18));
            holder.countText.setTextColor(Color.argb(255, 253, 131, 132));
            holder.infoText.setTextColor(Color.argb(255, 255, 166, 181));
            holder.background.setImageResource(R.drawable.giftbar_red);
            result = true;
        } else if (newCount >= 1000 && holder.level < 3) {
            holder.level = 3;
            holder.countText.setTextSize(24);
            holder.countText.setStrokeColor(Color.argb(255, 132, 89, 2));
            holder.countText.setTextColor(Color.argb(255, 255, 134, 98));
            holder.infoText.setTextColor(Color.argb(255, 255, 171, 0));
            holder.background.setImageResource(R.drawable.giftbar_yellow);
            result = true;
        }

        // The first character, the "x" of "x N", is pinned at 15 dp so that only the digits grow
        // with the tier text size. Empty text is skipped, which keeps the span range 0..1 valid.
        if (!TextUtils.isEmpty(holder.countText.getText())) {
            SpannableString spannableString = new SpannableString(holder.countText.getText());
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(AppHelper.dpToPx(15));
            spannableString.setSpan(absoluteSizeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.countText.setText(spannableString);
        }

        return result;
    }

    /**
     * Does nothing for a hidden row. Otherwise it plays the 100 ms count fade, then the 350 ms
     * slide out, and stores the set in the row tag so showGift can cancel it if another gift
     * arrives first.
     */
    void playExit(GiftViewHolder holder, ObjectAnimator[] animators, int msg) {
        if (holder.root.getVisibility() == View.VISIBLE) {
            AnimatorSet animSetOut = new AnimatorSet();
            animSetOut.play(animators[1]).after(animators[2]);
            animSetOut.start();
            holder.root.setTag(animSetOut);
            animSetOut.addListener(new GiftAnimatorEndListener(this, holder, animSetOut));
        }
    }

    void resetHolder(GiftViewHolder holder) {
        // Setting -1 makes updateComboLevel apply the level-0 look. Setting it to -1 again
        // afterwards means the next combo update re-applies level 0 and bounces the count rather
        // than the row.
        holder.level = -1;
        updateComboLevel(holder, 1);
        // Hiding the row makes the next showGift for it take the first-display branch.
        holder.root.setVisibility(View.INVISIBLE);
        holder.countText.setText(null);
        holder.countText.setAlpha(1.0f);
        holder.level = -1;
    }

    /**
     * 豪华礼物入场效果
     *
     * @param animBean 要显示的用户和礼物信息
     */
    void showFanEntry(GiftAnimBean animBean) {
        // Runs only while the fan avatar is hidden, so a gift arriving during a shown entry leaves
        // the current sender in place.
        if (fanHolder.avatar.getVisibility() != View.VISIBLE) {
            //正在运行入场动画则停止
            if (fanHolder.avatar.getTag() != null) {
                AnimatorSet animatorSet = (AnimatorSet) fanHolder.avatar.getTag();
                if (animatorSet.isRunning()) {
                    animatorSet.cancel();
                }
                fanHolder.avatar.setTag(null);
            }
            List<Animator> animators = new ArrayList<Animator>();
            AnimatorSet enterAni = new AnimatorSet();
            fanHolder.avatar.setImageURI(UriUtil.parseUri(animBean.avatarUrl));
            // Names of 8 or more characters are cut to their first 8 plus "...". A 10-character
            // name shows 8 characters, and an exactly 8-character name also gets the ellipsis.
            if (!TextUtils.isEmpty(animBean.userName) && animBean.userName.length() >= 8) {
                fanHolder.nameText.setText(animBean.userName.substring(0, 8) + "...");
            } else {
                fanHolder.nameText.setText(animBean.userName);
            }
            fanHolder.infoText.setText(animBean.info);
            // The views are moved to -slideDistance before being made visible, so they appear from
            // the left rather than at their rest position.
            fanHolder.avatar.setTranslationX(-1 * slideDistance);
            fanHolder.nameText.setTranslationX(-1 * slideDistance);
            fanHolder.infoText.setTranslationX(-1 * slideDistance);
            fanHolder.avatar.setVisibility(View.VISIBLE);
            fanHolder.nameText.setVisibility(View.VISIBLE);
            fanHolder.infoText.setVisibility(View.VISIBLE);

            // The sender is kept under the R.id.data tag key, separate from the plain tag that
            // holds the enter set. An existing SimpleUser object is reused and overwritten.
            SimpleUser tag = (SimpleUser) fanHolder.avatar.getTag(R.id.data);
            if (tag == null) {
                tag = new SimpleUser();
            }
            tag.setUid(animBean.userId);
            tag.setAvatar(animBean.avatarUrl);
            fanHolder.avatar.setTag(R.id.data, tag);

            ObjectAnimator fAni = ObjectAnimator.ofFloat(fanHolder.avatar, "translationX", -1 * slideDistance, 0.0f);
            ObjectAnimator fAni2 = ObjectAnimator.ofFloat(fanHolder.nameText, "translationX", -1 * slideDistance, 0.0f);
            ObjectAnimator fAni3 = ObjectAnimator.ofFloat(fanHolder.infoText, "translationX", -1 * slideDistance, 0.0f);
            fAni.setInterpolator(new AccelerateInterpolator());
            fAni2.setInterpolator(new AccelerateInterpolator());
            fAni3.setInterpolator(new AccelerateInterpolator());
            fAni.setDuration(400);
            fAni2.setDuration(400);
            fAni3.setDuration(400);
            animators.add(fAni);
            animators.add(fAni2);
            animators.add(fAni3);
            enterAni.playTogether(animators);
            enterAni.start();
            // Stored so a later call can cancel this set if it is still running.
            fanHolder.avatar.setTag(enterAni);
        }
    }

    /**
     * The count shows "x" plus the raw index, unlike showGift's index + 1. It fades in over 50 ms
     * after a 1000 ms delay, then bounces from 3.5x to 1x over 350 ms. The five gift types with
     * their own drawables play on giftBackground and clear it when finished. Any other gift shows
     * giftUri in giftIcon with animations auto-playing, or nothing when giftUri is null.
     */
    final void showGiftIcon(final GiftAnimBean animBean) {
        List<Animator> animators = new ArrayList<Animator>();
        AnimatorSet enterAni = new AnimatorSet();

        // Made visible but fully transparent, so nothing shows until the delayed fade-in.
        fanHolder.countText.setVisibility(View.VISIBLE);
        fanHolder.countText.setAlpha(0f);
        fanHolder.countText.setText("x" + animBean.index);
        ObjectAnimator input = ObjectAnimator.ofFloat(fanHolder.countText, "alpha", 0.f, 1.f);
        ObjectAnimator zoomOutXAni = ObjectAnimator.ofFloat(fanHolder.countText, "scaleX", 3.5f, 1.0f);
        ObjectAnimator zoomOutYAni = ObjectAnimator.ofFloat(fanHolder.countText, "scaleY", 3.5f, 1.0f);
        input.setInterpolator(new AccelerateInterpolator());
        zoomOutXAni.setInterpolator(new BounceInterpolator());
        zoomOutYAni.setInterpolator(new BounceInterpolator());
        input.setDuration(50);
        zoomOutXAni.setDuration(350);
        zoomOutYAni.setDuration(350);

        // delay before the count fades in
        input.setStartDelay(1000);

        enterAni.play(zoomOutXAni).with(zoomOutYAni).after(input);

        input.setInterpolator(new AccelerateInterpolator());
        if (animBean.giftId == GiftType.villa.code) {
            VillaFireworkView villaFireworkView = new VillaFireworkView(fanHolder.container.getContext());
            villaFireworkView.setOnFinishListener(new TimedAnimationDrawable.OnFinishListener() {
                @Override
                public void onFinish() {
                    fanHolder.giftBackground.setBackgroundDrawable(null);
                }
            });
            fanHolder.giftBackground.setBackgroundDrawable(villaFireworkView);
            villaFireworkView.start();
        } else if (animBean.giftId == GiftType.ferrari.code) {
            FerrariGiftDrawable ferrariGiftDrawable = new FerrariGiftDrawable(fanHolder.giftBackground.getContext());
            ferrariGiftDrawable.setOnFinishListener(new TimedAnimationDrawable.OnFinishListener() {
                @Override
                public void onFinish() {
                    fanHolder.giftBackground.setBackgroundDrawable(null);
                }
            });
            fanHolder.giftBackground.setBackgroundDrawable(ferrariGiftDrawable);
            ferrariGiftDrawable.start();
        } else if (animBean.giftId == GiftType.yacht.code) {
            // This drawable takes its end listener through start().
            YachtAnimDrawable yachtAnimDrawable = new YachtAnimDrawable(fanHolder.container.getContext());
            fanHolder.giftBackground.setBackgroundDrawable(yachtAnimDrawable);
            yachtAnimDrawable.start(new YachtAnimDrawable.OnAnimationEndListener() {
                @Override
                public void onFinished() {
                    fanHolder.giftBackground.setBackgroundDrawable(null);
                }
            });
        } else if (animBean.giftId == GiftType.roadster.code) {
            BalloonCarDrawable balloonCarDrawable = new BalloonCarDrawable(fanHolder.giftBackground.getContext());
            balloonCarDrawable.setOnFinishListener(new TimedAnimationDrawable.OnFinishListener() {
                @Override
                public void onFinish() {
                    fanHolder.giftBackground.setBackgroundDrawable(null);
                }
            });
            fanHolder.giftBackground.setBackgroundDrawable(balloonCarDrawable);
            balloonCarDrawable.start();
        } else if (animBean.giftId == GiftType.holdFlower.code) {
            HoldFlowerDrawable balloonCarDrawable = new HoldFlowerDrawable(fanHolder.giftBackground.getContext());
            balloonCarDrawable.setOnFinishListener(new TimedAnimationDrawable.OnFinishListener() {
                @Override
                public void onFinish() {
                    fanHolder.giftBackground.setBackgroundDrawable(null);
                }
            });
            fanHolder.giftBackground.setBackgroundDrawable(balloonCarDrawable);
            balloonCarDrawable.start();
        } else if (animBean.giftUri != null) {
            AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder().setUri(animBean.giftUri).setAutoPlayAnimations(true).build();
            fanHolder.giftIcon.setController(draweeController);
        }

        animators.add(input);
        enterAni.playTogether(animators);
        enterAni.start();
    }

    /**
     * Slides the sender avatar, name and info together from 0 back to -slideDistance over 400 ms,
     * with GiftAnimatorFinishListener attached to the set.
     */
    final void hideFanEntry() {
        List<Animator> animators = new ArrayList<Animator>(6);
        AnimatorSet enterAni = new AnimatorSet();
        ObjectAnimator fAni = ObjectAnimator.ofFloat(fanHolder.avatar, "translationX", 0, -1 * slideDistance);
        ObjectAnimator fAni2 = ObjectAnimator.ofFloat(fanHolder.nameText, "translationX", 0, -1 * slideDistance);
        ObjectAnimator fAni3 = ObjectAnimator.ofFloat(fanHolder.infoText, "translationX", 0, -1 * slideDistance);
        fAni.setInterpolator(new AccelerateInterpolator());
        fAni2.setInterpolator(new AccelerateInterpolator());
        fAni3.setInterpolator(new AccelerateInterpolator());
        fAni.setDuration(400);
        fAni2.setDuration(400);
        fAni3.setDuration(400);
        animators.add(fAni);
        animators.add(fAni2);
        animators.add(fAni3);

        enterAni.addListener(new GiftAnimatorFinishListener(this));

        enterAni.playTogether(animators);
        enterAni.start();
    }

    /**
     * Fades the fan count from opaque to transparent over 200 ms, with GiftAnimatorResetListener
     * attached to the set.
     */
    final void fadeOutCount(GiftAnimBean animBean) {
        List<Animator> animatorsOut = new ArrayList<Animator>(6);
        AnimatorSet enterAni2 = new AnimatorSet();

        ObjectAnimator residue = ObjectAnimator.ofFloat(fanHolder.countText, "alpha", 1, 0);
        residue.setInterpolator(new AccelerateInterpolator());
        residue.setDuration(200);

        animatorsOut.add(residue);

        enterAni2.addListener(new GiftAnimatorResetListener(this));
        enterAni2.playTogether(animatorsOut);
        enterAni2.start();
    }

    /**
     * Returns the three sender views to translation 0 and hides them. An invisible avatar is the
     * condition showFanEntry checks, so its next call plays a fresh entry.
     */
    final void hideFanViews() {
        fanHolder.avatar.setTranslationX(0);
        fanHolder.nameText.setTranslationX(0);
        fanHolder.infoText.setTranslationX(0);
        fanHolder.avatar.setVisibility(View.INVISIBLE);
        fanHolder.nameText.setVisibility(View.INVISIBLE);
        fanHolder.infoText.setVisibility(View.INVISIBLE);
    }

    final void clearFanBackground() {
        // A gift animation still running is stopped first: its end listener clears the background
        // itself, which must not happen inside the clear below.
        if (fanHolder.giftBackground.getBackground() != null) {
            fanHolder.giftBackground.getBackground().setVisible(false, false);
        }
        fanHolder.giftBackground.setBackgroundDrawable(null);
        // Clearing the icon and hiding the count leaves the fan gift area empty, whichever branch
        // of showGiftIcon filled it.
        fanHolder.giftIcon.setImageURI((Uri) null);
        fanHolder.countText.setVisibility(View.INVISIBLE);
    }

    /**
     * The same callback is attached to the avatars of both rows and the fan entry.
     */
    public void setClickListener(OnGiftClickListener listener) {
        primaryHolder.setClickListener(listener);
        secondaryHolder.setClickListener(listener);
        fanHolder.setClickListener(listener);
    }

    /**
     * Click callback that receives a SimpleUser; one instance is shared by all three avatars
     * through setClickListener.
     */
    public interface OnGiftClickListener {
        public void onClick(SimpleUser user);
    }

    /**
     * Data for one gift event built by addGift. giftName and info hold the resolved name and text
     * line, and giftUri the image to show. index is the zero-based combo position read by showGift
     * and showGiftIcon; addGift does not set it.
     */
    public static class GiftAnimBean {
        public String key;
        public Uri giftUri;
        public String info;
        public String userName;
        public long userId;
        public int giftId;
        public int count;
        public int index;
        public String avatarUrl;
        public String giftName;
        public int extra;

        @Override
        public String toString() {
            return "GiftAnimBean{" +
                    "name='" + userName + '\'' +
                    ", uid=" + userId +
                    ", avatar='" + avatarUrl + '\'' +
                    ", info='" + info + '\'' +
                    ", giftRes=" + giftUri +
                    ", index=" + index +
                    ", count=" + count +
                    '}';
        }
    }

    /**
     * Views of one gift bar row, found by id under the row root. level is the combo tier from -1
     * (unset) to 3, changed only by updateComboLevel and resetHolder.
     */
    static class GiftViewHolder {
        public SimpleDraweeView avatar;
        public TextView nameText;
        public TextView infoText;
        public SimpleDraweeView giftImage;
        public StrokeTextView countText;
        public ImageView background;
        public View root;
        public int level;

        /**
         * Private, so instances come only from fromView.
         */
        private GiftViewHolder() {
        }

        public void setClickListener(OnGiftClickListener callback) {
            // Only the avatar takes clicks.
            avatar.setOnClickListener(new GiftViewClickListener(this, callback));
        }

        /**
         * Returns null for a null view; any id not found under the view leaves its field null.
         */
        public static GiftViewHolder fromView(View view) {
            if (view == null) {
                return null;
            } else {
                GiftViewHolder ret = new GiftViewHolder();
                ret.root = view;
                ret.background = (ImageView)view.findViewById(R.id.iv_background);
                ret.avatar = (SimpleDraweeView) view.findViewById(R.id.guser_avatar);
                ret.nameText = (TextView) view.findViewById(R.id.guser_name);
                ret.infoText = (TextView) view.findViewById(R.id.guser_info);
                ret.countText = (StrokeTextView) view.findViewById(R.id.gift_count);
                ret.giftImage = (SimpleDraweeView) view.findViewById(R.id.gift_img);
                return ret;
            }
        }
    }

    /**
     * Views of the fan entry, searched from the window root. giftBackground hosts the per-gift
     * animation drawables, and giftIcon shows the image for other gifts.
     */
    static class FanViewHolder {
        public SimpleDraweeView avatar;
        public TextView nameText;
        public TextView infoText;
        public ViewGroup container;
        public TextView countText;
        public View giftBackground;
        public SimpleDraweeView giftIcon;

        private FanViewHolder() {
        }

        public void setClickListener(OnGiftClickListener callback) {
            avatar.setOnClickListener(new GiftClickListener(this, callback));
        }

        public static FanViewHolder fromView(View view) {
            if (view == null) {
                return null;
            } else {
                FanViewHolder ret = new FanViewHolder();
                // The view passed in must be a ViewGroup, or this cast throws.
                ret.container = (ViewGroup) view;
                ret.avatar = (SimpleDraweeView) view.findViewById(R.id.ffan_avatar);
                ret.giftIcon = (SimpleDraweeView) view.findViewById(R.id.fgift_mid_drawable);
                ret.nameText = (TextView) view.findViewById(R.id.ffan_name);
                ret.infoText = (TextView) view.findViewById(R.id.ffan_gift_info);
                ret.countText = (TextView) view.findViewById(R.id.ffan_count);
                ret.giftBackground = view.findViewById(R.id.fgift_drawable);
                return ret;
            }
        }
    }
}
