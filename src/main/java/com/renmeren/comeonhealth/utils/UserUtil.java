/*
 * Keeps the login session in SharedPreferences: user id, access token, token lifetime in seconds
 * and the time the token was last fetched in seconds, all through one eagerly created instance.
 * login stores all four values. logout resets them to empty or -1 and logs out of the chat client.
 * isLogin checks that the values are present. getToken returns the stored token while its lifetime
 * has not elapsed; otherwise it refreshes synchronously over the network and saves the new values.
 * When the refresh fails, getToken returns an empty string and shows the not-logged-in dialog.
 */
package com.renmeren.comeonhealth.utils;

import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.hyphenate.chat.EMClient;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.user.RefreshTokenRequest;
import com.renmeren.comeonhealth.bean.user.RefreshTokenResponse;
import com.renmeren.comeonhealth.net.ApiServiceWithoutToken;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UserUtil {

    private static UserUtil mInstance = new UserUtil();

    private UserUtil() {

    }

    public static UserUtil getInstance() {
        return mInstance;
    }

    public boolean isLogin() {
        String accessToken = getAccessToken();
        // This checks only that values are stored, not whether the lifetime has elapsed. getToken
        // does that check.
        long expiresIn = getExpiresIn();
        String userId = getUserId();
        return !TextUtils.isEmpty(accessToken) &&
                expiresIn >= 0 &&
                !TextUtils.isEmpty(userId);
    }

    public void logout() {
        // The -1 sentinels make isLogin fail and make getToken return an empty string.
        setAccessToken("");
        setExpiresIn(-1);
        setLastGetTokenTime(-1);
        setUserId("");
        EMClient.getInstance().logout(true);
    }

    /**
     * @param accessToken
     * @param expireTime  单位为S
     * @param userId
     */
    public void login(String accessToken, long expireTime, String userId) {
        setAccessToken(accessToken);
        setExpiresIn(expireTime);
        setUserId(userId);
        // The fetch time is stored in whole seconds to match expireTime and getCurrentTime.
        setLastGetTokenTime(System.currentTimeMillis() / 1000);
    }

    /**
     * 获取access token，如果本地token过期，则刷新获取token，
     * 如果刷新失败则跳转到login。
     * 只有token有效期内的才会被放回，其他情况一律返回空串，以便于调用处进行判断
     *
     * @return
     */
    public synchronized String getToken() {
        String token = "";
        String oldToken = getAccessToken();
        long lastGetTokenTime = getLastGetTokenTime();
        long currentTime = getCurrentTime();
        long expiresIn = getExpiresIn();
        // Missing values return an empty string without showing the login dialog, unlike failures
        // after a refresh is attempted.
        if (TextUtils.isEmpty(oldToken)) {
            //本地存储的token为空
            token = "";
            Log.e("dev", "本地存储的token为空");
            return token;
        }
        if (lastGetTokenTime < 0) {
            //本地存储的lastGetTokenTime为空
            token = "";
            Log.e("dev", "本地存储的lastGetTokenTime为空");
            return token;
        }
        if (expiresIn<0){
            //本地存储的expiresIn为空
            token = "";
            Log.e("dev", "本地存储的expiresIn为空");
            return token;
        }

        // Worked example: lastGetTokenTime 1000, expiresIn 7200. At 8198 s the current time is
        // 8199, the difference is 7199 and the stored token is returned. One second later it is
        // 7200 and a refresh starts.
        if (currentTime - lastGetTokenTime < expiresIn) {
            //token在有效期内，不需要特殊处理，直接返回token即可
            token = oldToken;
            Log.e("dev", "token在有效期内，不需要特殊处理，直接返回token即可");
            return token;
        } else {
            //token过期，需要重新获取
            ApiServiceWithoutToken apiService =
                    new Retrofit.Builder()
                            .baseUrl(com.renmeren.comeonhealth.constant.Constant.server("https://server.example/"))
                            .addConverterFactory(GsonConverterFactory.create())
                            .build()
                            .create(ApiServiceWithoutToken.class);
            String currentUserId = getUserId();
            // The refresh request needs the user id, so without it the session cannot be renewed.
            if (TextUtils.isEmpty(currentUserId)) {
                token = "";
                Log.e("dev", "本地存储的userId为空");
                toLogin();
                return token;
            }
            Log.e("dev", "UserUtil调用refreshToken时传入的user_id为" + currentUserId);
            // The request carries a fixed client identifier, the user id and this device's JPush
            // registration id.
            Call<JsonBean<RefreshTokenResponse>> refreshTokenCall =
                    apiService.refreshToken(new RefreshTokenRequest("app_customer_client", currentUserId, JPushInterface.getRegistrationID(App.getInstance())));
            Response<JsonBean<RefreshTokenResponse>> refreshTokenResponse = null;
            try {
                // execute() blocks the calling thread. On IOException the response stays null, so
                // the final else branch also runs.
                refreshTokenResponse = refreshTokenCall.execute();
            } catch (IOException e) {
                e.printStackTrace();
                toLogin();
            }
            // The call counts as successful only with HTTP 200 and a body. The result must then
            // report success, a non-empty token and an expiresIn.
            if (refreshTokenResponse != null &&
                    refreshTokenResponse.code() == 200 &&
                    refreshTokenResponse.body() != null) {
                Log.e("dev", "UserUtil刷新token返回200");
                RefreshTokenResponse responseBody = refreshTokenResponse.body().getResult();
                if (responseBody != null) {
                    Log.e("dev", "UserUtil刷新token返回结果->" + responseBody.toString());
                    if (responseBody.getSuccess() != null &&
                            responseBody.getSuccess() &&
                            !TextUtils.isEmpty(responseBody.getAccessToken()) &&
                            responseBody.getExpiresIn() != null) {
                        Log.e("dev", "UserUtil刷新token成功，将新的token、expiresIn、lastGetTokenTime保存到本地，并返回刷新出来的token");
                        // The new token is returned even if saving fails. Save results are only
                        // logged.
                        token = responseBody.getAccessToken();
                        if (setAccessToken(token)) {
                            Log.e("dev", "新的token保存成功");
                        }
                        // expiresIn is widened to long before saving, so it is stored as a Long
                        // and matches how getExpiresIn reads it.
                        if (setExpiresIn(responseBody.getExpiresIn().intValue())) {
                            Log.e("dev", "新的expiresIn保存成功");
                        }
                        if (setLastGetTokenTime(System.currentTimeMillis() / 1000)) {
                            Log.e("dev", "新的lastGetTokenTime保存成功");
                        }
                    } else {
                        Log.e("dev", "UserUtil刷新token失败");
                        token = "";
                        toLogin();
                    }
                } else {
                    Log.e("dev", "UserUtil刷新token的response body为null");
                    token = "";
                    toLogin();
                }
            } else {
                token = "";
                toLogin();
            }
        }
        return token;
    }

    public String getUserId() {
        return (String) SharedPreferencesUtils.get(App.getInstance(), SharedPreferencesUtils.SP_KEY_USER_ID, "");
    }

    private boolean setUserId(String userId) {
        return SharedPreferencesUtils.put(App.getInstance(), SharedPreferencesUtils.SP_KEY_USER_ID, userId);
    }

    public String getAccessToken() {
        return (String) SharedPreferencesUtils.get(App.getInstance(), SharedPreferencesUtils.SP_KEY_ACCESS_TOKEN, "");
    }

    private boolean setAccessToken(String accessToken) {
        return SharedPreferencesUtils.put(App.getInstance(), SharedPreferencesUtils.SP_KEY_ACCESS_TOKEN, accessToken);
    }

    /**
     * 获取token过期的相对时间，单位为秒
     *
     * @return
     */
    private long getExpiresIn() {
        // A Long default makes get read with getLong, so the value must have been saved as a Long.
        // -1 means nothing is stored.
        return (long) SharedPreferencesUtils.get(App.getInstance(), SharedPreferencesUtils.SP_KEY_EXPIRES_IN, -1L);
    }

    /**
     * 设置过期时间，单位为秒
     *
     * @param expiresIn
     * @return
     */
    private boolean setExpiresIn(long expiresIn) {
        return SharedPreferencesUtils.put(App.getInstance(), SharedPreferencesUtils.SP_KEY_EXPIRES_IN, expiresIn);
    }

    private long getLastGetTokenTime() {
        return (long) SharedPreferencesUtils.get(App.getInstance(), SharedPreferencesUtils.SP_KEY_LAST_GET_TOKEN_TIME, -1L);
    }

    private boolean setLastGetTokenTime(long lastGetTokenTime) {
        return SharedPreferencesUtils.put(App.getInstance(), SharedPreferencesUtils.SP_KEY_LAST_GET_TOKEN_TIME, lastGetTokenTime);
    }

    private long getCurrentTime() {
        //为了保险，时间计算上多加1S
        return System.currentTimeMillis() / 1000 + 1;
    }

    private void toLogin() {
        // Every refresh failure in getToken routes through here.
        App.getInstance().showNoLoginDialog();
    }
}
