package com.renmeren.comeonhealth.net.interceptor;

import com.renmeren.comeonhealth.utils.UserUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 给每个请求加上 "Authorization: Bearer token" 请求头。
 * The token comes from UserUtil.getToken, which refreshes an expired one with a blocking call.
 * That is fine here, because interceptors run on OkHttp's threads.
 */
public class WithTokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // getToken returns "" when no valid token can be had, and has then already asked the user
        // to log in. The request still goes out, and the server answers it.
        String token = UserUtil.getInstance().getToken();
        Request request = chain.request().newBuilder()
                .header("Authorization", "Bearer " + token)
                .build();
        return chain.proceed(request);
    }
}
