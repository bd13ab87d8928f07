// Stand-in for the Tencent AV SDK's GLView: a box laid out inside a GLRootView; draws nothing.
package com.tencent.av.opengl.ui;

import android.content.Context;
import android.graphics.Rect;

public class GLView {
    public static final int VISIBLE = 0;
    public static final int INVISIBLE = 1;

    protected GLRootView mRootView;
    protected GLViewGroup mParent;
    private final Rect bounds = new Rect();
    private int visibility = VISIBLE;
    private int backgroundColor;

    public GLView() {
    }

    public GLView(Context context) {
    }

    public GLRootView getGLRootView() {
        return mRootView;
    }

    void attachToRoot(GLRootView root) {
        mRootView = root;
    }

    public void layout(int left, int top, int right, int bottom) {
        boolean changed = bounds.left != left || bounds.top != top || bounds.right != right || bounds.bottom != bottom;
        bounds.set(left, top, right, bottom);
        onLayout(changed, left, top, right, bottom);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    public Rect getBounds() {
        return bounds;
    }

    public int getWidth() {
        return bounds.width();
    }

    public int getHeight() {
        return bounds.height();
    }

    public void setVisibility(int visibility) {
        if (this.visibility != visibility) {
            this.visibility = visibility;
            invalidate();
        }
    }

    public int getVisibility() {
        return visibility;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        invalidate();
    }

    public void invalidate() {
        GLRootView root = mRootView;
        if (root != null) {
            root.requestRender();
        }
    }
}
