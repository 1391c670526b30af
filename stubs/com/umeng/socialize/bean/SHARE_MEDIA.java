// Stand-in for UMeng share (com.umeng.umsdk:share-core, a sharing service not rebuilt here): the
// platforms the built code shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * The library's enum has many more platforms than these two.
     */
    WEIXIN,
    WEIXIN_CIRCLE
}
