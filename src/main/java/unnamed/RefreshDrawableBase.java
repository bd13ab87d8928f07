package unnamed;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import com.dorvelio.widgets.refresh.PullToRefreshView;

/**
 * Stand-in for the vendored open-source widget of this name, written from the app's callers.
 *
 * Base of the drawables shown by {@link PullToRefreshView}: the view reports the pull with
 * setPercent and the content offset with offsetTopAndBottom, and starts and stops the spinner.
 */
public abstract class RefreshDrawableBase extends Drawable implements Drawable.Callback, Animatable {

    private final Context context;
    private final PullToRefreshView refreshView;

    public RefreshDrawableBase(Context context, PullToRefreshView refreshView) {
        this.context = context;
        this.refreshView = refreshView;
    }

    public Context getContext() {
        return context;
    }

    public PullToRefreshView getRefreshView() {
        return refreshView;
    }

    /** Pull progress: 1.0 is the drag distance that starts a refresh. */
    public abstract void setPercent(float percent, boolean isDragging);

    /**
     * Moves the drawn content by offset pixels, along with the content being pulled.
     */
    public abstract void offsetTopAndBottom(int offset);

    public abstract void setIndex(int index);

    @Override
    public void invalidateDrawable(Drawable who) {
        Callback callback = getCallback();
        if (callback != null) {
            // Forwards with this drawable as the source, so the host invalidates the drawable it
            // holds rather than an inner one.
            callback.invalidateDrawable(this);
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        Callback callback = getCallback();
        if (callback != null) {
            // Scheduled under this drawable, the one the host knows.
            callback.scheduleDrawable(this, what, when);
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        Callback callback = getCallback();
        if (callback != null) {
            // Unscheduled under this drawable, matching scheduleDrawable.
            callback.unscheduleDrawable(this, what);
        }
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT, so whatever is behind the drawable still shows where it draws nothing.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }
}
