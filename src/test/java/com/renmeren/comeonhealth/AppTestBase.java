package com.renmeren.comeonhealth;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.renmeren.comeonhealth.activity.ActivityLogin;
import com.renmeren.comeonhealth.activity.ActivityPayResult;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.constant.Constant;
import com.renmeren.comeonhealth.bean.user.CreateAuthCodeRequest;
import com.renmeren.comeonhealth.bean.user.CreateAuthCodeResponse;
import com.renmeren.comeonhealth.bean.user.UserInfoRegisterRequest;
import com.renmeren.comeonhealth.bean.user.UserInfoRegisterResponse;
import com.renmeren.comeonhealth.net.NetworkUtilWithoutToken;
import com.renmeren.comeonhealth.utils.UserUtil;
import com.renmeren.comeonhealth.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.BackendServer;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import backend.SharedServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the app under Robolectric against the backend stand-in.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {

    protected static final String PHONE = "13800000000";
    protected static final String PASSWORD = "123456";

    protected final BackendServer server = SharedServer.get();

    /**
     * The app's current order as a new start of the app has it: none. Robolectric keeps the app's static fields from test
     * to test, so a pay screen that stopped setting them would otherwise show an earlier test's order.
     */
    @Before
    public void noCurrentOrder() {
        Constant.CURRENT_ORDER_TYPE = 0;
        Constant.CURRENT_ORDER_NUMBER = null;
        Constant.CURRENT_ORDER_MONEY = null;
        Constant.CURRENT_COURSE_ID = 0;
    }

    /** Runs the main looper until the condition holds (the network answers on OkHttp's threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets the answers still on their way arrive within this test: one that arrived during the next test's set-up would
     * lay out this test's views with no application there. Then the server stops failing requests (BackendServer.fail).
     */
    @After
    public void drainNetwork() {
        long end = System.currentTimeMillis() + 5000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            // OkHttp names a thread after the URL while it runs a call, the answer's hand-over to the main looper included
            boolean busy = Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("OkHttp http")
                    || t.getName().startsWith("glide-") && t.getState() == Thread.State.RUNNABLE);
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        server.heal();
    }

    /** Lets pending network answers arrive, for checks that something did not happen. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 800;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> T start(Class<T> activity) {
        return Robolectric.buildActivity(activity).setup().get();
    }

    protected static <T extends Activity> ActivityController<T> start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the view as it is: a disabled view takes no tap, so a test that taps one fails here. */
    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("tapped a disabled view", view.isEnabled());
        view.performClick();
    }

    /** Runs one request of the app's network classes and returns its result (null on a failure). */
    @SuppressWarnings("unchecked")
    protected static <T> T call(Consumer<Callback<JsonBean<T>>> request) {
        Object[] box = {null, false};
        request.accept(new Callback<JsonBean<T>>() {
            @Override
            public void onResponse(Call<JsonBean<T>> c, Response<JsonBean<T>> r) {
                box[0] = r.body() == null ? null : r.body().getResult();
                box[1] = true;
            }

            @Override
            public void onFailure(Call<JsonBean<T>> c, Throwable t) {
                box[1] = true;
            }
        });
        waitFor(() -> (Boolean) box[1]);
        return (T) box[0];
    }

    /** Registers a new account through the app's network classes (its data is the calling test's alone); returns its phone. */
    protected String freshAccount() {
        while (true) {
            String phone = String.format("139%08d", (System.nanoTime() / 1000) % 100000000);
            CreateAuthCodeRequest codeReq = new CreateAuthCodeRequest();
            codeReq.setPhone(phone);
            codeReq.setUserRole(1);
            CreateAuthCodeResponse sent = call(cb -> NetworkUtilWithoutToken.getInstance().createAuthCode(cb, codeReq));
            assertTrue(sent.isSuccessed());
            UserInfoRegisterRequest reg = new UserInfoRegisterRequest();
            reg.setPhone(phone);
            reg.setAuthCode(server.lastAuthCode(phone));
            reg.setPassword(PASSWORD);
            UserInfoRegisterResponse registered = call(cb -> NetworkUtilWithoutToken.getInstance().userInfoRegister(cb, reg));
            if (registered.isSuccessed()) {
                return phone;
            }
        }
    }

    /** Logs in through the login screen, as a user would. */
    protected static void login(String phone, String password) {
        ActivityLogin login = start(ActivityLogin.class);
        type(login, R.id.et_activity_login_phone, phone);
        type(login, R.id.et_activity_login_password, password);
        click(login, R.id.btn_activity_login_login);
        waitFor(() -> UserUtil.getInstance().isLogin());
    }

    protected static void login() {
        login(PHONE, PASSWORD);
    }

    protected static Intent nextStarted() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Puts WeChat on the phone: package com.tencent.mm, signed with the certificate that the WeChat OpenSDK checks, and
     * naming in its metadata the screen that takes pay requests, so that the OpenSDK hands them over.
     */
    protected static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        String certificate = ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(AppTestBase.class.getClassLoader(),
                "com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE");
        weChat.signatures = new Signature[]{new Signature(certificate)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** Plays WeChat's pay reply to the app's WXPayEntryActivity and opens the result screen that it starts. */
    protected static ActivityPayResult payReply(int errCode) {
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        wx.onResp(resp);
        assertTrue(wx.isFinishing());
        Intent next = nextStarted();
        while (next.getComponent() == null || !ActivityPayResult.class.getName().equals(next.getComponent().getClassName())) {
            next = nextStarted();
        }
        assertEquals(errCode, next.getIntExtra("code", -3));
        return start(ActivityPayResult.class, next).get();
    }
}
