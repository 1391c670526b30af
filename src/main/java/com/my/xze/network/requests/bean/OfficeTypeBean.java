/*
 * Same two-list shape as OfficeBean, but its entries carry only the kind fields; an omitted list
 * reads as null.
 */
package com.my.xze.network.requests.bean;

import java.util.List;

/** The template kinds (GetOfficeSampleType 1118): the PPT kinds, then the Word kinds. */
public class OfficeTypeBean {
    private List<OfficeDTO> ppts;
    private List<OfficeDTO> words;

    public List<OfficeDTO> getPpts() {
        return ppts;
    }

    public List<OfficeDTO> getWords() {
        return words;
    }
}
