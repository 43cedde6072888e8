/*
 * Drives the feedback screen under Robolectric against the shared test server. One test reaches
 * the screen from the centre page's bridge call and submits it. Another makes the submit request
 * fail, and a third checks the field rules and the login prompt. Each test asserts on toasts, on
 * whether the activity finishes, and on the suggestions the server holds for PHONE.
 */
package com.renmeren.comeonhealth;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.renmeren.comeonhealth.activity.ActivityFeedback;
import com.renmeren.comeonhealth.activity.ActivityMain;
import com.renmeren.comeonhealth.html5.jsbridges.JSBridgeMain;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J58 send feedback, from the personal centre's side menu (jsInterface.onGetQA). */
public class FeedbackJobsTest extends AppTestBase {

    @Test
    public void sendFeedbackFromTheCentre() {
        login();
        ActivityMain main = start(ActivityMain.class);
        main.findViewById(R.id.tv_activity_main_tab_mine).performClick();
        // Drains every intent started so far, so the next nextStarted() returns only the one that
        // onGetQA fires.
        while (nextStarted() != null) {
            // what the start started
        }
        WebView page = main.findViewById(R.id.wv_fragment_mine);
        ((JSBridgeMain) shadowOf(page).getJavascriptInterface("jsInterface")).onGetQA("");
        Intent intent = nextStarted();
        assertEquals(ActivityFeedback.class.getName(), intent.getComponent().getClassName());
        ActivityFeedback feedback = start(ActivityFeedback.class, intent).get();
        // The nanoTime suffix makes the text unique per run, so matching the server's last
        // suggestion shows that this submit reached it.
        String text = "报告里的字太小了 " + System.nanoTime();
        // Both fields carry extra spaces, and the expected "张三: " + text shows that the name and
        // text are trimmed, then joined with a colon and a space.
        type(feedback, R.id.et_activity_feedback_name, " 张三 ");
        type(feedback, R.id.et_activity_feedback_text, text + "  ");
        click(feedback, R.id.btn_activity_feedback_submit);
        waitForToast("提交成功");
        assertTrue(feedback.isFinishing());
        List<String> sent = server.suggestions(PHONE);
        assertEquals("张三: " + text, sent.get(sent.size() - 1));
    }

    @Test
    public void anEmptyAnswerFailsTheSubmitAndKeepsTheScreen() {
        login();
        ActivityFeedback feedback = start(ActivityFeedback.class);
        type(feedback, R.id.et_activity_feedback_name, "张三");
        type(feedback, R.id.et_activity_feedback_text, "好用");
        // Makes the server fail that request, so the submit must show the failure toast and leave
        // the screen open instead of finishing it.
        server.fail("GET feedback/Suggestion/GetForEdit", 200);
        click(feedback, R.id.btn_activity_feedback_submit);
        waitForToast("抱歉，提交失败");
        assertTrue(!feedback.isFinishing());
    }

    @Test
    public void feedbackChecksItsFieldsThenAsksALoggedOutUserToLogIn() {
        // The count is taken first so the end of the test can show that no suggestion was sent
        // while logged out.
        int before = server.suggestions(PHONE).size();
        ActivityFeedback feedback = start(ActivityFeedback.class);
        // With both fields empty the content message comes first, so the text is checked before
        // the name.
        click(feedback, R.id.btn_activity_feedback_submit);
        assertEquals("请先输入您要反馈的内容", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Text made only of spaces counts as empty, even once a name is given.
        type(feedback, R.id.et_activity_feedback_text, "   ");
        type(feedback, R.id.et_activity_feedback_name, "李四");
        click(feedback, R.id.btn_activity_feedback_submit);
        assertEquals("请先输入您要反馈的内容", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.et_activity_feedback_text, "好用");
        type(feedback, R.id.et_activity_feedback_name, "  ");
        click(feedback, R.id.btn_activity_feedback_submit);
        assertEquals("请先输入您的姓名", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // the fields take no more than 10 and 200 characters
        type(feedback, R.id.et_activity_feedback_name, "一二三四五六七八九十十一");
        // Builds 201 copies of one character by replacing the zero chars of a fresh array, and the
        // field keeps 200.
        type(feedback, R.id.et_activity_feedback_text, new String(new char[201]).replace('\0', '字'));
        assertEquals(10, ((EditText) feedback.findViewById(R.id.et_activity_feedback_name)).length());
        assertEquals(200, ((EditText) feedback.findViewById(R.id.et_activity_feedback_text)).length());

        // Valid fields pass the checks, and with no login the screen shows the not-logged-in
        // dialog rather than sending.
        click(feedback, R.id.btn_activity_feedback_submit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您还未登录", ((TextView) dialog.findViewById(R.id.tv_dialog_normal_title)).getText().toString());
        settle();
        assertEquals(before, server.suggestions(PHONE).size());
    }
}
