/*
 * Immutable pair of a template type id and a resolution string. Both are fixed at construction.
 */
package com.my.xze.network.requests.bean;

public class TemplateSearchConfig {
    public final int typeId;
    public final String resolution;
    public TemplateSearchConfig(int typeId, String resolution){
        this.typeId = typeId;
        this.resolution = resolution;
    }
}
