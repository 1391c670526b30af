/*
 * An immutable message object whose only content is the boolean flag given when it is built.
 */
package com.my.xze.utils.rxbus;

/** Posted on the "refresh" tag when a new task was submitted, so that the work lists reload. */
public class RefreshWorkList {
    public final boolean refresh;

    public RefreshWorkList(boolean refresh) {
        this.refresh = refresh;
    }
}
