/*
 * Shows a banner in an overlay window owned by a started service. onCreate builds the banner views
 * once and wires the tap, swipe and close handlers. Each onStartCommand stores the intent's
 * extras, fills the banner from them and slides it in, adding it to the WindowManager the first
 * time. A tap or the close button goes through dismiss, which slides the banner up and hands its
 * end action to a listener; onDismissed stops the service, and onDestroy removes the window.
 * Static accessors expose the private handler, views and flags to helper classes in the unnamed
 * package.
 */
package com.dorvelio.widgets.dooaste;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvelio.R;
import com.facebook.drawee.view.SimpleDraweeView;

import unnamed.DefaultNotificationLayoutHelper;
import unnamed.DooasteClickListener;
import unnamed.DooasteDismissAnimatorListener;
import unnamed.DooasteHideAnimatorListener;
import unnamed.DooasteHideRunnable;
import unnamed.DooasteSwipeCallback;
import unnamed.NotificationLayoutHelper;
import unnamed.SwipeDismissTouchListener;

/**
 * Floating banner shown at the top of the screen while the app is in front. The starting intent
 * carries "title", "icon" and "action_type": 0 a ten-second picture from a user and 1 from a
 * group ("gid", "gname"), 2 a live show that started ("rid", "uid"), 3 a notice. A tap opens
 * the chat, the live room or the app; a swipe or the timeout hides the banner and stops the
 * service.
 */
public class DooasteService extends Service {

    public static final int ACTION_USER_TEN_PIC = 0;
    public static final int ACTION_GROUP_TEN_PIC = 1;
    public static final int ACTION_LIVE = 2;
    public static final int ACTION_NOTICE = 3;
    /** How long the banner stays, in ms; 60000 keeps it until it is swiped away. */
    static final int DEFAULT_TIMEOUT = 5000;
    /**
     * Activities are named by class-name strings rather than class references.
     */
    private static final String LIVE_PLAYER = "com.dorvelio.activitys.LivePlayerActivity";
    private static final String MAIN = "com.dorvelio.activitys.MainActivity";
    private static final String CHAT_ACTION = "com.dorvelio.chat.message.ChatActivity";

    /**
     * Created on the thread that builds the service, which for a service is the main thread, so
     * hideRunnable runs on the UI thread.
     */
    private final Handler handler = new Handler();
    private final Runnable hideRunnable = new DooasteHideRunnable(this);
    private final NotificationLayoutHelper layoutHelper = new DefaultNotificationLayoutHelper();
    private WindowManager windowManager;
    private LinearLayout notificationView;
    private TextView titleView;
    private SharedPreferences preferences;
    /**
     * Starts as an empty Bundle, so the getters work before the first start command.
     */
    private Bundle extras = new Bundle();
    private int timeout = DEFAULT_TIMEOUT;
    /**
     * True once the banner is added to the WindowManager; it is added at most once and removed
     * only while this is set.
     */
    private boolean attached;
    /**
     * Set by show and cleared when dismissal begins.
     */
    private boolean showing;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder, so the service can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        notificationView = buildView(this);
        layoutHelper.onInflated(notificationView);
        ViewGroup content = layoutHelper.getContentContainer(notificationView);
        content.setOnClickListener(new DooasteClickListener(this));
        content.setOnTouchListener(new SwipeDismissTouchListener(content, false, new DooasteSwipeCallback(this)));
        View dismiss = layoutHelper.getDismissView(notificationView);
        if (dismiss != null) {
            dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissal through the close button uses end action 0.
                    dismiss(DooasteService.this, 0);
                }
            });
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives nothing to show, so the service stops.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Each start replaces the extras from the previous banner.
        extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        if (intent.getAction() == null) {
            intent.setAction("SHOW");
        }
        show(intent);
        return START_NOT_STICKY;
    }

    public int getActionType() {
        return extras.getInt("action_type", ACTION_NOTICE);
    }

    public String getTitle() {
        return extras.getString("title");
    }

    public boolean isShowing() {
        return showing;
    }

    private void show(Intent intent) {
        // Cancels the pending hide from an earlier banner before showing this one.
        handler.removeCallbacks(hideRunnable);
        titleView.setText(getTitle());
        SimpleDraweeView icon = layoutHelper.getIconView(notificationView);
        String iconUrl = extras.getString("icon");
        if (icon != null && !TextUtils.isEmpty(iconUrl)) {
            icon.setImageURI(iconUrl);
        }
        ViewGroup content = layoutHelper.getContentContainer(notificationView);
        // Resets any offset or fade left on the content by an earlier swipe.
        content.setTranslationX(0f);
        content.setTranslationY(0f);
        content.setAlpha(1f);
        notificationView.setVisibility(View.VISIBLE);
        if (!attached) {
            try {
                // Adding the overlay throws a RuntimeException when the app may not draw over
                // other apps; that exception is caught below.
                windowManager.addView(notificationView, windowParams());
                attached = true;
            } catch (RuntimeException e) {
                // No permission to draw over other apps: nothing can be shown.
                stopSelf();
                return;
            }
        }
        showing = true;
        // Measures first so the height is known before layout, then starts the banner one full
        // height above its final place and slides it down over 300 ms.
        notificationView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        notificationView.setTranslationY(-notificationView.getMeasuredHeight());
        notificationView.animate().translationY(0f).setDuration(300)
                .setListener(new DooasteHideAnimatorListener(this, intent)).start();
    }

    private WindowManager.LayoutParams windowParams() {
        // From API 26, overlay windows must use TYPE_APPLICATION_OVERLAY; earlier versions use
        // TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= 26
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.TOP;
        return lp;
    }

    private LinearLayout buildView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // 10 dp of padding, for example 20 px at density 2.
        int pad = (int) (10 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout content = new LinearLayout(context);
        content.setId(R.id.linearLayout);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setBackgroundColor(Color.argb(0xEE, 0x22, 0x22, 0x22));
        content.setPadding(pad, pad, pad, pad);
        // the swipe-to-dismiss listener sizes the content by FrameLayout params
        FrameLayout frame = new FrameLayout(context);
        frame.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(frame, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        SimpleDraweeView icon = new SimpleDraweeView(context);
        icon.setId(R.id.notification_icon);
        int size = (int) (40 * density);
        content.addView(icon, new LinearLayout.LayoutParams(size, size));

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setMaxLines(2);
        titleView.setPadding(pad, 0, pad, 0);
        // Zero width with weight 1 gives the title all the space between the icon and the close
        // button.
        content.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        ImageView close = new ImageView(context);
        close.setId(R.id.notification_dismiss);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        int closeSize = (int) (24 * density);
        content.addView(close, new LinearLayout.LayoutParams(closeSize, closeSize));
        return root;
    }

    /** Builds the screen a tap on the banner opens, from the action type and extras. */
    public Intent buildTargetIntent() {
        Intent intent;
        switch (getActionType()) {
            case ACTION_USER_TEN_PIC:
            case ACTION_GROUP_TEN_PIC:
                intent = new Intent(CHAT_ACTION);
                intent.setPackage(getPackageName());
                // Both picture types take the chat id from "gid", and the chat type is 1 for a
                // group and 0 for a user.
                intent.putExtra("from_uid", stringExtra("gid"));
                intent.putExtra("from_nick_name", extras.getString("gname"));
                intent.putExtra("from_chat_type", getActionType() == ACTION_GROUP_TEN_PIC ? 1 : 0);
                break;
            case ACTION_LIVE:
                intent = new Intent().setClassName(this, LIVE_PLAYER);
                intent.putExtra("rid", longExtra("rid"));
                // The live room takes its host id from "uid".
                intent.putExtra("host_id", longExtra("uid"));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            default:
                // Notices and any unknown type open the main screen.
                intent = new Intent().setClassName(this, MAIN);
                break;
        }
        // Required because activities are started from the service's context rather than from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private String stringExtra(String key) {
        Object value = extras.get(key);
        // Any stored type is turned into text, so an Integer 7 becomes "7".
        return value == null ? null : String.valueOf(value);
    }

    private long longExtra(String key) {
        Object value = extras.get(key);
        // Accepts a number of any type or numeric text. For example, "42" gives 42, while a
        // missing value or "abc" gives -1.
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? -1 : Long.parseLong(String.valueOf(value));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A tap on the banner: opens its target and hides the banner. */
    public void onNotificationClick(View view, boolean floatingWindow) {
        // Stops the timeout so it cannot start a second hide during this one.
        handler.removeCallbacks(hideRunnable);
        try {
            startActivity(buildTargetIntent());
        } catch (RuntimeException e) {
            // The target screen is not there; the banner still goes away.
        }
        dismiss(this, 0);
    }

    /** Called when the hide animation ended; byUser is true after a swipe. */
    public void onDismissed(boolean byUser) {
        // Stops the service whether or not the user dismissed the banner.
        stopSelf();
    }

    private void dismissBanner(int endAction) {
        handler.removeCallbacks(hideRunnable);
        // Cleared before the slide-out starts, so shouldBlockSwipe rejects swipes while the banner
        // leaves.
        showing = false;
        // Cancels a running slide-in, so the slide-out starts from the banner's current position.
        notificationView.animate().cancel();
        notificationView.animate().translationY(-notificationView.getHeight()).setDuration(300)
                .setListener(new DooasteDismissAnimatorListener(this, endAction)).start();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(hideRunnable);
        // Removes the window only if it was added. removeView errors are ignored, so destruction
        // always completes.
        if (attached) {
            try {
                windowManager.removeView(notificationView);
            } catch (RuntimeException e) {
                // Already gone with its window.
            }
            attached = false;
        }
        super.onDestroy();
    }

    // Accessors for the helpers in unnamed.

    /** Hides the banner; endAction 1 and 2 then call onDismissed(true/false), others stop. */
    public static void dismiss(DooasteService service, int endAction) {
        service.dismissBanner(endAction);
    }

    public static Handler getHandler(DooasteService service) {
        return service.handler;
    }

    public static Runnable getHideRunnable(DooasteService service) {
        return service.hideRunnable;
    }

    public static NotificationLayoutHelper getLayoutHelper(DooasteService service) {
        return service.layoutHelper;
    }

    public static LinearLayout getNotificationView(DooasteService service) {
        return service.notificationView;
    }

    public static SharedPreferences getPreferences(DooasteService service) {
        return service.preferences;
    }

    public static int getTimeout(DooasteService service) {
        return service.timeout;
    }

    /** Swipes are ignored while the banner slides in. */
    public static boolean shouldBlockSwipe(DooasteService service) {
        // Also blocks swipes while the banner slides out, and whenever it is not showing.
        return !service.showing || service.notificationView.getTranslationY() != 0f;
    }
}
