/*
 * One answer shape serves two commands: MixCutResource fills data.list, Share fills
 * data.shareUuid, and the field a command does not send stays null.
 */
package com.my.xze.network.requests.bean;

import java.util.List;

/**
 * An answer whose data holds a list of materials (MixCutResource) or a share id (Share 1155).
 */
public class Data {
    public DataBean data;

    /**
     * The list, or the share id.
     */
    public static class DataBean {
        public List<MaterialBean> list;
        public String shareUuid;
    }
}
