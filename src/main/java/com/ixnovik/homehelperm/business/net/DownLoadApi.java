/*
 * Downloads a file from a full or relative URL as an unparsed response body.
 */
package com.ixnovik.homehelperm.business.net;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface DownLoadApi {
    // 使用 URL 重新定义目标地址
    @GET
    Call<ResponseBody> downLoadApk(@Url String url);
}
