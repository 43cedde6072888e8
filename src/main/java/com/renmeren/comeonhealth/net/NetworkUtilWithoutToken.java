/*
 * Wraps the token-free endpoints in one process-wide Retrofit client and passes each call to the
 * caller's callback. Each public method logs its name, builds an ApiServiceWithoutToken proxy from
 * the shared Retrofit instance and enqueues the matching call. Results arrive asynchronously
 * through the given Callback, so the methods return before any response exists. Apart from that
 * Retrofit instance, the class keeps no state between calls.
 */
package com.renmeren.comeonhealth.net;

import android.util.Log;

import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.doctor.GetPagedDoctorsRequest;
import com.renmeren.comeonhealth.bean.doctor.GetPagedDoctorsResponse;
import com.renmeren.comeonhealth.bean.enums.GetEnumResponse;
import com.renmeren.comeonhealth.bean.lesson.GetDetailCourseResponse;
import com.renmeren.comeonhealth.bean.lesson.GetPagedPopularCoursesResponse;
import com.renmeren.comeonhealth.bean.user.BindPhoneRequest;
import com.renmeren.comeonhealth.bean.user.BindPhoneResponse;
import com.renmeren.comeonhealth.bean.user.CreateAuthCodeRequest;
import com.renmeren.comeonhealth.bean.user.CreateAuthCodeResponse;
import com.renmeren.comeonhealth.bean.user.GetCurrentAppVisionResponse;
import com.renmeren.comeonhealth.bean.user.GetUserInfoRequest;
import com.renmeren.comeonhealth.bean.user.GetUserInfoResponse;
import com.renmeren.comeonhealth.bean.user.LogoutThisDeviceRequest;
import com.renmeren.comeonhealth.bean.user.RequestTokenRequest;
import com.renmeren.comeonhealth.bean.user.RequestTokenResponse;
import com.renmeren.comeonhealth.bean.user.ResetUserPasswordRequest;
import com.renmeren.comeonhealth.bean.user.ResetUserPasswordResponse;
import com.renmeren.comeonhealth.bean.user.SetUserPasswordRequest;
import com.renmeren.comeonhealth.bean.user.SetUserPasswordResponse;
import com.renmeren.comeonhealth.bean.user.UserInfoRegisterRequest;
import com.renmeren.comeonhealth.bean.user.UserInfoRegisterResponse;

import java.util.List;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkUtilWithoutToken {

    /**
     * Created eagerly when the class loads, so the Retrofit client is built once, before the first
     * getInstance call, and every caller shares it.
     */
    private static NetworkUtilWithoutToken mInstance=new NetworkUtilWithoutToken();
    /**
     * Assigned only in the constructor and used by every request method as the factory for service
     * proxies.
     */
    private Retrofit retrofit;

    private NetworkUtilWithoutToken(){

            // The base URL comes from Constant.server applied to the given string. Retrofit
            // rejects a base URL that does not end in "/", and every endpoint path is resolved
            // relative to it. Gson converts request bodies to JSON and parses responses into the
            // bean types.
            retrofit=new Retrofit.Builder()
                    .baseUrl(com.renmeren.comeonhealth.constant.Constant.server("https://server.example/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
    }

    /**
     * Always returns the same eagerly created instance, and never null.
     */
    public static NetworkUtilWithoutToken getInstance() {
        return mInstance;
    }


    //获取枚举
    public void getEnum(Callback<JsonBean<List<GetEnumResponse>>> callback){
        // Logs at error level with a fixed tag only to trace which request was issued. The request
        // data itself is not logged.
        Log.e("zlc","调用getEnum");
        // A new proxy is created on every call. The Retrofit instance is the only shared part, so
        // the proxies hold no per-call state.
        ApiServiceWithoutToken apiServiceWithoutToken=retrofit.create(ApiServiceWithoutToken.class);
        apiServiceWithoutToken.getEnum().enqueue(callback);
    }

    //获取版本更新信息和配置信息
    public void getCurrentAppVision(Callback<JsonBean<GetCurrentAppVisionResponse>> callback){
        Log.e("zlc","调用getCurrentAppVision");
        ApiServiceWithoutToken apiServiceWithoutToken=retrofit.create(ApiServiceWithoutToken.class);
        // Always sends AppType=1 and AppPlatform=2, so callers cannot choose other values through
        // this method.
        apiServiceWithoutToken.getCurrentAppVision(1,2).enqueue(callback);
    }

    public void getUnionidByCode(String code,Callback<JsonBean<GetUserInfoResponse>> callback){
        Log.e("zlc","调用getUnionidByCode");
        ApiServiceWithoutToken apiServiceWithoutToken=retrofit.create(ApiServiceWithoutToken.class);
        // The code passed in is wrapped in a GetUserInfoRequest with the fixed values 1 and 2
        // after it, and the response is parsed as GetUserInfoResponse.
        apiServiceWithoutToken.wxLogin(new GetUserInfoRequest(code, 1, 2)).enqueue(callback);
    }

    /**
     * Unlike getUnionidByCode, the caller builds the whole request, and the callback comes before
     * the request argument.
     */
    public void requestToken(Callback<JsonBean<RequestTokenResponse>> callback, RequestTokenRequest tokenRequest){
        Log.e("zlc","调用requestToken");
        ApiServiceWithoutToken apiServiceWithoutToken=retrofit.create(ApiServiceWithoutToken.class);
        apiServiceWithoutToken.requestToken(tokenRequest).enqueue(callback);
    }

    public void createAuthCode(Callback<JsonBean<CreateAuthCodeResponse>> callback, CreateAuthCodeRequest createAuthCodeRequest){
        Log.e("zlc","调用createAuthCode");
        ApiServiceWithoutToken apiServiceWithoutToken=retrofit.create(ApiServiceWithoutToken.class);
        apiServiceWithoutToken.createAuthCode(createAuthCodeRequest).enqueue(callback);
    }

    public void bindPhone(Callback<JsonBean<BindPhoneResponse>> callback, BindPhoneRequest bindPhoneRequest){
        Log.e("zlc","调用bindPhone");
        ApiServiceWithoutToken apiServiceWithoutToken=retrofit.create(ApiServiceWithoutToken.class);
        apiServiceWithoutToken.bindPhone(bindPhoneRequest).enqueue(callback);
    }

    public void userInfoRegister(Callback<JsonBean<UserInfoRegisterResponse>> callback, UserInfoRegisterRequest userInfoRegisterRequest){
        Log.e("zlc","调用userInfoRegister");
        ApiServiceWithoutToken apiServiceWithoutToken=retrofit.create(ApiServiceWithoutToken.class);
        apiServiceWithoutToken.userInfoRegister(userInfoRegisterRequest).enqueue(callback);
    }

    public void setUserPassword(Callback<JsonBean<SetUserPasswordResponse>> callback, SetUserPasswordRequest setUserPasswordRequest){
        Log.e("zlc","调用setUserPassword");
        ApiServiceWithoutToken apiServiceWithoutToken=retrofit.create(ApiServiceWithoutToken.class);
        apiServiceWithoutToken.setUserPassword(setUserPasswordRequest).enqueue(callback);
    }

    public void resetUserPassword(Callback<JsonBean<ResetUserPasswordResponse>> callback, ResetUserPasswordRequest resetUserPasswordRequest){
        Log.e("zlc","调用resetUserPassword");
        ApiServiceWithoutToken apiServiceWithoutToken=retrofit.create(ApiServiceWithoutToken.class);
        apiServiceWithoutToken.resetUserPassword(resetUserPasswordRequest).enqueue(callback);
    }



    /**
     * The callback receives the response parsed as a plain Object rather than a JsonBean, because
     * the endpoint is declared as Call<Object>.
     */
    public void logoutThisDevice(Callback<Object> callback, LogoutThisDeviceRequest logoutThisDeviceRequest){
        Log.e("zlc","调用logoutThisDevice");
        ApiServiceWithoutToken apiServiceWithoutToken=retrofit.create(ApiServiceWithoutToken.class);
        apiServiceWithoutToken.logoutThisDevice(logoutThisDeviceRequest).enqueue(callback);

    }

    /**
     * All three values are sent as query parameters exactly as given. A null title drops the Title
     * parameter from the URL, while maxResultCount and skipCount are always included.
     */
    public void getPagedPopularCourses(Callback<JsonBean<GetPagedPopularCoursesResponse>> callback,
                                              String title,int maxResultCount,int skipCount){
        Log.e("zlc","调用getPagedPopularCourses");
        ApiServiceWithoutToken apiServiceWithoutToken=retrofit.create(ApiServiceWithoutToken.class);
        apiServiceWithoutToken.getPagedPopularCourses(title,maxResultCount,skipCount).enqueue(callback);

    }

    /**
     * courseId is sent as the courseId query parameter of a GET request.
     */
    public void getDetailCourse(Callback<JsonBean<GetDetailCourseResponse>> callback, int courseId){
        Log.e("zlc","调用getDetailCourse");
        ApiServiceWithoutToken apiServiceWithoutToken=retrofit.create(ApiServiceWithoutToken.class);
        apiServiceWithoutToken.getDetailCourse(courseId).enqueue(callback);

    }

    /**
     * The paging and filter values travel in the POST body as the serialized request object, not
     * as query parameters as in getPagedPopularCourses.
     */
    public void getPagedDoctors(Callback<JsonBean<GetPagedDoctorsResponse>> callback, GetPagedDoctorsRequest doctorsRequest){
        Log.e("zlc","调用getPagedDoctors");
        ApiServiceWithoutToken apiServiceWithoutToken=retrofit.create(ApiServiceWithoutToken.class);
        apiServiceWithoutToken.getPagedDoctors(doctorsRequest).enqueue(callback);
    }
}
