/*
 * Declares the server's HTTP endpoints as a Retrofit interface. Retrofit generates the
 * implementation, resolves each relative path against its configured base URL, and returns a Call
 * that sends nothing until the caller executes or enqueues it. Most methods expect their payload
 * wrapped in JsonBean. updateSuggestion, logout, logoutThisDevice, createOrUpdatePatient and
 * deletePatientById instead return Call<Object>, which leaves the body untyped. Methods with a
 * token parameter put that string verbatim into the Authorization header; the others add no such
 * header from here.
 */
package com.renmeren.comeonhealth.net;

import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.customer.GetCheckItemListByExamRecordIdResponse;
import com.renmeren.comeonhealth.bean.customer.GetExamRecordPagedResponse;
import com.renmeren.comeonhealth.bean.data.GetScreenInstrumentListByDataIdResponse;
import com.renmeren.comeonhealth.bean.feedback.UpdateSuggestionRequest;
import com.renmeren.comeonhealth.bean.patient.GetPatientByIdResponse;
import com.renmeren.comeonhealth.bean.patient.GetPatientForEditByDetailResponse;
import com.renmeren.comeonhealth.bean.patient.Patient;
import com.renmeren.comeonhealth.bean.pay.ExamOrderTenPayAppResponse;
import com.renmeren.comeonhealth.bean.pay.ExamOrderTenPayResult;
import com.renmeren.comeonhealth.bean.pay.GetExamOrderInfoRequest;
import com.renmeren.comeonhealth.bean.pay.GetExamOrderInfoResponse;
import com.renmeren.comeonhealth.bean.user.BindPhoneRequest;
import com.renmeren.comeonhealth.bean.user.BindPhoneResponse;
import com.renmeren.comeonhealth.bean.user.CreateAuthCodeRequest;
import com.renmeren.comeonhealth.bean.user.CreateAuthCodeResponse;
import com.renmeren.comeonhealth.bean.user.GetCurrentAppVisionResponse;
import com.renmeren.comeonhealth.bean.user.GetCurrentUserInfoResponse;
import com.renmeren.comeonhealth.bean.user.GetUserInfoForEditResponse;
import com.renmeren.comeonhealth.bean.user.GetUserInfoRequest;
import com.renmeren.comeonhealth.bean.user.GetUserInfoResponse;
import com.renmeren.comeonhealth.bean.user.LogoutRequest;
import com.renmeren.comeonhealth.bean.user.LogoutThisDeviceRequest;
import com.renmeren.comeonhealth.bean.user.RefreshTokenRequest;
import com.renmeren.comeonhealth.bean.user.RefreshTokenResponse;
import com.renmeren.comeonhealth.bean.user.RequestTokenRequest;
import com.renmeren.comeonhealth.bean.user.RequestTokenResponse;
import com.renmeren.comeonhealth.bean.user.ResetUserPasswordRequest;
import com.renmeren.comeonhealth.bean.user.ResetUserPasswordResponse;
import com.renmeren.comeonhealth.bean.user.SetUserPasswordRequest;
import com.renmeren.comeonhealth.bean.user.SetUserPasswordResponse;
import com.renmeren.comeonhealth.bean.user.UpdateUserInfoResponse;
import com.renmeren.comeonhealth.bean.user.UpdateUserPasswordRequest;
import com.renmeren.comeonhealth.bean.user.UpdateUserPasswordResponse;
import com.renmeren.comeonhealth.bean.user.UpdateUserPhoneRequest;
import com.renmeren.comeonhealth.bean.user.UpdateUserPhoneResponse;
import com.renmeren.comeonhealth.bean.user.UserInfoRegisterRequest;
import com.renmeren.comeonhealth.bean.user.UserInfoRegisterResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * data/Result/GetScreenInstrumentDtoById
     * examRecordId
     */
    @GET("data/Result/GetScreenInstrumentDtoById")
    Call<JsonBean<GetScreenInstrumentListByDataIdResponse>> getScreenInstrumentListByDataId(
            @Header("Authorization") String token, @Query("input") String examRecordId);

    /**
     * feedback/Suggestion/CreateOrUpdate
     */
    @POST("feedback/Suggestion/CreateOrUpdate")
    Call<Object> updateSuggestion(@Header("Authorization") String token, @Body UpdateSuggestionRequest input);

    /**
     * feedback/Suggestion/GetForEdit
     */
    @GET("feedback/Suggestion/GetForEdit")
    Call<JsonBean<UpdateSuggestionRequest>> getSuggestionForEdit(@Header("Authorization") String token);

    /**
     * user/Common/CreateAuthCode
     */
    @POST("user/Common/CreateAuthCode")
    Call<JsonBean<CreateAuthCodeResponse>> createAuthCode(@Body CreateAuthCodeRequest input);

    /**
     * user/UserInfo/SetUserPassword
     */
    @POST("user/UserInfo/SetUserPassword")
    Call<JsonBean<SetUserPasswordResponse>> setUserPassword(@Body SetUserPasswordRequest input);

    /**
     * user/UserInfo/ResetUserPassword
     */
    @POST("user/UserInfo/ResetUserPassword")
    Call<JsonBean<ResetUserPasswordResponse>> resetUserPassword(@Body ResetUserPasswordRequest input);

    /**
     * user/UserInfo/UpdateUserPhone
     */
    @POST("user/UserInfo/UpdateUserPhone")
    Call<JsonBean<UpdateUserPhoneResponse>> updateUserPhone(@Header("Authorization") String token, @Body UpdateUserPhoneRequest input);

    /**
     * user/UserInfo/UpdateUserPassword
     */
    @POST("user/UserInfo/UpdateUserPassword")
    Call<JsonBean<UpdateUserPasswordResponse>> updateUserPassword(@Header("Authorization") String token, @Body UpdateUserPasswordRequest input);

    /**
     * user/UserInfo/UpdateUserInfo
     */
    @POST("user/UserInfo/UpdateUserInfo")
    Call<JsonBean<UpdateUserInfoResponse>> updateUserInfo(@Header("Authorization") String token, @Body GetUserInfoForEditResponse input);

    /**
     * user/UserInfo/GetUserInfoForEdit
     */
    @GET("user/UserInfo/GetUserInfoForEdit")
    Call<JsonBean<GetUserInfoForEditResponse>> getUserInfoForEdit(@Header("Authorization") String token);

    /**
     * user/UserInfo/GetCurrentUserInfo
     */
    @GET("user/UserInfo/GetCurrentUserInfo")
    Call<JsonBean<GetCurrentUserInfoResponse>> getCurrentUserInfo(@Header("Authorization") String token);

    /**
     * user/UserInfo/Logout
     */
    @POST("user/UserInfo/Logout")
    Call<Object> logout(@Header("Authorization") String token, @Body LogoutRequest input);

    /**
     * external/Login/LogoutThisDevice
     */
    @POST("external/Login/LogoutThisDevice")
    Call<Object> logoutThisDevice(@Body LogoutThisDeviceRequest input);

    /**
     * customer/CheckItem/GetCheckItemListByExamRecordId
     * examRecordId
     */
    @GET("customer/CheckItem/GetCheckItemListByExamRecordId")
    Call<JsonBean<List<GetCheckItemListByExamRecordIdResponse>>> getCheckItemListByExamRecordId(
            @Header("Authorization") String token, @Query("input") int examRecordId);

    /**
     * pay/TenPayV3/ExamOrderTenPayResult
     */
    @FormUrlEncoded
    @POST("pay/TenPayV3/ExamOrderTenPayResult")
    Call<JsonBean<ExamOrderTenPayResult>> examOrderTenPayResult(@Header("Authorization") String token, @Field("input") String outTradeNo);

    /**
     * pay/TenPayV3/ExamOrderTenPayApp
     */
    @POST("pay/TenPayV3/ExamOrderTenPayApp")
    Call<JsonBean<ExamOrderTenPayAppResponse>> examOrderTenPayApp(@Header("Authorization") String token, @Body GetExamOrderInfoResponse input);

    /**
     * customer/SelfCheck/CreateExamOrderInfo
     */
    @POST("customer/SelfCheck/CreateExamOrderInfo")
    Call<JsonBean<GetExamOrderInfoResponse>> getExamOrderInfo(@Header("Authorization") String token, @Body GetExamOrderInfoRequest input);

    /**
     * external/WechatAuth/GetUserInfo
     */
    @POST("external/WechatAuth/GetUserInfo")
    Call<JsonBean<GetUserInfoResponse>> wxLogin(@Body GetUserInfoRequest input);

    /**
     * user/Common/GetCurrentAppVision
     * AppType
     * AppPlatform
     */
    @GET("user/Common/GetCurrentAppVision")
    Call<JsonBean<GetCurrentAppVisionResponse>> getCurrentAppVision(@Query("AppType") int appType, @Query("AppPlatform") int appPlatform);

    /**
     * customer/Patient/CustomerCreateOrUpdate
     */
    @POST("customer/Patient/CustomerCreateOrUpdate")
    Call<Object> createOrUpdatePatient(@Header("Authorization") String token, @Body GetPatientForEditByDetailResponse input);

    /**
     * customer/Patient/CustomerDelete
     * id
     */
    @DELETE("customer/Patient/CustomerDelete")
    Call<Object> deletePatientById(@Header("Authorization") String token, @Query("input") int id);

    /**
     * customer/Patient/CustomerGetForEditByDetail
     * Name
     * Birthdate
     * Gender
     * CardId
     */
    @GET("customer/Patient/CustomerGetForEditByDetail")
    Call<JsonBean<GetPatientForEditByDetailResponse>> getPatientForEditByDetail(@Header("Authorization") String token,
                                                                                @Query("Name") String name, @Query("Birthdate") String Birthdate,
                                                                                @Query("Gender") int Gender, @Query("CardId") String CardId);
    /**
     * customer/Patient/GetById
     * id
     */
    @GET("customer/Patient/GetById")
    Call<JsonBean<GetPatientByIdResponse>> getPatientById(@Header("Authorization") String token, @Query("input") int id);

    /**
     * customer/ExamRecord/GetExamRecordYearList
     * patientId
     */
    @GET("customer/ExamRecord/GetExamRecordYearList")
    Call<JsonBean<List<Integer>>> getExamRecordYearList(@Header("Authorization") String token, @Query("input") int patientId);

    /**
     * customer/Patient/CustomerGetPatientList
     */
    @GET("customer/Patient/CustomerGetPatientList")
    Call<JsonBean<List<Patient>>> getPatients(@Header("Authorization") String token);


    /**
     * customer/ExamRecord/GetPagedExamRecordsCustomer
     * PatientId
     * ExamYear
     * MaxResultCount
     * SkipCount
     */
    @GET("customer/ExamRecord/GetPagedExamRecordsCustomer")
    Call<JsonBean<GetExamRecordPagedResponse>> getExamRecordPaged(@Header("Authorization") String token, @Query("PatientId") int PatientId,
                                                                  @Query("ExamYear") int ExamYear, @Query("MaxResultCount") int MaxResultCount,
                                                                  @Query("SkipCount") int SkipCount);

    /**
     * 用户注册
     */
    @POST("user/UserInfo/UserInfoRegister")
    Call<JsonBean<UserInfoRegisterResponse>> userInfoRegister(@Body UserInfoRegisterRequest userInfoRegisterRequest);

    /**
     * Posts the serialized RequestTokenRequest with no Authorization parameter, so a caller can
     * make this call without holding any token. The result arrives as
     * JsonBean<RequestTokenResponse>.
     */
    @POST("external/Login/RequestToken")
    Call<JsonBean<RequestTokenResponse>> requestToken(@Body RequestTokenRequest requestTokenRequest);

    /**
     * Like requestToken, this sends no Authorization header; only the RefreshTokenRequest body
     * goes out. Each returned Call can be executed or enqueued once, so a retry needs clone() or a
     * new call to this method.
     */
    @POST("external/Login/RefreshToken")
    Call<JsonBean<RefreshTokenResponse>> refreshToken(@Body RefreshTokenRequest refreshTokenRequest);

    /**
     * Posts to user/UserInfo/UserInfoBindPhone without an Authorization header. By contrast,
     * updateUserPhone carries the token and takes its own request type.
     */
    @POST("user/UserInfo/UserInfoBindPhone")
    Call<JsonBean<BindPhoneResponse>> bindPhone(@Body BindPhoneRequest requestBindPhone);
}
