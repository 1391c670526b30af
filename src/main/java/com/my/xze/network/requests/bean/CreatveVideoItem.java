package com.my.xze.network.requests.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One creative-video template: its cover, sample video and the resources it is made from.
 */
public class CreatveVideoItem implements Serializable {
    public String id;
    public String name;
    public String coverurl;
    public String videourl;
    public String switchtype;
    public String belongtype;
    public String childtypeid;
    public List<String> resources;
}
