/*
 * Describes a writing form as a tree, since a field can hold further CreaterInfo entries in
 * createrInfos, and promptIndex tells which answer slot each field's input goes to.
 */
package com.my.xze.network.requests.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One field of a writing form: its key and title, its kind (type), the answer slot it fills
 * (promptIndex), its options (infos), input limits and height, and nested fields (createrInfos).
 */
public class CreaterInfo implements Serializable {
    public String key;
    public String title;
    public String hintStr;
    public int type;
    public int promptIndex;
    public int limit;
    public int inputHeight;
    public boolean isLimitNumber;
    public boolean isNumber;
    public boolean isShowStar;
    /**
     * infos holds the options of a choice field; ExampleBean.infoIndex picks one of them by index.
     */
    public String[] infos;
    public List<CreaterInfo> createrInfos;
}
