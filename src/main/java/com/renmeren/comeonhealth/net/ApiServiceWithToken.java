/*
 * Declares the app's authenticated REST calls for Retrofit, which turns each annotated method into
 * an HTTP request on a path relative to the client's base URL. Each method only builds a Call:
 * nothing is sent until the caller executes or enqueues it, and one Call can run only once. Most
 * results are wrapped in JsonBean, while a few return Call<Object> and leave the raw converted
 * body to the caller. Several edit flows are round trips, in which the object returned by a read
 * call is the body type of the matching save call. Paged lists take MaxResultCount and SkipCount.
 */
package com.renmeren.comeonhealth.net;

import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.customer.CustomerCreateOrUpdateResponse;
import com.renmeren.comeonhealth.bean.customer.CustomerResisteringRequest;
import com.renmeren.comeonhealth.bean.customer.CustomerResisteringResponse;
import com.renmeren.comeonhealth.bean.customer.ExamOrder;
import com.renmeren.comeonhealth.bean.customer.GetCheckItemListByExamRecordIdResponse;
import com.renmeren.comeonhealth.bean.customer.GetExamRecordByIdResponse;
import com.renmeren.comeonhealth.bean.customer.GetExamRecordPagedResponse;
import com.renmeren.comeonhealth.bean.customer.GetPagedOrdersByCustomerResponse;
import com.renmeren.comeonhealth.bean.customer.PatientExtendGetForEditByPatientIdResponse;
import com.renmeren.comeonhealth.bean.customer.PatientExtendUpdatePatientExtendRequest;
import com.renmeren.comeonhealth.bean.data.GetScreenInstrumentListByDataIdResponse;
import com.renmeren.comeonhealth.bean.doctor.CreateExamVisitRequest;
import com.renmeren.comeonhealth.bean.doctor.CreateExamVisitResponse;
import com.renmeren.comeonhealth.bean.doctor.GetExamVisitAllInfoResponse;
import com.renmeren.comeonhealth.bean.doctor.GetPagedExamVisitDoctorsRequest;
import com.renmeren.comeonhealth.bean.doctor.GetPagedExamVisitDoctorsResponse;
import com.renmeren.comeonhealth.bean.doctor.GetPagedVisitOrdersByCurrentUserIdResponse;
import com.renmeren.comeonhealth.bean.doctor.PurchaseExamVisitRequest;
import com.renmeren.comeonhealth.bean.doctor.PurchaseExamVisitResponse;
import com.renmeren.comeonhealth.bean.doctor.VisitOrder;
import com.renmeren.comeonhealth.bean.feedback.UpdateSuggestionRequest;
import com.renmeren.comeonhealth.bean.huanxin.GetHuanxinIdInputRequest;
import com.renmeren.comeonhealth.bean.huanxin.GetHuanxinIdOutputResponse;
import com.renmeren.comeonhealth.bean.lesson.CollectCouseRequest;
import com.renmeren.comeonhealth.bean.lesson.GetCourseVideoPlayRecordsResponse;
import com.renmeren.comeonhealth.bean.lesson.GetDetailCourseResponse;
import com.renmeren.comeonhealth.bean.lesson.GetPagedOrdersByCurrentUserIdResponse;
import com.renmeren.comeonhealth.bean.lesson.LessonOrder;
import com.renmeren.comeonhealth.bean.lesson.PurchaseCourseRequest;
import com.renmeren.comeonhealth.bean.lesson.PurchaseCourseResponse;
import com.renmeren.comeonhealth.bean.lesson.SearchPagedUserCoursesRequest;
import com.renmeren.comeonhealth.bean.lesson.SearchPagedUserCoursesResponse;
import com.renmeren.comeonhealth.bean.lesson.UserLastPlayRecord;
import com.renmeren.comeonhealth.bean.message.GetPagedMessageListCustomerResponse;
import com.renmeren.comeonhealth.bean.message.SetMsgReadStateCustomerRequest;
import com.renmeren.comeonhealth.bean.patient.GetPatientByIdResponse;
import com.renmeren.comeonhealth.bean.patient.GetPatientForEditByDetailResponse;
import com.renmeren.comeonhealth.bean.patient.GetPatientForEditByIdResponse;
import com.renmeren.comeonhealth.bean.patient.Patient;
import com.renmeren.comeonhealth.bean.patient.PatientCustomerGetByIdResponse;
import com.renmeren.comeonhealth.bean.pay.ExamOrderTenPayAppResponse;
import com.renmeren.comeonhealth.bean.pay.ExamOrderTenPayResult;
import com.renmeren.comeonhealth.bean.pay.GetExamOrderInfoRequest;
import com.renmeren.comeonhealth.bean.pay.GetExamOrderInfoResponse;
import com.renmeren.comeonhealth.bean.pay.GetOrderByIdResponse;
import com.renmeren.comeonhealth.bean.pay.GetOrderByOrderNumberResponse;
import com.renmeren.comeonhealth.bean.pay.GetOrdersByProductIdRequest;
import com.renmeren.comeonhealth.bean.pay.GetOrdersByProductIdResponse;
import com.renmeren.comeonhealth.bean.user.GetCurrentAppVisionResponse;
import com.renmeren.comeonhealth.bean.user.GetCurrentUserInfoResponse;
import com.renmeren.comeonhealth.bean.user.GetUserInfoForEditResponse;
import com.renmeren.comeonhealth.bean.user.LogoutRequest;
import com.renmeren.comeonhealth.bean.user.UpdateUserInfoResponse;
import com.renmeren.comeonhealth.bean.user.UpdateUserPasswordRequest;
import com.renmeren.comeonhealth.bean.user.UpdateUserPasswordResponse;
import com.renmeren.comeonhealth.bean.user.UpdateUserPhoneRequest;
import com.renmeren.comeonhealth.bean.user.UpdateUserPhoneResponse;
import com.renmeren.comeonhealth.bean.user.UserInfoSettingsGetByUserIdRequest;
import com.renmeren.comeonhealth.bean.user.UserInfoSettingsGetByUserIdResponse;
import com.renmeren.comeonhealth.bean.user.UserInfoSettingsSetByUserIdRequest;
import com.renmeren.comeonhealth.bean.user.UserInfoSettingsSetByUserIdResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiServiceWithToken {

    /**
     * The exam record id is sent as the query parameter input, so a call with 42 requests
     * customer/CheckItem/GetCheckItemListByExamRecordId?input=42 and receives a list of check
     * items.
     */
    @GET("customer/CheckItem/GetCheckItemListByExamRecordId")
    Call<JsonBean<List<GetCheckItemListByExamRecordIdResponse>>> getCheckItemListByExamRecordId(
            @Query("input") int input
    );

    /**
     * All four ints are primitives and are always sent; a year value returned by
     * getExamRecordYearList fits ExamYear, and MaxResultCount 10 with SkipCount 20 asks for the
     * third page of ten.
     */
    @GET("customer/ExamRecord/GetPagedExamRecordsCustomer")
    Call<JsonBean<GetExamRecordPagedResponse>> getExamRecordPaged(
            @Query("PatientId") int patientId,
            @Query("ExamYear") int examYear,
            @Query("MaxResultCount") int maxResultCount,
            @Query("SkipCount") int skipCount
    );

    /**
     * The data id is a String here; Retrofit URL-encodes it into input, and passing null leaves
     * the parameter out entirely.
     */
    @GET("data/Result/GetScreenInstrumentDtoById")
    Call<JsonBean<GetScreenInstrumentListByDataIdResponse>> getScreenInstrumentListByDataId(
            @Query("input") String input
    );

    /**
     * The Java parameter is named patientId, but the server receives it as input; the reply is a
     * plain list of year numbers.
     */
    @GET("customer/ExamRecord/GetExamRecordYearList")
    Call<JsonBean<List<Integer>>> getExamRecordYearList(
            @Query("input") int patientId
    );


    /**
     * The save body has the same type that getPatientForEditByDetail returns, so a caller can load
     * that object, edit it and post it back.
     */
    @POST("customer/Patient/CustomerCreateOrUpdate")
    Call<JsonBean<CustomerCreateOrUpdateResponse>> createOrUpdatePatient(
            @Body GetPatientForEditByDetailResponse getPatientForEditByDetailResponse
    );

    /**
     * Sent as an HTTP DELETE with the id in the query string; the reply is not wrapped in
     * JsonBean, so callers get whatever the converter makes of the body.
     */
    @DELETE("customer/Patient/CustomerDelete")
    Call<Object> deletePatientById(
            @Query("input") int input
    );

    /**
     * This call, getPatientForEditById and getPatientById all key a patient by the same input
     * parameter, and each decodes a different bean shape.
     */
    @GET("customer/Patient/CustomerGetById")
    Call<JsonBean<PatientCustomerGetByIdResponse>> patientCustomerGetById(
            @Query("input") int id
    );

    /**
     * The parameter is a boxed Integer, so passing null sends the request with no input parameter
     * rather than with zero.
     */
    @GET("customer/PatientExtend/GetForEditByPatientId")
    Call<JsonBean<PatientExtendGetForEditByPatientIdResponse>> patientExtendGetForEditByPatientId(
            @Query("input") Integer input
    );

    /**
     * The payload inside JsonBean is untyped Object, so callers read only the wrapper and not a
     * typed result.
     */
    @POST("customer/PatientExtend/UpdatePatientExtend")
    Call<JsonBean<Object>> patientExtendUpdatePatientExtend(
            @Body PatientExtendUpdatePatientExtendRequest patientExtendUpdatePatientExtendRequest
    );

    /**
     * A POST that creates exam order info; its GetExamOrderInfoResponse result is the exact body
     * type that examOrderTenPayApp takes, which links the two calls in that order.
     */
    @POST("customer/SelfCheck/CreateExamOrderInfo")
    Call<JsonBean<GetExamOrderInfoResponse>> getExamOrderInfo(
            @Body GetExamOrderInfoRequest getExamOrderInfoRequest
    );

    @GET("customer/Patient/CustomerGetForEditById")
    Call<JsonBean<GetPatientForEditByIdResponse>> getPatientForEditById(
            @Query("input") int id
    );

    /**
     * Pages through exam orders: MaxResultCount 10 with SkipCount 0 returns the first ten, and
     * SkipCount 10 returns the next ten.
     */
    @GET("customer/ExamOrder/GetPagedOrdersByCustomer")
    Call<JsonBean<GetPagedOrdersByCustomerResponse>> getPagedOrdersByCustomer(
            @Query("MaxResultCount") int MaxResultCount,
            @Query("SkipCount") int SkipCount

    );

    /**
     * Three endpoints share the final path GetOrderByOrderNumberCustomer, under
     * customer/ExamOrder, doctor/Order and lesson/Order; each decodes to a different bean
     * (ExamOrder, VisitOrder, LessonOrder), so the caller must choose the one that matches the
     * kind of order.
     */
    @GET("customer/ExamOrder/GetOrderByOrderNumberCustomer")
    Call<JsonBean<ExamOrder>> getOrderByOrderNumberCustomer(
            @Query("input") String input
    );

    @GET("doctor/Order/GetOrderByOrderNumberCustomer")
    Call<JsonBean<VisitOrder>> getVisitOrderByOrderNumberCustomer(
            @Query("input") String input
    );

    @GET("lesson/Order/GetOrderByOrderNumberCustomer")
    Call<JsonBean<LessonOrder>> getLessonOrderByOrderNumberCustomer(
            @Query("input") String input
    );


    /**
     * Finds a patient by identity details rather than by id; null Strings are left out of the
     * query, while Gender is an int and is always sent, so 0 is a real value and not an absent
     * one.
     */
    @GET("customer/Patient/CustomerGetForEditByDetail")
    Call<JsonBean<GetPatientForEditByDetailResponse>> getPatientForEditByDetail(
            @Query("Name") String name,
            @Query("Birthdate") String birthdate,
            @Query("Gender") int gender,
            @Query("CardId") String cardId
    );


    //根据id获取就诊人信息
    @GET("customer/Patient/GetById")
    Call<JsonBean<GetPatientByIdResponse>> getPatientById(
            @Query("input") int input
    );

    /**
     * Takes no parameters and returns the whole patient list in a single reply, without paging.
     */
    @GET("customer/Patient/CustomerGetPatientList")
    Call<JsonBean<List<Patient>>> getPatients();


    @POST("customer/ExamRecord/GetExamRecordById")
    Call<JsonBean<GetExamRecordByIdResponse>> getExamRecordById(
            @Query("input") int input
    );

    /**
     * The body is the object returned by getExamOrderInfo, so that call has to complete before
     * this one can be built.
     */
    @POST("pay/TenPayV3/ExamOrderTenPayApp")
    Call<JsonBean<ExamOrderTenPayAppResponse>> examOrderTenPayApp(
            @Body GetExamOrderInfoResponse getExamOrderInfoResponse
    );

    /**
     * Reads a payment order by its numeric id; orderGetByOrderNumber reads under the same
     * pay/Order prefix by an order-number string instead.
     */
    @GET("pay/Order/GetById")
    Call<JsonBean<GetOrderByIdResponse>> orderGetById(
            @Query("input") int input
    );


    @POST("customer/ExamRecord/CustomerRegistering")
    Call<JsonBean<CustomerResisteringResponse>> customerRegistering(
            @Body CustomerResisteringRequest customerResisteringRequest
    );

    /**
     * Both codes are primitives and are always sent as query parameters; their meaning is defined
     * by the server.
     */
    @GET("api/AppVision/GetCurrentAppVision")
    Call<JsonBean<GetCurrentAppVisionResponse>> getCurrentAppVision(
            @Query("AppType") int AppType,
            @Query("AppPlatform") int AppPlatform
    );

    /**
     * The reply is a raw Object rather than a JsonBean, so success has to be judged from the HTTP
     * response and not from a typed payload.
     */
    @POST("user/UserInfo/Logout")
    Call<Object> logout(
            @Body LogoutRequest logoutRequest
    );

    @POST("pay/TenPayV3/ExamOrderTenPayResult")
    @FormUrlEncoded
    Call<JsonBean<ExamOrderTenPayResult>> examOrderTenPayResult(
            @Field("input") String input
    );

    /**
     * Looks up a payment order by its order number string; a null input drops the parameter.
     */
    @GET("pay/Order/GetByOrderNumber")
    Call<JsonBean<GetOrderByOrderNumberResponse>> orderGetByOrderNumber(
            @Query("input") String input
    );


    //获取视频提升章节库列表
    @GET("lesson/Lesson/GetDetailedCourseUser")
    Call<JsonBean<GetDetailCourseResponse>> getUserDetailCourse(
            @Query("courseId") int courseId
    );


    // 获取用户未读消息条数
    @GET("message/Message/GetUnreadMsgCountCustomer")
    Call<JsonBean<Integer>> getUnreadMsgCountCustomer();


    //获取用户消息列表
    @GET("message/Message/GetPagedMessageListCustomer")
    Call<JsonBean<GetPagedMessageListCustomerResponse>> getPagedMessageListCustomer(
            @Query("MaxResultCount") int MaxResultCount,
            @Query("SkipCount") int SkipCount,
            @Query("UserRole") int UserRole
    );


    //将所有用户消息设置为已读
    @POST("message/Message/SetAllMsgReadCustomer")
    Call<JsonBean<Object>> setAllMsgReadCustomer();

    //设置读取信息的已读状态
    @POST("message/Message/SetMsgReadStateCustomer")
    Call<JsonBean<Object>> setMsgReadStateCustomer(
            @Body SetMsgReadStateCustomerRequest setMsgReadStateCustomerRequest
    );


    //获取订单列表
    @GET("lesson/Order/GetPagedOrdersByCurrentUserId")
    Call<JsonBean<GetPagedOrdersByCurrentUserIdResponse>> getPagedOrdersByCurrentUserId(
            @Query("MaxResultCount") int MaxResultCount,
            @Query("SkipCount") int SkipCount
    );


    //用户购买课程
    @POST("lesson/Lesson/PurchaseCourse")
    Call<JsonBean<PurchaseCourseResponse>> purchaseCourse(
            @Body PurchaseCourseRequest purchaseCourseRequest
    );

    //获取全部用户的搜索课程列表--客户端使用
    @POST("lesson/Lesson/SearchPagedUserCourses")
    Call<JsonBean<SearchPagedUserCoursesResponse>> searchPagedUserCourses(
            @Body SearchPagedUserCoursesRequest searchPagedUserCoursesRequest
    );

    /**
     * 收藏视频提升课程
     */
    @POST("lesson/Lesson/CollectCourse")
    Call<JsonBean<Object>> collectCouse(
            @Body CollectCouseRequest collectCouseRequest
    );


    /**
     * 根据课程id查询当前用户播放最后播放信息
     */
    @POST("lesson/Lesson/GetCourseVideoPlayRecords")
    Call<JsonBean<GetCourseVideoPlayRecordsResponse>> getCourseVideoPlayRecords(
            @Query("input") int input
    );

    /**
     * Posts a UserLastPlayRecord; reading goes through getCourseVideoPlayRecords, which takes only
     * an id in the query string.
     */
    @POST("lesson/Lesson/SetUserPlayRecord")
    Call<JsonBean<Object>> setUserPlayRecord(
            @Body UserLastPlayRecord userLastPlayRecord
    );


    //删除消息
    @POST("message/Message/DeleteMsgByIdCustomer")
    Call<JsonBean<Object>> deleteMsgByIdCustomer(
            @Query("MsgId") int msgId
    );

    //修改用户密码
    @POST("user/UserInfo/UpdateUserPassword")
    Call<JsonBean<UpdateUserPasswordResponse>> updateUserPassword(
            @Body UpdateUserPasswordRequest updateUserPasswordRequest
    );

    //获取用户信息 用于编辑用户信息界面使用
    @GET("user/UserInfo/GetUserInfoForEdit")
    Call<JsonBean<GetUserInfoForEditResponse>> getUserInfoForEdit();

    //更新用户信息
    @POST("user/UserInfo/UpdateUserInfo")
    Call<JsonBean<UpdateUserInfoResponse>> updateUserInfo(
            @Body GetUserInfoForEditResponse getUserInfoForEditResponse
    );


    //获取用户绑定的环信用户ID
    @POST("huanxin/User/GetUserHuanxinById")
    Call<JsonBean<GetHuanxinIdOutputResponse>> getUserHuanxinById(
            @Body GetHuanxinIdInputRequest getHuanxinIdInputRequest
    );


    //获取当前用户信息
    @GET("user/UserInfo/GetCurrentUserInfo")
    Call<JsonBean<GetCurrentUserInfoResponse>> getCurrentUserInfo();

    //修改用户手机号
    @POST("user/UserInfo/UpdateUserPhone")
    Call<JsonBean<UpdateUserPhoneResponse>> updateUserPhone(
            @Body UpdateUserPhoneRequest updateUserPhoneRequest
    );

    //根据用户Id读取个人设置信息
    @POST("user/UserInfo/UserInfoSettingsGetByUserId")
    Call<JsonBean<UserInfoSettingsGetByUserIdResponse>> userInfoSettingsGetByUserId(
            @Body UserInfoSettingsGetByUserIdRequest userInfoSettingsGetByUserIdRequest
    );

    //根据用户Id修改个人设置信息
    @POST("user/UserInfo/UserInfoSettingsSetByUserId")
    Call<JsonBean<UserInfoSettingsSetByUserIdResponse>> userInfoSettingsSetByUserId(
            @Body UserInfoSettingsSetByUserIdRequest userInfoSettingsSetByUserIdRequest
    );


    //获取意见反馈
    @GET("feedback/Suggestion/GetForEdit")
    Call<JsonBean<UpdateSuggestionRequest>> getSuggestionForEdit();

    /**
     * Sends back the UpdateSuggestionRequest type that getSuggestionForEdit returns, so feedback
     * is read and written with one bean; the reply is an unwrapped Object.
     */
    @POST("feedback/Suggestion/CreateOrUpdate")
    Call<Object> updateSuggestion(@Body UpdateSuggestionRequest updateSuggestionRequest);


    //查询医生就诊信息
    @POST("doctor/ExamVisit/GetExamVisitAllInfo")
    Call<JsonBean<GetExamVisitAllInfoResponse>> getExamVisitAllInfo(
            @Query("Id") int Id
    );


    /**
     * Orders are selected through a request body rather than query parameters.
     */
    @POST("pay/Order/GetOrdersByProductId")
    Call<JsonBean<GetOrdersByProductIdResponse>> getOrdersByProductId(
            @Body GetOrdersByProductIdRequest getOrdersByProductIdRequest
    );

    /**
     * This paged doctor list takes its arguments as a request body, unlike the other paged calls,
     * which use MaxResultCount and SkipCount query parameters.
     */
    @POST("doctor/ExamVisit/GetPagedExamVisitDoctors")
    Call<JsonBean<GetPagedExamVisitDoctorsResponse>> getPagedExamVisitDoctors(
            @Body GetPagedExamVisitDoctorsRequest getPagedExamVisitDoctorsRequest
    );

    //提交医生就诊订单
    @POST("doctor/ExamVisit/CreateExamVisit")
    Call<JsonBean<CreateExamVisitResponse>> createExamVisit(
            @Body CreateExamVisitRequest createExamVisitRequest
    );

    /**
     * Has its own request and response beans, and nothing in the signature ties it to
     * CreateExamVisitResponse, so any link between the two calls is left to the caller.
     */
    @POST("doctor/ExamVisit/PurchaseExamVisit")
    Call<JsonBean<PurchaseExamVisitResponse>> purchaseExamVisit(
            @Body PurchaseExamVisitRequest purchaseExamVisitRequest
    );

    /**
     * Visit orders page with MaxResultCount and SkipCount like lesson and exam orders, but decode
     * to their own response type; only the doctor/Order prefix separates this path from the
     * lesson/Order path of the same name.
     */
    @GET("doctor/Order/GetPagedOrdersByCurrentUserId")
    Call<JsonBean<GetPagedVisitOrdersByCurrentUserIdResponse>> getPagedVisitOrdersByCurrentUserId(
            @Query("MaxResultCount") int MaxResultCount,
            @Query("SkipCount") int SkipCount
    );
}
