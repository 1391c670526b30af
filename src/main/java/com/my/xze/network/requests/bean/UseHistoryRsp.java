/*
 * msg has no getter, so a caller reads only the string code and the BaseDataResultBean2 page of
 * Record.
 */
package com.my.xze.network.requests.bean;

/** The answer to UserRightRecord (10093): one page of the account's points records. */
public class UseHistoryRsp {
    private String code;
    private String msg;
    private BaseDataResultBean2<Record> data;

    public String getCode() {
        return code;
    }

    public BaseDataResultBean2<Record> getData() {
        return data;
    }
}
