/*
 * Maps the picture-edit answer; code and msg have no getter, so callers read only data, where
 * picUrl is the edited picture and ctag is kept as the server's text.
 */
package com.my.xze.network.requests.bean;

/** The answer to a picture edit (editImage, 13068): {code, msg, data{picUrl, ctag}}. */
public class EditImgCreateRsp {
    private String code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String picUrl;
        private String ctag;

        public String getPicUrl() {
            return picUrl;
        }

        public String getCtag() {
            return ctag;
        }
    }
}
