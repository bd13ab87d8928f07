// Stand-in for the Tencent AV SDK's GLViewGroup: holds child GLViews; draws nothing.
package com.tencent.av.opengl.ui;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GLViewGroup extends GLView {
    private final List<GLView> children = new ArrayList<GLView>();

    public GLViewGroup() {
    }

    public GLViewGroup(Context context) {
        super(context);
    }

    @Override
    void attachToRoot(GLRootView root) {
        super.attachToRoot(root);
        for (GLView child : children) {
            child.attachToRoot(root);
        }
    }

    public void addView(GLView view) {
        if (view == null || children.contains(view)) {
            return;
        }
        children.add(view);
        view.mParent = this;
        view.attachToRoot(mRootView);
        invalidate();
    }

    public void removeView(GLView view) {
        if (children.remove(view)) {
            view.mParent = null;
            view.attachToRoot(null);
            invalidate();
        }
    }

    public void removeAllView() {
        for (GLView child : children) {
            child.mParent = null;
            child.attachToRoot(null);
        }
        children.clear();
        invalidate();
    }

    public int getChildCount() {
        return children.size();
    }
}
