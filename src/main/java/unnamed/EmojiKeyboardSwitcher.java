/*
 * Coordinates an input bar, a bottom panel (emoji grid or another panel) and the soft keyboard, so
 * the panel takes the keyboard's place and the content view above it shrinks to match. bind wires
 * click listeners on the toggle button, the input field and the optional other-panel view,
 * installs slide-in and slide-out animators on the root layout and registers for its size
 * callbacks. Opening the panel measures or recalls the keyboard height through
 * KeyboardHeightCache, hides the keyboard, gives the panel that height and pins the content view
 * to a fixed height. Closing switches the content back to weight-based layout, either at once or
 * 200 ms after the keyboard is raised again. bind must run before the toggle, open and hide
 * methods, which use the views it stores.
 */
package unnamed;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvelio.R;
import com.dorvelio.widgets.GetkeyboardHeightViewExt;
import com.dorvelio.widgets.GetkeyboardHeightViewRelative;
import com.rockerhieu.emojicon.EmojiContainer;

/**
 * 用在带buttonbar（输入+表情等）和表情布局的界面，该类绑定ButtonBar与表情布局（EmojiContainer或者其他面板）
 * 处理软键盘和表情布局的切换
 */
public class EmojiKeyboardSwitcher implements GetkeyboardHeightViewExt.OnKeyboardHeightListener,
        GetkeyboardHeightViewRelative.KeyboardHeightListener {
    /**
     * Used for the window, system services and soft input mode; ShowKeyboardRunnable also reads
     * it.
     */
    Activity activity;

    /**
     * Last panel height from computeKeyboardHeight. bind reads it for the animator end points, so
     * those values reflect whatever it held at bind time, which is 0 before any panel has opened.
     */
    private int panelHeight;
    private int screenWidth;
    /**
     * Filled lazily by loadScreenMetrics; 0 means the metrics have not been loaded yet.
     */
    private int screenHeight;
    private float density;

    /**
     * Outside listener that onSizeChanged forwards offsets to; may be null.
     */
    private GetkeyboardHeightViewExt.OnKeyboardHeightListener sizeListener;
    /**
     * Pixels added to every computeKeyboardHeight result, and so to the panel height.
     */
    private int extraOffset;

    /**
     * 高度随软键盘和表情面板调整的内容view
     */
    private View contentView;

    private EditText inputField;
    private ImageView toggleButton;
    private ViewGroup panelContainer;
    /**
     * Children of panelContainer set by addEmojiContainer and addOtherPanel. The click listeners
     * switch which one is visible and check each for null.
     */
    View emojiContainer;
    View otherPanel;

    public EmojiKeyboardSwitcher(Activity act) {
        this.activity = act;
    }

    /**
     * Loads the display metrics on the first call; later calls reuse the stored height.
     */
    private int getScreenHeight() {
        if (screenHeight == 0) {
            loadScreenMetrics();
        }
        return screenHeight;
    }

    /**
     * Reads the default display's full size, not the visible window frame that the keyboard
     * shrinks.
     */
    private void loadScreenMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = manager.getDefaultDisplay();
        defaultDisplay.getMetrics(dm);

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
    }

    /**
     * Shared with the root layout. applyPanelState sets its duration so the panel slides in only
     * when the keyboard was showing.
     */
    private final LayoutTransition layoutTransition = new LayoutTransition();

    /**
     * @param otherPanelView 可为null，点击后显示其他面板
     * @param paddingBetweenBottom 加到键盘高度上的额外偏移
     * */
    public void bind(GetkeyboardHeightViewExt mRootLinearLayout, View contentView, ViewGroup emojiPanelContainerView,
            EditText editText, ImageView toggleButton, View otherPanelView,
            GetkeyboardHeightViewExt.OnKeyboardHeightListener listener, int paddingBetweenBottom) {
        this.extraOffset = paddingBetweenBottom;

        this.contentView = contentView;

        this.panelContainer = emojiPanelContainerView;
        this.inputField = editText;

        this.toggleButton = toggleButton;
        // The toggle opens or closes the emoji panel and swaps its icon.
        this.toggleButton.setOnClickListener(toggleClickListener);
        if (otherPanelView != null) {
            otherPanelView.setOnClickListener(panelClickListener);
        }
        // Tapping the field closes the panel and brings the keyboard up.
        this.inputField.setOnClickListener(inputClickListener);

        // On appearing, the panel slides from the bottom edge of the screen up to panelHeight. The
        // target is null because the transition supplies the view being animated.
        ObjectAnimator inAni = ObjectAnimator.ofFloat(null, "translationY", getScreenHeight(), panelHeight).setDuration(
                layoutTransition.getDuration(LayoutTransition.APPEARING));
        layoutTransition.setAnimator(LayoutTransition.APPEARING, inAni);

        ObjectAnimator outAni = ObjectAnimator.ofFloat(null, "translationY", panelHeight, getScreenHeight()).setDuration(
                layoutTransition.getDuration(LayoutTransition.DISAPPEARING));
        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, outAni);

        // Hooks this switcher into the root layout so the layout's size changes reach
        // onSizeChanged.
        mRootLinearLayout.setLayoutTransition(layoutTransition);
        mRootLinearLayout.sizeListener = this;

        this.sizeListener = listener;

    }

    /**
     * Same as bind with no other-panel view.
     */
    public void bindWithOffset(GetkeyboardHeightViewExt mRootLinearLayout, View contentView,
            ViewGroup emojiPanelContainerView, EditText etInputField, ImageView toggleButton,
            GetkeyboardHeightViewExt.OnKeyboardHeightListener listener, int paddingBetweenBottom) {
        bind(mRootLinearLayout, contentView, emojiPanelContainerView, etInputField, toggleButton, null, listener,
                paddingBetweenBottom);
    }

    /**
     * Same as bind with no other-panel view and no extra offset.
     */
    public void bindDefault(GetkeyboardHeightViewExt mRootLinearLayout, View contentView,
            ViewGroup emojiPanelContainerView, EditText etInputField, ImageView toggleButton,
            GetkeyboardHeightViewExt.OnKeyboardHeightListener listener) {
        bind(mRootLinearLayout, contentView, emojiPanelContainerView, etInputField, toggleButton, null, listener, 0);
    }

    /** Makes the given field the one the panel and keyboard serve (FeedDetailFragment's comment box). */
    public void bindInput(EditText editText) {
        this.inputField = editText;
        editText.setOnClickListener(inputClickListener);
    }

    /** Stops the field's taps from driving the panel. */
    public void unbindInput(EditText editText) {
        // Only the listener is removed. inputField keeps pointing at this field until bindInput is
        // called with another one.
        editText.setOnClickListener(null);
    }

    /**
     * If the panel is visible, hide it, reopen the keyboard and show the smile icon. Otherwise
     * open the panel, animated only when the keyboard is up now, and show the keyboard icon so the
     * next tap returns to typing.
     */
    public void toggleEmojiPanel() {
        if (panelContainer.isShown()) {
            hidePanel(true);
            toggleButton.setImageResource(R.drawable.tabbar_icon_smile);
        } else {
            applyPanelState(isKeyboardShown());
            toggleButton.setImageResource(R.drawable.tabbar_icon_keyboard);

        }
    }

    /**
     * Unlike toggleEmojiPanel, this does nothing when the panel is already shown and leaves the
     * toggle icon alone.
     */
    public void openPanel() {
        if (!panelContainer.isShown()) {
            applyPanelState(isKeyboardShown());
        }
    }

    /**
     * 隐藏表情面板；参数为true时同时弹出软键盘
     * */
    public void hidePanel(boolean raiseKeyboard) {
        if (panelContainer.isShown()) {
            if (raiseKeyboard) {
                // Fixes the content so it ends where the panel starts and drops its weight. This
                // stops it jumping while the panel goes away and the keyboard rises;
                // RestoreLayoutRunnable gives the weight back 200 ms later.
                ViewGroup.LayoutParams params = contentView.getLayoutParams();
                params.height = panelContainer.getTop();

                if (params instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) params).weight = 0.0f;
                }

                panelContainer.setVisibility(View.GONE);

                // Undoes the always-hidden mode set in applyPanelState so the window resizes for
                // the keyboard again.
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                showKeyboardFor(inputField);

                // 延迟恢复内容布局的权重
                inputField.postDelayed(new RestoreLayoutRunnable(this), 200);
            } else {
                panelContainer.setVisibility(View.GONE);

                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                // No keyboard is coming, so the weight is restored at once and the content fills
                // the space the panel left.
                restoreContentLayout();
            }
        }
    }

    /**
     * Focus is requested first. Showing the keyboard is posted to the view's queue so it runs
     * after the current work on the UI thread.
     */
    public void showKeyboardFor(final View view) {
        view.requestFocus();
        view.post(new ShowKeyboardRunnable(this, view));
    }

    private View.OnClickListener toggleClickListener = new ToggleEmojiClickListener(this);

    private View.OnClickListener panelClickListener = new OtherPanelClickListener(this);
    private View.OnClickListener inputClickListener = new InputClickListener(this);

    public int getStatusBarHeight() {
        /**
         * 获取状态栏高度 该状态栏包含Activity布局以上面的部分 如果Activity不在状态栏之下就为0
         */
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // frame.top is taken as the status bar height. A nonzero reading is stored in
        // KeyboardHeightCache so later zero readings can fall back to it.
        int statusBarHeight = frame.top;
        //无法获取状态栏高度时使用缓存的值
        if(statusBarHeight == 0)
        {
            statusBarHeight = KeyboardHeightCache.getStatusBarHeight();
        }
        else
        {
            KeyboardHeightCache.setStatusBarHeight(statusBarHeight);
        }
        return statusBarHeight;
    }

    /**
     * Residual = screen height − status bar − visible frame height. Example: 1920 − 72 − 1100 =
     * 748. If that is above a third of ScreenUtils' screen height (1920/3 = 640), it is cached and
     * used; otherwise the cached keyboard height is used. extraOffset is then added.
     */
    public int computeKeyboardHeight() {
        int residualHeight = getScreenHeight() - getStatusBarHeight() - getVisibleFrameHeight();
        // 键盘未弹出时使用缓存的键盘高度
        if (residualHeight <= 0) {
            residualHeight = KeyboardHeightCache.getKeyboardHeight();
        } else {
            // 屏幕高度除以3 如果高度大于屏幕高度的3分 猜测大概是键盘高度
            if (residualHeight > ScreenUtils.getScreenHeight(activity) / 3) {
                KeyboardHeightCache.setKeyboardHeight(residualHeight);
            } else {
                residualHeight = KeyboardHeightCache.getKeyboardHeight();
            }
        }
        return residualHeight + extraOffset;
    }

    private int getVisibleFrameHeight() {
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        return r.height();
    }

    private void applyPanelState(boolean isKeyboardReadyToShow) {

        if (isKeyboardReadyToShow) {
            layoutTransition.setDuration(200);
        } else {
            layoutTransition.setDuration(0);
        }

        // Result discarded; called so the status bar height cache is refreshed.
        getStatusBarHeight();
        // Measured before hideKeyboard below, while the keyboard may still be up.
        panelHeight = computeKeyboardHeight();

        hideKeyboard(inputField);

        ViewGroup.LayoutParams params = panelContainer.getLayoutParams();
        params.height = panelHeight;
        panelContainer.setVisibility(View.VISIBLE);

        // Keeps the keyboard hidden while the panel occupies its space.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The content gets what is left after the status bar, the navigation bar and the keyboard
        // height. Content and panel then fill the area below the status bar when both height reads
        // agree.
        setContentHeight(computeContentHeight());

    }

    /**
     * Always 0, so computeContentHeight subtracts nothing for a navigation bar.
     */
    public int getNavigationBarHeight() {
        return 0;
    }

    /**
     * computes the height left for the content view by subtracting the status bar,
     * navigation bar and keyboard heights from the screen height
     * 
     * @return content height
     */
    public int computeContentHeight() {
        // Example: 1920 − 72 − 0 − 748 = 1100 pixels for the content.
        return getScreenHeight() - getStatusBarHeight() - getNavigationBarHeight() - computeKeyboardHeight();
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the view must be attached to a window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** A list scroll by touch (true) closes the panel and the keyboard (ChatActivity). */
    public void intercept(boolean touchScroll) {
        // Scrolls not caused by touch leave the panel and keyboard as they are.
        if (touchScroll) {
            hidePanel(false);
            if (inputField != null) {
                hideKeyboard(inputField);
            }
        }
    }

    /**
     * Weight is cleared first so the fixed height takes effect in a LinearLayout parent instead of
     * being stretched.
     */
    private void setContentHeight(int height) {
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).weight = 0.0f;
        }
        params.height = height;
        contentView.requestLayout();
    }

    public void restoreContentLayout() {
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        // Only the weight changes; the fixed height set by setContentHeight or hidePanel is not
        // reset.
        if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).weight = 1.0f;
        }
        contentView.requestLayout();
    }

    public boolean isKeyboardShown() {
        // Same residual as computeKeyboardHeight; any nonzero value counts as shown, with no
        // one-third threshold.
        final int height = getScreenHeight() - getStatusBarHeight() - getVisibleFrameHeight();
        return height != 0;
    }

    /**
     * 设置 表情面板
     * */
    public void addEmojiContainer(EmojiContainer container) {
        // The reference is kept so the click listeners can switch this child's visibility.
        this.emojiContainer = container;
        panelContainer.addView(emojiContainer);
    }

    public void addOtherPanel(View container) {
        this.otherPanel = container;
        panelContainer.addView(otherPanel);
    }

    @Override
    public void onSizeChanged(int offset) {
        if (sizeListener != null) {
            sizeListener.onSizeChanged(offset);
        }
    }

}
