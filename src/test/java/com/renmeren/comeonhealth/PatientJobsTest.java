/*
 * Robolectric tests that drive the patient screens the way a user would. They cover the screen tab
 * list and the camera permission asked for before scanning, adding, editing and deleting a
 * patient, the questionnaire saved and read back, the add form's checks in order, logged-out
 * behaviour and failed requests. Helpers lay lists out, find rows by the name they show, turn date
 * wheels and fill forms. Each test chains them: an action starts an activity, nextStarted hands
 * back that intent, and the test starts it itself. Most tests call login first, and the latest
 * dialog and toast are shared between steps.
 */
package com.renmeren.comeonhealth;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.renmeren.comeonhealth.activity.ActivityAddPatient;
import com.renmeren.comeonhealth.activity.ActivityExamRecord;
import com.renmeren.comeonhealth.activity.ActivityMain;
import com.renmeren.comeonhealth.activity.ActivityPatientExtend;
import com.renmeren.comeonhealth.activity.ActivityScan;
import com.renmeren.comeonhealth.activity.ActivitySelectPatient;
import com.renmeren.comeonhealth.activity.ActivitySelectPatientForUpdatePatient;
import com.renmeren.comeonhealth.activity.ActivityUpdatePatient;
import com.renmeren.comeonhealth.adapter.GridViewForMultipleChoiceTextAdapter;
import com.renmeren.comeonhealth.adapter.GridViewForSingleChoiceTextAdapter;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.bean.patient.Patient;
import com.renmeren.comeonhealth.html5.jsbridges.JSBridgeMain;
import com.renmeren.comeonhealth.utils.MinMaxIntWatcher;
import com.renmeren.comeonhealth.utils.UserUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J18-J23 (patients) and the old patient picker ActivitySelectPatient. */
public class PatientJobsTest extends AppTestBase {

    /**
     * Shared counter behind freshName; its start comes from the clock, so it differs between runs
     * and is kept to a remainder of 9000.
     */
    private static int seq = (int) (System.nanoTime() % 9000);

    /**
     * Pre-increments before use, so a counter at 42 yields "患43"; every call in one run gives a
     * new name, so rows added earlier never match a later lookup.
     */
    private static String freshName() {
        return "患" + (++seq);
    }

    /** Lays a list out so its rows exist, as a frame would. */
    private static RecyclerView laidOut(Activity a, int id) {
        // A RecyclerView only creates child views for rows that fit its laid-out area, so the list
        // is measured exactly 1080 wide and 20000 tall to make every row of a short list exist.
        RecyclerView rv = a.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        // Layout must follow measure; without it getChildCount in row stays 0 and every lookup
        // returns null.
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    /** The row showing this name, or null. */
    private static View row(RecyclerView rv, int nameId, String name) {
        // Linear scan over the laid-out children only, returning the first row whose name view
        // holds exactly this text; rows whose layout lacks nameId are skipped.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(nameId);
            if (tv != null && name.equals(tv.getText().toString())) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first walk that appends pickers in view-tree order, so the first picker found comes
     * first in the list.
     */
    private static void collect(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Turns the wheels of the CustomDatePicker dialog as a user would, then presses 确定. */
    private static void pickDate(int... ymd) {
        // Assumes the date dialog is the most recent one shown, so this must run right after the
        // click that opens it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<NumberPicker> wheels = new ArrayList<>();
        // Wheels are matched to ymd by position, so ymd must follow the pickers' tree order (year,
        // month, day as the callers pass them).
        collect(dialog.getWindow().getDecorView(), wheels);
        for (int k = 0; k < ymd.length; k++) {
            NumberPicker np = wheels.get(k);
            int old = np.getValue();
            // setValue on a NumberPicker does not notify its listener, so the listener is called
            // by hand with the old and new value, as a finger turn would trigger it.
            np.setValue(ymd[k]);
            if (shadowOf(np).getOnValueChangeListener() != null) {
                shadowOf(np).getOnValueChangeListener().onValueChange(np, old, ymd[k]);
            }
        }
        // Pressing the positive button hands the picked date to the form; idling the main looper
        // then runs whatever that click posted before the caller reads the result.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the add/edit form (gender 1 male, 2 female; null leaves a part untouched). */
    private static void fill(Activity a, String name, int gender, int[] birth, String idCard) {
        // Each part is optional so one helper serves both a fresh add and a partial edit.
        if (name != null) {
            type(a, R.id.et_activity_update_patient_name, name);
        }
        // Any non-zero gender other than 1 clicks the female row; 0 leaves the gender as it is.
        if (gender != 0) {
            click(a, gender == 1 ? R.id.ll_activity_update_patient_male : R.id.ll_activity_update_patient_female);
        }
        if (birth != null) {
            // The birthday row opens the date dialog that pickDate then drives.
            click(a, R.id.rl_activity_update_patient_select_birthday);
            pickDate(birth);
        }
        if (idCard != null) {
            type(a, R.id.et_activity_update_patient_idcard, idCard);
        }
    }

    /** Adds a patient on the screen the intent opens (ActivityAddPatient) and returns when it has closed. */
    private static void addPatient(Intent intent, String name, int gender, int[] birth, String idCard) {
        // The add screen is started from the caller's intent so the test can run it from whichever
        // screen produced that intent.
        ActivityAddPatient add = start(ActivityAddPatient.class, intent).get();
        fill(add, name, gender, birth, idCard);
        click(add, R.id.btn_activity_update_patient_ok);
        // Returns only after the success toast and the screen finishing, so later steps see the
        // new patient.
        waitForToast("添加成功");
        waitFor(add::isFinishing);
    }

    private static void addPatient(String name, int gender, int[] birth) {
        // Shortcut that adds without an ID card number, started directly rather than from another
        // screen.
        addPatient(new Intent(RuntimeEnvironment.getApplication(), ActivityAddPatient.class), name, gender, birth, null);
    }

    /** Opens 就诊人管理 as H5's side menu does and returns it with its list loaded. */
    private static ActivityController<ActivitySelectPatientForUpdatePatient> manage(Activity host) {
        // The bridge call with a null first argument and an empty string is what opens the
        // management list; the assertion checks which activity that started.
        new JSBridgeMain(null, host).onGetPatient("");
        Intent intent = nextStarted();
        assertEquals(ActivitySelectPatientForUpdatePatient.class.getName(), intent.getComponent().getClassName());
        ActivityController<ActivitySelectPatientForUpdatePatient> list = start(ActivitySelectPatientForUpdatePatient.class, intent);
        // rows beyond the footer: the list has loaded
        waitFor(() -> ((RecyclerView) list.get().findViewById(R.id.rv_select_patient_for_update_patient)).getAdapter().getItemCount() > 1);
        return list;
    }

    private static View managedRow(Activity list, String name) {
        // Re-lays the list each time so rows loaded or changed since the last call are present.
        return row(laidOut(list, R.id.rv_select_patient_for_update_patient), R.id.tv_item_select_patient_has_detail_btn_name, name);
    }

    /** The patient the row of this name hands on (row tap → ActivityUpdatePatient, or its 详情 button). */
    private static Intent openRow(Activity list, String name, boolean detail) {
        // Fails with the patient's name as the message when no row shows it.
        View row = managedRow(list, name);
        assertNotNull(name, row);
        (detail ? row.findViewById(R.id.btn_item_select_patient_with_detail_btn_detail) : row).performClick();
        // The intent the click started is returned instead of starting it, so the caller can check
        // its target and extras first.
        return nextStarted();
    }

    /** Plays the system's permission dialog: the answer comes back as the request's activity result. */
    private static void answerCameraRequest(Activity a, int answer) {
        // The permission request itself arrives as a started intent, which is consumed here so
        // later nextStarted calls see the next real screen.
        Intent request = nextStarted();
        assertEquals(Manifest.permission.CAMERA, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        if (answer == PackageManager.PERMISSION_GRANTED) {
            // The grant is recorded before the result is delivered, so a later permission check
            // already sees the camera allowed.
            shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        // The answer goes back through the activity-result path with the permission names and
        // results extras, one entry each, matching the request.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{answer}));
    }

    @Test
    public void j18_screenTabListsMyPatientsAndOpensScannerForOne() {
        // The screen tab only shows its list once logged in; it waits for the refresh layout to
        // become visible before reading rows.
        login();
        ActivityMain main = start(ActivityMain.class);
        click(main, R.id.tv_activity_main_tab_screen);
        waitFor(() -> main.findViewById(R.id.srl_fragment_screen).getVisibility() == View.VISIBLE);
        RecyclerView rv = laidOut(main, R.id.rv_fragment_screen);
        View row = row(rv, R.id.tv_item_select_patient_has_detail_btn_name, "李芳");
        assertNotNull(row);
        // The birthday cell shows the date as year-month-day.
        assertEquals("1986-03-02", ((TextView) row.findViewById(R.id.tv_item_select_patient_has_detail_btn_birthday)).getText().toString());

        // no camera permission yet: asked for, denied → the code's message
        row.performClick();
        // The first tap has no camera permission yet, so it starts a request, answered here as
        // denied.
        answerCameraRequest(main, PackageManager.PERMISSION_DENIED);
        waitForToast("请先允许相机权限");
        // tapped again and allowed this time → the scanner opens for that patient
        row.performClick();
        // The second tap asks again; granting it lets the same tap carry on to the scanner.
        answerCameraRequest(main, PackageManager.PERMISSION_GRANTED);
        Intent scan = nextStarted();
        assertEquals(ActivityScan.class.getName(), scan.getComponent().getClassName());
        assertEquals("李芳", ((Patient) scan.getSerializableExtra("patient")).getName());
        // already allowed → straight to the scanner
        row(rv, R.id.tv_item_select_patient_has_detail_btn_name, "张小明").performClick();
        assertEquals("张小明", ((Patient) nextStarted().getSerializableExtra("patient")).getName());
        // 详情 → questionnaire of that patient
        row.findViewById(R.id.btn_item_select_patient_with_detail_btn_detail).performClick();
        Intent ext = nextStarted();
        assertEquals(ActivityPatientExtend.class.getName(), ext.getComponent().getClassName());
        assertEquals("李芳", ((Patient) ext.getSerializableExtra("patient")).getName());
    }

    @Test
    public void j19_j20_j21_j22_addManageEditDeleteAPatient() {
        login();
        // A controller is kept rather than just the activity so the main screen can be paused and
        // resumed around the other screens, as when they cover it.
        ActivityController<ActivityMain> mc = start(ActivityMain.class, new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class));
        ActivityMain main = mc.get();
        click(main, R.id.tv_activity_main_tab_screen);
        // J19 from the screen tab; back on the tab, the list has the new patient
        click(main, R.id.btn_fragment_screen_add_patient);
        Intent add = nextStarted();
        // Main is paused while the add screen runs and resumed after, so its list is checked as a
        // user returning to the tab would see it.
        mc.pause();
        String name = freshName();
        // Gender 2 is female, matching the comment's rule on this ID number elsewhere; the birth
        // date 2010-01-15 is later checked against the form.
        addPatient(add, name, 2, new int[]{2010, 1, 15}, "110101201001150026");
        mc.resume();
        waitFor(() -> row(laidOut(main, R.id.rv_fragment_screen), R.id.tv_item_select_patient_has_detail_btn_name, name) != null);

        // J20: 就诊人管理, with its own add button
        ActivityController<ActivitySelectPatientForUpdatePatient> lc = manage(main);
        ActivitySelectPatientForUpdatePatient list = lc.get();
        assertEquals("就诊人管理", text(list, R.id.tv_custom_actionbar_title));
        // The management screen's own add button must also lead to ActivityAddPatient.
        click(list, R.id.btn_select_patient_for_update_patient_add_patient);
        assertEquals(ActivityAddPatient.class.getName(), nextStarted().getComponent().getClassName());
        Intent edit = openRow(list, name, false);
        assertEquals(ActivityUpdatePatient.class.getName(), edit.getComponent().getClassName());
        lc.pause();

        // J21: the form loads what the stand-in keeps; edit and save
        ActivityUpdatePatient upd = start(ActivityUpdatePatient.class, edit).get();
        waitFor(() -> "2010-01-15".equals(text(upd, R.id.tv_activity_update_patient_birthday)));
        assertEquals(name, text(upd, R.id.et_activity_update_patient_name));
        assertEquals("110101201001150026", text(upd, R.id.et_activity_update_patient_idcard));
        String renamed = freshName();
        // Switching to male while keeping the female ID number makes the save click fail the
        // gender check instead of saving.
        fill(upd, renamed, 1, new int[]{2010, 1, 15}, null);
        click(upd, R.id.btn_activity_update_patient_ok);
        assertEquals("身份证号与性别不符 请检查", ShadowToast.getTextOfLatestToast());
        // After the ID is changed to a male number the same save succeeds.
        type(upd, R.id.et_activity_update_patient_idcard, "110101201001150018");
        click(upd, R.id.btn_activity_update_patient_ok);
        waitForToast("保存成功");
        waitFor(upd::isFinishing);
        lc.resume();
        waitFor(() -> managedRow(list, renamed) != null);
        // The list row reflects the new gender once the list has reloaded the renamed patient.
        assertEquals("男", ((TextView) managedRow(list, renamed).findViewById(R.id.tv_item_select_patient_has_detail_btn_gender)).getText().toString());
        Intent again = openRow(list, renamed, false);
        // The renamed row must hand on the same patient id as before, showing the edit updated the
        // patient rather than adding one.
        assertEquals(((Patient) edit.getSerializableExtra("patient")).getId(), ((Patient) again.getSerializableExtra("patient")).getId());
        lc.pause();

        // J22: delete through the dialog; the home page is told to reload
        ActivityUpdatePatient del = start(ActivityUpdatePatient.class, again).get();
        waitFor(() -> renamed.equals(text(del, R.id.et_activity_update_patient_name)));
        // Delete goes through a confirmation dialog; its message is checked before pressing OK.
        click(del, R.id.btn_activity_update_patient_del);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您确定要删除就诊人？", ((TextView) dialog.findViewById(R.id.tv_dialog_normal_content)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_normal_ok).performClick();
        waitForToast("删除成功");
        waitFor(del::isFinishing);
        // Any broadcast sent so far with action reloadPage counts as the signal to the home page.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "reloadPage".equals(i.getAction())));
        lc.resume();
        // The renamed patient is gone while another patient remains, so only that one row was
        // removed.
        waitFor(() -> managedRow(list, renamed) == null && managedRow(list, "张小明") != null);
    }

    /** A finger tap: the Y/N boxes act only on pressed taps. */
    private static void tap(Activity a, int id) {
        // Without setPressed(true) the click is ignored by the Y/N boxes; pressed is cleared
        // afterwards so later changes are not taken as taps.
        View v = a.findViewById(id);
        v.setPressed(true);
        v.performClick();
        v.setPressed(false);
    }

    private static void choose(Activity a, int gridId, int... positions) {
        // Each position is clicked in order with a freshly built item view (null convertView), its
        // position doubling as the row id.
        AdapterView<?> grid = a.findViewById(gridId);
        for (int pos : positions) {
            grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
        }
    }

    private static int chosen(Activity a, int gridId) {
        // Only valid for single-choice grids; the cast fails on a multiple-choice adapter.
        return ((GridViewForSingleChoiceTextAdapter)
                ((AdapterView<?>) a.findViewById(gridId)).getAdapter()).getSelectedPos();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ActivityPatientExtend openExtend(Intent detail) {
        // Opening the questionnaire shows a loading dialog; the screen is returned only once the
        // latest dialog has closed.
        ActivityPatientExtend ext = start(ActivityPatientExtend.class, detail).get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return ext;
    }

    @Test
    public void j23_questionnaireIsFilledSavedAndLoadedBack() {
        login();
        // The enum lists must be loaded before the questionnaire opens, or its choice grids would
        // have no items to pick.
        waitFor(() -> !App.getInstance().getEnumByListType("LensMaterialType").isEmpty());
        ActivityMain main = start(ActivityMain.class);
        String name = freshName();
        addPatient(name, 1, new int[]{2012, 3, 4});
        // The row's 详情 button, not the row itself, leads to the questionnaire.
        Intent detail = openRow(manage(main).get(), name, true);
        assertEquals(ActivityPatientExtend.class.getName(), detail.getComponent().getClassName());
        ActivityPatientExtend ext = openExtend(detail);
        assertEquals(name + "详情", text(ext, R.id.tv_custom_actionbar_title));
        // the enum grids show the stand-in's enums
        assertEquals("玻璃", ((AdapterView<?>) ext.findViewById(R.id.mgv_activity_patient_extend_lensMaterial)).getAdapter().getItem(1));

        // Choosing myopia Y reveals the parents' section, whose fields are filled next.
        tap(ext, R.id.cb_activity_patient_extend_myopia_y);
        assertEquals(View.VISIBLE, ext.findViewById(R.id.ll_activity_patient_extend_myopia).getVisibility());
        tap(ext, R.id.cb_activity_patient_extend_father_right_myopia_y);
        type(ext, R.id.et_activity_patient_extend_fatherGlassesR, "250");
        // The N box is paired with a negative strength; read back below it shows 75, without the
        // sign.
        tap(ext, R.id.cb_activity_patient_extend_glassesStrengthR_n);
        type(ext, R.id.et_activity_patient_extend_glassesStrengthR, "-75");
        // Multiple-choice grid: positions 0 and 10 are both chosen and both expected back.
        choose(ext, R.id.mgv_activity_patient_extend_medicalHistory, 0, 10);
        choose(ext, R.id.mgv_activity_patient_extend_distance, 2);
        choose(ext, R.id.mgv_activity_patient_extend_lensMaterial, 1);
        choose(ext, R.id.mgv_activity_patient_extend_studentSeatType, 3);
        // The fields limit what is typed: -1.256 is cut to two decimals as -1.25, 200 becomes 180
        // and 30 becomes 24.0.
        type(ext, R.id.et_activity_patient_extend_DSR, "-1.256");
        type(ext, R.id.et_activity_patient_extend_AXSR, "200");
        type(ext, R.id.et_activity_patient_extend_studentHomework, "30");
        assertEquals("-1.25", text(ext, R.id.et_activity_patient_extend_DSR));
        assertEquals("180", text(ext, R.id.et_activity_patient_extend_AXSR));
        assertEquals("24.0", text(ext, R.id.et_activity_patient_extend_studentHomework));
        click(ext, R.id.tv_activity_patient_extend_VAR);
        Dialog vision = ShadowDialog.getLatestDialog();
        AdapterView<?> grid = vision.findViewById(R.id.mgv_dialog_select_vision_enum);
        // Grid position 10 of the vision dialog sets the acuity text to 5.0.
        grid.performItemClick(null, 10, 10);
        assertEquals("5.0", text(ext, R.id.tv_activity_patient_extend_VAR));
        click(ext, R.id.ib_activity_patient_extend_firstWear);
        // The first-wear date uses the same wheel dialog as the birthday, shown as 2020-09-01.
        pickDate(2020, 9, 1);
        assertEquals("2020-09-01", text(ext, R.id.tv_activity_patient_extend_firstWear));
        click(ext, R.id.btn_activity_patient_extend_save);
        waitForToast("保存成功");
        waitFor(ext::isFinishing);

        // loaded back from the stand-in
        ActivityPatientExtend back = openExtend(detail);
        assertEquals(View.VISIBLE, back.findViewById(R.id.ll_activity_patient_extend_myopia).getVisibility());
        assertTrue(((CheckBox) back.findViewById(R.id.cb_activity_patient_extend_father_right_myopia_y)).isChecked());
        assertEquals("250", text(back, R.id.et_activity_patient_extend_fatherGlassesR));
        assertTrue(((CheckBox) back.findViewById(R.id.cb_activity_patient_extend_glassesStrengthR_n)).isChecked());
        assertEquals("75", text(back, R.id.et_activity_patient_extend_glassesStrengthR));
        // The multiple-choice adapter returns its chosen positions as a list in order 0, 10.
        assertEquals(Arrays.asList(0, 10), ((GridViewForMultipleChoiceTextAdapter)
                ((AdapterView<?>) back.findViewById(R.id.mgv_activity_patient_extend_medicalHistory)).getAdapter()).getSelectedPoss());
        assertEquals(2, chosen(back, R.id.mgv_activity_patient_extend_distance));
        assertEquals(1, chosen(back, R.id.mgv_activity_patient_extend_lensMaterial));
        assertEquals(3, chosen(back, R.id.mgv_activity_patient_extend_studentSeatType));
        assertEquals("-1.25", text(back, R.id.et_activity_patient_extend_DSR));
        assertEquals("180", text(back, R.id.et_activity_patient_extend_AXSR));
        assertEquals("24.0", text(back, R.id.et_activity_patient_extend_studentHomework));
        assertEquals("5.0", text(back, R.id.tv_activity_patient_extend_VAR));
        assertEquals("2020-09-01", text(back, R.id.tv_activity_patient_extend_firstWear));
    }

    @Test
    public void oldPatientPickerOpensWithItsTagAndHandsThePatientOn() {
        login();
        // Tags 1 and 2 index titles and targets at tag - 1, so each array lists the tag 1 screen
        // first.
        String[] titles = {"就诊人管理", "健康档案"};
        Class<?>[] targets = {ActivityUpdatePatient.class, ActivityExamRecord.class};
        for (int tag = 1; tag <= 2; tag++) {
            // The tag extra decides the title and where a chosen patient is sent.
            ActivitySelectPatient pick = start(ActivitySelectPatient.class, new Intent(RuntimeEnvironment.getApplication(),
                    ActivitySelectPatient.class).putExtra(ActivitySelectPatient.SELECT_PATIENT_TAG, tag)).get();
            assertEquals(titles[tag - 1], text(pick, R.id.tv_custom_actionbar_title));
            // Unlike the management list, any row count above 0 means loaded here.
            waitFor(() -> ((RecyclerView) pick.findViewById(R.id.rv_activity_select_patient)).getAdapter().getItemCount() > 0);
            assertEquals(View.VISIBLE, pick.findViewById(R.id.tv_activity_select_patient_tip).getVisibility());
            row(laidOut(pick, R.id.rv_activity_select_patient), R.id.tv_item_select_person_name, "张小明").performClick();
            Intent next = nextStarted();
            assertEquals(targets[tag - 1].getName(), next.getComponent().getClassName());
            assertEquals("张小明", ((Patient) next.getSerializableExtra("patient")).getName());
            // The add button leads to ActivityAddPatient for either tag.
            click(pick, R.id.btn_activity_select_patient_add_patient);
            assertEquals(ActivityAddPatient.class.getName(), nextStarted().getComponent().getClassName());
        }
    }

    private static void assertLoginAsked() {
        // The login prompt is the latest dialog and must still be showing.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("请先登录再进行操作", ((TextView) d.findViewById(R.id.tv_dialog_normal_content)).getText().toString());
    }

    @Test
    public void addFormChecksShowTheCodesMessagesInOrder() {
        login();
        ActivityAddPatient add = start(ActivityAddPatient.class);
        // Each step keeps the inputs of the steps before it, so each check is reached only once
        // all earlier ones pass; a null input just presses OK, and the birth step expects no
        // message.
        String[][] steps = {
                {null, "请输入姓名"},
                {"name", "请先选择性别"},
                {"gender", "请先选择出生日期"},
                {"birth", null},
                {"1101012010011500", "请输入正确格式的身份证号"},
                {"110101201001150027", "请输入正确格式的身份证号"},   // check digit wrong
                {"110101198603020021", "身份证号与出生日期不符 请检查"},
                {"110101201001150018", "身份证号与性别不符 请检查"},  // a man's number, a woman chosen
        };
        for (String[] step : steps) {
            if ("name".equals(step[0])) {
                // Thirteen characters are typed and only twelve are kept.
                type(add, R.id.et_activity_update_patient_name, "一二三四五六七八九十一二三");
                assertEquals(12, text(add, R.id.et_activity_update_patient_name).length());
            } else if ("gender".equals(step[0])) {
                click(add, R.id.ll_activity_update_patient_female);
            } else if ("birth".equals(step[0])) {
                click(add, R.id.rl_activity_update_patient_select_birthday);
                pickDate(2010, 1, 15);
                assertEquals("2010-01-15", text(add, R.id.tv_activity_update_patient_birthday));
                // Picking the birthday does not press OK, so this step skips the toast check.
                continue;
            } else if (step[0] != null) {
                type(add, R.id.et_activity_update_patient_idcard, step[0]);
            }
            click(add, R.id.btn_activity_update_patient_ok);
            assertEquals(step[1], ShadowToast.getTextOfLatestToast());
        }
        // After all steps the form must still be open, as no step passed every check.
        settle();
        assertFalse(add.isFinishing());
    }

    @Test
    public void loggedOutScreensAskForLoginAndTheScreenTabLoadsOnLogin() {
        // No login here: the screen tab shows its no-patient view instead of a list.
        ActivityMain main = start(ActivityMain.class);
        click(main, R.id.tv_activity_main_tab_screen);
        settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_fragment_screen_no_patient).getVisibility());
        click(main, R.id.btn_fragment_screen_add_patient);
        assertLoginAsked();
        // Neither the add button nor the bridge call starts a screen while logged out.
        assertNull(nextStarted());
        new JSBridgeMain(null, main).onGetPatient("");
        assertNull(nextStarted());

        // A bare patient with only id 101 is enough to open the edit screen, which then asks for
        // login.
        Patient p = new Patient();
        p.setId(101);
        ActivityUpdatePatient upd = start(ActivityUpdatePatient.class,
                new Intent(main, ActivityUpdatePatient.class).putExtra("patient", p)).get();
        assertLoginAsked();
        for (int id : new int[]{R.id.ll_activity_update_patient_male, R.id.rl_activity_update_patient_select_birthday,
                R.id.btn_activity_update_patient_ok}) {
            // Toasts are reset before each click so each message is checked on its own.
            ShadowToast.reset();
            click(upd, id);
            assertEquals("当前无就诊人", ShadowToast.getTextOfLatestToast());
        }
        upd.finish();

        // logging in tells the screen tab (seth5token), which then loads the list
        login();
        waitFor(() -> main.findViewById(R.id.srl_fragment_screen).getVisibility() == View.VISIBLE);
        assertNotNull(row(laidOut(main, R.id.rv_fragment_screen), R.id.tv_item_select_patient_has_detail_btn_name, "张小明"));
    }

    @Test
    public void refusedRequestsShowTheCodesMessagesAndKeepTheScreen() {
        login();
        ActivityMain main = start(ActivityMain.class);
        String name = freshName();
        addPatient(name, 1, new int[]{2011, 6, 7});
        ActivitySelectPatientForUpdatePatient list = manage(main).get();
        Intent edit = openRow(list, name, false);
        Intent detail = openRow(list, name, true);
        ActivityUpdatePatient upd = start(ActivityUpdatePatient.class, edit).get();
        waitFor(() -> name.equals(text(upd, R.id.et_activity_update_patient_name)));
        ActivityPatientExtend ext = openExtend(detail);

        // Expiring the current token makes the following requests be refused while both screens
        // stay open.
        server.expireToken(UserUtil.getInstance().getAccessToken());
        click(upd, R.id.btn_activity_update_patient_ok);
        // Saving an existing patient shows 添加失败 on refusal.
        waitForToast("添加失败");
        click(upd, R.id.btn_activity_update_patient_del);
        // The delete confirmation must be accepted before the delete request is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_normal_ok).performClick();
        waitForToast("删除失败");
        click(ext, R.id.btn_activity_patient_extend_save);
        waitForToast("保存失败");
        assertFalse(upd.isFinishing());
        assertFalse(ext.isFinishing());
    }

    @Test
    public void anEmptyPatientListShowsNoPatients() {
        login();
        // The list request answers with status 200 but fails, so both pickers fall back to their
        // empty views.
        server.fail("GET customer/Patient/CustomerGetPatientList", 200);
        ActivitySelectPatient pick = start(ActivitySelectPatient.class, new Intent(RuntimeEnvironment.getApplication(),
                ActivitySelectPatient.class).putExtra(ActivitySelectPatient.SELECT_PATIENT_TAG, 1)).get();
        // The loading dialog is caught right after start so the test can wait for that exact
        // dialog to close.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertEquals(View.VISIBLE, pick.findViewById(R.id.tv_activity_select_patient_no_patient).getVisibility());
        // The management list is started directly, without the bridge, to check its own empty
        // view.
        ActivitySelectPatientForUpdatePatient manage = start(ActivitySelectPatientForUpdatePatient.class);
        Dialog managing = ShadowDialog.getLatestDialog();
        waitFor(() -> !managing.isShowing());
        assertEquals(View.VISIBLE, manage.findViewById(R.id.ll_select_patient_for_update_patient_no_patient).getVisibility());
    }

    @Test
    public void aQuestionnaireThatFailedToLoadSaysSoAndOpensNoAcuityPicker() {
        login();
        Patient p = new Patient();
        p.setId(101);
        p.setName("张小明");
        // The birth date uses the date-time form with a T separator.
        p.setBirthdate("2015-08-12T00:00:00");
        // A 500 from the questionnaire load makes the screen report the failure and finish.
        server.fail("GET customer/PatientExtend/GetForEditByPatientId", 500);
        ActivityPatientExtend ext = openExtend(new Intent(RuntimeEnvironment.getApplication(),
                ActivityPatientExtend.class).putExtra("patient", p));
        waitForToast("查询失败");
        assertTrue(ext.isFinishing());
        click(ext, R.id.tv_activity_patient_extend_VAR);
        // The latest dialog is still the closed loading one, so tapping the acuity field showed no
        // picker.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aNumberBelowTheMinimumStandsWhileAnotherDigitCanBringItIntoRange() {
        EditText et = new EditText(RuntimeEnvironment.getApplication());
        // Limits the field to integers from 20 to 180.
        et.addTextChangedListener(new MinMaxIntWatcher(20, 180));
        // 15 is below 20 but is kept, since one more digit gives 150 to 159, inside the range;
        // appending 0 proves it with 150.
        et.setText("15");
        assertEquals("15", et.getText().toString());
        et.append("0");
        assertEquals("150", et.getText().toString());
        // 19 can only grow to 190 to 199, all above 180, so it is raised to 20 at once; -5 is
        // raised to 20 as well.
        et.setText("19");
        assertEquals("20", et.getText().toString());
        et.setText("-5");
        assertEquals("20", et.getText().toString());
    }

    @Test
    public void questionnaireReplaysAStoredRecordWithItsSigns() {
        login();
        // Waits for the VisionType enum, which the stored acuity 4.8 is shown from.
        waitFor(() -> !App.getInstance().getEnumByListType("VisionType").isEmpty());
        Patient p = new Patient();
        // Patient id 101 has a stored questionnaire, whose values are read back below.
        p.setId(101);
        p.setName("张小明");
        p.setBirthdate("2015-08-12T00:00:00");
        ActivityPatientExtend ext = openExtend(new Intent(RuntimeEnvironment.getApplication(),
                ActivityPatientExtend.class).putExtra("patient", p));
        // stored -300 shows 300 with 近视 Y; a stored 0 also comes back as Y
        assertEquals("300", text(ext, R.id.et_activity_patient_extend_motherGlassesR));
        assertTrue(((CheckBox) ext.findViewById(R.id.cb_activity_patient_extend_mother_right_myopia_y)).isChecked());
        assertTrue(((CheckBox) ext.findViewById(R.id.cb_activity_patient_extend_father_right_myopia_y)).isChecked());
        assertEquals("125", text(ext, R.id.et_activity_patient_extend_glassesStrengthR));
        assertEquals("4.8", text(ext, R.id.tv_activity_patient_extend_VAR));
        assertEquals("2023-09-01", text(ext, R.id.tv_activity_patient_extend_firstWear));
        // The stored seat type comes back as single-choice position 1.
        assertEquals(1, chosen(ext, R.id.mgv_activity_patient_extend_studentSeatType));
        // a box tapped twice stays chosen; N hides the parents' part
        tap(ext, R.id.cb_activity_patient_extend_myopia_y);
        assertTrue(((CheckBox) ext.findViewById(R.id.cb_activity_patient_extend_myopia_y)).isChecked());
        tap(ext, R.id.cb_activity_patient_extend_myopia_n);
        assertEquals(View.GONE, ext.findViewById(R.id.ll_activity_patient_extend_myopia).getVisibility());
        assertFalse(((CheckBox) ext.findViewById(R.id.cb_activity_patient_extend_myopia_y)).isChecked());
    }
}
