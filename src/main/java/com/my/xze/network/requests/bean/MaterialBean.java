/*
 * Serializable record made only of public String fields, so even counts and sizes such as
 * video_num and video_size must be parsed by callers.
 */
package com.my.xze.network.requests.bean;

import java.io.Serializable;

public class MaterialBean implements Serializable {
    public String appid;
    public String cover_url;
    public String id;
    public String name;
    public String note;
    public String sort_no;
    public String specs;
    public String template_url;
    public String type;
    public String valid;
    public String video_num;
    public String video_size;
    public String work_path;
}
