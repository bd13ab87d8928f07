// Stand-in for the Tencent AV SDK's AVVideoCtrl: no camera is opened; calls report success.
package com.tencent.av.sdk;

public class AVVideoCtrl {
    private int cameraId;
    private boolean cameraEnabled;

    public static class EnableCameraCompleteCallback {
        protected void onComplete(boolean enable, int result) {
        }
    }

    public static class SwitchCameraCompleteCallback {
        protected void onComplete(int cameraId, int result) {
        }
    }

    AVVideoCtrl() {
    }

    public int enableCamera(int cameraId, final boolean enable, final EnableCameraCompleteCallback cb) {
        this.cameraId = cameraId;
        this.cameraEnabled = enable;
        if (cb != null) {
            AVMain.post(new Runnable() {
                @Override
                public void run() {
                    cb.onComplete(enable, 0);
                }
            });
        }
        return 0;
    }

    public int switchCamera(final int cameraId, final SwitchCameraCompleteCallback cb) {
        this.cameraId = cameraId;
        if (cb != null) {
            AVMain.post(new Runnable() {
                @Override
                public void run() {
                    cb.onComplete(cameraId, 0);
                }
            });
        }
        return 0;
    }

    /**
     * Empty here because no camera frames exist to filter, while the real SDK applies beauty and
     * whitening to captured video.
     */
    public void inputBeautyParam(float value) {
    }

    public void inputWhiteningParam(float value) {
    }
}
