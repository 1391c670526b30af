/*
 * Caches the full template result from OfficeConfig in memory after the first successful load and
 * filters it by category on demand. load must have succeeded before getOfficeList returns
 * anything; until then it answers an empty list.
 */
package com.my.xze.config;

import com.my.xze.api.callback.GenericCallback;
import com.my.xze.network.requests.bean.OfficeBean;
import com.my.xze.network.requests.bean.OfficeDTO;

import java.util.ArrayList;
import java.util.List;

/** Every office template (1119), loaded once and kept; the pages read a kind's templates from it. */
public class OfficeManager {
    private static final OfficeManager instance = new OfficeManager();
    private OfficeBean offices;

    public static OfficeManager getInstance() {
        return instance;
    }

    /** Answers the kept templates, or loads them first. */
    public void load(GenericCallback<OfficeBean> callback) {
        // After the first success every call answers synchronously from the cache; a failure
        // stores nothing, so the next call asks the backend again.
        if (offices != null) {
            callback.onSuccess(offices);
            return;
        }
        OfficeConfig.getInstance().searchOffices(new GenericCallback<OfficeBean>() {
            @Override
            public void onSuccess(OfficeBean bean) {
                offices = bean;
                callback.onSuccess(bean);
            }

            @Override
            public void onFailed() {
                callback.onFailed();
            }
        });
    }

    /** The kept templates of the kind cateid, PPT ones first. */
    public List<OfficeDTO> getOfficeList(String cateid) {
        List<OfficeDTO> list = new ArrayList<>();
        if (offices != null) {
            // PPT templates are scanned before Word ones, so matches keep that order.
            for (List<OfficeDTO> part : List.of(offices.getPpts(), offices.getWords())) {
                for (OfficeDTO office : part) {
                    if (office.getCateid().equals(cateid)) {
                        list.add(office);
                    }
                }
            }
        }
        return list;
    }
}
