// Stand-in for UMeng share (com.umeng.umsdk:share-core, a sharing service not rebuilt here): the
// share is handed to the served WeChat OpenSDK; without WeChat on the device the listener hears an
// error, as the service reports it.
package com.umeng.socialize;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
    private UMImage image;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    /** The WeChat message of the media given, built only once WeChat is known to be there. */
    private WXMediaMessage message() {
        if (web == null) {
            return new WXMediaMessage(new WXImageObject(image.bitmap));
        }
        // The web page's thumb is never set on the message here, while the library sends it to
        // WeChat as the thumbnail.
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = web.url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = web.title;
        message.description = web.description;
        return message;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        if (!weChatInstalled()) {
            if (listener != null) {
                listener.onError(platform, new IllegalStateException("WeChat is not installed"));
            }
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity, null, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message();
        req.scene = platform == SHARE_MEDIA.WEIXIN_CIRCLE ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        // Here onResult follows as soon as WeChat accepts the request, and onCancel is never
        // called. The library instead reports the outcome once WeChat answers, including a cancel.
        boolean sent = api.sendReq(req);
        if (listener != null) {
            if (sent) {
                listener.onResult(platform);
            } else {
                listener.onError(platform, new IllegalStateException("WeChat refused the share"));
            }
        }
    }

    /** Whether WeChat is on the device, asked of the package manager before the SDK is loaded. */
    private boolean weChatInstalled() {
        try {
            activity.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
