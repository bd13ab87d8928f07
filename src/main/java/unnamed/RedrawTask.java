/*
 * Repeatedly invalidates a VideoRenderView, reposting the view's own redrawTask every 80 ms (12.5
 * times per second) until the view no longer has a GL root view.
 */
package unnamed;

import com.tencent.av.opengl.ui.GLRootView;

class RedrawTask implements Runnable{
    final VideoRenderView view;

    RedrawTask(VideoRenderView videoRenderView) {
        view = videoRenderView;
    }

    @Override
    public void run() {
        GLRootView gLRootView = view.getGLRootView();
        if (gLRootView != null) {
            view.invalidate();
            gLRootView.postDelayed(view.redrawTask, 80L);
        }
    }
}
