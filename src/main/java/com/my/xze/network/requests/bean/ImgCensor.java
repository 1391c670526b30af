/*
 * Only conclusion is mapped from the verdict, and it is compared as text.
 */
package com.my.xze.network.requests.bean;

/** The moderation service's verdict on a picture: conclusion "合规" passes. */
public class ImgCensor {
    public String conclusion;
}
