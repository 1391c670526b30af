// Stand-in for the Tencent Cloud VOD upload SDK's TXUGCPublishTypeDef (no artifact is served): the upload's
// parameters, its result and the listener that is told the progress and the result.
package com.tencent.ugcupload.videoupload;

public class TXUGCPublishTypeDef {

    public static class TXPublishParam {
        public String signature;
        public String videoPath;
    }

    public static class TXPublishResult {
        /** 0 on success. */
        public int retCode;
        public String descMsg;
        public String videoURL;
    }

    public interface ITXVideoPublishListener {
        void onPublishProgress(long uploadBytes, long totalBytes);

        void onPublishComplete(TXPublishResult result);
    }
}
