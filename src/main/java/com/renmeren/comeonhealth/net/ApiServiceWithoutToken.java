/*
 * Declares the Retrofit endpoints that are called without an auth token: WeChat sign-in, password
 * login and token refresh, auth codes, registration, phone binding, password setting and reset,
 * device logout, and read-only lookups for app version and config, enums, courses and doctors.
 * Retrofit turns each annotated method into a Call whose path is resolved against the base URL of
 * the Retrofit instance that created it. POST methods send their request object as the body
 * through the configured converter. GET methods send only query parameters. Every response except
 * logout is parsed into a JsonBean wrapper around the typed payload.
 */
package com.renmeren.comeonhealth.net;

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
import com.renmeren.comeonhealth.bean.user.RefreshTokenRequest;
import com.renmeren.comeonhealth.bean.user.RefreshTokenResponse;
import com.renmeren.comeonhealth.bean.user.RequestTokenRequest;
import com.renmeren.comeonhealth.bean.user.RequestTokenResponse;
import com.renmeren.comeonhealth.bean.user.ResetUserPasswordRequest;
import com.renmeren.comeonhealth.bean.user.ResetUserPasswordResponse;
import com.renmeren.comeonhealth.bean.user.SetUserPasswordRequest;
import com.renmeren.comeonhealth.bean.user.SetUserPasswordResponse;
import com.renmeren.comeonhealth.bean.user.UserInfoRegisterRequest;
import com.renmeren.comeonhealth.bean.user.UserInfoRegisterResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Each method only builds a Call, and nothing goes over the network until that Call is executed or
 * enqueued. Retrofit leaves out a query parameter whose value is null, so a null title in
 * getPagedPopularCourses sends no Title at all, while the int parameters are always sent. For
 * example, title null, maxResultCount 10 and skipCount 20 send only MaxResultCount=10 and
 * SkipCount=20. logoutThisDevice returns Call<Object>, so its body is not unwrapped through
 * JsonBean and callers receive whatever generic structure the converter builds.
 */
public interface ApiServiceWithoutToken {

    //微信登录
    @POST("external/WechatAuth/GetUserInfo")
    Call<JsonBean<GetUserInfoResponse>> wxLogin(@Body GetUserInfoRequest getUserInfoRequest);

    //登录
    @POST("external/Login/RequestToken")
    Call<JsonBean<RequestTokenResponse>> requestToken(@Body RequestTokenRequest requestTokenRequest);

    //刷新登录Token
    @POST("external/Login/RefreshToken")
    Call<JsonBean<RefreshTokenResponse>> refreshToken(@Body RefreshTokenRequest refreshTokenRequest);

    //获取验证码
    @POST("user/Common/CreateAuthCode")
    Call<JsonBean<CreateAuthCodeResponse>> createAuthCode(@Body CreateAuthCodeRequest createAuthCodeRequest);

    //注册
    @POST("user/UserInfo/UserInfoRegister")
    Call<JsonBean<UserInfoRegisterResponse>> userInfoRegister(@Body UserInfoRegisterRequest userInfoRegisterRequest);

    //绑定
    @POST("user/UserInfo/UserInfoBindPhone")
    Call<JsonBean<BindPhoneResponse>> bindPhone(@Body BindPhoneRequest bindPhoneRequest);

    //重置密码
    @POST("user/UserInfo/ResetUserPassword")
    Call<JsonBean<ResetUserPasswordResponse>> resetUserPassword(@Body ResetUserPasswordRequest resetUserPasswordRequest);


    //设置密码
    @POST("user/UserInfo/SetUserPassword")
    Call<JsonBean<SetUserPasswordResponse>> setUserPassword(@Body SetUserPasswordRequest setUserPasswordRequest);

    //登出
    @POST("external/Login/LogoutThisDevice")
    Call<Object> logoutThisDevice(@Body LogoutThisDeviceRequest logoutThisDeviceRequest);


    //版本更新和配置
    @GET("api/AppVision/GetCurrentAppVision")
    Call<JsonBean<GetCurrentAppVisionResponse>> getCurrentAppVision(@Query("AppType") int appType, @Query("AppPlatform") int appPlatform);

    //获取枚举
    @GET("api/Common/GetEnum")
    Call<JsonBean<List<GetEnumResponse>>> getEnum();

    //获取热门课程
    @GET("lesson/Lesson/GetPagedPopularCourses")
    Call<JsonBean<GetPagedPopularCoursesResponse>> getPagedPopularCourses(@Query("Title") String title, @Query("MaxResultCount") int maxResultCount, @Query("SkipCount") int skipCount);

    //根据id获取课程
    @GET("lesson/Lesson/GetDetailedCourse")
    Call<JsonBean<GetDetailCourseResponse>> getDetailCourse(@Query("courseId") int courseId);

    //获取医生
    @POST("doctor/DoctorExtend/GetPagedDoctors")
    Call<JsonBean<GetPagedDoctorsResponse>> getPagedDoctors(@Body GetPagedDoctorsRequest getPagedDoctorsRequest);
}
