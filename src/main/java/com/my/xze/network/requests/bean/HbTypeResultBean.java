/*
 * Maps only the types list of the answer; status is not kept, and types is null when the answer
 * lacks it.
 */
package com.my.xze.network.requests.bean;

import java.util.List;

/** The template kinds of a belong type: {status, types[]}. */
public class HbTypeResultBean {
    private List<HbType> types;

    public List<HbType> getTypes() {
        return types;
    }
}
