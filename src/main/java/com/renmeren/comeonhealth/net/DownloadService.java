/*
 * Streams a file from an absolute URL without buffering the whole body in memory.
 */
package com.renmeren.comeonhealth.net;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadService {

    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url);

}
