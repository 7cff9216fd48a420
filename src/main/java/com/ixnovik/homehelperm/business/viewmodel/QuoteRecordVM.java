/*
 * Pages the quote records through OrderApi: each page number becomes a getQuoteList request, and
 * adapt hands the response's data list to the paging base unchanged.
 */
package com.ixnovik.homehelperm.business.viewmodel;

import com.ixnovik.homehelperm.business.bean.QuoteBean;
import com.ixnovik.homehelperm.business.net.OrderApi;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.response.PostParam;
import com.ixnovik.homehelperm.core.net.RetrofitManager;

import java.util.List;

import retrofit2.Call;

/**
 * Pages the master's quote records (报价记录).
 */
public class QuoteRecordVM extends PageStatusViewModel1<Object, DataResp<List<QuoteBean>>> {
    OrderApi orderApi = RetrofitManager.getInstance().getServiceClass(OrderApi.class);

    @Override
    protected Call<DataResp<List<QuoteBean>>> createNetCall(int page) {
        return orderApi.getQuoteList(PostParam.getParamData(PostParam.getPage(page)));
    }

    /**
     * Returns a raw List, so the QuoteBean items reach the base under its Object item type.
     */
    @Override
    protected List adapt(DataResp<List<QuoteBean>> resp) {
        return resp.getData();
    }
}
