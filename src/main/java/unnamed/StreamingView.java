/*
 * Shows live video in a GL view group with two VideoRenderViews, a full-size main view and a small
 * corner view, both drawing through one shared GraphicRendererMgr. The constructor makes itself
 * the content pane of the given GLRootView and adds a 1x1 SurfaceView in its own window. When that
 * surface is created, PreviewSurfaceCallback hands it, together with the renderer manager, to the
 * AV context and calls the listener's onReady. Callers then pick sources with setLocalVideo,
 * showMainVideo and updateSmallVideo, forward lifecycle through resume and pause, and call destroy
 * to remove the window and release both views.
 */
package unnamed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.tencent.av.opengl.GraphicRendererMgr;
import com.tencent.av.opengl.ui.GLRootView;
import com.tencent.av.opengl.ui.GLViewGroup;
import com.tencent.av.opengl.utils.Utils;

public class StreamingView extends GLViewGroup {

	private Context context = null;
    
    GraphicRendererMgr rendererMgr = null;
    private GLRootView rootView = null;
    private VideoRenderView mainView = null;
    /**
     * Zero means markStartTime has not been called; volatile so a time set on one thread is seen
     * by getLiveStatus on another.
     */
    private volatile long startTime = 0;
    private boolean host = true;

    public void setHost(boolean host) {
        this.host = host;
    }

    public void markStartTime() {
        this.startTime = SystemClock.elapsedRealtime();
    }

    private VideoRenderView smallView;

    private SurfaceView surfaceView = null;

    private int previewLeft, previewRight, previewTop, previewBottom;
    /**
     * Field initializers run before the constructor body, so this callback exists before
     * addPreviewSurface registers it.
     */
    private SurfaceHolder.Callback surfaceCallback = new PreviewSurfaceCallback(this);

    public StreamingView(Context context, GLRootView rootView, StreamingListener listener) {
        this.context = context.getApplicationContext();
        this.rootView = rootView;
        // The listener must be set before addPreviewSurface, since the surface callback reads it
        // to send onReady.
        this.listener = listener;

        rendererMgr = new GraphicRendererMgr();

        mainView = new VideoRenderView(this.context.getApplicationContext(), rendererMgr, this);

        addView(mainView);
        smallView = new VideoRenderView(this.context.getApplicationContext(), rendererMgr, this);
        addView(smallView);
        rootView.setContentPane(this);
        addPreviewSurface();
    }

    // -1: not started, 0: under 2s, 2: host live for at least a minute, 1: otherwise
    public int getLiveStatus() {
        // Example: 30 s after markStartTime gives 1; at 90 s a host gets 2 and a non-host gets 1.
        long time = SystemClock.elapsedRealtime() - startTime;
        if (startTime == 0) {
            return -1;
        } else if (time < 2000) {
            return 0;
        } else if (time < 60000) {
            return 1;
        } else {
            if (time >= 0 && host) {
                return 2;
            }
            return 1;
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The passed bounds are ignored: the main view is always sized to this view's current
        // width and height, and the small view is placed only by updateSmallVideo.
        layoutMainView();
    }

    void layoutMainView() {
        int w = getWidth();
        int h = getHeight();
        mainView.layout(0, 0, w, h);

        mainView.setBackgroundColor(0xff000000);
    }

    public void resume() {
        if(rootView != null)
            rootView.onResume();
    }

    public void pause() {
        if(rootView != null)
            rootView.onPause();
    }

    /**
     * The null check on mainView makes a second call return at once. The preview surface is
     * released first because releasePreviewSurface needs context, which is cleared further down.
     */
    public void destroy() {
        if(mainView == null) {
            return;
        }
        Log.i("live_streaming", " StreamingUI onDestroy");
        releasePreviewSurface();
        removeAllView();
        mainView.reset();
        mainView.release();
        rootView.setContentPane(null);
        mainView = null;
        rendererMgr = null;
        rootView = null;
        context = null;
        mRootView = null;
        if (smallView != null) {
            smallView.reset();
            smallView.release();
            smallView = null;
        }
    }

    public boolean setLocalVideo(String selfId) {
        // With GL version 1 the call reports false without touching the views.
        if(Utils.getGLVersion(context) == 1) {
            return false;
        }

        if(mainView == null)
            return false;

        // The renderer manager gets the self id with a "_1" suffix, while the view's render source
        // uses the bare id.
        rendererMgr.setSelfId(selfId + "_1");

        Log.d("live_stream", "setLocalHasVideo = " + selfId);

        mainView.setRenderSource(selfId, 1);
        mainView.setLoading(false);
        mainView.setOverlayVisible(false);


        return true;
    }

    public void showMainVideo(String selfId) {
        if (mainView != null) {
            Log.i("live_stream", "setSmallVideoViewLayout " + selfId);
            mainView.setRenderSource(selfId, 1);
            mainView.setLoading(false);
            mainView.setOverlayVisible(false);
            mainView.setVisibility(0);
        }
    }

    public void updateSmallVideo(boolean bSelfId, boolean bshow, String selfId) {
        if (Utils.getGLVersion(context) == 1 || smallView == null) {
            return;
        }

        if (bSelfId) {
            rendererMgr.setSelfId(selfId + "_1");
        }

        if (bshow) {
            // The corner rectangle is computed once and then kept: 132 dp wide, 176 dp tall,
            // right-aligned, with its bottom 80 dp above the view's bottom. Example: width 1080,
            // height 1920 and 3 px per dp give left 684, top 1152, right 1080, bottom 1680.
            if (previewLeft == 0) {
                previewLeft = getWidth() - AppHelper.dpToPx(132.0F);
                previewRight = getWidth();
                previewTop = getHeight() - AppHelper.dpToPx(256.0F);
                previewBottom = getHeight() - AppHelper.dpToPx(80.0F);
            }
            smallView.layout(previewLeft, previewTop, previewRight, previewBottom);
            smallView.setRenderSource(selfId, 1);
            smallView.setLoading(false);
            smallView.setOverlayVisible(false);
            smallView.setMirror(bSelfId);
            smallView.setVisibility(0);
        } else {
            // Hiding also stops and releases the small view rather than only changing its
            // visibility.
            smallView.setVisibility(1);
            smallView.setStopped(true);
            smallView.release();
        }
    }

    void addPreviewSurface() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        // A 1x1, non-focusable, toast-type window keeps the surface tiny while still giving the AV
        // context a holder to render into.
        wmParams.width = 1;
        wmParams.height = 1;
        wmParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.format = PixelFormat.TRANSLUCENT;
        wmParams.windowAnimations = 0;
        wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        try {
            surfaceView = new SurfaceView(context.getApplicationContext());
            SurfaceHolder holder = surfaceView.getHolder();
            holder.addCallback(surfaceCallback);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            surfaceView.setZOrderMediaOverlay(true);
            wm.addView(surfaceView, wmParams);
        } catch (IllegalStateException e) {
            wm.updateViewLayout(surfaceView, wmParams);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releasePreviewSurface() {
        // Skipped once context is null; any failure during removal is printed and swallowed, so
        // destroy carries on.
        if (context != null) {
            try {
                surfaceView.getHolder().removeCallback(surfaceCallback);
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                wm.removeView(surfaceView);
                surfaceView = null;
                Log.i("live_stream", " unInitCameraPreview onDestroy");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public VideoRenderView getMainView() {
        return mainView;
    }

    public void setMainFlag(boolean bFrontCam) {
        if (mainView != null) {
            mainView.setMirror(bFrontCam);
        }
    }

    public void setSmallFlag(boolean bFrontCam) {
        if (smallView != null) {
            smallView.setMirror(bFrontCam);
        }
    }

    public interface StreamingListener {
        void onReady();
    }

    StreamingListener listener;

}
