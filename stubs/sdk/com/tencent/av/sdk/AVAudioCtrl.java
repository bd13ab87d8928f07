// Stand-in for the Tencent AV SDK's AVAudioCtrl: no audio device is driven.
package com.tencent.av.sdk;

public class AVAudioCtrl {
    private boolean micEnabled;

    AVAudioCtrl() {
    }

    public boolean enableMic(boolean enable) {
        micEnabled = enable;
        return true;
    }
}
