// Stand-in for the Tencent AV SDK's GraphicRendererMgr: keeps the ids and textures; renders nothing.
package com.tencent.av.opengl;

import com.tencent.av.opengl.texture.YUVTexture;

import java.util.HashMap;
import java.util.Map;

public class GraphicRendererMgr {
    private String selfId;
    private final Map<String, YUVTexture> renders = new HashMap<String, YUVTexture>();

    public void setSelfId(String selfId) {
        this.selfId = selfId;
    }

    public synchronized void registerRender(String key, YUVTexture texture) {
        renders.put(key, texture);
    }

    public synchronized void unregisterRender(String key) {
        renders.remove(key);
    }
}
