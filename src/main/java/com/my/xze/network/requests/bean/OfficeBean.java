/*
 * Holds two separate OfficeDTO lists read through getters; either list is null when the answer
 * leaves it out, never an empty default.
 */
package com.my.xze.network.requests.bean;

import java.util.List;

/** Every template (GetOfficeSamples 1119): the PPT templates and the Word templates, each with its kind. */
public class OfficeBean {
    private List<OfficeDTO> ppts;
    private List<OfficeDTO> words;

    public List<OfficeDTO> getPpts() {
        return ppts;
    }

    public List<OfficeDTO> getWords() {
        return words;
    }
}
