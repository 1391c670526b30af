/*
 * Pairs an image URL with an isAdd flag. Both are set by the constructor and can be changed later
 * through setAdd and setImgUrl.
 */
package com.my.xze.network.requests.bean;

public class ImageUploadWanBean {
    private boolean isAdd;
    private String  imgUrl;

    public ImageUploadWanBean(boolean isAdd, String imgUrl) {
        this.isAdd = isAdd;
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
