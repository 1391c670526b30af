/*
 * Mutable panel entry built through setters; the icon is an int id rather than an address, and the
 * title is plain text.
 */
package com.my.xze.network.requests.bean;

/**
 * One entry of the chat's "+" panel: its icon and title.
 */
public class SendBottomBean {
    /**
     * 0 until setSendBottomPic runs, meaning no icon id.
     */
    private int sendBottomPic;
    private String sendBottomTitle;

    public int getSendBottomPic() {
        return sendBottomPic;
    }

    public void setSendBottomPic(int sendBottomPic) {
        this.sendBottomPic = sendBottomPic;
    }

    public String getSendBottomTitle() {
        return sendBottomTitle;
    }

    public void setSendBottomTitle(String sendBottomTitle) {
        this.sendBottomTitle = sendBottomTitle;
    }
}
