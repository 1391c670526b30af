/*
 * Receives the complete office list for a search and hands the work to the fragment's post method,
 * which applies it through LoadOfficesRunnable. The runnable fills allOffices with the PPT entries
 * and then the Word entries. It creates searchAdapter, attaches it to the grid and filters by the
 * keyword that started the request. Once searchAdapter is set, MaterialFragment2.applySearch
 * filters locally and stops sending requests.
 */
package com.my.xze.xzui.fragment;

import com.my.app.R;
import com.my.xze.api.callback.GenericCallback;
import com.my.xze.network.requests.bean.OfficeBean;
import com.my.xze.ui.adapter.OfficeAdapter;

class OfficeCallback implements GenericCallback<OfficeBean> {
    final MaterialFragment2 fragment;
    /**
     * The keyword typed when the request was made. Text typed later is not seen here.
     */
    final String keyword;

    OfficeCallback(MaterialFragment2 fragment, String keyword) {
        this.fragment = fragment;
        this.keyword = keyword;
    }

    static class LoadOfficesRunnable implements Runnable {
        final OfficeBean bean;
        final OfficeCallback officeCallback;
        LoadOfficesRunnable(OfficeCallback callback, OfficeBean bean) {
            officeCallback = callback;
            this.bean = bean;
        }
        @Override
        public void run() {
            // The list is cleared first, so a later response replaces the contents instead of
            // adding to them.
            officeCallback.fragment.allOffices.clear();
            officeCallback.fragment.allOffices.addAll(bean.getPpts());
            officeCallback.fragment.allOffices.addAll(bean.getWords());
            // A new adapter replaces any earlier one on every response, so the last response to
            // arrive decides the grid's data.
            officeCallback.fragment.searchAdapter = new OfficeAdapter(officeCallback.fragment.getActivity(), R.layout.adapter_image2);
            officeCallback.fragment.searchAdapter.setData(officeCallback.fragment.allOffices);
            officeCallback.fragment.searchSortGrid.setAdapter(officeCallback.fragment.searchAdapter);

            // filter the search content
            officeCallback.fragment.searchAdapter.filter(officeCallback.keyword);
        }
    }

    @Override
    public void onSuccess(OfficeBean bean) {
        // The fragment's post method, not this callback, applies the response to the fields and
        // the grid.
        fragment.post(new LoadOfficesRunnable(this, bean));
    }
}
