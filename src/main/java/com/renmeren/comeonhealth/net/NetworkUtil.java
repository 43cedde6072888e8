/*
 * Wraps the app's backend HTTP calls behind one shared object. Each public method builds an
 * ApiService proxy from a single Retrofit instance, creates the matching Call and enqueues it with
 * the caller's Callback, so results arrive asynchronously and nothing is returned. Sign-in and
 * account-recovery calls are enqueued straight away. The other calls first read the saved access
 * token from SharedPreferences under "accesstoken", prefix it with "Bearer " and pass it to the
 * service; when that token is empty they show the no-login dialog and enqueue nothing. Several
 * calls pair up by type: a fetch yields the object that the matching update or pay call takes as
 * its argument.
 */
package com.renmeren.comeonhealth.net;

import android.text.TextUtils;
import android.util.Log;

import com.renmeren.comeonhealth.app.App;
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
import com.renmeren.comeonhealth.net.interceptor.TokenInterceptor;
import com.renmeren.comeonhealth.utils.SharedPreferencesUtils;

import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkUtil {
    /**
     * Created eagerly during class initialization, which the JVM runs once under a lock, so
     * getInstance needs no synchronization and every caller gets this same object.
     */
    private static NetworkUtil mInstance = new NetworkUtil();
    /**
     * Assigned once in the constructor and never reassigned; every method derives its ApiService
     * from it, so the base URL, the Gson converter and the OkHttp client are shared by all calls.
     */
    private Retrofit retrofit;

    /**
     * Private, so mInstance is the only instance. The TokenInterceptor is placed in the client
     * chain for every request, both the token-checked calls and the ones that skip the check.
     */
    private NetworkUtil() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //设置拦截器
        builder.addInterceptor(new TokenInterceptor());
        // The client must be finished before Retrofit is built because client() takes a built
        // OkHttpClient. Retrofit rejects a base URL whose path does not end in "/", so whatever
        // Constant.server returns must keep that trailing slash or construction, and with it class
        // loading, fails.
        OkHttpClient okHttpClient = builder.build();
        //初始化retrofit
        retrofit = new Retrofit.Builder()
                .baseUrl(com.renmeren.comeonhealth.constant.Constant.server("https://api.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
    }

    /**
     * Returns the eagerly created singleton; calls read as
     * NetworkUtil.getInstance().someCall(callback, ...).
     */
    public static NetworkUtil getInstance() {
        return mInstance;
    }

    /**
     * Needs no stored token. The integers 1 and 2 are fixed here and passed unchanged to
     * ApiService.getCurrentAppVision, so callers cannot vary them.
     */
    public void getCurrentAppVision(Callback<JsonBean<GetCurrentAppVisionResponse>> callback){
        Log.e("NetworkUtil", "调用getgetCurrentAppVision");
        // Retrofit.create returns a new proxy on each call, and no method caches it; every method
        // below repeats this step.
        ApiService service = retrofit.create(ApiService.class);
        Call<JsonBean<GetCurrentAppVisionResponse>> call = service.getCurrentAppVision(1,2);
        // enqueue runs the request off the calling thread and reports through the callback's
        // onResponse or onFailure. A Retrofit Call can be executed only once, which is why each
        // method builds a fresh Call.
        call.enqueue(callback);
    }

    /**
     * Sends the caller's code without a token, wrapped in a GetUserInfoRequest with the same fixed
     * 1 and 2 used by getCurrentAppVision. A null code is not checked here; Gson's default
     * settings leave null fields out of the JSON it writes.
     */
    public void getUnionidByCode(String code, Callback<JsonBean<GetUserInfoResponse>> callback){
        Log.e("NetworkUtil", "调用getUnionidByCode");
        ApiService service = retrofit.create(ApiService.class);
        Call<JsonBean<GetUserInfoResponse>> call = service.wxLogin(new GetUserInfoRequest(code,1,2));
        call.enqueue(callback);
    }

    /**
     * Token-checked pattern used by most methods below. The token is read fresh on every call, so
     * a token saved after sign-in is used at once without rebuilding anything. When the token is
     * empty, the request is never built and the callback is never invoked (neither onResponse nor
     * onFailure), so callers must not rely on it firing.
     */
    public void getPatients(Callback<JsonBean<List<Patient>>> callback){
        // The stored value is cast to String, and the "" default covers a missing key;
        // TextUtils.isEmpty is true for both null and zero length.
        String accessToken = (String) SharedPreferencesUtils.get(App.getInstance(), "accesstoken", "");
        if(TextUtils.isEmpty(accessToken)){
            Log.e("NetworkUtil", "sp取到的access_token为空");
            App.getInstance().showNoLoginDialog();
        }else {
            ApiService service = retrofit.create(ApiService.class);
            // The credential is the literal "Bearer " followed by the stored token: a stored abc
            // yields "Bearer abc". The token is not trimmed or validated here.
            Call<JsonBean<List<Patient>>> call = service.getPatients("Bearer " + accessToken);
            call.enqueue(callback);
        }
    }

    /**
     * The callback comes first here, and name, birthdate, gender and cardId follow in that order
     * with no checks. The response type is the same type createOrUpdatePatient takes, so a caller
     * can fetch an object, edit it and send it back.
     */
    public void getPatientForEditByDetail(Callback<JsonBean<GetPatientForEditByDetailResponse>> callback, String name, String birthdate, int gender, String cardId){
        String accessToken = (String) SharedPreferencesUtils.get(App.getInstance(), "accesstoken", "");
        if(TextUtils.isEmpty(accessToken)){
            Log.e("NetworkUtil", "sp取到的access_token为空");
            App.getInstance().showNoLoginDialog();
        }else {
            ApiService service = retrofit.create(ApiService.class);
            Call<JsonBean<GetPatientForEditByDetailResponse>> call = service.getPatientForEditByDetail("Bearer " + accessToken, name, birthdate, gender, cardId);
            call.enqueue(callback);
        }
    }
    /**
     * Callback<Object> leaves the reply untyped. With the Gson converter, a JSON object arrives as
     * a map and an array as a list, so callers read fields by key.
     */
    public void createOrUpdatePatient(Callback<Object> callback, GetPatientForEditByDetailResponse getPatientForEditByDetailResponse){
        String accessToken = (String) SharedPreferencesUtils.get(App.getInstance(), "accesstoken", "");
        if(TextUtils.isEmpty(accessToken)){
            Log.e("NetworkUtil", "sp取到的access_token为空");
            App.getInstance().showNoLoginDialog();
        }else {
            ApiService service = retrofit.create(ApiService.class);
            Call<Object> call = service.createOrUpdatePatient("Bearer " + accessToken, getPatientForEditByDetailResponse);
            call.enqueue(callback);
        }
    }

    /**
     * The id is not range-checked, so 0 or a negative value still reaches the server. The reply is
     * untyped, as in createOrUpdatePatient.
     */
    public void deletePatientById(Callback<Object> callback, int id){
        String accessToken = (String) SharedPreferencesUtils.get(App.getInstance(), "accesstoken", "");
        if(TextUtils.isEmpty(accessToken)){
            Log.e("NetworkUtil", "sp取到的access_token为空");
            App.getInstance().showNoLoginDialog();
        }else {
            ApiService service = retrofit.create(ApiService.class);
            Call<Object> call = service.deletePatientById("Bearer " + accessToken, id);
            call.enqueue(callback);
        }
    }

    /**
     * Same token check as getPatients; the id is forwarded unchanged and the reply is typed
     * GetPatientByIdResponse.
     */
    public void getPatientById(Callback<JsonBean<GetPatientByIdResponse>> callback, int id){
        String accessToken = (String) SharedPreferencesUtils.get(App.getInstance(), "accesstoken", "");
        if(TextUtils.isEmpty(accessToken)){
            Log.e("NetworkUtil", "sp取到的access_token为空");
            App.getInstance().showNoLoginDialog();
        }else {
            ApiService service = retrofit.create(ApiService.class);
            Call<JsonBean<GetPatientByIdResponse>> call = service.getPatientById("Bearer " + accessToken, id);
            call.enqueue(callback);
        }
    }

    /**
     * Needs no stored token. This method does not save the returned token to SharedPreferences;
     * any saving happens outside it.
     */
    public void requestToken(Callback<JsonBean<RequestTokenResponse>> callback, RequestTokenRequest request){
        Log.e("NetworkUtil", "调用requestToken");
        ApiService service = retrofit.create(ApiService.class);
        Call<JsonBean<RequestTokenResponse>> call = service.requestToken(request);
        call.enqueue(callback);
    }

    /**
     * Unlike logoutThisDevice, this call requires a stored token; with none, the dialog appears
     * and no request is sent. The saved token is not cleared here, whatever the server replies.
     */
    public void logout(Callback<Object> callback, LogoutRequest request){
        Log.e("NetworkUtil", "调用logout");
        String accessToken = (String) SharedPreferencesUtils.get(App.getInstance(), "accesstoken", "");
        if(TextUtils.isEmpty(accessToken)){
            Log.e("NetworkUtil", "sp取到的access_token为空");
            App.getInstance().showNoLoginDialog();
        }else {
            ApiService service = retrofit.create(ApiService.class);
            Call<Object> call = service.logout("Bearer " + accessToken, request);
            call.enqueue(callback);
        }
    }

    /**
     * Its reply type, GetExamOrderInfoResponse, is exactly what examOrderTenPayApp accepts, which
     * links the two calls.
     */
    public void getExamOrderInfo(Callback<JsonBean<GetExamOrderInfoResponse>> callback, GetExamOrderInfoRequest request){
        Log.e("NetworkUtil", "调用getExamOrderInfo");
        String accessToken = (String) SharedPreferencesUtils.get(App.getInstance(), "accesstoken", "");
        if(TextUtils.isEmpty(accessToken)){
            Log.e("NetworkUtil", "sp取到的access_token为空");
            App.getInstance().showNoLoginDialog();
        }else {
            ApiService service = retrofit.create(ApiService.class);
            Call<JsonBean<GetExamOrderInfoResponse>> call = service.getExamOrderInfo("Bearer " + accessToken, request);
            call.enqueue(callback);
        }
    }
    /**
     * Takes a GetExamOrderInfoResponse as its argument, so the object delivered by
     * getExamOrderInfo can be passed straight in and Gson serializes it back to JSON.
     */
    public void examOrderTenPayApp(Callback<JsonBean<ExamOrderTenPayAppResponse>> callback, GetExamOrderInfoResponse examOrderTenPayAppRequest){
        Log.e("NetworkUtil", "调用examOrderTenPayApp");
        String accessToken = (String) SharedPreferencesUtils.get(App.getInstance(), "accesstoken", "");
        if(TextUtils.isEmpty(accessToken)){
            Log.e("NetworkUtil", "sp取到的access_token为空");
            App.getInstance().showNoLoginDialog();
        }else {
            ApiService service = retrofit.create(ApiService.class);
            Call<JsonBean<ExamOrderTenPayAppResponse>> call = service.examOrderTenPayApp("Bearer " + accessToken, examOrderTenPayAppRequest);
            call.enqueue(callback);
        }
    }

    /**
     * The orderId string is forwarded as is; a null or empty value is not rejected before the
     * request.
     */
    public void examOrderTenPayResult(Callback<JsonBean<ExamOrderTenPayResult>> callback, String orderId){
        Log.e("NetworkUtil", "调用examOrderTenPayResult");
        String accessToken = (String) SharedPreferencesUtils.get(App.getInstance(), "accesstoken", "");
        if(TextUtils.isEmpty(accessToken)){
            Log.e("NetworkUtil", "sp取到的access_token为空");
            App.getInstance().showNoLoginDialog();
        }else {
            ApiService service = retrofit.create(ApiService.class);
            Call<JsonBean<ExamOrderTenPayResult>> call = service.examOrderTenPayResult("Bearer " + accessToken, orderId);
            call.enqueue(callback);
        }
    }

    public void getScreenInstrumentListByDataId(Callback<JsonBean<GetScreenInstrumentListByDataIdResponse>> callback, String dataID){
        String accessToken = (String) SharedPreferencesUtils.get(App.getInstance(), "accesstoken", "");
        // This log runs before the token check, so dataID is logged even when no request follows.
        // String concatenation turns a null id into the text "null".
        Log.e("NetworkUtil", "调用getScreenInstrumentListByDataId->" + dataID);
        if(TextUtils.isEmpty(accessToken)){
            Log.e("NetworkUtil", "sp取到的access_token为空");
            App.getInstance().showNoLoginDialog();
        }else {
            ApiService service = retrofit.create(ApiService.class);
            Call<JsonBean<GetScreenInstrumentListByDataIdResponse>> call = service.getScreenInstrumentListByDataId("Bearer " + accessToken, dataID);
            call.enqueue(callback);
        }
    }

    /**
     * The reply is an UpdateSuggestionRequest, the same type updateSuggestion sends, so the
     * fetched object can be edited and posted back.
     */
    public void getSuggestionForEdit(Callback<JsonBean<UpdateSuggestionRequest>> callback){
        Log.e("NetworkUtil", "调用getSuggestionForEdit");
        String accessToken = (String) SharedPreferencesUtils.get(App.getInstance(), "accesstoken", "");
        if(TextUtils.isEmpty(accessToken)){
            Log.e("NetworkUtil", "sp取到的access_token为空");
            App.getInstance().showNoLoginDialog();
        }else {
            ApiService service = retrofit.create(ApiService.class);
            Call<JsonBean<UpdateSuggestionRequest>> call = service.getSuggestionForEdit("Bearer " + accessToken);
            call.enqueue(callback);
        }
    }

    /**
     * The reply is untyped Object, as in createOrUpdatePatient, so any result arrives as Gson's
     * generic maps and lists.
     */
    public void updateSuggestion(Callback<Object> callback, UpdateSuggestionRequest updateSuggestionRequest){
        Log.e("NetworkUtil", "调用updateSuggestion");
        String accessToken = (String) SharedPreferencesUtils.get(App.getInstance(), "accesstoken", "");
        if(TextUtils.isEmpty(accessToken)){
            Log.e("NetworkUtil", "sp取到的access_token为空");
            App.getInstance().showNoLoginDialog();
        }else {
            ApiService service = retrofit.create(ApiService.class);
            Call<Object> call = service.updateSuggestion("Bearer " + accessToken, updateSuggestionRequest);
            call.enqueue(callback);
        }
    }

    /**
     * Only patientId is sent besides the token, and the reply is delivered as a list of boxed
     * Integers.
     */
    public void getExamRecordYearList(Callback<JsonBean<List<Integer>>> callback, int patientId){
        Log.e("NetworkUtil", "调用getExamRecordYearList");
        String accessToken = (String) SharedPreferencesUtils.get(App.getInstance(), "accesstoken", "");
        if(TextUtils.isEmpty(accessToken)){
            Log.e("NetworkUtil", "sp取到的access_token为空");
            App.getInstance().showNoLoginDialog();
        }else {
            ApiService service = retrofit.create(ApiService.class);
            Call<JsonBean<List<Integer>>> call = service.getExamRecordYearList("Bearer " + accessToken, patientId);
            call.enqueue(callback);
        }
    }
    /**
     * patientId, examYear, maxResultCount and skipCount are forwarded unchanged. No range checks
     * happen here, so the server decides which values are valid.
     */
    public void getExamRecordPaged(Callback<JsonBean<GetExamRecordPagedResponse>> callback, int patientId, int examYear, int maxResultCount, int skipCount){
        Log.e("NetworkUtil", "调用getExamRecordPaged");
        String accessToken = (String) SharedPreferencesUtils.get(App.getInstance(), "accesstoken", "");
        if(TextUtils.isEmpty(accessToken)){
            Log.e("NetworkUtil", "sp取到的access_token为空");
            App.getInstance().showNoLoginDialog();
        }else {
            ApiService service = retrofit.create(ApiService.class);
            // All four arguments are ints, so swapping two of them, such as maxResultCount and
            // skipCount, still compiles. The order here must match the parameter order of the
            // ApiService method.
            Call<JsonBean<GetExamRecordPagedResponse>> call = service.getExamRecordPaged("Bearer " + accessToken, patientId, examYear, maxResultCount, skipCount);
            call.enqueue(callback);
        }
    }
    /**
     * The exam record id is forwarded without checks, and the reply is a list of check items.
     */
    public void getCheckItemListByExamRecordId(Callback<JsonBean<List<GetCheckItemListByExamRecordIdResponse>>> callback, int id){
        Log.e("NetworkUtil", "调用getCheckItemListByExamRecordId");
        String accessToken = (String) SharedPreferencesUtils.get(App.getInstance(), "accesstoken", "");
        if(TextUtils.isEmpty(accessToken)){
            Log.e("NetworkUtil", "sp取到的access_token为空");
            App.getInstance().showNoLoginDialog();
        }else {
            ApiService service = retrofit.create(ApiService.class);
            Call<JsonBean<List<GetCheckItemListByExamRecordIdResponse>>> call = service.getCheckItemListByExamRecordId("Bearer " + accessToken, id);
            call.enqueue(callback);
        }
    }

    /**
     * Begins a run of calls that send no stored token and never show the no-login dialog, so they
     * work before sign-in. Each passes its request object unchanged to the service method.
     */
    public void createAuthCode(Callback<JsonBean<CreateAuthCodeResponse>> callback, CreateAuthCodeRequest createAuthCodeRequest){
        Log.e("NetworkUtil", "调用createAuthCode");
        ApiService service = retrofit.create(ApiService.class);
        Call<JsonBean<CreateAuthCodeResponse>> call = service.createAuthCode(createAuthCodeRequest);
        call.enqueue(callback);
    }

    /**
     * Binding a phone number sends no token here, unlike updateUserPhone further down, which
     * requires one.
     */
    public void bindPhone(Callback<JsonBean<BindPhoneResponse>> callback, BindPhoneRequest bindPhoneRequest){
        Log.e("NetworkUtil", "调用bindPhone");
        ApiService service = retrofit.create(ApiService.class);
        Call<JsonBean<BindPhoneResponse>> call = service.bindPhone(bindPhoneRequest);
        call.enqueue(callback);
    }

    /**
     * Registration, like the neighbouring account calls, has no empty-token branch, so the
     * callback is always invoked once the request completes or fails.
     */
    public void userInfoRegister(Callback<JsonBean<UserInfoRegisterResponse>> callback, UserInfoRegisterRequest userInfoRegisterRequest){
        Log.e("NetworkUtil", "调用userInfoRegister");
        ApiService service = retrofit.create(ApiService.class);
        Call<JsonBean<UserInfoRegisterResponse>> call = service.userInfoRegister(userInfoRegisterRequest);
        call.enqueue(callback);
    }

    /**
     * Sends no token, in contrast to updateUserPassword, which checks for one first.
     */
    public void setUserPassword(Callback<JsonBean<SetUserPasswordResponse>> callback, SetUserPasswordRequest setUserPasswordRequest){
        Log.e("NetworkUtil", "调用setUserPassword");
        ApiService service = retrofit.create(ApiService.class);
        Call<JsonBean<SetUserPasswordResponse>> call = service.setUserPassword(setUserPasswordRequest);
        call.enqueue(callback);
    }

    /**
     * Also token-free, so a password reset can run while no access token is stored.
     */
    public void resetUserPassword(Callback<JsonBean<ResetUserPasswordResponse>> callback, ResetUserPasswordRequest resetUserPasswordRequest){
        Log.e("NetworkUtil", "调用resetUserPassword");
        ApiService service = retrofit.create(ApiService.class);
        Call<JsonBean<ResetUserPasswordResponse>> call = service.resetUserPassword(resetUserPasswordRequest);
        call.enqueue(callback);
    }

    /**
     * Skips the token check, in contrast to logout above, so it runs even when no access token is
     * stored.
     */
    public void logoutThisDevice(Callback<Object> callback, LogoutThisDeviceRequest logoutThisDeviceRequest){
        Log.e("NetworkUtil", "调用logoutThisDevice");
        ApiService service = retrofit.create(ApiService.class);
        Call<Object> call = service.logoutThisDevice(logoutThisDeviceRequest);
        call.enqueue(callback);
    }

    /**
     * Sends only the token, with no other argument.
     */
    public void getCurrentUserInfo(Callback<JsonBean<GetCurrentUserInfoResponse>> callback){
        Log.e("NetworkUtil", "调用getCurrentUserInfo");
        String accessToken = (String) SharedPreferencesUtils.get(App.getInstance(), "accesstoken", "");
        if(TextUtils.isEmpty(accessToken)){
            Log.e("NetworkUtil", "sp取到的access_token为空");
            App.getInstance().showNoLoginDialog();
        }else {
            ApiService service = retrofit.create(ApiService.class);
            Call<JsonBean<GetCurrentUserInfoResponse>> call = service.getCurrentUserInfo("Bearer " + accessToken);
            call.enqueue(callback);
        }
    }

    /**
     * The reply type is the same type updateUserInfo takes, so the two calls form a
     * fetch-edit-send round trip.
     */
    public void getUserInfoForEdit(Callback<JsonBean<GetUserInfoForEditResponse>> callback){
        Log.e("NetworkUtil", "调用getCurrentUserInfo");
        String accessToken = (String) SharedPreferencesUtils.get(App.getInstance(), "accesstoken", "");
        if(TextUtils.isEmpty(accessToken)){
            Log.e("NetworkUtil", "sp取到的access_token为空");
            App.getInstance().showNoLoginDialog();
        }else {
            ApiService service = retrofit.create(ApiService.class);
            Call<JsonBean<GetUserInfoForEditResponse>> call = service.getUserInfoForEdit("Bearer " + accessToken);
            call.enqueue(callback);
        }
    }

    /**
     * Sends the edited GetUserInfoForEditResponse back unchanged; the reply is typed
     * UpdateUserInfoResponse.
     */
    public void updateUserInfo(Callback<JsonBean<UpdateUserInfoResponse>> callback, GetUserInfoForEditResponse getUserInfoForEditResponse){
        Log.e("NetworkUtil", "调用updateUserInfo");
        String accessToken = (String) SharedPreferencesUtils.get(App.getInstance(), "accesstoken", "");
        if(TextUtils.isEmpty(accessToken)){
            Log.e("NetworkUtil", "sp取到的access_token为空");
            App.getInstance().showNoLoginDialog();
        }else {
            ApiService service = retrofit.create(ApiService.class);
            Call<JsonBean<UpdateUserInfoResponse>> call = service.updateUserInfo("Bearer " + accessToken, getUserInfoForEditResponse);
            call.enqueue(callback);
        }
    }

    /**
     * Requires a stored token, whereas bindPhone sends its request without one.
     */
    public void updateUserPhone(Callback<JsonBean<UpdateUserPhoneResponse>> callback, UpdateUserPhoneRequest updateUserPhoneRequest){
        Log.e("NetworkUtil", "调用updateUserPhone");
        String accessToken = (String) SharedPreferencesUtils.get(App.getInstance(), "accesstoken", "");
        if(TextUtils.isEmpty(accessToken)){
            Log.e("NetworkUtil", "sp取到的access_token为空");
            App.getInstance().showNoLoginDialog();
        }else {
            ApiService service = retrofit.create(ApiService.class);
            Call<JsonBean<UpdateUserPhoneResponse>> call = service.updateUserPhone("Bearer " + accessToken, updateUserPhoneRequest);
            call.enqueue(callback);
        }
    }
    /**
     * Changing a password through this call needs the token, while setUserPassword and
     * resetUserPassword send none. An empty token shows the dialog and nothing is sent.
     */
    public void updateUserPassword(Callback<JsonBean<UpdateUserPasswordResponse>> callback, UpdateUserPasswordRequest updateUserPasswordRequest){
        Log.e("NetworkUtil", "调用updateUserPassword");
        String accessToken = (String) SharedPreferencesUtils.get(App.getInstance(), "accesstoken", "");
        if(TextUtils.isEmpty(accessToken)){
            Log.e("NetworkUtil", "sp取到的access_token为空");
            App.getInstance().showNoLoginDialog();
        }else {
            ApiService service = retrofit.create(ApiService.class);
            Call<JsonBean<UpdateUserPasswordResponse>> call = service.updateUserPassword("Bearer " + accessToken, updateUserPasswordRequest);
            call.enqueue(callback);
        }
    }

}
