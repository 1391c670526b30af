/*
 * Serializable record shared by two answers; kind entries fill only cateid and catename, and
 * template entries fill the rest as well.
 */
package com.my.xze.network.requests.bean;

import java.io.Serializable;

/**
 * An office entry: a kind of templates (cateid, catename; GetOfficeSampleType 1118) or one template
 * of a kind (also id, name, cover img; GetOfficeSamples 1119).
 */
public class OfficeDTO implements Serializable {
    /**
     * No field has an initializer, so any field an answer omits, such as id on a kind entry, reads
     * as null.
     */
    private String cateid;
    private String catename;
    private String id;
    private String name;
    private String img;

    public String getCateid() {
        return cateid;
    }

    public String getCatename() {
        return catename;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }
}
