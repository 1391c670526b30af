/*
 * Holds one creative-video template as the server lists it; all fields are private and only read,
 * and Serializable lets a template be passed along whole.
 */
package com.my.xze.network.requests.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One creative-video template (ideaTpl lists): its cover, sample video, the pictures it is made
 * from (resources), its kind (switchtype) and type ids, its prompt and the template it uses.
 */
public class CreatveVideoItem implements Serializable {
    private String id;
    private String name;
    /**
     * coverurl is the template's cover, videourl its sample video, and videoresolution the size
     * text of that sample.
     */
    private String coverurl;
    private String videourl;
    private String videoresolution;
    /**
     * switchtype, belongtype, childtypeid and the id fields stay text as sent, so callers compare
     * them as strings.
     */
    private String switchtype;
    private String belongtype;
    private String childtypeid;
    private String sampleid;
    private String templateid;
    private String prompt;
    /**
     * isnew and ishot are flags kept as text, not booleans, so a test compares them against the
     * server's value.
     */
    private String isnew;
    private String ishot;
    /**
     * resources lists the pictures the template is made from, in the server's order, and is null
     * when the answer has none.
     */
    private List<String> resources;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCoverurl() {
        return coverurl;
    }

    public String getVideourl() {
        return videourl;
    }

    public String getVideoresolution() {
        return videoresolution;
    }

    public String getSwitchtype() {
        return switchtype;
    }

    public String getBelongtype() {
        return belongtype;
    }

    public String getChildtypeid() {
        return childtypeid;
    }

    public String getSampleid() {
        return sampleid;
    }

    public String getTemplateid() {
        return templateid;
    }

    public String getPrompt() {
        return prompt;
    }

    public String getIsnew() {
        return isnew;
    }

    public String getIshot() {
        return ishot;
    }

    public List<String> getResources() {
        return resources;
    }
}
