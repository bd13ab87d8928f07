// Stand-in for the Tencent AV SDK's AVEndpoint: view requests succeed with no video.
package com.tencent.av.sdk;

public class AVEndpoint {
    private final String id;

    public static class RequestViewListCompleteCallback {
        protected void OnComplete(String[] identifierList, AVView[] views, int count, int result) {
        }
    }

    AVEndpoint(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public static int requestViewList(final String[] identifierList, final AVView[] views, final int count,
            final RequestViewListCompleteCallback cb) {
        if (cb != null) {
            AVMain.post(new Runnable() {
                @Override
                public void run() {
                    cb.OnComplete(identifierList, views, count, 0);
                }
            });
        }
        return 0;
    }
}
