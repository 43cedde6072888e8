/*
 * Robolectric tests that drive the app's account screens (login, WeChat login, binding,
 * registration, passwords, settings, logout and token handling) against a backend server shared by
 * every test class. Each test starts an activity, types into fields and clicks. It then waits for
 * a toast, for a screen to finish or for the next started intent, and checks UserUtil's login
 * state or asks the backend directly whether a token still works. The helpers here build whole
 * flows on the inherited start, type, click and waitFor helpers: sendCode reads the code the
 * backend recorded, register and freshAccountSettings chain complete journeys, and submit and
 * submitDisabled return the resulting toast. Because the backend keeps its accounts between tests,
 * tests create fresh phones and nanoTime-based WeChat codes so each one starts from an account
 * nobody else touched. Failures are injected with server.fail and undone with server.heal before
 * the next case.
 */
package com.renmeren.comeonhealth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.renmeren.comeonhealth.activity.ActivityBindPhone;
import com.renmeren.comeonhealth.activity.ActivityForgetPassword;
import com.renmeren.comeonhealth.activity.ActivityLogin;
import com.renmeren.comeonhealth.activity.ActivityMain;
import com.renmeren.comeonhealth.activity.ActivityModifyHead;
import com.renmeren.comeonhealth.activity.ActivityModifyNickname;
import com.renmeren.comeonhealth.activity.ActivityModifyPassword;
import com.renmeren.comeonhealth.activity.ActivityModifyPhone;
import com.renmeren.comeonhealth.activity.ActivityModifyPhoneTemp;
import com.renmeren.comeonhealth.activity.ActivityPolicy;
import com.renmeren.comeonhealth.activity.ActivityRegister;
import com.renmeren.comeonhealth.activity.ActivitySetting;
import com.renmeren.comeonhealth.activity.ActivitySettingPassword;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.bean.user.LogoutThisDeviceRequest;
import com.renmeren.comeonhealth.constant.Constant;
import com.renmeren.comeonhealth.html5.jsbridges.JSBridgeMain;
import com.renmeren.comeonhealth.net.NetworkUtilWithoutToken;
import com.renmeren.comeonhealth.utils.SharedPreferencesUtils;
import com.renmeren.comeonhealth.utils.UserUtil;
import com.renmeren.comeonhealth.weight.NormalDialog;
import com.renmeren.comeonhealth.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs J01–J15, account and session: logging in (phone, WeChat), binding a phone, setting, resetting and changing
 * passwords, registering, the policy pages, logging out, keeping the session, and the account settings.
 */
public class AccountJobsTest extends AppTestBase {

    /**
     * Builds an 11-digit phone from "139" and a zero-padded eight-digit random number, so a draw
     * of 4521 gives "13900004521". A new number per call lets a test register an account the
     * shared backend has not seen.
     */
    static String freshPhone() {
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    /**
     * Works for any TextView subclass, which is how tests read a button's label as well as a
     * field.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Compares class names of the intent's explicit component; an intent with no component would
     * throw here rather than fail the assertion.
     */
    static void assertStarted(Class<?> screen, Intent i) {
        assertEquals(screen.getName(), i.getComponent().getClassName());
    }

    /**
     * Pairs fields and values by index, so values must have at least as many entries as fields;
     * extra values are ignored.
     */
    static void fill(Activity a, int[] fields, String[] values) {
        for (int k = 0; k < fields.length; k++) {
            type(a, fields[k], values[k]);
        }
    }

    /** Types the values into the fields, presses the button and returns the toast it shows. */
    static String submit(Activity a, int button, int[] fields, String... values) {
        fill(a, fields, values);
        click(a, button);
        // Robolectric keeps the last toast shown, so if the press shows none this returns an older
        // one; checks on asynchronous server replies use waitForToast instead.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Like submit, for values the screen greys its button for: checks it is grey, then taps it anyway to reach the screen's own message. */
    static String submitDisabled(Activity a, int button, int[] fields, String... values) {
        // The button is expected to be disabled for these values, and the assertion proves the
        // screen greys it.
        fill(a, fields, values);
        assertFalse(a.findViewById(button).isEnabled());
        // View.performClick calls the listener without checking isEnabled, which is what lets the
        // screen's own validation message show.
        a.findViewById(button).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types the phone, asks for a code and returns the one the stand-in sent. */
    String sendCode(Activity a, int phoneField, int sendButton, String phone) {
        type(a, phoneField, phone);
        click(a, sendButton);
        // Waiting for the success toast first means the backend has recorded the code before it is
        // read; reading earlier could find no code or an older one.
        waitForToast("验证码发送成功请注意查收");
        return server.lastAuthCode(phone);
    }

    /**
     * Returns a six-digit code that always differs from the given one: "000000" maps to "111111",
     * anything else to "000000".
     */
    static String wrong(String code) {
        return code.equals("000000") ? "111111" : "000000";
    }

    /** Registers an account from the login screen's "注册" link (J05). */
    void register(String phone, String password) {
        // Goes through the login screen's link so the intent it starts is the one the register
        // screen receives.
        click(start(ActivityLogin.class), R.id.btn_activity_login_register);
        ActivityRegister reg = start(ActivityRegister.class, nextStarted()).get();
        String code = sendCode(reg, R.id.et_activity_register_phone, R.id.btn_activity_register_send_auth_code, phone);
        type(reg, R.id.et_activity_register_nickname, "新用户");
        // Ticks the agreement row before submitting, as every register path in these tests does.
        click(reg, R.id.ll_activity_register_agreement);
        submit(reg, R.id.btn_activity_register_register, new int[]{R.id.et_activity_register_auth_code,
                R.id.et_activity_register_password, R.id.et_activity_register_confirm_password}, code, password, password);
        // The register reply is asynchronous, so the toast is only read after the screen has
        // closed.
        waitFor(reg::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
    }

    /** Plays WeChat handing its login reply to WXEntryActivity. */
    static WXEntryActivity wechatReplies(int errCode, String code) {
        // A fresh WXEntryActivity per call; onResp is then invoked directly with the SendAuth
        // reply, standing for the WeChat SDK's callback.
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        wx.onResp(resp);
        return wx;
    }

    /** Opens the H5 personal centre ("我的" tab of ActivityMain) and returns the bridge its page talks to. */
    static JSBridgeMain mineBridge(ActivityMain main) {
        // Switching to the "我的" tab is what loads the personal-centre page into its WebView.
        click(main, R.id.tv_activity_main_tab_mine);
        WebView wv = main.findViewById(R.id.wv_fragment_mine);
        // The bridge is looked up only after the WebView has loaded a URL, so the page is in place
        // before tests call into it.
        waitFor(() -> shadowOf(wv).getLastLoadedUrl() != null);
        return (JSBridgeMain) shadowOf(wv).getJavascriptInterface("jsInterface");
    }

    /** J10 from its start: the H5 personal centre asks for the settings screen. */
    static ActivitySetting openSettings() {
        // Calls the bridge the way the page would, then requires the next started intent to target
        // the settings screen.
        mineBridge(start(ActivityMain.class)).onGetSetting("");
        Intent i = nextStarted();
        assertStarted(ActivitySetting.class, i);
        return start(ActivitySetting.class, i).get();
    }

    /** A fresh account, logged in, on its settings screen once the stand-in has answered. */
    ActivitySetting freshAccountSettings(String phone) {
        // Every fresh account here gets the password "pass1234" and the nickname "新用户" from
        // register, which later tests rely on.
        register(phone, "pass1234");
        login(phone, "pass1234");
        ActivitySetting setting = openSettings();
        // The phone field is only filled once the backend has answered the user-info call, so this
        // wait marks the screen as loaded.
        waitFor(() -> text(setting, R.id.tv_activity_setting_phone).equals(phone));
        return setting;
    }

    /** The NormalDialog showing now, or null. */
    static NormalDialog latestDialog() {
        // Dismissed dialogs stay in Robolectric's list, so only one still showing counts; the
        // first match in list order is returned.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof NormalDialog && d.isShowing()) {
                return (NormalDialog) d;
            }
        }
        return null;
    }

    /**
     * Throws if no NormalDialog is showing, so callers wait for latestDialog to be non-null first.
     */
    static String dialogText(int id) {
        return ((TextView) latestDialog().findViewById(id)).getText().toString();
    }

    /** The stand-in's HTTP status for a token call made with this token. */
    static int status(String token) {
        try {
            // Calls the backend directly, outside the app's network layer, so the result reflects
            // only whether the backend accepts the token: 200 when it does, 401 once it is
            // revoked.
            HttpURLConnection c = (HttpURLConnection) new URL(Constant.server("") + "user/UserInfo/GetCurrentUserInfo")
                    .openConnection();
            c.setRequestProperty("Authorization", "Bearer " + token);
            return c.getResponseCode();
        } catch (IOException e) {
            // Turns the checked IOException into a test failure so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    /** Another install of the app signs the account out on every device (App.logout there). */
    static void signedOutElsewhere(String userId) {
        // Builds the same logout request another install would send, with the client id and login
        // type shown here, for the given user.
        LogoutThisDeviceRequest req = new LogoutThisDeviceRequest();
        req.setClientId("app_customer_client");
        req.setLoginType(2);
        req.setUserId(userId);
        // A one-element array because the anonymous callback can only capture effectively final
        // locals but must set the flag.
        boolean[] done = {false};
        NetworkUtilWithoutToken.getInstance().logoutThisDevice(new Callback<Object>() {
            public void onResponse(Call<Object> call, Response<Object> response) {
                done[0] = true;
            }

            // A failed call leaves done false, so the wait below does not end on it.
            public void onFailure(Call<Object> call, Throwable t) {
            }
        }, req);
        waitFor(() -> done[0]);
    }

    /** The token's lifetime runs out on both sides, as if two hours had passed. */
    void expireToken() {
        // Stores the last token time as 7200 seconds (two hours) before now, so with now at
        // 1,000,000 it becomes 992,800 and the app treats its token as due for refresh.
        SharedPreferencesUtils.put(App.getInstance(), SharedPreferencesUtils.SP_KEY_LAST_GET_TOKEN_TIME,
                System.currentTimeMillis() / 1000 - 7200);
        // The backend expires the same token, so a refresh is really needed and the old token no
        // longer works there.
        server.expireToken(UserUtil.getInstance().getAccessToken());
    }

    // ---- one test per job ----

    @Test
    public void j01LogInWithPhoneAndPassword() {
        // Logs in with the seeded account, whose user id is "1".
        ActivityLogin login = start(ActivityLogin.class);
        submit(login, R.id.btn_activity_login_login,
                new int[]{R.id.et_activity_login_phone, R.id.et_activity_login_password}, PHONE, PASSWORD);
        // The login reply is asynchronous; the login screen closing marks that it arrived.
        waitFor(login::isFinishing);
        assertTrue(UserUtil.getInstance().isLogin());
        assertEquals("1", UserUtil.getInstance().getUserId());
    }

    /**
     * Robolectric has no WeChat app, so tapping the WeChat button only shows the not-installed
     * toast and the reply is played by hand.
     */
    @Test
    public void j02LogInWithWeChat() {
        ActivityLogin login = start(ActivityLogin.class);
        click(login, R.id.rl_activity_login_wx_login);
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // WeChat answers with the code of the identity bound to the seeded account
        WXEntryActivity wx = wechatReplies(BaseResp.ErrCode.ERR_OK, "demo");
        waitFor(wx::isFinishing);
        // A successful WeChat login closes the waiting login screen as well as the WeChat entry
        // screen.
        assertTrue(login.isFinishing());
        assertEquals("1", UserUtil.getInstance().getUserId());
        assertTrue(UserUtil.getInstance().isLogin());
    }

    /**
     * Runs two routes times two statuses, four cases in all; heal after each so the next case
     * starts from a working backend.
     */
    @Test
    public void weChatLoginThatFailsClosesTheWaitingScreen() {
        // the WeChat identity is not looked up (no answer, then a refusal), or its token is not given
        for (String route : new String[]{"POST external/WechatAuth/GetUserInfo", "POST external/Login/RequestToken"}) {
            for (int status : new int[]{0, 500}) {
                server.fail(route, status);
                WXEntryActivity wx = wechatReplies(BaseResp.ErrCode.ERR_OK, "demo");
                waitFor(wx::isFinishing);
                assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
                server.heal();
            }
        }
        // No failing case may leave the app logged in.
        assertFalse(UserUtil.getInstance().isLogin());
    }

    @Test
    public void j03BindPhoneToFirstTimeWeChatThenJ04SetPassword() {
        // The nanoTime suffix makes a WeChat identity the backend has never bound, which routes
        // the app to binding a phone.
        String x = "first" + System.nanoTime();
        WXEntryActivity wx = wechatReplies(BaseResp.ErrCode.ERR_OK, x);
        waitFor(wx::isFinishing);
        Intent bind = nextStarted();
        assertStarted(ActivityBindPhone.class, bind);
        // The backend derives the unionid from the code, so "first123" would arrive as
        // "unionid-first123".
        assertEquals("unionid-" + x, bind.getStringExtra("unionid"));

        ActivityBindPhone bp = start(ActivityBindPhone.class, bind).get();
        String code = sendCode(bp, R.id.et_activity_bind_phone_phone, R.id.btn_activity_bind_phone_send_auth_code, freshPhone());
        click(bp, R.id.ll_activity_bind_phone_agreement);
        submit(bp, R.id.btn_activity_bind_phone_submit, new int[]{R.id.et_activity_bind_phone_auth_code}, code);
        waitFor(bp::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // After binding, a first-time WeChat account with no password is sent on to set one.
        Intent set = nextStarted();
        assertStarted(ActivitySettingPassword.class, set);

        ActivitySettingPassword sp = start(ActivitySettingPassword.class, set).get();
        submit(sp, R.id.btn_activity_setting_password_submit, new int[]{R.id.et_activity_setting_password_password,
                R.id.et_activity_setting_password_confirm_password}, "abc123", "abc123");
        waitFor(sp::isFinishing);
        assertTrue(UserUtil.getInstance().isLogin());
        // The user id the set-password screen was given is the account that ends up logged in.
        assertEquals(set.getStringExtra("userId"), UserUtil.getInstance().getUserId());
    }

    @Test
    public void j05RegisterThenLogIn() {
        // Logging in with the new phone and password proves the registration took.
        String phone = freshPhone();
        register(phone, "pass1234");
        login(phone, "pass1234");
        assertTrue(UserUtil.getInstance().isLogin());
    }

    @Test
    public void j06ResetForgottenPassword() {
        // The reset is proved by logging in with the new password after registering with the old
        // one.
        String phone = freshPhone();
        register(phone, "oldpass1");
        click(start(ActivityLogin.class), R.id.btn_activity_login_forget_password);
        ActivityForgetPassword fp = start(ActivityForgetPassword.class, nextStarted()).get();
        String code = sendCode(fp, R.id.et_activity_forget_password_phone, R.id.btn_activity_forget_password_send_auth_code, phone);
        submit(fp, R.id.btn_activity_forget_password_submit, new int[]{R.id.et_activity_forget_password_auth_code,
                R.id.et_activity_forget_password_password, R.id.et_activity_forget_password_confirm_password},
                code, "newpass1", "newpass1");
        waitFor(fp::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        login(phone, "newpass1");
    }

    @Test
    public void j07ReadAgreementAndPrivacyPolicy() {
        // The agreement link opens ActivityPolicy, which loads the agreement page from the app's
        // assets.
        ActivityRegister reg = start(ActivityRegister.class);
        click(reg, R.id.tv_activity_register_agreement);
        ActivityPolicy policy = start(ActivityPolicy.class, nextStarted()).get();
        WebView wv = policy.findViewById(R.id.wv_activity_policy);
        assertEquals("file:///android_asset/yonghuxieyi.html", shadowOf(wv).getLastLoadedUrl());
        // The privacy tab reloads the same WebView rather than opening another screen.
        click(policy, R.id.rl_activity_policy_yszc);
        assertEquals("file:///android_asset/yinsizhengce.html", shadowOf(wv).getLastLoadedUrl());
    }

    @Test
    public void j08LogOut() {
        // Logs into the chat client too, so the test can show that logging out also signs it out;
        // the callbacks are empty and the wait below checks the result.
        login();
        String token = UserUtil.getInstance().getAccessToken();
        EMClient.getInstance().login("im-user", "pw", new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String error) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        waitFor(() -> EMClient.getInstance().getCurrentUser() != null);
        ActivitySetting setting = openSettings();
        click(setting, R.id.btn_activity_setting_logout);
        waitFor(setting::isFinishing);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertFalse(UserUtil.getInstance().isLogin());
        assertNull(EMClient.getInstance().getCurrentUser());
        // The old token is refused by the backend afterwards, so logging out revoked it there and
        // not just on the device.
        assertEquals(401, status(token));
    }

    @Test
    public void j09ExpiredTokenIsRefreshedBeforeTheCall() {
        // Uses a fresh account so expiring and refreshing its token leaves the seeded account's
        // session alone.
        String phone = freshPhone();
        register(phone, "pass1234");
        login(phone, "pass1234");
        String old = UserUtil.getInstance().getAccessToken();
        expireToken();
        ActivitySetting setting = openSettings();
        // Loading settings makes a token call; with the token expired on both sides it can only
        // succeed after a refresh.
        waitFor(() -> text(setting, R.id.tv_activity_setting_phone).equals(phone));
        assertTrue(UserUtil.getInstance().isLogin());
        assertNotEquals(old, UserUtil.getInstance().getAccessToken());
        // A successful refresh must not show the no-login dialog.
        assertNull(latestDialog());

        // a page's 401 once the app's token time has run out too: the page is handed a new token, and the native
        // refresh that follows leaves it valid
        ActivityMain main = start(ActivityMain.class);
        // Expiring again after the page has loaded makes the page's 401 arrive while the app's own
        // token time has also run out.
        WebView wv = main.findViewById(R.id.wv_fragment_mine);
        JSBridgeMain bridge = mineBridge(main);
        expireToken();
        bridge.toOriginCode("{\"errorCode\":\"401\",\"errorFunc\":\"getOrders\"}");
        // The app answers a page's 401 by rerunning the function named in errorFunc, here
        // getOrders().
        waitFor(() -> "javascript:getOrders()".equals(shadowOf(wv).getLastEvaluatedJavascript()));
        // Keeps the token the page was handed so it can be checked after the native refresh
        // replaces it.
        String page = UserUtil.getInstance().getAccessToken();
        openSettings();
        waitFor(() -> !page.equals(UserUtil.getInstance().getAccessToken()));
        // The token given to the page still works after the later refresh.
        assertEquals(200, status(page));
    }

    @Test
    public void j10SeeAccountSettings() {
        // Checks the seeded account's phone, nickname "张明", head picture 2 and push setting.
        login();
        ActivitySetting setting = openSettings();
        waitFor(() -> text(setting, R.id.tv_activity_setting_phone).equals(PHONE));
        assertEquals("张明", text(setting, R.id.tv_activity_setting_nickname));
        ImageView head = setting.findViewById(R.id.iv_activity_setting_head);
        assertEquals(R.mipmap.icon_head_2, shadowOf(head.getDrawable()).getCreatedFromResId());
        CheckBox push = setting.findViewById(R.id.cb_activity_setting_need_push);
        // The push box is set from the server's reply, so it is waited for rather than read at
        // once.
        waitFor(push::isChecked);
    }

    @Test
    public void j11TurnPushOffAndOn() {
        // A fresh account so the push setting starts on and changes don't touch the seeded
        // account.
        ActivitySetting setting = freshAccountSettings(freshPhone());
        CheckBox push = setting.findViewById(R.id.cb_activity_setting_need_push);
        // The box is usable only once the server has answered, so clicking before then would not
        // test a save.
        waitFor(() -> push.isChecked() && push.isEnabled());
        push.performClick();
        // The box is enabled again once the save has been answered.
        waitFor(push::isEnabled);
        setting.finish();
        ActivitySetting second = openSettings();
        CheckBox again = second.findViewById(R.id.cb_activity_setting_need_push);
        // Waiting for the phone shows the reopened screen has loaded; then settle before the
        // check, since waiting for "unchecked" could pass before the reply sets the box.
        waitFor(() -> text(second, R.id.tv_activity_setting_phone).length() > 0);
        settle();
        assertFalse(again.isChecked());
        again.performClick();
        waitFor(again::isEnabled);
        // Reopening after turning push back on shows the server kept the new value.
        CheckBox third = openSettings().findViewById(R.id.cb_activity_setting_need_push);
        waitFor(third::isChecked);
    }

    @Test
    public void j12ChangeAvatar() {
        // A fresh account starts with head 1, which the settings screen passes to the head picker.
        ActivitySetting setting = freshAccountSettings(freshPhone());
        click(setting, R.id.ll_activity_setting_modify_head);
        Intent i = nextStarted();
        assertEquals("1", i.getStringExtra("head"));
        ActivityModifyHead mh = start(ActivityModifyHead.class, i).get();
        click(mh, R.id.iv_activity_modify_head_head_3);
        click(mh, R.id.btn_activity_modify_head_save);
        waitFor(mh::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        ImageView head = openSettings().findViewById(R.id.iv_activity_setting_head);
        // The drawable may be unset until the reply arrives, so it is null-checked before its
        // resource id is compared.
        waitFor(() -> head.getDrawable() != null
                && shadowOf(head.getDrawable()).getCreatedFromResId() == R.mipmap.icon_head_3);
    }

    @Test
    public void j13ChangeNickname() {
        // Fresh accounts carry the nickname "新用户" from register.
        ActivitySetting setting = freshAccountSettings(freshPhone());
        assertEquals("新用户", text(setting, R.id.tv_activity_setting_nickname));
        click(setting, R.id.ll_activity_setting_modify_nickname);
        ActivityModifyNickname mn = start(ActivityModifyNickname.class, nextStarted()).get();
        assertEquals("新用户", text(mn, R.id.et_activity_modify_nickname));
        click(mn, R.id.btn_activity_modify_nickname_clear);
        click(mn, R.id.btn_activity_modify_nickname_save);
        // An emptied nickname is refused on the screen with no server call.
        assertEquals("请先输入您要更改的昵称", ShadowToast.getTextOfLatestToast());
        submit(mn, R.id.btn_activity_modify_nickname_save, new int[]{R.id.et_activity_modify_nickname}, "小明同学的妈妈呀");
        waitFor(mn::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        ActivitySetting after = openSettings();
        // The eight-character nickname "小明同学的妈妈呀" is shown as its first six characters plus "...".
        waitFor(() -> text(after, R.id.tv_activity_setting_nickname).equals("小明同学的妈..."));
    }

    @Test
    public void j14ChangeBoundPhone() {
        String phone = freshPhone();
        ActivitySetting setting = freshAccountSettings(phone);
        click(setting, R.id.ll_activity_setting_modify_phone);
        ActivityModifyPhoneTemp temp = start(ActivityModifyPhoneTemp.class, nextStarted()).get();
        // The intermediate screen groups the phone 3-4-4, so 13900004521 shows as "139 0000 4521".
        assertEquals("当前手机号码 " + phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7),
                text(temp, R.id.tv_activity_modify_phone_temp_current_phone));
        click(temp, R.id.btn_activity_modify_phone_temp_modify_phone);
        ActivityModifyPhone mp = start(ActivityModifyPhone.class, nextStarted()).get();
        // The change screen shows the phone ungrouped.
        assertEquals("当前手机号码：" + phone, text(mp, R.id.tv_activity_modify_phone_current_phone));
        String newPhone = freshPhone();
        String code = sendCode(mp, R.id.et_activity_modify_phone_phone, R.id.btn_activity_modify_phone_send_auth_code, newPhone);
        click(mp, R.id.btn_activity_modify_phone_agreement);
        submit(mp, R.id.btn_activity_modify_phone_submit, new int[]{R.id.et_activity_modify_phone_auth_code}, code);
        waitFor(() -> latestDialog() != null);
        assertEquals("您已成功更改绑定手机号，是否重新登录？", dialogText(R.id.tv_dialog_normal_content));
        // The app is already logged out while the re-login dialog is still showing.
        assertFalse(UserUtil.getInstance().isLogin());
        latestDialog().findViewById(R.id.btn_dialog_normal_ok).performClick();
        // the login screen over the home screen
        assertStarted(ActivityLogin.class, nextStarted());
        // Pressing OK starts the login screen first and then the home screen.
        assertStarted(ActivityMain.class, nextStarted());
        // The password carries over to the new phone.
        login(newPhone, "pass1234");
    }

    @Test
    public void j15ChangePassword() {
        // A wrong old password is refused by the server with a toast, and the screen stays open
        // for a second try.
        String phone = freshPhone();
        ActivitySetting setting = freshAccountSettings(phone);
        click(setting, R.id.ll_activity_setting_modify_password);
        ActivityModifyPassword mp = start(ActivityModifyPassword.class, nextStarted()).get();
        int[] fields = {R.id.et_activity_modify_password_pre_password, R.id.et_activity_modify_password_new_password,
                R.id.et_activity_modify_password_confirm_password};
        submit(mp, R.id.btn_activity_modify_password_submit, fields, "wrong12", "newpass9", "newpass9");
        waitForToast("旧密码错误");
        submit(mp, R.id.btn_activity_modify_password_submit, fields, "pass1234", "newpass9", "newpass9");
        waitFor(mp::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // Changing the password keeps the session; logging out and back in with the new one proves
        // it was saved.
        assertTrue(UserUtil.getInstance().isLogin());
        UserUtil.getInstance().logout();
        login(phone, "newpass9");
    }

    // ---- rules, branches and error paths ----

    @Test
    public void loginChecksTheFieldsAndShowsTheServersRefusal() {
        // A six-character password is the first length that enables the button: five leaves it
        // grey, six enables it.
        ActivityLogin login = start(ActivityLogin.class);
        int button = R.id.btn_activity_login_login;
        int[] fields = {R.id.et_activity_login_phone, R.id.et_activity_login_password};
        type(login, fields[0], PHONE);
        type(login, fields[1], "12345");
        assertFalse(login.findViewById(button).isEnabled());
        type(login, fields[1], "123456");
        assertTrue(login.findViewById(button).isEnabled());
        // The screen checks in this order: empty phone, phone length ("1380000000" is ten digits),
        // empty password, password length.
        assertEquals("请先输入手机号", submitDisabled(login, button, fields, "", "123456"));
        assertEquals("请输入正确长度的手机号", submitDisabled(login, button, fields, "1380000000", "123456"));
        assertEquals("请先输入密码", submitDisabled(login, button, fields, PHONE, ""));
        assertEquals("请输入正确长度的密码", submitDisabled(login, button, fields, PHONE, "12345"));
        // Valid input reaches the server, which refuses a wrong password and an unregistered phone
        // with different messages.
        submit(login, button, fields, PHONE, "654321");
        waitForToast("手机号或密码错误");
        submit(login, button, fields, freshPhone(), "654321");
        waitForToast("该手机号未注册");
        assertFalse(UserUtil.getInstance().isLogin());
        // Neither refusal logs in or closes the login screen.
        assertFalse(login.isFinishing());
    }

    @Test
    public void weChatCancelDenyAndAccountsThatStillNeedAPassword() {
        // Cancel and deny are handled without a server call, so the toast and finishing state are
        // checked at once.
        WXEntryActivity wx = wechatReplies(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        assertTrue(wx.isFinishing());
        wx = wechatReplies(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertEquals("用户拒绝", ShadowToast.getTextOfLatestToast());
        assertTrue(wx.isFinishing());

        // bound through WeChat but no password set yet: WeChat login and phone login both ask for one
        String x = "nopw" + System.nanoTime();
        // A new identity is bound to a fresh phone, and the set-password screen that follows is
        // never completed.
        wx = wechatReplies(BaseResp.ErrCode.ERR_OK, x);
        waitFor(wx::isFinishing);
        ActivityBindPhone bp = start(ActivityBindPhone.class, nextStarted()).get();
        String phone = freshPhone();
        String code = sendCode(bp, R.id.et_activity_bind_phone_phone, R.id.btn_activity_bind_phone_send_auth_code, phone);
        click(bp, R.id.ll_activity_bind_phone_agreement);
        submit(bp, R.id.btn_activity_bind_phone_submit, new int[]{R.id.et_activity_bind_phone_auth_code}, code);
        waitFor(bp::isFinishing);
        // The id comes from the set-password intent the bind step started.
        String userId = nextStarted().getStringExtra("userId");

        // Phone login for an account without a password goes to set-password whatever password is
        // typed, carrying the user id and phone.
        ActivityLogin login = start(ActivityLogin.class);
        submit(login, R.id.btn_activity_login_login,
                new int[]{R.id.et_activity_login_phone, R.id.et_activity_login_password}, phone, "whatever");
        waitFor(login::isFinishing);
        Intent byPhone = nextStarted();
        assertStarted(ActivitySettingPassword.class, byPhone);
        assertEquals(userId, byPhone.getStringExtra("userId"));
        assertEquals(phone, byPhone.getStringExtra("phone"));

        // WeChat login for the same identity also goes to set-password, this time with the key
        // "unionId" where the bind screen used "unionid".
        wx = wechatReplies(BaseResp.ErrCode.ERR_OK, x);
        waitFor(wx::isFinishing);
        Intent byWeChat = nextStarted();
        assertStarted(ActivitySettingPassword.class, byWeChat);
        assertEquals("unionid-" + x, byWeChat.getStringExtra("unionId"));
        ActivitySettingPassword sp = start(ActivitySettingPassword.class, byWeChat).get();
        int button = R.id.btn_activity_setting_password_submit;
        int[] fields = {R.id.et_activity_setting_password_password, R.id.et_activity_setting_password_confirm_password};
        // Empty or short values keep the button grey; the order is password, confirm, password
        // length, confirm length.
        assertEquals("请先输入密码", submitDisabled(sp, button, fields, "", "abc123"));
        assertEquals("请先输入确认密码", submitDisabled(sp, button, fields, "abc123", ""));
        assertEquals("请输入正确长度的密码", submitDisabled(sp, button, fields, "abc12", "abc123"));
        assertEquals("请输入正确长度的确认密码", submitDisabled(sp, button, fields, "abc123", "abc12"));
        // Matching lengths enable the button, so a mismatch goes through submit.
        assertEquals("两次输入密码不一致", submit(sp, button, fields, "abc123", "abc124"));
        submit(sp, button, fields, "abc123", "abc123");
        waitFor(sp::isFinishing);
        assertEquals(userId, UserUtil.getInstance().getUserId());
        UserUtil.getInstance().logout();
        // The new password works for phone login after logging out.
        login(phone, "abc123");
    }

    @Test
    public void bindPhoneChecksAndBindingARegisteredPhoneLogsStraightIn() {
        // A new WeChat identity, so the bind screen opens for it.
        String x = "reg" + System.nanoTime();
        WXEntryActivity wx = wechatReplies(BaseResp.ErrCode.ERR_OK, x);
        waitFor(wx::isFinishing);
        ActivityBindPhone bp = start(ActivityBindPhone.class, nextStarted()).get();
        int button = R.id.btn_activity_bind_phone_submit;
        int[] code6 = {R.id.et_activity_bind_phone_auth_code};
        // The agreement is ticked first so only the phone and code checks decide the messages
        // below.
        click(bp, R.id.ll_activity_bind_phone_agreement);
        assertEquals("请输入正确长度的手机号", submit(bp, R.id.btn_activity_bind_phone_send_auth_code,
                new int[]{R.id.et_activity_bind_phone_phone}, "1390000"));
        // Submitting a code before any code was sent is refused.
        assertEquals("请先填写您的手机号并发送验证码", submit(bp, button, code6, "123456"));
        String phone = freshPhone();
        // Registers the phone in other screens while the bind screen stays open, so the bind below
        // hits a phone that already has an account.
        register(phone, "pass1234");
        String code = sendCode(bp, R.id.et_activity_bind_phone_phone, R.id.btn_activity_bind_phone_send_auth_code, phone);
        // Short and wrong codes both leave the bind screen open.
        assertEquals("请先输入六位短信验证码", submit(bp, button, code6, "123"));
        submit(bp, button, code6, wrong(code));
        waitForToast("验证码错误");
        assertFalse(bp.isFinishing());

        // A login screen is opened so the test can see it close when binding logs in.
        ActivityLogin login = start(ActivityLogin.class);
        // Binding a phone that is already registered logs straight into that account, with no
        // set-password step.
        submit(bp, button, code6, code);
        waitFor(bp::isFinishing);
        waitFor(login::isFinishing);
        assertTrue(UserUtil.getInstance().isLogin());
        String userId = UserUtil.getInstance().getUserId();
        // the WeChat identity now logs in to that account
        UserUtil.getInstance().logout();
        wx = wechatReplies(BaseResp.ErrCode.ERR_OK, x);
        waitFor(wx::isFinishing);
        // After logging out, the same WeChat identity logs into the account the phone belonged to.
        assertEquals(userId, UserUtil.getInstance().getUserId());
    }

    @Test
    public void registerAndResetCheckTheirFieldsAndTheCode() {
        ActivityRegister reg = start(ActivityRegister.class);
        // The send button checks the phone's length before asking for a code.
        assertEquals("请输入正确长度的手机号", submit(reg, R.id.btn_activity_register_send_auth_code,
                new int[]{R.id.et_activity_register_phone}, "139"));
        click(reg, R.id.ll_activity_register_agreement);
        int button = R.id.btn_activity_register_register;
        int[] fields = {R.id.et_activity_register_phone, R.id.et_activity_register_auth_code,
                R.id.et_activity_register_password, R.id.et_activity_register_confirm_password};
        // The register button's checks run in this order: phone, phone length, code, code length,
        // password, password length, confirm length, match.
        assertEquals("请先输入手机号", submit(reg, button, fields, "", "", "", ""));
        assertEquals("请输入正确长度的手机号", submit(reg, button, fields, "139", "", "", ""));
        assertEquals("请先输入验证码", submit(reg, button, fields, PHONE, "", "", ""));
        assertEquals("请输入正确长度的验证码", submit(reg, button, fields, PHONE, "123", "", ""));
        assertEquals("请先输入密码", submit(reg, button, fields, PHONE, "123456", "", ""));
        assertEquals("请输入正确长度的密码", submit(reg, button, fields, PHONE, "123456", "12345", ""));
        assertEquals("请输入正确长度的确认密码", submit(reg, button, fields, PHONE, "123456", "123456", "12"));
        assertEquals("两次输入密码不一致", submit(reg, button, fields, PHONE, "123456", "123456", "123457"));
        // a registered phone, and a wrong code
        submit(reg, button, fields, PHONE, "123456", "123456", "123456");
        waitForToast("该手机号已注册");
        String phone = freshPhone();
        String code = sendCode(reg, R.id.et_activity_register_phone, R.id.btn_activity_register_send_auth_code, phone);
        // A correct code for a fresh phone, but the wrong code is submitted.
        submit(reg, button, fields, phone, wrong(code), "123456", "123456");
        waitForToast("验证码错误");
        assertFalse(reg.isFinishing());

        ActivityForgetPassword fp = start(ActivityForgetPassword.class);
        button = R.id.btn_activity_forget_password_submit;
        fields = new int[]{R.id.et_activity_forget_password_phone, R.id.et_activity_forget_password_auth_code,
                R.id.et_activity_forget_password_password, R.id.et_activity_forget_password_confirm_password};
        // The reset screen checks phone, phone length, code, password, confirm and match, without
        // the password length checks the register screen makes.
        assertEquals("请先输入手机号", submit(fp, button, fields, "", "", "", ""));
        assertEquals("请输入正确长度的手机号", submit(fp, button, fields, "139", "", "", ""));
        assertEquals("请先输入验证码", submit(fp, button, fields, phone, "", "", ""));
        assertEquals("请先输入密码", submit(fp, button, fields, phone, "123456", "", ""));
        assertEquals("请先输入确认密码", submit(fp, button, fields, phone, "123456", "1", ""));
        assertEquals("两次输入密码不一致", submit(fp, button, fields, phone, "123456", "1", "2"));
        // the phone is not registered (its code from above is still the last one)
        submit(fp, button, fields, phone, code, "abcdef", "abcdef");
        waitForToast("该手机号未注册");
        // A refused reset leaves the screen open.
        assertFalse(fp.isFinishing());
    }

    @Test
    public void aCodeThatWasNotSentFreesTheSendButton() {
        // Status 0 here ends in the network-failure toast, 500 in the send-failed toast; after
        // each, the button label is back to "获取验证码".
        ActivityForgetPassword fp = start(ActivityForgetPassword.class);
        int send = R.id.btn_activity_forget_password_send_auth_code;
        type(fp, R.id.et_activity_forget_password_phone, freshPhone());
        server.fail("POST user/Common/CreateAuthCode", 0);
        click(fp, send);
        waitForToast("请求失败，请检查网络");
        assertEquals("获取验证码", text(fp, send));
        server.fail("POST user/Common/CreateAuthCode", 500);
        click(fp, send);
        waitForToast("验证码发送失败");
        assertEquals("获取验证码", text(fp, send));
        // Once healed, the same screen can send a code.
        server.heal();
        click(fp, send);
        waitForToast("验证码发送成功请注意查收");
    }

    @Test
    public void aNicknameChangeAnsweredWithNoResultIsNotReportedAsDone() {
        // A fresh account so the nickname failure doesn't touch the seeded one.
        login(freshAccount(), PASSWORD);
        ActivityModifyNickname mn = start(ActivityModifyNickname.class, new Intent().putExtra("nickname", "新用户")).get();
        // The update route answers 200 with no result.
        server.fail("POST user/UserInfo/UpdateUserInfo", 200);
        submit(mn, R.id.btn_activity_modify_nickname_save, new int[]{R.id.et_activity_modify_nickname}, "小明");
        // Waits for the progress dialog to close, which marks the reply as handled.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(mn.isFinishing());
        // The screen stays open and no success toast is shown.
        assertNotEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedRefreshAndCallsWhileLoggedOutShowTheNoLoginDialog() {
        // The account is signed out on the backend and its token expired, so the next token call
        // needs a refresh the backend refuses.
        String phone = freshPhone();
        register(phone, "pass1234");
        login(phone, "pass1234");
        signedOutElsewhere(UserUtil.getInstance().getUserId());
        expireToken();
        // Opening settings makes that call; the refused refresh logs the app out and shows the
        // dialog titled "您还未登录".
        start(ActivitySetting.class);
        waitFor(() -> latestDialog() != null);
        assertEquals("您还未登录", dialogText(R.id.tv_dialog_normal_title));
        assertFalse(UserUtil.getInstance().isLogin());
        latestDialog().dismiss();

        // a call made while logged out asks to log in first
        start(ActivitySetting.class);
        // With the app logged out, the next call shows the log-in-first dialog instead, and its OK
        // button opens the login screen.
        waitFor(() -> latestDialog() != null);
        assertEquals("请先登录再进行操作", dialogText(R.id.tv_dialog_normal_content));
        latestDialog().findViewById(R.id.btn_dialog_normal_ok).performClick();
        assertStarted(ActivityLogin.class, nextStarted());
    }

    @Test
    public void h5Errors401RefreshOrLogOutAnd456ShowsLoggedInElsewhere() {
        // A fresh account so the forced sign-outs below leave the seeded one alone.
        String phone = freshPhone();
        register(phone, "pass1234");
        login(phone, "pass1234");
        String old = UserUtil.getInstance().getAccessToken();
        ActivityMain main = start(ActivityMain.class);
        JSBridgeMain bridge = mineBridge(main);
        WebView wv = main.findViewById(R.id.wv_fragment_mine);
        // A page's 401 refreshes the token and reruns the named function; the new token works on
        // the backend.
        bridge.toOriginCode("{\"errorCode\":\"401\",\"errorFunc\":\"getOrders\"}");
        waitFor(() -> "javascript:getOrders()".equals(shadowOf(wv).getLastEvaluatedJavascript()));
        String renewed = UserUtil.getInstance().getAccessToken();
        assertNotEquals(old, renewed);
        assertEquals(200, status(renewed));

        // A 456 from the page shows the logged-in-elsewhere dialog and logs the app out.
        bridge.toOriginCode("{\"errorCode\":\"456\",\"errorFunc\":\"getOrders\"}");
        waitFor(() -> latestDialog() != null);
        assertEquals("您的账号在其他设备上登录，是否重新登录？", dialogText(R.id.tv_dialog_normal_content));
        assertFalse(UserUtil.getInstance().isLogin());
        // this device is signed out on the stand-in too
        waitFor(() -> status(renewed) == 401);
        // Cancel closes the dialog without opening the login screen.
        latestDialog().findViewById(R.id.btn_dialog_normal_cancel).performClick();

        // a refused refresh: the no-login dialog
        login(phone, "pass1234");
        // After signing out elsewhere, the page's 401 leads to a refused refresh and the no-login
        // dialog.
        signedOutElsewhere(UserUtil.getInstance().getUserId());
        bridge.toOriginCode("{\"errorCode\":\"401\",\"errorFunc\":\"getOrders\"}");
        waitFor(() -> latestDialog() != null);
        assertEquals("您还未登录", dialogText(R.id.tv_dialog_normal_title));
        assertFalse(UserUtil.getInstance().isLogin());
        latestDialog().dismiss();
        // logged out: 401 and 456 are left alone
        bridge.toOriginCode("{\"errorCode\":\"456\"}");
        // With the app logged out, neither error code shows a dialog.
        bridge.toOriginCode("{\"errorCode\":\"401\",\"errorFunc\":\"getOrders\"}");
        settle();
        assertNull(latestDialog());
    }

    @Test
    public void accountEditsCheckTheirInputAndShowTheServersRefusal() {
        String phone = freshPhone();
        // A fresh account gives known values: head 1, nickname "新用户", password "pass1234".
        ActivitySetting setting = freshAccountSettings(phone);
        // unchanged head and nickname: the screens just close
        click(setting, R.id.ll_activity_setting_modify_head);
        ActivityModifyHead mh = start(ActivityModifyHead.class, nextStarted()).get();
        click(mh, R.id.btn_activity_modify_head_save);
        // Saving an unchanged head closes the screen without a server call, so no wait is needed.
        assertTrue(mh.isFinishing());
        click(setting, R.id.ll_activity_setting_modify_nickname);
        ActivityModifyNickname mn = start(ActivityModifyNickname.class, nextStarted()).get();
        click(mn, R.id.btn_activity_modify_nickname_save);
        assertTrue(mn.isFinishing());

        click(setting, R.id.ll_activity_setting_modify_password);
        ActivityModifyPassword pw = start(ActivityModifyPassword.class, nextStarted()).get();
        int button = R.id.btn_activity_modify_password_submit;
        int[] fields = {R.id.et_activity_modify_password_pre_password, R.id.et_activity_modify_password_new_password,
                R.id.et_activity_modify_password_confirm_password};
        // The button stays grey while any field is empty or short; checks run old, new, confirm,
        // then their lengths in the same order.
        assertEquals("请先输入旧密码", submitDisabled(pw, button, fields, "", "", ""));
        assertEquals("请先输入新密码", submitDisabled(pw, button, fields, "pass1234", "", ""));
        assertEquals("请先输入确认密码", submitDisabled(pw, button, fields, "pass1234", "abcdef", ""));
        assertEquals("请输入正确长度的旧密码", submitDisabled(pw, button, fields, "pass1", "abcdef", "abcdef"));
        assertEquals("请输入正确长度的新密码", submitDisabled(pw, button, fields, "pass1234", "abc", "abcdef"));
        assertEquals("请输入正确长度的确认密码", submitDisabled(pw, button, fields, "pass1234", "abcdef", "abc"));
        // Lengths that pass enable the button, so the mismatch goes through submit.
        assertEquals("新密码与确认密码不一致", submit(pw, button, fields, "pass1234", "abcdef", "abcdeg"));

        // Opened directly with the current phone as its extra.
        ActivityModifyPhone mp = start(ActivityModifyPhone.class, new Intent().putExtra("phone", phone)).get();
        click(mp, R.id.btn_activity_modify_phone_agreement);
        button = R.id.btn_activity_modify_phone_submit;
        fields = new int[]{R.id.et_activity_modify_phone_phone, R.id.et_activity_modify_phone_auth_code};
        // The send button checks the new phone's length; the submit button checks the code's.
        assertEquals("请输入正确长度的手机号", submit(mp, R.id.btn_activity_modify_phone_send_auth_code, fields, "139", ""));
        assertEquals("请输入正确长度的验证码", submit(mp, button, fields, PHONE, "12"));
        // the seeded phone belongs to another account
        String code = sendCode(mp, R.id.et_activity_modify_phone_phone, R.id.btn_activity_modify_phone_send_auth_code, PHONE);
        submit(mp, button, fields, PHONE, code);
        // The server refuses a phone bound to another account.
        waitForToast("该手机号已被其他账号绑定");
        assertTrue(UserUtil.getInstance().isLogin());
        // The refusal leaves the session intact and shows no re-login dialog.
        assertNull(latestDialog());
    }
}
