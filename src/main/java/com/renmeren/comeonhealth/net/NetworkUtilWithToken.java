/*
 * Wraps the authenticated calls of the ApiServiceWithToken Retrofit interface behind one eagerly
 * built singleton. Screens pass a Retrofit Callback and a few arguments, and the parsed reply
 * arrives later. All requests share one Retrofit instance, whose OkHttp client carries a
 * WithTokenInterceptor and whose bodies are converted with Gson. Each public method first asks
 * UserUtil whether a user is logged in; when none is, it returns without sending anything and, in
 * all but two methods, shows the app's no-login dialog. Otherwise it builds the service proxy and
 * enqueues the call, so the method returns at once and the result comes only through the callback.
 * Several replies have the same type as a later request, so they can be edited or passed on and
 * sent back.
 */
package com.renmeren.comeonhealth.net;

import android.util.Log;

import com.renmeren.comeonhealth.app.App;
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
import com.renmeren.comeonhealth.net.interceptor.WithTokenInterceptor;
import com.renmeren.comeonhealth.utils.UserUtil;

import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Keeps no per-call state besides the shared Retrofit, so calls from different screens can be in
 * flight together. Any ordering between calls, such as paying for an order after fetching its
 * info, has to be chained by the caller inside its callbacks.
 */
public class NetworkUtilWithToken {

    /**
     * Built once in the constructor and not reassigned anywhere in this class. Every method
     * derives its service proxy from it, so the base URL, interceptor and converter are the same
     * for all calls.
     */
    private Retrofit retrofit;
    /**
     * Created during class initialisation, so the first use of this class builds the OkHttp client
     * and Retrofit. getInstance therefore never returns null, and nothing here rebuilds the
     * instance with different settings.
     */
    private static NetworkUtilWithToken mInstance = new NetworkUtilWithToken();

    /**
     * Private, so the static field holds the only instance.
     */
    private NetworkUtilWithToken() {

        // addInterceptor registers an application interceptor. It runs once for each call made
        // through this client, ahead of OkHttp's own retry and redirect handling.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new WithTokenInterceptor())
                .build();

        // The base URL is whatever Constant.server returns for the given address. Retrofit's
        // baseUrl rejects a URL whose path does not end in a slash by throwing
        // IllegalArgumentException, which would fail class initialisation here. Gson maps the JSON
        // bodies onto the JsonBean wrappers and bean types named in each callback.
        retrofit = new Retrofit.Builder()
                .baseUrl(com.renmeren.comeonhealth.constant.Constant.server("https://api.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
    }

    /**
     * Cheap to call anywhere, since it only returns the instance made at class load.
     */
    public static NetworkUtilWithToken getInstance() {
        return mInstance;
    }

    /**
     * When UserUtil reports no login, the request is never built, the dialog is shown and the
     * callback is never invoked, so a caller waiting on it (to hide a spinner, say) gets no
     * failure call either. retrofit.create builds a fresh proxy on every call. enqueue sends the
     * request on OkHttp's dispatcher threads, and on Android Retrofit delivers onResponse or
     * onFailure on the main thread by default.
     */
    public void getPatients(Callback<JsonBean<List<Patient>>> callback) {
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }

        retrofit.create(ApiServiceWithToken.class).getPatients().enqueue(callback);
    }

    /**
     * id is a boxed Integer, unlike the int ids elsewhere, so a null id reaches the service method
     * unchanged instead of failing with an unboxing error at the call site.
     */
    public void getPatientForEditById(Callback<JsonBean<GetPatientForEditByIdResponse>> callback, Integer id) {
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }

        retrofit.create(ApiServiceWithToken.class).getPatientForEditById(id).enqueue(callback);
    }

    /**
     * Looks a patient up by identity details rather than by id. All four values go to the service
     * as given, with no trimming or format check on birthdate or cardId.
     */
    public void getPatientForEditByDetail(Callback<JsonBean<GetPatientForEditByDetailResponse>> callback,
                                          String name, String birthdate, int gender, String cardId) {
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }

        retrofit.create(ApiServiceWithToken.class).getPatientForEditByDetail(name, birthdate, gender, cardId).enqueue(callback);
    }

    /**
     * Takes the same bean type that getPatientForEditByDetail returns, so a screen can load it,
     * change its fields and send the object back. This method passes the body on unchanged and
     * does not choose between create and update itself.
     */
    public void createOrUpdatePatient(Callback<JsonBean<CustomerCreateOrUpdateResponse>> callback, GetPatientForEditByDetailResponse response) {
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }

        retrofit.create(ApiServiceWithToken.class).createOrUpdatePatient(response).enqueue(callback);
    }

    /**
     * Callback<Object> means Gson parses the reply into plain maps, lists, strings, numbers and
     * booleans rather than a JsonBean. Callers must read fields by key or rely on the HTTP status.
     */
    public void deletePatientById(Callback<Object> callback, int id) {
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }

        retrofit.create(ApiServiceWithToken.class).deletePatientById(id).enqueue(callback);
    }

    /**
     * GetPatientByIdResponse is a separate bean from both edit beans above. Only the
     * GetPatientForEditByDetailResponse type is accepted by createOrUpdatePatient.
     */
    public void getPatientById(Callback<JsonBean<GetPatientByIdResponse>> callback, int id) {
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }

        retrofit.create(ApiServiceWithToken.class).getPatientById(id).enqueue(callback);
    }


    //用户登出
    public void logout(Callback<Object> callback, LogoutRequest request) {
        // The Log.e lines in these methods trace each call under the apilog tag at error level.
        // They run before the login check, so a call appears in the log even when the check then
        // stops it.
        Log.e("apilog","调用logout");
        // Logging out also needs a current login. Without one, the dialog appears and the server
        // is never told, and any session cleanup placed in this callback does not run.
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }

        retrofit.create(ApiServiceWithToken.class).logout(request).enqueue(callback);
    }

    /**
     * Its GetExamOrderInfoResponse is the exact type examOrderTenPayApp takes as its request, so
     * the received bean can be passed straight on from inside this callback.
     */
    public void getExamOrderInfo(Callback<JsonBean<GetExamOrderInfoResponse>> callback, GetExamOrderInfoRequest request) {
        Log.e("apilog","调用getExamOrderInfo");
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        retrofit.create(ApiServiceWithToken.class).getExamOrderInfo(request).enqueue(callback);
    }

    /**
     * Sends the bean obtained from getExamOrderInfo as the request body. A bean built by hand
     * instead would lack whatever values the server put into the original reply.
     */
    public void examOrderTenPayApp(Callback<JsonBean<ExamOrderTenPayAppResponse>> callback, GetExamOrderInfoResponse request) {
        Log.e("apilog","调用examOrderTenPayApp");
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        retrofit.create(ApiServiceWithToken.class).examOrderTenPayApp(request).enqueue(callback);
    }

    /**
     * Queried by a trade number string. orderGetByOrderNumber also takes an outTradeNo string, so
     * one number can drive both the payment result query and the order lookup.
     */
    public void examOrderTenPayResult(Callback<JsonBean<ExamOrderTenPayResult>> callback, String outTradeNo) {
        Log.e("apilog","调用examOrderTenPayResult");
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        retrofit.create(ApiServiceWithToken.class).examOrderTenPayResult(outTradeNo).enqueue(callback);
    }


    public void getScreenInstrumentListByDataId(Callback<JsonBean<GetScreenInstrumentListByDataIdResponse>> callback, String dataId) {
        // Unlike most calls, the log line appends the dataId, so the log shows which data set was
        // requested.
        Log.e("apilog","调用getScreenInstrumentListByDataId->"+dataId);
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        // dataId is passed on with no empty or null check.
        retrofit.create(ApiServiceWithToken.class).getScreenInstrumentListByDataId(dataId).enqueue(callback);
    }


    /**
     * Loads the suggestion as an UpdateSuggestionRequest, the same type updateSuggestion sends.
     * The edit screen can therefore change the loaded object and post it back without copying
     * fields.
     */
    public void getSuggestionForEdit(Callback<JsonBean<UpdateSuggestionRequest>> callback) {
        Log.e("apilog","调用getSuggestionForEdit");
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        retrofit.create(ApiServiceWithToken.class).getSuggestionForEdit().enqueue(callback);
    }

    /**
     * The reply is parsed as a plain Object, as in deletePatientById, so success has to be read
     * from the raw map or from the HTTP status.
     */
    public void updateSuggestion(Callback<Object> callback, UpdateSuggestionRequest request) {
        Log.e("apilog","调用updateSuggestion");
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        retrofit.create(ApiServiceWithToken.class).updateSuggestion(request).enqueue(callback);
    }


    /**
     * The years come back as a JsonBean list of integers. A year from it fits the int examYear
     * argument of getExamRecordPaged, together with the same patientId.
     */
    public void getExamRecordYearList(Callback<JsonBean<List<Integer>>> callback, int patientId) {
        Log.e("apilog","调用getExamRecordYearList");
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        retrofit.create(ApiServiceWithToken.class).getExamRecordYearList(patientId).enqueue(callback);
    }


    /**
     * patientId, examYear, maxResultCount and skipCount go to the server without range checks.
     * Zero or negative values are sent as they are.
     */
    public void getExamRecordPaged(Callback<JsonBean<GetExamRecordPagedResponse>> callback,
                                   int patientId, int examYear, int maxResultCount, int skipCount) {
        Log.e("apilog","调用getExamRecordPaged");
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        // The argument order here is patientId, examYear, maxResultCount, skipCount, the same
        // order the service method takes. Swapping the last two still compiles but asks for a
        // different slice: with maxResultCount 10 and skipCount 20, swapping them sends 20 and 10.
        retrofit.create(ApiServiceWithToken.class).getExamRecordPaged(patientId, examYear, maxResultCount, skipCount).enqueue(callback);
    }


    public void getCheckItemListByExamRecordId(Callback<JsonBean<List<GetCheckItemListByExamRecordIdResponse>>> callback,
                                               int id) {
        Log.e("apilog","调用getCheckItemListByExamRecordId");
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        // The reply is a JSON list wrapped in JsonBean, not a paged object, so the caller gets
        // every item for that record in one response.
        retrofit.create(ApiServiceWithToken.class).getCheckItemListByExamRecordId(id).enqueue(callback);
    }

    public void getCurrentUserInfo(Callback<JsonBean<GetCurrentUserInfoResponse>> callback) {
        Log.e("apilog","调用getCurrentUserInfo");
        // Unlike the other methods, a missing login returns silently here with no dialog. This can
        // therefore run on start or resume without prompting a logged-out user; the callback is
        // still never invoked.
        if (!UserUtil.getInstance().isLogin()) {
            return;
        }
        retrofit.create(ApiServiceWithToken.class).getCurrentUserInfo().enqueue(callback);
    }

    public void getUserInfoForEdit(Callback<JsonBean<GetUserInfoForEditResponse>> callback) {
        Log.e("apilog","调用getCurrentUserInfo");
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        // Fetches the editable profile bean. updateUserInfo takes this exact type, so the edit
        // screen can send the loaded object back with its fields changed.
        retrofit.create(ApiServiceWithToken.class).getUserInfoForEdit().enqueue(callback);
    }

    public void updateUserInfo(Callback<JsonBean<UpdateUserInfoResponse>> callback, GetUserInfoForEditResponse request) {
        Log.e("apilog","调用updateUserInfo");
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        // The reply has its own type, UpdateUserInfoResponse, rather than a refreshed copy of the
        // edit bean.
        retrofit.create(ApiServiceWithToken.class).updateUserInfo(request).enqueue(callback);
    }

    public void updateUserPhone(Callback<JsonBean<UpdateUserPhoneResponse>> callback, UpdateUserPhoneRequest request) {
        Log.e("apilog","调用updateUserPhone");
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        // Phone and password changes each take their own request bean and return their own
        // response. No check on the new values happens here, so any validation must be done before
        // calling.
        retrofit.create(ApiServiceWithToken.class).updateUserPhone(request).enqueue(callback);
    }

    public void updateUserPassword(Callback<JsonBean<UpdateUserPasswordResponse>> callback, UpdateUserPasswordRequest request) {
        Log.e("apilog","调用updateUserPassword");
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        retrofit.create(ApiServiceWithToken.class).updateUserPassword(request).enqueue(callback);
    }

    public void customerRegistering(Callback<JsonBean<CustomerResisteringResponse>> callback, CustomerResisteringRequest request) {
        Log.e("apilog","调用updateUserPassword");
        // Registration also sits behind the login check. It only sends for a user who is already
        // logged in; a logged-out user gets the dialog instead.
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        retrofit.create(ApiServiceWithToken.class).customerRegistering(request).enqueue(callback);
    }

    public void getUnreadMsgCountCustomer(Callback<JsonBean<Integer>> callback) {
        Log.e("apilog","调用getUnreadMsgCountCustomer");
        if (!UserUtil.getInstance().isLogin()) {
            // Also silent when logged out, like getCurrentUserInfo, so repeated count refreshes
            // never show the dialog. The count arrives as a JsonBean of Integer.
            return;
        }
        retrofit.create(ApiServiceWithToken.class).getUnreadMsgCountCustomer().enqueue(callback);
    }

    /**
     * Only the page size and the offset come from the caller.
     */
    public void getPagedMessageListCustomer(Callback<JsonBean<GetPagedMessageListCustomerResponse>> callback, int maxResultCount, int skipCount) {
        // With maxResultCount 20 and skipCount 40, the request asks for twenty messages after the
        // first forty, which is the third page of twenty.
        Log.e("apilog","调用getPagedMessageListCustomer");
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        retrofit.create(ApiServiceWithToken.class).getPagedMessageListCustomer(maxResultCount, skipCount, 1).enqueue(callback);
    }

    public void setAllMsgReadCustomer(Callback<JsonBean<Object>> callback) {
        Log.e("apilog","调用setAllMsgReadCustomer");
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        // Marks every message read in one request with no ids sent. An unread count fetched
        // earlier from getUnreadMsgCountCustomer is stale after this succeeds, until it is fetched
        // again.
        retrofit.create(ApiServiceWithToken.class).setAllMsgReadCustomer().enqueue(callback);
    }


    public void setMsgReadStateCustomer(Callback<JsonBean<Object>> callback, SetMsgReadStateCustomerRequest request) {
        Log.e("apilog","调用setMsgReadStateCustomer");
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        // Changes read state only for what the request bean names, unlike setAllMsgReadCustomer,
        // which takes no input.
        retrofit.create(ApiServiceWithToken.class).setMsgReadStateCustomer(request).enqueue(callback);
    }

    public void deleteMsgByIdCustomer(Callback<JsonBean<Object>> callback, int id) {
        Log.e("apilog","调用deleteMsgByIdCustomer");
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        // Deletes by message id. The JsonBean of Object reply has no typed payload, so only the
        // wrapper itself is typed.
        retrofit.create(ApiServiceWithToken.class).deleteMsgByIdCustomer(id).enqueue(callback);
    }


    public void getPagedOrdersByCustomer(Callback<JsonBean<GetPagedOrdersByCustomerResponse>> callback, int maxResultCount, int skipCount) {
        Log.e("apilog","调用getPagedOrdersByCustomer");
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        // Exam orders of the customer, paged by count and skip. Lesson orders and visit orders use
        // separate paged calls below with the same two int parameters.
        retrofit.create(ApiServiceWithToken.class).getPagedOrdersByCustomer(maxResultCount, skipCount).enqueue(callback);
    }

    public void patientCustomerGetById(Callback<JsonBean<PatientCustomerGetByIdResponse>> callback, int id) {
        Log.e("apilog","调用patientCustomerGetById");
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        // A patient lookup by id on a separate endpoint from getPatientById. Its
        // PatientCustomerGetByIdResponse is a different bean, not interchangeable with the ones
        // above.
        retrofit.create(ApiServiceWithToken.class).patientCustomerGetById(id).enqueue(callback);
    }

    public void orderGetById(Callback<JsonBean<GetOrderByIdResponse>> callback, int id) {
        Log.e("apilog","调用orderGetById");
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        // Looks an order up by numeric id. orderGetByOrderNumber below does the lookup by a trade
        // number string instead.
        retrofit.create(ApiServiceWithToken.class).orderGetById(id).enqueue(callback);
    }


    public void orderGetByOrderNumber(Callback<JsonBean<GetOrderByOrderNumberResponse>> callback, String outTradeNo) {
        Log.e("apilog","调用orderGetByOrderNumber");
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        // Takes a trade number string, the same kind of value passed to examOrderTenPayResult.
        retrofit.create(ApiServiceWithToken.class).orderGetByOrderNumber(outTradeNo).enqueue(callback);
    }

    public void getOrderByOrderNumberCustomer(Callback<JsonBean<ExamOrder>> callback, String orderNumber) {
        Log.e("apilog","调用getOrderByOrderNumberCustomer");
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        // Three order-number lookups here return three bean types: ExamOrder from this one,
        // LessonOrder from getLessonOrderByOrderNumberCustomer and VisitOrder from
        // getVisitOrderByOrderNumberCustomer. Gson fills only matching fields, so calling the
        // wrong one leaves unmatched fields at their defaults instead of failing.
        retrofit.create(ApiServiceWithToken.class).getOrderByOrderNumberCustomer(orderNumber).enqueue(callback);
    }


    public void getUserDetailCourse(Callback<JsonBean<GetDetailCourseResponse>> callback, int id){
        // The log line includes the id, so course calls can be told apart in the log.
        Log.e("apilog","调用getUserDetailCourse  id->"+id);
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        retrofit.create(ApiServiceWithToken.class).getUserDetailCourse(id).enqueue(callback);
    }

    public void getCourseVideoPlayRecords(Callback<JsonBean<GetCourseVideoPlayRecordsResponse>> callback, int id){
        Log.e("apilog","调用getUserDetailCourse  id->"+id);
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        // Reads the play records for the given int id. setUserPlayRecord below is the call that
        // writes a UserLastPlayRecord.
        retrofit.create(ApiServiceWithToken.class).getCourseVideoPlayRecords(id).enqueue(callback);
    }

    public void searchPagedUserCourses(Callback<JsonBean<SearchPagedUserCoursesResponse>> callback, SearchPagedUserCoursesRequest request) {
        Log.e("apilog","调用searchPagedUserCourses");
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        // Paging and filters travel inside the request bean here, not as separate int arguments as
        // in the message and order lists.
        retrofit.create(ApiServiceWithToken.class).searchPagedUserCourses(request).enqueue(callback);
    }

    public void collectCouse(Callback<JsonBean<Object>> callback, CollectCouseRequest request) {
        Log.e("apilog","调用collectCouse");
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        // Collecting a course returns an untyped JsonBean of Object, so the callback can only
        // inspect the wrapper.
        retrofit.create(ApiServiceWithToken.class).collectCouse(request).enqueue(callback);
    }

    public void getOrdersByProductId(Callback<JsonBean<GetOrdersByProductIdResponse>> callback, GetOrdersByProductIdRequest request) {
        Log.e("apilog","调用getOrdersByProductId");
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        // The product to look up is described inside the request bean, not passed as a bare id.
        retrofit.create(ApiServiceWithToken.class).getOrdersByProductId(request).enqueue(callback);
    }


    public void purchaseCourse(Callback<JsonBean<PurchaseCourseResponse>> callback, PurchaseCourseRequest request) {
        Log.e("apilog","调用purchaseCourse");
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        // There is no duplicate guard in this method: each call enqueues a new purchase request,
        // so two calls send two requests.
        retrofit.create(ApiServiceWithToken.class).purchaseCourse(request).enqueue(callback);
    }

    public void setUserPlayRecord(Callback<JsonBean<Object>> callback, UserLastPlayRecord request) {
        Log.e("apilog","调用setUserPlayRecord");
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        // Sends the UserLastPlayRecord bean as it is; the reply carries no typed payload.
        retrofit.create(ApiServiceWithToken.class).setUserPlayRecord(request).enqueue(callback);
    }

    public void getPagedOrdersByCurrentUserId(Callback<JsonBean<GetPagedOrdersByCurrentUserIdResponse>> callback, int maxResultCount, int skipCount) {
        Log.e("apilog","调用getPagedOrdersByCurrentUserId");
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        // Lesson orders for the current user, paged with the same two counts as
        // getPagedOrdersByCustomer.
        retrofit.create(ApiServiceWithToken.class).getPagedOrdersByCurrentUserId(maxResultCount, skipCount).enqueue(callback);
    }


    public void getLessonOrderByOrderNumberCustomer(Callback<JsonBean<LessonOrder>> callback, String orderNumber) {
        Log.e("apilog","调用getLessonOrderByOrderNumberCustomer");
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        retrofit.create(ApiServiceWithToken.class).getLessonOrderByOrderNumberCustomer(orderNumber).enqueue(callback);
    }

    public void getExamRecordById(Callback<JsonBean<GetExamRecordByIdResponse>> callback, int id){
        Log.e("apilog","调用getExamRecordById");
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        // Fetches a single exam record by its id, rather than a page of records.
        retrofit.create(ApiServiceWithToken.class).getExamRecordById(id).enqueue(callback);
    }

    public void patientExtendGetForEditByPatientId(Callback<JsonBean<PatientExtendGetForEditByPatientIdResponse>> callback, int patientId){
        Log.e("apilog","调用patientExtendGetForEditByPatientId");
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        // Fetches the edit bean for the patient's extended data by patientId.
        // patientExtendUpdatePatientExtend takes its own request type rather than this response,
        // so edited values must be copied into that request.
        retrofit.create(ApiServiceWithToken.class).patientExtendGetForEditByPatientId(patientId).enqueue(callback);
    }

    public void patientExtendUpdatePatientExtend(Callback<JsonBean<Object>> callback, PatientExtendUpdatePatientExtendRequest request){
        Log.e("apilog","调用patientExtendGetForEditByPatientId");
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        retrofit.create(ApiServiceWithToken.class).patientExtendUpdatePatientExtend(request).enqueue(callback);
    }

    // 获取用户设置
    public void userInfoSettingsGetByUserId(Callback<JsonBean<UserInfoSettingsGetByUserIdResponse>> callback, UserInfoSettingsGetByUserIdRequest request) {
        Log.e("apilog", "调用userInfoSettingsGetByUserId");
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        // Both settings calls identify the user through a request bean rather than a plain id
        // argument, and each returns its own response type.
        retrofit.create(ApiServiceWithToken.class).userInfoSettingsGetByUserId(request).enqueue(callback);
    }

    // 设置用户设置
    public void userInfoSettingsSetByUserId(Callback<JsonBean<UserInfoSettingsSetByUserIdResponse>> callback, UserInfoSettingsSetByUserIdRequest request) {
        Log.e("apilog", "调用userInfoSettingsSetByUserId");
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        retrofit.create(ApiServiceWithToken.class).userInfoSettingsSetByUserId(request).enqueue(callback);
    }

    // 创建订单
    public void createExamVisit(Callback<JsonBean<CreateExamVisitResponse>> callback, CreateExamVisitRequest request) {
        Log.e("apilog", "调用createExamVisit");
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        // CreateExamVisitResponse is not the type purchaseExamVisit takes, unlike the exam payment
        // pair above. Any data from it needed for a purchase must be copied into a
        // PurchaseExamVisitRequest.
        retrofit.create(ApiServiceWithToken.class).createExamVisit(request).enqueue(callback);
    }

    // 购买订单
    public void purchaseExamVisit(Callback<JsonBean<PurchaseExamVisitResponse>> callback, PurchaseExamVisitRequest request) {
        Log.e("apilog", "调用purchaseExamVisit");
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        // Like purchaseCourse, this method enqueues a new request on every call.
        retrofit.create(ApiServiceWithToken.class).purchaseExamVisit(request).enqueue(callback);
    }

    // 查询分页医生信息
    public void getPagedExamVisitDoctors(Callback<JsonBean<GetPagedExamVisitDoctorsResponse>> callback, GetPagedExamVisitDoctorsRequest request) {
        Log.e("apilog", "调用getPagedExamVisitDoctors");
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        // Doctor search is paged through fields of the request bean, not through int arguments.
        retrofit.create(ApiServiceWithToken.class).getPagedExamVisitDoctors(request).enqueue(callback);
    }

    // 获取当前用户分页订单信息
    public void getPagedVisitOrdersByCurrentUserId(Callback<JsonBean<GetPagedVisitOrdersByCurrentUserIdResponse>> callback, int maxResultCount, int skipCount) {
        Log.e("apilog", "调用getPagedVisitOrdersByCurrentUserId");
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        // Visit orders for the current user, paged with maxResultCount and skipCount like the
        // other order lists.
        retrofit.create(ApiServiceWithToken.class).getPagedVisitOrdersByCurrentUserId(maxResultCount, skipCount).enqueue(callback);
    }

    // 获取问诊订单信息
    public void getVisitOrderByOrderNumberCustomer(Callback<JsonBean<VisitOrder>> callback, String orderNumber) {
        Log.e("apilog", "调用getVisitOrderByOrderNumberCustomer");
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        retrofit.create(ApiServiceWithToken.class).getVisitOrderByOrderNumberCustomer(orderNumber).enqueue(callback);
    }

    // 获取问诊信息
    public void getExamVisitAllInfo(Callback<JsonBean<GetExamVisitAllInfoResponse>> callback, int id){
        Log.e("apilog", "调用getExamVisitAllInfo");
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        // Returns all information for one visit id in a single response bean.
        retrofit.create(ApiServiceWithToken.class).getExamVisitAllInfo(id).enqueue(callback);
    }


    // 获取环信id
    public void getUserHuanxinById(Callback<JsonBean<GetHuanxinIdOutputResponse>> callback, GetHuanxinIdInputRequest request){
        Log.e("apilog", "调用getUserHuanxinById");
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        // Looks up the Huanxin id through a request bean. Like the other gated methods, it only
        // shows the dialog when no user is logged in.
        retrofit.create(ApiServiceWithToken.class).getUserHuanxinById(request).enqueue(callback);
    }
}
