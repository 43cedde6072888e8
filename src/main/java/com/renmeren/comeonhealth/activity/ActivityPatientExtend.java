/*
 * Edits one patient's extended eye-care record as a single long form. onCreate reads the patient
 * from the intent, initView builds every grid, checkbox pair and text field, and getPatientExtend
 * then loads the record, which updateUI copies into the widgets. Some answers go into the shared
 * patientExtend object the moment they are picked: the myopia and reading-posture pairs, the
 * first-wear date and the visual-acuity dialog. savePatientExtend copies every other answer from
 * the widgets when save is pressed and posts the whole object. Each handler that writes to
 * patientExtend either checks that the load has set it or can only be reached after that.
 */
package com.renmeren.comeonhealth.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.adapter.GridViewForMultipleChoiceTextAdapter;
import com.renmeren.comeonhealth.adapter.GridViewForSingleChoiceTextAdapter;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.base.BaseActivity;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.customer.PatientExtend;
import com.renmeren.comeonhealth.bean.customer.PatientExtendGetForEditByPatientIdResponse;
import com.renmeren.comeonhealth.bean.customer.PatientExtendUpdatePatientExtendRequest;
import com.renmeren.comeonhealth.bean.enums.GetEnumResponse;
import com.renmeren.comeonhealth.bean.patient.Patient;
import com.renmeren.comeonhealth.net.NetworkUtilWithToken;
import com.renmeren.comeonhealth.utils.DateFormatUtils;
import com.renmeren.comeonhealth.utils.DecimalWatcher;
import com.renmeren.comeonhealth.utils.MinMaxDoubleWatcher;
import com.renmeren.comeonhealth.utils.MinMaxIntWatcher;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.utils.Utils;
import com.renmeren.comeonhealth.weight.CustomDatePicker;
import com.renmeren.comeonhealth.weight.MyGridView;
import com.renmeren.comeonhealth.weight.SelectVisionEnumDialog;
import com.renmeren.comeonhealth.weight.TitleBuilder;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 患者病历
 */
public class ActivityPatientExtend extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private ScrollView scrollView;
    /**
     * Patient passed in the intent extra named "patient". Its id selects the record to fetch. Its
     * name builds the title, and its birthdate sets the earliest date the first-wear picker
     * allows.
     */
    private Patient patient;
    /**
     * Record being edited, null until a load succeeds. The instant handlers, the dialog listeners
     * and savePatientExtend all write into this one object, and the same object is posted on save.
     * Any field that no widget touches therefore goes back to the server with the value it was
     * loaded with.
     */
    private PatientExtend patientExtend;
    /**
     * Each grid shows one question. Its answer is held by the matching adapter, not by the grid,
     * so the grids are only looked up and wired in initView and are not read again.
     */
    private MyGridView mgvMedicalHistory,mgvMedicalTreat,mgvGlassesType,mgvWearingHabit,mgvDistance,mgvReadingTime,mgvLieReading,mgvUsePhone,
                       mgvInterestClasses,mgvLowlightReading,mgvOutdoorActivity,mgvSleepTime,mgvEatting,
                       mgvLensType,mgvLensMaterial,mgvFrameType,mgvFrameDeformType,mgvContactLensWearType,mgvWearCycle,mgvContactLensType,
                       mgvStudentSeatType,mgvStudentVisualType,mgvStudentPickyEaters,mgvAdultVisualType,mgvAdultEyeDiseases,mgvAdultBodyCondition,
                       mgvElderlyReadinPhenomenon,mgvElderlyWorkEnvironment,mgvElderlyDriveOften,mgvElderlyDominantEye,mgvElderlyColourSense;
    /**
     * Position-to-label maps that feed the adapters. Keys run from 0 to n-1 in display order. The
     * save step turns the key, not the label, into a flag or a stored number, so reordering or
     * inserting entries in a map changes what an already saved answer means.
     */
    private HashMap<Integer,String> mapMedicalHistory,mapMedicalTreat,mapGlassesType,mapWearingHabit,mapDistance,mapReadingTime,mapLieReading,mapUsePhone,
                                    mapInterestClasses,mapLowlightReading,mapOutdoorActivity,mapSleepTime,mapEatting,
                                    mapLensType,mapLensMaterial,mapFrameType,mapFrameDeformType,mapContactLensWearType,mapWearCycle,mapContactLensType,
                                    mapStudentSeatType,mapStudentVisualType,mapStudentPickyEaters,mapAdultVisualType,mapAdultEyeDiseases,mapAdultBodyCondition,
                                    mapElderlyReadinPhenomenon,mapElderlyWorkEnvironment,mapElderlyDriveOften,mapElderlyDominantEye,mapElderlyColourSense;
    /**
     * Adapters whose answer can hold several positions at once. savePatientExtend asks each
     * position in turn with getSelectedPoss().contains and writes one flag or one 1/0 value per
     * position. updateUI restores the answer by calling setSelectedPos once for each stored true
     * value.
     */
    private GridViewForMultipleChoiceTextAdapter adapterMedicalHistory,adapterMedicalTreat,adapterGlassesType,adapterEatting,adapterLensType,adapterWearCycle,adapterStudentVisualType,adapterAdultVisualType;
    /**
     * Adapters that hold at most one position. Throughout this class -1 means no answer. The save
     * step skips -1 or maps it to all-false flags, and updateUI passes -1 when the stored value is
     * null.
     */
    private GridViewForSingleChoiceTextAdapter adapterWearingHabit,adapterDistance,adapterReadingTime,adapterLieReading,adapterUsePhone,adapterInterestClasses,adapterLowlightReading,
                                               adapterOutdoorActivity,adapterSleepTime,adapterLensMaterial,adapterFrameType,adapterFrameDeformType,adapterContactLensWearType,adapterContactLensType,adapterStudentSeatType,
                                               adapterStudentPickyEaters,adapterAdultEyeDiseases,adapterAdultBodyCondition,adapterElderlyReadinPhenomenon,adapterElderlyWorkEnvironment,adapterElderlyDriveOften,adapterElderlyDominantEye,adapterElderlyColourSense;
    /**
     * Yes/no checkbox pairs. onCheckedChanged keeps the two boxes of each pair exclusive. The
     * strength pairs only record which sign to apply on save. The myopia pair and the
     * reading-posture pair write straight into patientExtend.
     */
    private CheckBox cbMyopiaY,cbMyopiaN,cbFatherGlassesRightMyopiaY,cbFatherGlassesRightMyopiaN,cbFatherGlassesLeftMyopiaY,cbFatherGlassesLeftMyopiaN,cbMotherGlassesRightMyopiaY,cbMotherGlassesRightMyopiaN,cbMotherGlassesLeftMyopiaY,cbMotherGlassesLeftMyopiaN,
                    cbGlassesStrengthRightMyopiaY,cbGlassesStrengthRightMyopiaN,cbGlassesStrengthLeftMyopiaY,cbGlassesStrengthLeftMyopiaN,cbOldStrengthRightMyopiaY,cbOldStrengthRightMyopiaN,cbOldStrengthLeftMyopiaY,cbOldStrengthLeftMyopiaN,
                    cbReadingUpright,cbReadingUnupright;
    /**
     * Section that the myopia pair shows when yes is picked and hides when no is picked. updateUI
     * also hides it when the stored myopia value is null.
     */
    private LinearLayout llMyopia;
    /**
     * Text inputs. The parent, glasses and old strength fields hold a bare magnitude whose sign
     * comes from the matching Boolean. The remaining fields are parsed as integers, doubles or
     * kept as plain strings on save, and empty text becomes null.
     */
    private EditText etFatherGlassesR,etFatherGlassesL,etMotherGlassesR,etMotherGlassesL,etMyopiaAge,
                     etGlassesStrengthR,etGlassesStrengthL,etOldStrengthR,etOldStrengthL,
                     etOldStrengthDSR,etOldStrengthDCR,etOldStrengthAXSR,etOldStrengthDSL,etOldStrengthDCL,etOldStrengthAXSL,
                     etOpticalCenterDistance,etVerticalDifference,
                     etFrameDate,
                     etStudentPhysicalExercise,etStudentHomework,etStudentVisualGoods,etStudentSleep,etStudentCramSchool,
                     etAdultVisualGoods,etAdultMobileTime,etAdultSleep,etAdultPhysicalExercise,
                     etElderlyReadingLength;
    /**
     * Unit labels that are shown and hidden together with the strength field beside them.
     * tvFirstWear and the two VA labels show values picked in dialogs. None of them is read on
     * save; their values reach patientExtend through the dialog callbacks.
     */
    private TextView tvFatherGlassesRUnit,tvFatherGlassesLUnit,tvMotherGlassesRUnit,tvMotherGlassesLUnit,
                     tvFirstWear,tvGlassesStrengthRUnit,tvGlassesStrengthLUnit,tvOldStrengthRUnit,tvOldStrengthLUnit,tvOldStrengthVAR,tvOldStrengthVAL;
    /**
     * Opens the first-wear date picker through onClick and showPickDateDialog.
     */
    private ImageButton btnFirstWear;
    private Button btnSave;

    /**
     * Built once by initDatePicker. Its range runs from the patient's birthdate to the moment the
     * screen was built.
     */
    private CustomDatePicker mDatePicker;

    /**
     * Shared by both eyes. It reads isSelectVisionEnumRightEye to decide whether a pick goes to
     * the right-eye or the left-eye value and label.
     */
    private SelectVisionEnumDialog.OnSelectVisionEnumListener onSelectVisionEnumListener;
    private SelectVisionEnumDialog selectVisionEnumDialog;
    /**
     * Which eye the vision dialog is writing for. onClick sets it just before showing the dialog,
     * and the listener reads it when a value is picked or cleared.
     */
    private boolean isSelectVisionEnumRightEye;

    //是否为近视
    private Boolean booleanFatherRightMyopia,booleanFatherLeftMyopia,booleanMotherRightMyopia,booleanMotherLeftMyopia,
                    booleanGlassesStrengthRightMyopia,booleanGlassesStrengthLeftMyopia,booleanOldStrengthRightMyopia,booleanOldStrengthLeftMyopia;

    /**
     * 保留两位小数
     */
    private DecimalFormat df2 = new DecimalFormat("#0.00");

    /**
     * 保留一位小数
     */
    private DecimalFormat df1 = new DecimalFormat("#0.0");

    /**
     * Without a patient extra the layout is still shown, but nothing is wired and nothing is
     * loaded, so every control stays inert. initView must run before getPatientExtend because the
     * load callback's updateUI writes into the adapters and views that initView creates.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_extend);

        patient = (Patient) getIntent().getSerializableExtra("patient");
        if (patient != null){
            initView();
            getPatientExtend();
        }
    }

    /**
     * Finds and configures every widget in the order the form asks its questions. Each grid gets
     * the same small click listener, so a tap only changes that grid's adapter. Grids backed by
     * enums take their labels from App lists fetched by type name, in list order. The method ends
     * with initDatePicker, whose callback writes into tvFirstWear, so the label must already be
     * looked up by then.
     */
    private void initView(){
        UIUtils.setAndroidNativeLightStatusBar(this,false);

        // A name longer than six characters is cut to its first six, followed by "..." and the
        // fixed suffix. For example, an eight-character name shows its first six characters, then
        // "...", then the suffix, while a four-character name is shown whole before the suffix.
        // The back arrow only finishes the screen, so unsaved edits are dropped.
        new TitleBuilder(this)
                .setTitleBgColor(R.color.title_bg_color_1)
                .setTitleTextColor(R.color.title_text_color_1)
                .setTitleText(patient.getName().length()>6?patient.getName().substring(0,6)+"..."+"详情":patient.getName()+"详情")
                .setLeftImage(R.mipmap.icon_title_back_1)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

        scrollView = findViewById(R.id.sv_activity_patient_extend);

        // Eleven positions, 0 to 10. Each is saved to the medicalHistory flag with the same
        // number, so position 10, the last one listed, maps to setMedicalHistory10. Adding an
        // entry here also needs a matching flag in savePatientExtend and updateUI.
        mgvMedicalHistory = findViewById(R.id.mgv_activity_patient_extend_medicalHistory);
        mapMedicalHistory = new HashMap<>();
        mapMedicalHistory.put(0,"糖尿病");
        mapMedicalHistory.put(1,"高血压");
        mapMedicalHistory.put(2,"维生素缺乏症");
        mapMedicalHistory.put(3,"肾炎");
        mapMedicalHistory.put(4,"心脏病");
        mapMedicalHistory.put(5,"内分泌疾病");
        mapMedicalHistory.put(6,"脊柱炎");
        mapMedicalHistory.put(7,"甲亢甲减");
        mapMedicalHistory.put(8,"脑膜炎");
        mapMedicalHistory.put(9,"其他");
        mapMedicalHistory.put(10,"鼻炎");
        adapterMedicalHistory = new GridViewForMultipleChoiceTextAdapter(this,mapMedicalHistory);
        mgvMedicalHistory.setAdapter(adapterMedicalHistory);
        // The tap only passes the position on. The adapter keeps the selection state that
        // savePatientExtend later reads back, so no field in the activity mirrors it.
        mgvMedicalHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                adapterMedicalHistory.setSelectedPos(pos);
            }
        });

        // Seven positions, 0 to 6, saved one-to-one to the medicalTreat0 to medicalTreat6 flags.
        mgvMedicalTreat = findViewById(R.id.mgv_activity_patient_extend_medicalTreat);
        mapMedicalTreat = new HashMap<>();
        mapMedicalTreat.put(0,"青光眼");
        mapMedicalTreat.put(1,"白内障");
        mapMedicalTreat.put(2,"结膜炎");
        mapMedicalTreat.put(3,"角膜炎");
        mapMedicalTreat.put(4,"角膜屈光手术");
        mapMedicalTreat.put(5,"眼内屈光手术");
        mapMedicalTreat.put(6,"视功能训练");
        adapterMedicalTreat = new GridViewForMultipleChoiceTextAdapter(this,mapMedicalTreat);
        mgvMedicalTreat.setAdapter(adapterMedicalTreat);
        mgvMedicalTreat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                adapterMedicalTreat.setSelectedPos(pos);
            }
        });

        // This pair writes patientExtend.myopia as soon as it is pressed and shows or hides
        // llMyopia. savePatientExtend reads cbMyopiaY to decide whether the parent strengths are
        // written at all.
        cbMyopiaY = findViewById(R.id.cb_activity_patient_extend_myopia_y);
        cbMyopiaY.setOnCheckedChangeListener(this);
        cbMyopiaN = findViewById(R.id.cb_activity_patient_extend_myopia_n);
        cbMyopiaN.setOnCheckedChangeListener(this);
        llMyopia = findViewById(R.id.ll_activity_patient_extend_myopia);
        // One yes/no pair per parent and eye. Pressing either box only sets the matching Boolean
        // and reveals the text field and unit, which updateUI hides when no value was stored.
        cbFatherGlassesRightMyopiaY = findViewById(R.id.cb_activity_patient_extend_father_right_myopia_y);
        cbFatherGlassesRightMyopiaY.setOnCheckedChangeListener(this);
        cbFatherGlassesRightMyopiaN = findViewById(R.id.cb_activity_patient_extend_father_right_myopia_n);
        cbFatherGlassesRightMyopiaN.setOnCheckedChangeListener(this);
        cbFatherGlassesLeftMyopiaY = findViewById(R.id.cb_activity_patient_extend_father_left_myopia_y);
        cbFatherGlassesLeftMyopiaY.setOnCheckedChangeListener(this);
        cbFatherGlassesLeftMyopiaN = findViewById(R.id.cb_activity_patient_extend_father_left_myopia_n);
        cbFatherGlassesLeftMyopiaN.setOnCheckedChangeListener(this);
        cbMotherGlassesRightMyopiaY = findViewById(R.id.cb_activity_patient_extend_mother_right_myopia_y);
        cbMotherGlassesRightMyopiaY.setOnCheckedChangeListener(this);
        cbMotherGlassesRightMyopiaN = findViewById(R.id.cb_activity_patient_extend_mother_right_myopia_n);
        cbMotherGlassesRightMyopiaN.setOnCheckedChangeListener(this);
        cbMotherGlassesLeftMyopiaY = findViewById(R.id.cb_activity_patient_extend_mother_left_myopia_y);
        cbMotherGlassesLeftMyopiaY.setOnCheckedChangeListener(this);
        cbMotherGlassesLeftMyopiaN = findViewById(R.id.cb_activity_patient_extend_mother_left_myopia_n);
        cbMotherGlassesLeftMyopiaN.setOnCheckedChangeListener(this);
        etFatherGlassesR = findViewById(R.id.et_activity_patient_extend_fatherGlassesR);
        tvFatherGlassesRUnit = findViewById(R.id.tv_activity_patient_extend_fatherGlassesR_unit);
        // Five characters at most. The text is parsed with Integer.valueOf on save and passed
        // through Math.abs, so any sign typed here is dropped and the sign comes from the yes/no
        // pair instead.
        Utils.setEditTextMaxLength(etFatherGlassesR,5);
        etFatherGlassesL = findViewById(R.id.et_activity_patient_extend_fatherGlassesL);
        tvFatherGlassesLUnit = findViewById(R.id.tv_activity_patient_extend_fatherGlassesL_unit);
        Utils.setEditTextMaxLength(etFatherGlassesL,5);
        etMotherGlassesR = findViewById(R.id.et_activity_patient_extend_motherGlassesR);
        tvMotherGlassesRUnit = findViewById(R.id.tv_activity_patient_extend_motherGlassesR_unit);
        Utils.setEditTextMaxLength(etMotherGlassesR,5);
        etMotherGlassesL = findViewById(R.id.et_activity_patient_extend_motherGlassesL);
        tvMotherGlassesLUnit = findViewById(R.id.tv_activity_patient_extend_motherGlassesL_unit);
        Utils.setEditTextMaxLength(etMotherGlassesL,5);
        etMyopiaAge = findViewById(R.id.et_activity_patient_extend_myopiaAge);
        // At most three characters, parsed with Integer.valueOf on save. Empty text saves null.
        Utils.setEditTextMaxLength(etMyopiaAge,3);
        // The first-wear date is not typed. The button opens the date picker, whose callback fills
        // this label and patientExtend together.
        tvFirstWear = findViewById(R.id.tv_activity_patient_extend_firstWear);
        btnFirstWear = findViewById(R.id.ib_activity_patient_extend_firstWear);
        btnFirstWear.setOnClickListener(this);

        // Four positions, each saved to its own boolean: position 0 to setSoftLenses, 1 to
        // setFrame, 2 to setOkLenses and 3 to setHardLenses. More than one may be chosen.
        mgvGlassesType = findViewById(R.id.mgv_activity_patient_extend_glassesType);
        mapGlassesType = new HashMap<>();
        mapGlassesType.put(0,"软性隐形眼镜");
        mapGlassesType.put(1,"框架");
        mapGlassesType.put(2,"OK镜");
        mapGlassesType.put(3,"硬性隐形眼镜");
        adapterGlassesType = new GridViewForMultipleChoiceTextAdapter(this,mapGlassesType);
        mgvGlassesType.setAdapter(adapterGlassesType);
        mgvGlassesType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                adapterGlassesType.setSelectedPos(pos);
            }
        });

        // Current glasses strength per eye. This works the same way as the parent pairs, but save
        // writes these values whether or not the myopia box is checked.
        cbGlassesStrengthRightMyopiaY = findViewById(R.id.cb_activity_patient_extend_glassesStrengthR_y);
        cbGlassesStrengthRightMyopiaY.setOnCheckedChangeListener(this);
        cbGlassesStrengthRightMyopiaN = findViewById(R.id.cb_activity_patient_extend_glassesStrengthR_n);
        cbGlassesStrengthRightMyopiaN.setOnCheckedChangeListener(this);
        tvGlassesStrengthRUnit = findViewById(R.id.tv_activity_patient_extend_glassesStrengthR_unit);
        etGlassesStrengthR = findViewById(R.id.et_activity_patient_extend_glassesStrengthR);
        Utils.setEditTextMaxLength(etGlassesStrengthR,5);
        cbGlassesStrengthLeftMyopiaY = findViewById(R.id.cb_activity_patient_extend_glassesStrengthL_y);
        cbGlassesStrengthLeftMyopiaY.setOnCheckedChangeListener(this);
        cbGlassesStrengthLeftMyopiaN = findViewById(R.id.cb_activity_patient_extend_glassesStrengthL_n);
        cbGlassesStrengthLeftMyopiaN.setOnCheckedChangeListener(this);
        tvGlassesStrengthLUnit = findViewById(R.id.tv_activity_patient_extend_glassesStrengthL_unit);
        etGlassesStrengthL = findViewById(R.id.et_activity_patient_extend_glassesStrengthL);
        Utils.setEditTextMaxLength(etGlassesStrengthL,5);
        // Old strength per eye, the same yes/no and magnitude scheme as the glasses strength
        // above.
        cbOldStrengthRightMyopiaY = findViewById(R.id.cb_activity_patient_extend_oldStrengthR_y);
        cbOldStrengthRightMyopiaY.setOnCheckedChangeListener(this);
        cbOldStrengthRightMyopiaN = findViewById(R.id.cb_activity_patient_extend_oldStrengthR_n);
        cbOldStrengthRightMyopiaN.setOnCheckedChangeListener(this);
        tvOldStrengthRUnit = findViewById(R.id.tv_activity_patient_extend_oldStrengthR_unit);
        etOldStrengthR = findViewById(R.id.et_activity_patient_extend_oldStrengthR);
        Utils.setEditTextMaxLength(etOldStrengthR,5);
        cbOldStrengthLeftMyopiaY = findViewById(R.id.cb_activity_patient_extend_oldStrengthL_y);
        cbOldStrengthLeftMyopiaY.setOnCheckedChangeListener(this);
        cbOldStrengthLeftMyopiaN = findViewById(R.id.cb_activity_patient_extend_oldStrengthL_n);
        cbOldStrengthLeftMyopiaN.setOnCheckedChangeListener(this);
        tvOldStrengthLUnit = findViewById(R.id.tv_activity_patient_extend_oldStrengthL_unit);
        etOldStrengthL = findViewById(R.id.et_activity_patient_extend_oldStrengthL);
        Utils.setEditTextMaxLength(etOldStrengthL,5);

        // Single choice of two. Save turns position 0 into often=true and position 1 into
        // blindfold=true, with the other flag false.
        mgvWearingHabit = findViewById(R.id.mgv_activity_patient_extend_wearingHabit);
        mapWearingHabit = new HashMap<>();
        mapWearingHabit.put(0,"常戴");
        mapWearingHabit.put(1,"看不清时戴");
        adapterWearingHabit = new GridViewForSingleChoiceTextAdapter(this,mapWearingHabit);
        mgvWearingHabit.setAdapter(adapterWearingHabit);
        mgvWearingHabit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                adapterWearingHabit.setSelectedPos(pos);
            }
        });

        // Three positions, saved as the exclusive flags distance0 to distance2 by the switch in
        // savePatientExtend.
        mgvDistance = findViewById(R.id.mgv_activity_patient_extend_distance);
        mapDistance = new HashMap<>();
        mapDistance.put(0,"距离＞30cm");
        mapDistance.put(1,"20~30cm");
        mapDistance.put(2,"距离＜20cm");
        adapterDistance = new GridViewForSingleChoiceTextAdapter(this,mapDistance);
        mgvDistance.setAdapter(adapterDistance);
        mgvDistance.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapterDistance.setSelectedPos(i);
            }
        });

        // Four positions, saved as the exclusive flags readingTime0 to readingTime3.
        mgvReadingTime = findViewById(R.id.mgv_activity_patient_extend_readingTime);
        mapReadingTime = new HashMap<>();
        mapReadingTime.put(0,"时间≤1");
        mapReadingTime.put(1,"1~2");
        mapReadingTime.put(2,"2~3(包括两小时)");
        mapReadingTime.put(3,"时间≥3");
        adapterReadingTime = new GridViewForSingleChoiceTextAdapter(this,mapReadingTime);
        mgvReadingTime.setAdapter(adapterReadingTime);
        mgvReadingTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapterReadingTime.setSelectedPos(i);
            }
        });

        // Four positions, saved as the exclusive flags lieReading0 to lieReading3.
        mgvLieReading = findViewById(R.id.mgv_activity_patient_extend_lieReading);
        mapLieReading = new HashMap<>();
        mapLieReading.put(0,"0");
        mapLieReading.put(1,"时间＜0.5");
        mapLieReading.put(2,"0.5~1");
        mapLieReading.put(3,"时间≥1");
        adapterLieReading = new GridViewForSingleChoiceTextAdapter(this,mapLieReading);
        mgvLieReading.setAdapter(adapterLieReading);
        mgvLieReading.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapterLieReading.setSelectedPos(i);
            }
        });

        // Three positions, saved as the exclusive flags usePhone0 to usePhone2.
        mgvUsePhone = findViewById(R.id.mgv_activity_patient_extend_usePhone);
        mapUsePhone = new HashMap<>();
        mapUsePhone.put(0,"时间＜0.5");
        mapUsePhone.put(1,"0.5~2");
        mapUsePhone.put(2,"时间≥2");
        adapterUsePhone = new GridViewForSingleChoiceTextAdapter(this,mapUsePhone);
        mgvUsePhone.setAdapter(adapterUsePhone);
        mgvUsePhone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapterUsePhone.setSelectedPos(i);
            }
        });

        // Single choice of three, saved as the exclusive flags interestClasses0 to
        // interestClasses2, so only one of them can be true after a save.
        mgvInterestClasses = findViewById(R.id.mgv_activity_patient_extend_interestClasses);
        mapInterestClasses = new HashMap<>();
        mapInterestClasses.put(0,"钢琴");
        mapInterestClasses.put(1,"绘画");
        mapInterestClasses.put(2,"运动");
        adapterInterestClasses = new GridViewForSingleChoiceTextAdapter(this,mapInterestClasses);
        mgvInterestClasses.setAdapter(adapterInterestClasses);
        mgvInterestClasses.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapterInterestClasses.setSelectedPos(i);
            }
        });

        // Two positions. 0 saves lowlightReadingNever and 1 saves lowlightReadingOften, with the
        // other flag cleared.
        mgvLowlightReading = findViewById(R.id.mgv_activity_patient_extend_lowlightReading);
        mapLowlightReading = new HashMap<>();
        mapLowlightReading.put(0,"从不或偶尔");
        mapLowlightReading.put(1,"经常或总是");
        adapterLowlightReading = new GridViewForSingleChoiceTextAdapter(this,mapLowlightReading);
        mgvLowlightReading.setAdapter(adapterLowlightReading);
        mgvLowlightReading.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapterLowlightReading.setSelectedPos(i);
            }
        });

        // Reading-posture pair. onCheckedChanged writes both readingUpright and readingUnupright
        // straight into patientExtend, so savePatientExtend does not touch them.
        cbReadingUpright = findViewById(R.id.cb_activity_patient_extend_readingUpright);
        cbReadingUpright.setOnCheckedChangeListener(this);
        cbReadingUnupright = findViewById(R.id.cb_activity_patient_extend_readingUnupright);
        cbReadingUnupright.setOnCheckedChangeListener(this);

        mgvOutdoorActivity = findViewById(R.id.mgv_activity_patient_extend_outdoorActivity);
        mapOutdoorActivity = new HashMap<>();
        mapOutdoorActivity.put(0,"时间＜1小时/天");
        mapOutdoorActivity.put(1,"1~2小时/天");
        mapOutdoorActivity.put(2,"时间＞2小时/天");
        adapterOutdoorActivity = new GridViewForSingleChoiceTextAdapter(this,mapOutdoorActivity);
        mgvOutdoorActivity.setAdapter(adapterOutdoorActivity);
        mgvOutdoorActivity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapterOutdoorActivity.setSelectedPos(i);
            }
        });

        mgvSleepTime = findViewById(R.id.mgv_activity_patient_extend_sleepTime);
        mapSleepTime = new HashMap<>();
        mapSleepTime.put(0,"时间≤8小时/天");
        mapSleepTime.put(1,"8~10小时/天");
        mapSleepTime.put(2,"时间＞10小时/天");
        adapterSleepTime = new GridViewForSingleChoiceTextAdapter(this,mapSleepTime);
        mgvSleepTime.setAdapter(adapterSleepTime);
        mgvSleepTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapterSleepTime.setSelectedPos(i);
            }
        });

        // Multiple choice of five, saved one-to-one to the eatting0 to eatting4 flags.
        mgvEatting = findViewById(R.id.mgv_activity_patient_extend_eatting);
        mapEatting = new HashMap<>();
        mapEatting.put(0,"喜欢甜品");
        mapEatting.put(1,"蔬菜水果");
        mapEatting.put(2,"肉");
        mapEatting.put(3,"蛋");
        mapEatting.put(4,"鱼");
        adapterEatting = new GridViewForMultipleChoiceTextAdapter(this,mapEatting);
        mgvEatting.setAdapter(adapterEatting);
        mgvEatting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapterEatting.setSelectedPos(i);
            }
        });

        // DS and DC inputs for the right eye each get a DecimalWatcher built with 2 and 2. On save
        // they are parsed with Double.valueOf, and on load they are shown with df2.
        etOldStrengthDSR = findViewById(R.id.et_activity_patient_extend_DSR);
        etOldStrengthDSR.addTextChangedListener(new DecimalWatcher(2,2));
        etOldStrengthDCR = findViewById(R.id.et_activity_patient_extend_DCR);
        etOldStrengthDCR.addTextChangedListener(new DecimalWatcher(2,2));
        etOldStrengthAXSR = findViewById(R.id.et_activity_patient_extend_AXSR);
        // The axis input gets a MinMaxIntWatcher with the bounds 0 and 180 and is parsed with
        // Integer.valueOf on save.
        etOldStrengthAXSR.addTextChangedListener(new MinMaxIntWatcher(0,180));
        // Tapping the right-eye VA label opens the shared vision dialog. The value picked there
        // goes straight into patientExtend and is never read back from the label.
        tvOldStrengthVAR = findViewById(R.id.tv_activity_patient_extend_VAR);
        tvOldStrengthVAR.setOnClickListener(this);

        // Left-eye DS, DC, axis and VA, set up exactly like the right-eye group above.
        etOldStrengthDSL = findViewById(R.id.et_activity_patient_extend_DSL);
        etOldStrengthDSL.addTextChangedListener(new DecimalWatcher(2,2));
        etOldStrengthDCL = findViewById(R.id.et_activity_patient_extend_DCL);
        etOldStrengthDCL.addTextChangedListener(new DecimalWatcher(2,2));
        etOldStrengthAXSL = findViewById(R.id.et_activity_patient_extend_AXSL);
        etOldStrengthAXSL.addTextChangedListener(new MinMaxIntWatcher(0,180));
        tvOldStrengthVAL = findViewById(R.id.tv_activity_patient_extend_VAL);
        tvOldStrengthVAL.setOnClickListener(this);

        // No watcher and no length limit are attached. Both fields are parsed with Integer.valueOf
        // on save, and empty text saves null.
        etOpticalCenterDistance = findViewById(R.id.et_activity_patient_extend_opticalCenterDistance);
        etVerticalDifference = findViewById(R.id.et_activity_patient_extend_verticalDifference);

        // The dialog lists the VisionType enums that App holds. It is built once and reused for
        // both eyes.
        selectVisionEnumDialog = new SelectVisionEnumDialog(this,App.getInstance().getEnumByListType("VisionType"));
        // On a pick, the enum key string is parsed with Integer.valueOf into the stored value,
        // while the label shows the enum's display value. updateUI reverses this with
        // getEnumByTypeAndKey. onClear sets the chosen eye's stored value to null and blanks its
        // label.
        onSelectVisionEnumListener = new SelectVisionEnumDialog.OnSelectVisionEnumListener() {
            @Override
            public void onSelected(GetEnumResponse.EnumBean enumBean) {
                if(isSelectVisionEnumRightEye){
                    patientExtend.setOldStrengthVAR(Integer.valueOf(enumBean.getKey()));
                    tvOldStrengthVAR.setText(enumBean.getValue());
                }else{
                    patientExtend.setOldStrengthVAL(Integer.valueOf(enumBean.getKey()));
                    tvOldStrengthVAL.setText(enumBean.getValue());
                }
            }

            @Override
            public void onClear() {
                if(isSelectVisionEnumRightEye){
                    patientExtend.setOldStrengthVAR(null);
                    tvOldStrengthVAR.setText("");
                }else{
                    patientExtend.setOldStrengthVAL(null);
                    tvOldStrengthVAL.setText("");
                }
            }
        };
        selectVisionEnumDialog.setOnSelectVisionEnumListener(onSelectVisionEnumListener);

        // Seven positions saved as 1 or 0 into lensType1 to lensType7, offset by one. Picking
        // positions 0 and 2, for example, saves lensType1=1 and lensType3=1, and the other five
        // get 0.
        mgvLensType = findViewById(R.id.mgv_activity_patient_extend_lensType);
        mapLensType = new HashMap<>();
        mapLensType.put(0,"单光");
        mapLensType.put(1,"抗疲劳");
        mapLensType.put(2,"渐进");
        mapLensType.put(3,"变色");
        mapLensType.put(4,"隐形");
        mapLensType.put(5,"RGP");
        mapLensType.put(6,"塑形");
        adapterLensType = new GridViewForMultipleChoiceTextAdapter(this,mapLensType);
        mgvLensType.setAdapter(adapterLensType);
        mgvLensType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapterLensType.setSelectedPos(i);
            }
        });

        // Labels come from the LensMaterialType list in list order, so map key i is list index i.
        // Save stores that index rather than the enum's own key, and updateUI selects the stored
        // number as a position. A saved value therefore only keeps its label while the list keeps
        // its order.
        mgvLensMaterial = findViewById(R.id.mgv_activity_patient_extend_lensMaterial);
        mapLensMaterial = new HashMap<>();
        List<GetEnumResponse.EnumBean> lensMaterialType = App.getInstance().getEnumByListType("LensMaterialType");
        for (int i = 0; i < lensMaterialType.size(); i++) {
            mapLensMaterial.put(i,lensMaterialType.get(i).getValue());
        }
        adapterLensMaterial = new GridViewForSingleChoiceTextAdapter(this,mapLensMaterial);
        mgvLensMaterial.setAdapter(adapterLensMaterial);
        mgvLensMaterial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapterLensMaterial.setSelectedPos(i);
            }
        });

        // Frame type from the FrameType list, using the same list-index scheme as lens material.
        mgvFrameType = findViewById(R.id.mgv_activity_patient_extend_frameType);
        mapFrameType = new HashMap<>();
        List<GetEnumResponse.EnumBean> frameType = App.getInstance().getEnumByListType("FrameType");
        for (int i = 0; i < frameType.size(); i++) {
            mapFrameType.put(i,frameType.get(i).getValue());
        }
        adapterFrameType = new GridViewForSingleChoiceTextAdapter(this,mapFrameType);
        mgvFrameType.setAdapter(adapterFrameType);
        mgvFrameType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapterFrameType.setSelectedPos(i);
            }
        });

        // Frame deform type from the FrameDeformType list, using the same list-index scheme.
        mgvFrameDeformType = findViewById(R.id.mgv_activity_patient_extend_frameDeformType);
        mapFrameDeformType = new HashMap<>();
        List<GetEnumResponse.EnumBean> frameDeformType = App.getInstance().getEnumByListType("FrameDeformType");
        for (int i = 0; i < frameDeformType.size(); i++) {
            mapFrameDeformType.put(i,frameDeformType.get(i).getValue());
        }
        adapterFrameDeformType = new GridViewForSingleChoiceTextAdapter(this,mapFrameDeformType);
        mgvFrameDeformType.setAdapter(adapterFrameDeformType);
        mgvFrameDeformType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapterFrameDeformType.setSelectedPos(i);
            }
        });

        // No watcher is attached. The value is parsed with Integer.valueOf on save, and empty text
        // saves null.
        etFrameDate = findViewById(R.id.et_activity_patient_extend_frameDate);

        // Contact lens wear type from the ContactLensWearType list, using the list-index scheme.
        mgvContactLensWearType = findViewById(R.id.mgv_activity_patient_extend_contactLensWearType);
        mapContactLensWearType = new HashMap<>();
        List<GetEnumResponse.EnumBean> contactLensWearType = App.getInstance().getEnumByListType("ContactLensWearType");
        for (int i = 0; i < contactLensWearType.size(); i++) {
            mapContactLensWearType.put(i,contactLensWearType.get(i).getValue());
        }
        adapterContactLensWearType = new GridViewForSingleChoiceTextAdapter(this,mapContactLensWearType);
        mgvContactLensWearType.setAdapter(adapterContactLensWearType);
        mgvContactLensWearType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapterContactLensWearType.setSelectedPos(i);
            }
        });

        // Multiple choice of four, saved as 1 or 0. Position 0 goes to wearCycleDay, 1 to
        // wearCycleMonth, 2 to wearCycleSeason and 3 to wearCycleYear.
        mgvWearCycle = findViewById(R.id.mgv_activity_patient_extend_wearCycle);
        mapWearCycle = new HashMap<>();
        mapWearCycle.put(0,"日抛");
        mapWearCycle.put(1,"月抛");
        mapWearCycle.put(2,"季抛");
        mapWearCycle.put(3,"年戴");
        adapterWearCycle = new GridViewForMultipleChoiceTextAdapter(this,mapWearCycle);
        mgvWearCycle.setAdapter(adapterWearCycle);
        mgvWearCycle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapterWearCycle.setSelectedPos(i);
            }
        });

        // Contact lens type from the ContactLensType list, using the list-index scheme.
        mgvContactLensType = findViewById(R.id.mgv_activity_patient_extend_contactLensType);
        mapContactLensType = new HashMap<>();
        List<GetEnumResponse.EnumBean> contactLensType = App.getInstance().getEnumByListType("ContactLensType");
        for (int i = 0; i < contactLensType.size(); i++) {
            mapContactLensType.put(i,contactLensType.get(i).getValue());
        }
        adapterContactLensType = new GridViewForSingleChoiceTextAdapter(this,mapContactLensType);
        mgvContactLensType.setAdapter(adapterContactLensType);
        mgvContactLensType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapterContactLensType.setSelectedPos(i);
            }
        });

        // Free text saved as a string. Empty text saves null.
        etStudentPhysicalExercise = findViewById(R.id.et_activity_patient_extend_studentPhysicalExercise);

        // Student seat type from the StudentSeatType list, using the list-index scheme.
        mgvStudentSeatType = findViewById(R.id.mgv_activity_patient_extend_studentSeatType);
        mapStudentSeatType = new HashMap<>();
        List<GetEnumResponse.EnumBean> studentSeatType = App.getInstance().getEnumByListType("StudentSeatType");
        for (int i = 0; i < studentSeatType.size(); i++) {
            mapStudentSeatType.put(i,studentSeatType.get(i).getValue());
        }
        adapterStudentSeatType = new GridViewForSingleChoiceTextAdapter(this,mapStudentSeatType);
        mgvStudentSeatType.setAdapter(adapterStudentSeatType);
        mgvStudentSeatType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapterStudentSeatType.setSelectedPos(i);
            }
        });

        etStudentHomework = findViewById(R.id.et_activity_patient_extend_studentHomework);
        // Watchers run in the order they were added, so the DecimalWatcher built with 2 and 1
        // handles each change before the MinMaxDoubleWatcher, which has the bounds 0.0 and 24.0
        // and uses df1. Every hours field below gets the same pair in the same order.
        etStudentHomework.addTextChangedListener(new DecimalWatcher(2,1));
        etStudentHomework.addTextChangedListener(new MinMaxDoubleWatcher(0.0,24.0,df1));

        // Multiple choice of three, saved as 1 or 0: position 0 to studentMobile, 1 to
        // studentComputer and 2 to studentTV.
        mgvStudentVisualType = findViewById(R.id.mgv_activity_patient_extend_studentVisualType);
        mapStudentVisualType = new HashMap<>();
        mapStudentVisualType.put(0,"手机");
        mapStudentVisualType.put(1,"电脑");
        mapStudentVisualType.put(2,"电视");
        adapterStudentVisualType = new GridViewForMultipleChoiceTextAdapter(this,mapStudentVisualType);
        mgvStudentVisualType.setAdapter(adapterStudentVisualType);
        mgvStudentVisualType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapterStudentVisualType.setSelectedPos(i);
            }
        });

        etStudentVisualGoods = findViewById(R.id.et_activity_patient_extend_studentVisualGoods);
        etStudentVisualGoods.addTextChangedListener(new DecimalWatcher(2,1));
        etStudentVisualGoods.addTextChangedListener(new MinMaxDoubleWatcher(0.0,24.0,df1));

        etStudentSleep = findViewById(R.id.et_activity_patient_extend_studentSleep);
        etStudentSleep.addTextChangedListener(new DecimalWatcher(2,1));
        etStudentSleep.addTextChangedListener(new MinMaxDoubleWatcher(0.0,24.0,df1));

        // Two fixed labels. The position itself, 0 or 1, is stored as the answer, and updateUI
        // selects it back directly.
        mgvStudentPickyEaters = findViewById(R.id.mgv_activity_patient_extend_studentPickyEaters);
        mapStudentPickyEaters = new HashMap<>();
        mapStudentPickyEaters.put(0,"否");
        mapStudentPickyEaters.put(1,"是");
        adapterStudentPickyEaters = new GridViewForSingleChoiceTextAdapter(this,mapStudentPickyEaters);
        mgvStudentPickyEaters.setAdapter(adapterStudentPickyEaters);
        mgvStudentPickyEaters.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapterStudentPickyEaters.setSelectedPos(i);
            }
        });

        // Free text saved as a string. Empty text saves null.
        etStudentCramSchool = findViewById(R.id.et_activity_patient_extend_studentCramSchool);

        // Same three choices as the student grid, saved as 1 or 0 into adultMobile, adultComputer
        // and adultTV.
        mgvAdultVisualType = findViewById(R.id.mgv_activity_patient_extend_adultVisualType);
        mapAdultVisualType = new HashMap<>();
        mapAdultVisualType.put(0,"手机");
        mapAdultVisualType.put(1,"电脑");
        mapAdultVisualType.put(2,"电视");
        adapterAdultVisualType = new GridViewForMultipleChoiceTextAdapter(this,mapAdultVisualType);
        mgvAdultVisualType.setAdapter(adapterAdultVisualType);
        mgvAdultVisualType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapterAdultVisualType.setSelectedPos(i);
            }
        });

        etAdultVisualGoods = findViewById(R.id.et_activity_patient_extend_adultVisualGoods);
        etAdultVisualGoods.addTextChangedListener(new DecimalWatcher(2,1));
        etAdultVisualGoods.addTextChangedListener(new MinMaxDoubleWatcher(0.0,24.0,df1));

        etAdultMobileTime = findViewById(R.id.et_activity_patient_extend_adultMobileTime);
        etAdultMobileTime.addTextChangedListener(new DecimalWatcher(2,1));
        etAdultMobileTime.addTextChangedListener(new MinMaxDoubleWatcher(0.0,24.0,df1));

        // Two fixed labels. The position, 0 or 1, is stored as the answer.
        mgvAdultEyeDiseases = findViewById(R.id.mgv_activity_patient_extend_adultEyeDiseases);
        mapAdultEyeDiseases = new HashMap<>();
        mapAdultEyeDiseases.put(0,"无");
        mapAdultEyeDiseases.put(1,"有");
        adapterAdultEyeDiseases = new GridViewForSingleChoiceTextAdapter(this,mapAdultEyeDiseases);
        mgvAdultEyeDiseases.setAdapter(adapterAdultEyeDiseases);
        mgvAdultEyeDiseases.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapterAdultEyeDiseases.setSelectedPos(i);
            }
        });

        // Body condition from the AdultBodyConditionType list, using the list-index scheme.
        mgvAdultBodyCondition = findViewById(R.id.mgv_activity_patient_extend_adultBodyCondition);
        mapAdultBodyCondition = new HashMap<>();
        List<GetEnumResponse.EnumBean> adultBodyCondition = App.getInstance().getEnumByListType("AdultBodyConditionType");
        for (int i = 0; i < adultBodyCondition.size(); i++) {
            mapAdultBodyCondition.put(i,adultBodyCondition.get(i).getValue());
        }
        adapterAdultBodyCondition = new GridViewForSingleChoiceTextAdapter(this,mapAdultBodyCondition);
        mgvAdultBodyCondition.setAdapter(adapterAdultBodyCondition);
        mgvAdultBodyCondition.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapterAdultBodyCondition.setSelectedPos(i);
            }
        });

        etAdultSleep = findViewById(R.id.et_activity_patient_extend_adultSleep);
        etAdultSleep.addTextChangedListener(new DecimalWatcher(2,1));
        etAdultSleep.addTextChangedListener(new MinMaxDoubleWatcher(0.0,24.0,df1));

        // Free text saved as a string. Empty text saves null.
        etAdultPhysicalExercise = findViewById(R.id.et_activity_patient_extend_adultPhysicalExercise);

        // Two fixed labels. The position, 0 or 1, is stored as the answer.
        mgvElderlyReadinPhenomenon = findViewById(R.id.mgv_activity_patient_extend_elderlyReadinPhenomenon);
        mapElderlyReadinPhenomenon = new HashMap<>();
        mapElderlyReadinPhenomenon.put(0,"否");
        mapElderlyReadinPhenomenon.put(1,"是");
        adapterElderlyReadinPhenomenon = new GridViewForSingleChoiceTextAdapter(this,mapElderlyReadinPhenomenon);
        mgvElderlyReadinPhenomenon.setAdapter(adapterElderlyReadinPhenomenon);
        mgvElderlyReadinPhenomenon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapterElderlyReadinPhenomenon.setSelectedPos(i);
            }
        });

        mgvElderlyWorkEnvironment = findViewById(R.id.mgv_activity_patient_extend_elderlyWorkEnvironment);
        mapElderlyWorkEnvironment = new HashMap<>();
        // This grid takes its labels from the AdultWorkEnvironmentType list. The index is stored
        // in elderlyWorkEnvironment.
        List<GetEnumResponse.EnumBean> adultWorkEnvironmentType = App.getInstance().getEnumByListType("AdultWorkEnvironmentType");
        for (int i = 0; i < adultWorkEnvironmentType.size(); i++) {
            mapElderlyWorkEnvironment.put(i,adultWorkEnvironmentType.get(i).getValue());
        }
        adapterElderlyWorkEnvironment = new GridViewForSingleChoiceTextAdapter(this,mapElderlyWorkEnvironment);
        mgvElderlyWorkEnvironment.setAdapter(adapterElderlyWorkEnvironment);
        mgvElderlyWorkEnvironment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapterElderlyWorkEnvironment.setSelectedPos(i);
            }
        });

        // Parsed with Integer.valueOf on save. Empty text saves null.
        etElderlyReadingLength = findViewById(R.id.et_activity_patient_extend_elderlyReadingLength);

        // Two fixed labels. The position, 0 or 1, is stored as the answer.
        mgvElderlyDriveOften = findViewById(R.id.mgv_activity_patient_extend_elderlyDriveOften);
        mapElderlyDriveOften = new HashMap<>();
        mapElderlyDriveOften.put(0,"否");
        mapElderlyDriveOften.put(1,"是");
        adapterElderlyDriveOften = new GridViewForSingleChoiceTextAdapter(this,mapElderlyDriveOften);
        mgvElderlyDriveOften.setAdapter(adapterElderlyDriveOften);
        mgvElderlyDriveOften.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapterElderlyDriveOften.setSelectedPos(i);
            }
        });

        // Dominant eye from the DominantEyeType list, using the list-index scheme.
        mgvElderlyDominantEye = findViewById(R.id.mgv_activity_patient_extend_elderlyDominantEye);
        mapElderlyDominantEye = new HashMap<>();
        List<GetEnumResponse.EnumBean> dominantEyeType = App.getInstance().getEnumByListType("DominantEyeType");
        for (int i = 0; i < dominantEyeType.size(); i++) {
            mapElderlyDominantEye.put(i,dominantEyeType.get(i).getValue());
        }
        adapterElderlyDominantEye = new GridViewForSingleChoiceTextAdapter(this,mapElderlyDominantEye);
        mgvElderlyDominantEye.setAdapter(adapterElderlyDominantEye);
        mgvElderlyDominantEye.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapterElderlyDominantEye.setSelectedPos(i);
            }
        });

        // Colour sense from the ColourSenseType list, using the list-index scheme.
        mgvElderlyColourSense = findViewById(R.id.mgv_activity_patient_extend_elderlyColourSense);
        mapElderlyColourSense = new HashMap<>();
        List<GetEnumResponse.EnumBean> colourSenseType = App.getInstance().getEnumByListType("ColourSenseType");
        for (int i = 0; i < colourSenseType.size(); i++) {
            mapElderlyColourSense.put(i,colourSenseType.get(i).getValue());
        }
        adapterElderlyColourSense = new GridViewForSingleChoiceTextAdapter(this,mapElderlyColourSense);
        mgvElderlyColourSense.setAdapter(adapterElderlyColourSense);
        mgvElderlyColourSense.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapterElderlyColourSense.setSelectedPos(i);
            }
        });

        // Save is live as soon as initView ends. savePatientExtend returns early if the load has
        // not finished yet.
        btnSave = findViewById(R.id.btn_activity_patient_extend_save);
        btnSave.setOnClickListener(this);

        initDatePicker();
    }

    /**
     * The range starts at the patient's birthdate and ends at the current time when the screen is
     * built. Only the first ten characters of the birthdate are parsed, so the birthdate string
     * must be at least ten characters long. The callback formats the picked timestamp with
     * long2Str and writes that same string to the label and to patientExtend, so what is shown is
     * what is saved.
     */
    private void initDatePicker() {
        long beginTimestamp = DateFormatUtils.str2Long(patient.getBirthdate().substring(0,10), false);
        long endTimestamp = System.currentTimeMillis();
        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String time = DateFormatUtils.long2Str(timestamp, false);
                tvFirstWear.setText(time);
                patientExtend.setFirstWear(time);
            }
        }, beginTimestamp, endTimestamp);
        mDatePicker.setCancelable(true);
        mDatePicker.setCanShowPreciseTime(false);
        mDatePicker.setScrollLoop(false);
        mDatePicker.setCanShowAnim(false);
    }

    /**
     * Shows the progress dialog, then requests the record by patient id through a Retrofit
     * callback. On success updateUI fills the form before the dialog closes. closeProgressDialog
     * runs on every outcome, including the branches that also finish the screen.
     */
    private void getPatientExtend(){
        openProgressDialog();
        NetworkUtilWithToken.getInstance().patientExtendGetForEditByPatientId(new Callback<JsonBean<PatientExtendGetForEditByPatientIdResponse>>() {
            @Override
            public void onResponse(Call<JsonBean<PatientExtendGetForEditByPatientIdResponse>> call, Response<JsonBean<PatientExtendGetForEditByPatientIdResponse>> response) {
                JsonBean<PatientExtendGetForEditByPatientIdResponse> jsonBean = response.body();
                Log.e("zlc","getPatientExtend->response.code()->"+response.code());
                // patientExtend is assigned only on HTTP 200 with a non-null body and result. On
                // any other outcome it stays null, the user is told the record failed to load, and
                // the screen closes, so nothing is typed into a form that can't be saved.
                if (response.code() == 200) {
                    if (jsonBean != null && jsonBean.getResult() != null) {
                        // The record is taken from the result wrapper. If that field is itself
                        // null, the null check below still treats the load as failed.
                        patientExtend = jsonBean.getResult().getPatientExtend();
                        updateUI();
                    }
                }
                if (patientExtend == null) {
                    Utils.showToast(ActivityPatientExtend.this,"查询失败");
                    finish();
                }
                closeProgressDialog();
            }

            @Override
            public void onFailure(Call<JsonBean<PatientExtendGetForEditByPatientIdResponse>> call, Throwable t) {
                // On a network failure the user is told so and the blank form closes.
                Utils.showToast(ActivityPatientExtend.this,"查询失败，请检查您的网络");
                closeProgressDialog();
                finish();
            }
        },patient.getId());
    }

    /**
     * Copies widget state into patientExtend in form order, then posts the whole object.
     * Multi-choice answers become one flag or 1/0 value per position. Single-choice answers become
     * either a set of exclusive flags or the position number. Text becomes a number, a string, or
     * null when empty. Answers already written by the instant handlers are left alone. Numeric
     * text must parse, because Integer.valueOf and Double.valueOf throw NumberFormatException
     * otherwise.
     */
    private void savePatientExtend(){
        // Save can be pressed before the load finishes, and in that case nothing happens.
        if(patientExtend == null)return;

        // Every one of the eleven positions is written as true or false, so deselecting an answer
        // clears a flag that was true when the record was loaded.
        if(adapterMedicalHistory.getSelectedPoss().contains(0)){
            patientExtend.setMedicalHistory0(true);
        }else{
            patientExtend.setMedicalHistory0(false);
        }
        if(adapterMedicalHistory.getSelectedPoss().contains(1)){
            patientExtend.setMedicalHistory1(true);
        }else{
            patientExtend.setMedicalHistory1(false);
        }
        if(adapterMedicalHistory.getSelectedPoss().contains(2)){
            patientExtend.setMedicalHistory2(true);
        }else{
            patientExtend.setMedicalHistory2(false);
        }
        if(adapterMedicalHistory.getSelectedPoss().contains(3)){
            patientExtend.setMedicalHistory3(true);
        }else{
            patientExtend.setMedicalHistory3(false);
        }
        if(adapterMedicalHistory.getSelectedPoss().contains(4)){
            patientExtend.setMedicalHistory4(true);
        }else{
            patientExtend.setMedicalHistory4(false);
        }
        if(adapterMedicalHistory.getSelectedPoss().contains(5)){
            patientExtend.setMedicalHistory5(true);
        }else{
            patientExtend.setMedicalHistory5(false);
        }
        if(adapterMedicalHistory.getSelectedPoss().contains(6)){
            patientExtend.setMedicalHistory6(true);
        }else{
            patientExtend.setMedicalHistory6(false);
        }
        if(adapterMedicalHistory.getSelectedPoss().contains(7)){
            patientExtend.setMedicalHistory7(true);
        }else{
            patientExtend.setMedicalHistory7(false);
        }
        if(adapterMedicalHistory.getSelectedPoss().contains(8)){
            patientExtend.setMedicalHistory8(true);
        }else{
            patientExtend.setMedicalHistory8(false);
        }
        if(adapterMedicalHistory.getSelectedPoss().contains(9)){
            patientExtend.setMedicalHistory9(true);
        }else{
            patientExtend.setMedicalHistory9(false);
        }
        if(adapterMedicalHistory.getSelectedPoss().contains(10)){
            patientExtend.setMedicalHistory10(true);
        }else{
            patientExtend.setMedicalHistory10(false);
        }

        // The same true/false write for the seven treatment positions.
        if(adapterMedicalTreat.getSelectedPoss().contains(0)){
            patientExtend.setMedicalTreat0(true);
        }else{
            patientExtend.setMedicalTreat0(false);
        }
        if(adapterMedicalTreat.getSelectedPoss().contains(1)){
            patientExtend.setMedicalTreat1(true);
        }else{
            patientExtend.setMedicalTreat1(false);
        }
        if(adapterMedicalTreat.getSelectedPoss().contains(2)){
            patientExtend.setMedicalTreat2(true);
        }else{
            patientExtend.setMedicalTreat2(false);
        }
        if(adapterMedicalTreat.getSelectedPoss().contains(3)){
            patientExtend.setMedicalTreat3(true);
        }else{
            patientExtend.setMedicalTreat3(false);
        }
        if(adapterMedicalTreat.getSelectedPoss().contains(4)){
            patientExtend.setMedicalTreat4(true);
        }else{
            patientExtend.setMedicalTreat4(false);
        }
        if(adapterMedicalTreat.getSelectedPoss().contains(5)){
            patientExtend.setMedicalTreat5(true);
        }else{
            patientExtend.setMedicalTreat5(false);
        }
        if(adapterMedicalTreat.getSelectedPoss().contains(6)){
            patientExtend.setMedicalTreat6(true);
        }else{
            patientExtend.setMedicalTreat6(false);
        }

        // Parent strengths are rewritten only while the myopia yes box is checked. Otherwise the
        // four values keep what was loaded. Each value is the typed magnitude with its sign taken
        // from the yes/no choice: 250 with yes becomes -250, 250 with no stays 250, and "-250"
        // with no becomes 250 because Math.abs drops the typed sign. Empty text, or no choice
        // made, gives null.
        if(cbMyopiaY.isChecked()){
            String strFatherGlassesR = etFatherGlassesR.getText().toString().trim();
            if(TextUtils.isEmpty(strFatherGlassesR) || booleanFatherRightMyopia == null){
                patientExtend.setFatherGlassesR(null);
            }else{
                patientExtend.setFatherGlassesR(booleanFatherRightMyopia?Math.abs(Integer.valueOf(strFatherGlassesR)) * -1:Math.abs(Integer.valueOf(strFatherGlassesR)));
            }

            String strFatherGlassesL = etFatherGlassesL.getText().toString().trim();
            if(TextUtils.isEmpty(strFatherGlassesL) || booleanFatherLeftMyopia == null){
                patientExtend.setFatherGlassesL(null);
            }else{
                patientExtend.setFatherGlassesL(booleanFatherLeftMyopia?Math.abs(Integer.valueOf(strFatherGlassesL)) * -1:Math.abs(Integer.valueOf(strFatherGlassesL)));
            }

            String strMotherGlassesR = etMotherGlassesR.getText().toString().trim();
            if(TextUtils.isEmpty(strMotherGlassesR) || booleanMotherRightMyopia == null){
                patientExtend.setMotherGlassesR(null);
            }else{
                patientExtend.setMotherGlassesR(booleanMotherRightMyopia?Math.abs(Integer.valueOf(strMotherGlassesR)) * -1:Math.abs(Integer.valueOf(strMotherGlassesR)));
            }

            String strMotherGlassesL = etMotherGlassesL.getText().toString().trim();
            if(TextUtils.isEmpty(strMotherGlassesL) || booleanMotherLeftMyopia == null){
                patientExtend.setMotherGlassesL(null);
            }else{
                patientExtend.setMotherGlassesL(booleanMotherLeftMyopia?Math.abs(Integer.valueOf(strMotherGlassesL)) * -1:Math.abs(Integer.valueOf(strMotherGlassesL)));
            }
        }

        // An empty field saves null rather than 0, so updateUI shows it empty again on the next
        // load.
        String strMyopiaAge = etMyopiaAge.getText().toString().trim();
        if(!TextUtils.isEmpty(strMyopiaAge)){
            patientExtend.setMyopiaAge(Integer.valueOf(strMyopiaAge));
        }else{
            patientExtend.setMyopiaAge(null);
        }

        // Four glasses-type booleans, each set true or false from its own position.
        if(adapterGlassesType.getSelectedPoss().contains(0)){
            patientExtend.setSoftLenses(true);
        }else{
            patientExtend.setSoftLenses(false);
        }
        if(adapterGlassesType.getSelectedPoss().contains(1)){
            patientExtend.setFrame(true);
        }else{
            patientExtend.setFrame(false);
        }
        if(adapterGlassesType.getSelectedPoss().contains(2)){
            patientExtend.setOkLenses(true);
        }else{
            patientExtend.setOkLenses(false);
        }
        if(adapterGlassesType.getSelectedPoss().contains(3)){
            patientExtend.setHardLenses(true);
        }else{
            patientExtend.setHardLenses(false);
        }

        // Same sign rule as the parent strengths, but applied regardless of the myopia box. For
        // example, 300 typed with yes saves -300.
        String strGlassesStrengthR = etGlassesStrengthR.getText().toString().trim();
        if(TextUtils.isEmpty(strGlassesStrengthR) || booleanGlassesStrengthRightMyopia == null){
            patientExtend.setGlassesStrengthR(null);
        }else{
            patientExtend.setGlassesStrengthR(booleanGlassesStrengthRightMyopia?Math.abs(Integer.valueOf(strGlassesStrengthR)) * -1:Math.abs(Integer.valueOf(strGlassesStrengthR)));
        }

        String strGlassesStrengthL = etGlassesStrengthL.getText().toString().trim();
        if(TextUtils.isEmpty(strGlassesStrengthL) || booleanGlassesStrengthLeftMyopia == null){
            patientExtend.setGlassesStrengthL(null);
        }else{
            patientExtend.setGlassesStrengthL(booleanGlassesStrengthLeftMyopia?Math.abs(Integer.valueOf(strGlassesStrengthL)) * -1:Math.abs(Integer.valueOf(strGlassesStrengthL)));
        }

        String strOldStrengthR = etOldStrengthR.getText().toString().trim();
        if(TextUtils.isEmpty(strOldStrengthR) || booleanOldStrengthRightMyopia == null){
            patientExtend.setOldStrengthR(null);
        }else{
            patientExtend.setOldStrengthR(booleanOldStrengthRightMyopia?Math.abs(Integer.valueOf(strOldStrengthR)) * -1:Math.abs(Integer.valueOf(strOldStrengthR)));
        }

        // The if/else below settles the stored value on its own. Empty text or no choice gives
        // null; otherwise the value is the signed magnitude, as for the right eye.
        String strOldStrengthL = etOldStrengthL.getText().toString().trim();
        if(!TextUtils.isEmpty(strOldStrengthL)){
            patientExtend.setOldStrengthL(Integer.valueOf(strOldStrengthL));
        }
        if(TextUtils.isEmpty(strOldStrengthL) || booleanOldStrengthLeftMyopia == null){
            patientExtend.setOldStrengthL(null);
        }else{
            patientExtend.setOldStrengthL(booleanOldStrengthLeftMyopia?Math.abs(Integer.valueOf(strOldStrengthL)) * -1:Math.abs(Integer.valueOf(strOldStrengthL)));
        }

        // Position 0 sets often and clears blindfold, position 1 does the reverse, and -1 or any
        // other value clears both. After a save, at most one of the two is true.
        switch (adapterWearingHabit.getSelectedPos()){
            case 0:
                patientExtend.setOften(true);
                patientExtend.setBlindfold(false);
                break;
            case 1:
                patientExtend.setOften(false);
                patientExtend.setBlindfold(true);
                break;
            default:
                patientExtend.setOften(false);
                patientExtend.setBlindfold(false);
                break;
        }

        // Exclusive-flag pattern: the selected position's flag is true and the rest are false.
        // Position 1, for example, gives distance0=false, distance1=true and distance2=false, and
        // no answer (-1) clears all three.
        switch (adapterDistance.getSelectedPos()){
            case 0:
                patientExtend.setDistance0(true);
                patientExtend.setDistance1(false);
                patientExtend.setDistance2(false);
                break;
            case 1:
                patientExtend.setDistance0(false);
                patientExtend.setDistance1(true);
                patientExtend.setDistance2(false);
                break;
            case 2:
                patientExtend.setDistance0(false);
                patientExtend.setDistance1(false);
                patientExtend.setDistance2(true);
                break;
            default:
                patientExtend.setDistance0(false);
                patientExtend.setDistance1(false);
                patientExtend.setDistance2(false);
                break;
        }

        // The same exclusive pattern over four flags. Position 3, for example, leaves only
        // readingTime3 true.
        switch (adapterReadingTime.getSelectedPos()){
            case 0:
                patientExtend.setReadingTime0(true);
                patientExtend.setReadingTime1(false);
                patientExtend.setReadingTime2(false);
                patientExtend.setReadingTime3(false);
                break;
            case 1:
                patientExtend.setReadingTime0(false);
                patientExtend.setReadingTime1(true);
                patientExtend.setReadingTime2(false);
                patientExtend.setReadingTime3(false);
                break;
            case 2:
                patientExtend.setReadingTime0(false);
                patientExtend.setReadingTime1(false);
                patientExtend.setReadingTime2(true);
                patientExtend.setReadingTime3(false);
                break;
            case 3:
                patientExtend.setReadingTime0(false);
                patientExtend.setReadingTime1(false);
                patientExtend.setReadingTime2(false);
                patientExtend.setReadingTime3(true);
                break;
            default:
                patientExtend.setReadingTime0(false);
                patientExtend.setReadingTime1(false);
                patientExtend.setReadingTime2(false);
                patientExtend.setReadingTime3(false);
                break;
        }

        // The same exclusive pattern over the four lieReading flags.
        switch (adapterLieReading.getSelectedPos()){
            case 0:
                patientExtend.setLieReading0(true);
                patientExtend.setLieReading1(false);
                patientExtend.setLieReading2(false);
                patientExtend.setLieReading3(false);
                break;
            case 1:
                patientExtend.setLieReading0(false);
                patientExtend.setLieReading1(true);
                patientExtend.setLieReading2(false);
                patientExtend.setLieReading3(false);
                break;
            case 2:
                patientExtend.setLieReading0(false);
                patientExtend.setLieReading1(false);
                patientExtend.setLieReading2(true);
                patientExtend.setLieReading3(false);
                break;
            case 3:
                patientExtend.setLieReading0(false);
                patientExtend.setLieReading1(false);
                patientExtend.setLieReading2(false);
                patientExtend.setLieReading3(true);
                break;
            default:
                patientExtend.setLieReading0(false);
                patientExtend.setLieReading1(false);
                patientExtend.setLieReading2(false);
                patientExtend.setLieReading3(false);
                break;
        }

        // The same exclusive pattern over the three usePhone flags.
        switch (adapterUsePhone.getSelectedPos()){
            case 0:
                patientExtend.setUsePhone0(true);
                patientExtend.setUsePhone1(false);
                patientExtend.setUsePhone2(false);
                break;
            case 1:
                patientExtend.setUsePhone0(false);
                patientExtend.setUsePhone1(true);
                patientExtend.setUsePhone2(false);
                break;
            case 2:
                patientExtend.setUsePhone0(false);
                patientExtend.setUsePhone1(false);
                patientExtend.setUsePhone2(true);
                break;
            default:
                patientExtend.setUsePhone0(false);
                patientExtend.setUsePhone1(false);
                patientExtend.setUsePhone2(false);
                break;
        }

        // The same exclusive pattern over the three interestClasses flags.
        switch (adapterInterestClasses.getSelectedPos()){
            case 0:
                patientExtend.setInterestClasses0(true);
                patientExtend.setInterestClasses1(false);
                patientExtend.setInterestClasses2(false);
                break;
            case 1:
                patientExtend.setInterestClasses0(false);
                patientExtend.setInterestClasses1(true);
                patientExtend.setInterestClasses2(false);
                break;
            case 2:
                patientExtend.setInterestClasses0(false);
                patientExtend.setInterestClasses1(false);
                patientExtend.setInterestClasses2(true);
                break;
            default:
                patientExtend.setInterestClasses0(false);
                patientExtend.setInterestClasses1(false);
                patientExtend.setInterestClasses2(false);
                break;
        }

        // Position 0 marks never, 1 marks often, and no answer clears both.
        switch (adapterLowlightReading.getSelectedPos()){
            case 0:
                patientExtend.setLowlightReadingNever(true);
                patientExtend.setLowlightReadingOften(false);
                break;
            case 1:
                patientExtend.setLowlightReadingNever(false);
                patientExtend.setLowlightReadingOften(true);
                break;
            default:
                patientExtend.setLowlightReadingNever(false);
                patientExtend.setLowlightReadingOften(false);
                break;
        }

        // The same exclusive pattern over the three outdoorActivity flags.
        switch (adapterOutdoorActivity.getSelectedPos()){
            case 0:
                patientExtend.setOutdoorActivity0(true);
                patientExtend.setOutdoorActivity1(false);
                patientExtend.setOutdoorActivity2(false);
                break;
            case 1:
                patientExtend.setOutdoorActivity0(false);
                patientExtend.setOutdoorActivity1(true);
                patientExtend.setOutdoorActivity2(false);
                break;
            case 2:
                patientExtend.setOutdoorActivity0(false);
                patientExtend.setOutdoorActivity1(false);
                patientExtend.setOutdoorActivity2(true);
                break;
            default:
                patientExtend.setOutdoorActivity0(false);
                patientExtend.setOutdoorActivity1(false);
                patientExtend.setOutdoorActivity2(false);
                break;
        }

        // The same exclusive pattern over the three sleepTime flags.
        switch (adapterSleepTime.getSelectedPos()){
            case 0:
                patientExtend.setSleepTime0(true);
                patientExtend.setSleepTime1(false);
                patientExtend.setSleepTime2(false);
                break;
            case 1:
                patientExtend.setSleepTime0(false);
                patientExtend.setSleepTime1(true);
                patientExtend.setSleepTime2(false);
                break;
            case 2:
                patientExtend.setSleepTime0(false);
                patientExtend.setSleepTime1(false);
                patientExtend.setSleepTime2(true);
                break;
            default:
                patientExtend.setSleepTime0(false);
                patientExtend.setSleepTime1(false);
                patientExtend.setSleepTime2(false);
                break;
        }

        // The five eating flags are written independently, so any combination can be saved.
        if(adapterEatting.getSelectedPoss().contains(0)){
            patientExtend.setEatting0(true);
        }else{
            patientExtend.setEatting0(false);
        }
        if(adapterEatting.getSelectedPoss().contains(1)){
            patientExtend.setEatting1(true);
        }else{
            patientExtend.setEatting1(false);
        }
        if(adapterEatting.getSelectedPoss().contains(2)){
            patientExtend.setEatting2(true);
        }else{
            patientExtend.setEatting2(false);
        }
        if(adapterEatting.getSelectedPoss().contains(3)){
            patientExtend.setEatting3(true);
        }else{
            patientExtend.setEatting3(false);
        }
        if(adapterEatting.getSelectedPoss().contains(4)){
            patientExtend.setEatting4(true);
        }else{
            patientExtend.setEatting4(false);
        }

        // DS and DC are parsed as doubles and axes as integers, and each is null when its text is
        // empty. Values loaded through df2 read back unchanged: for example, "1.50" parses to 1.5.
        String strOldStrengthDSR = etOldStrengthDSR.getText().toString().trim();
        if(!TextUtils.isEmpty(strOldStrengthDSR)){
            patientExtend.setOldStrengthDSR(Double.valueOf(strOldStrengthDSR));
        }else{
            patientExtend.setOldStrengthDSR(null);
        }
        String strOldStrengthDCR = etOldStrengthDCR.getText().toString().trim();
        if(!TextUtils.isEmpty(strOldStrengthDCR)){
            patientExtend.setOldStrengthDCR(Double.valueOf(strOldStrengthDCR));
        }else{
            patientExtend.setOldStrengthDCR(null);
        }
        String strOldStrengthAXSR = etOldStrengthAXSR.getText().toString().trim();
        if(!TextUtils.isEmpty(strOldStrengthAXSR)){
            patientExtend.setOldStrengthAXSR(Integer.valueOf(strOldStrengthAXSR));
        }else{
            patientExtend.setOldStrengthAXSR(null);
        }
        String strOldStrengthDSL = etOldStrengthDSL.getText().toString().trim();
        if(!TextUtils.isEmpty(strOldStrengthDSL)){
            patientExtend.setOldStrengthDSL(Double.valueOf(strOldStrengthDSL));
        }else{
            patientExtend.setOldStrengthDSL(null);
        }
        String strOldStrengthDCL = etOldStrengthDCL.getText().toString().trim();
        if(!TextUtils.isEmpty(strOldStrengthDCL)){
            patientExtend.setOldStrengthDCL(Double.valueOf(strOldStrengthDCL));
        }else{
            patientExtend.setOldStrengthDCL(null);
        }
        String strOldStrengthAXSL = etOldStrengthAXSL.getText().toString().trim();
        if(!TextUtils.isEmpty(strOldStrengthAXSL)){
            patientExtend.setOldStrengthAXSL(Integer.valueOf(strOldStrengthAXSL));
        }else{
            patientExtend.setOldStrengthAXSL(null);
        }

        // Both values are parsed as integers, and empty text saves null.
        String strOpticalCenterDistance = etOpticalCenterDistance.getText().toString().trim();
        if(!TextUtils.isEmpty(strOpticalCenterDistance)){
            patientExtend.setOpticalCenterDistance(Integer.valueOf(strOpticalCenterDistance));
        }else{
            patientExtend.setOpticalCenterDistance(null);
        }
        String strVerticalDifference = etVerticalDifference.getText().toString().trim();
        if(!TextUtils.isEmpty(strVerticalDifference)){
            patientExtend.setVerticalDifference(Integer.valueOf(strVerticalDifference));
        }else{
            patientExtend.setVerticalDifference(null);
        }

        // Lens types are stored as the ints 1 or 0 rather than booleans. updateUI tests them with
        // == 1 on load.
        if(adapterLensType.getSelectedPoss().contains(0)){
            patientExtend.setLensType1(1);
        }else{
            patientExtend.setLensType1(0);
        }
        if(adapterLensType.getSelectedPoss().contains(1)){
            patientExtend.setLensType2(1);
        }else{
            patientExtend.setLensType2(0);
        }
        if(adapterLensType.getSelectedPoss().contains(2)){
            patientExtend.setLensType3(1);
        }else{
            patientExtend.setLensType3(0);
        }
        if(adapterLensType.getSelectedPoss().contains(3)){
            patientExtend.setLensType4(1);
        }else{
            patientExtend.setLensType4(0);
        }
        if(adapterLensType.getSelectedPoss().contains(4)){
            patientExtend.setLensType5(1);
        }else{
            patientExtend.setLensType5(0);
        }
        if(adapterLensType.getSelectedPoss().contains(5)){
            patientExtend.setLensType6(1);
        }else{
            patientExtend.setLensType6(0);
        }
        if(adapterLensType.getSelectedPoss().contains(6)){
            patientExtend.setLensType7(1);
        }else{
            patientExtend.setLensType7(0);
        }

        // Single-choice answers that are stored as numbers are written only when something is
        // selected. With -1 the loaded value stays, so a value once set cannot be cleared by
        // saving. The stored number is the grid position, as described where each grid is built.
        if(adapterLensMaterial.getSelectedPos() != -1){
            patientExtend.setLensMaterial(adapterLensMaterial.getSelectedPos());
        }

        if(adapterFrameType.getSelectedPos() != -1){
            patientExtend.setFrameType(adapterFrameType.getSelectedPos());
        }

        if(adapterFrameDeformType.getSelectedPos() != -1){
            patientExtend.setFrameDeformType(adapterFrameDeformType.getSelectedPos());
        }

        // Parsed with Integer.valueOf. Empty text saves null.
        String strFrameDate = etFrameDate.getText().toString().trim();
        if(!TextUtils.isEmpty(strFrameDate)){
            patientExtend.setFrameDate(Integer.valueOf(strFrameDate));
        }else{
            patientExtend.setFrameDate(null);
        }

        if(adapterContactLensWearType.getSelectedPos() != -1){
            patientExtend.setContactLensWearType(adapterContactLensWearType.getSelectedPos());
        }

        // Wear cycle positions 0 to 3 are stored as 1 or 0 in day, month, season and year,
        // independently of each other.
        if(adapterWearCycle.getSelectedPoss().contains(0)){
            patientExtend.setWearCycleDay(1);
        }else{
            patientExtend.setWearCycleDay(0);
        }
        if(adapterWearCycle.getSelectedPoss().contains(1)){
            patientExtend.setWearCycleMonth(1);
        }else{
            patientExtend.setWearCycleMonth(0);
        }
        if(adapterWearCycle.getSelectedPoss().contains(2)){
            patientExtend.setWearCycleSeason(1);
        }else{
            patientExtend.setWearCycleSeason(0);
        }
        if(adapterWearCycle.getSelectedPoss().contains(3)){
            patientExtend.setWearCycleYear(1);
        }else{
            patientExtend.setWearCycleYear(0);
        }

        if(adapterContactLensType.getSelectedPos() != -1){
            patientExtend.setContactLensType(adapterContactLensType.getSelectedPos());
        }

        // Stored as the trimmed string. Empty text saves null.
        String strStudentPhysicalExercise = etStudentPhysicalExercise.getText().toString().trim();
        if(!TextUtils.isEmpty(strStudentPhysicalExercise)){
            patientExtend.setStudentPhysicalExercise(strStudentPhysicalExercise);
        }else{
            patientExtend.setStudentPhysicalExercise(null);
        }

        if(adapterStudentSeatType.getSelectedPos() != -1){
            patientExtend.setStudentSeatType(adapterStudentSeatType.getSelectedPos());
        }

        // Parsed as a double. A value loaded through df1 reads back unchanged: 2 shows as "2.0"
        // and parses back to 2.0.
        String strStudentHomework = etStudentHomework.getText().toString().trim();
        if(!TextUtils.isEmpty(strStudentHomework)){
            patientExtend.setStudentHomework(Double.valueOf(strStudentHomework));
        }else{
            patientExtend.setStudentHomework(null);
        }

        // Student screen types, stored as 1 or 0 each.
        if(adapterStudentVisualType.getSelectedPoss().contains(0)){
            patientExtend.setStudentMobile(1);
        }else{
            patientExtend.setStudentMobile(0);
        }
        if(adapterStudentVisualType.getSelectedPoss().contains(1)){
            patientExtend.setStudentComputer(1);
        }else{
            patientExtend.setStudentComputer(0);
        }
        if(adapterStudentVisualType.getSelectedPoss().contains(2)){
            patientExtend.setStudentTV(1);
        }else{
            patientExtend.setStudentTV(0);
        }

        String strStudentVisualGoods = etStudentVisualGoods.getText().toString().trim();
        if(!TextUtils.isEmpty(strStudentVisualGoods)){
            patientExtend.setStudentVisualGoods(Double.valueOf(strStudentVisualGoods));
        }else{
            patientExtend.setStudentVisualGoods(null);
        }

        String strStudentSleep = etStudentSleep.getText().toString().trim();
        if(!TextUtils.isEmpty(strStudentSleep)){
            patientExtend.setStudentSleep(Double.valueOf(strStudentSleep));
        }else{
            patientExtend.setStudentSleep(null);
        }

        // Stores the position, 0 or 1, only when one is selected.
        if(adapterStudentPickyEaters.getSelectedPos() != -1){
            patientExtend.setStudentPickyEaters(adapterStudentPickyEaters.getSelectedPos());
        }

        // Stored as the trimmed string. Empty text saves null.
        String strStudentCramSchool = etStudentCramSchool.getText().toString().trim();
        if(!TextUtils.isEmpty(strStudentCramSchool)){
            patientExtend.setStudentCramSchool(strStudentCramSchool);
        }else{
            patientExtend.setStudentCramSchool(null);
        }

        // Adult screen types, stored as 1 or 0 each.
        if(adapterAdultVisualType.getSelectedPoss().contains(0)){
            patientExtend.setAdultMobile(1);
        }else{
            patientExtend.setAdultMobile(0);
        }
        if(adapterAdultVisualType.getSelectedPoss().contains(1)){
            patientExtend.setAdultComputer(1);
        }else{
            patientExtend.setAdultComputer(0);
        }
        if(adapterAdultVisualType.getSelectedPoss().contains(2)){
            patientExtend.setAdultTV(1);
        }else{
            patientExtend.setAdultTV(0);
        }

        String strAdultVisualGoods = etAdultVisualGoods.getText().toString().trim();
        if(!TextUtils.isEmpty(strAdultVisualGoods)){
            patientExtend.setAdultVisualGoods(Double.valueOf(strAdultVisualGoods));
        }else{
            patientExtend.setAdultVisualGoods(null);
        }

        String strAdultMobileTime = etAdultMobileTime.getText().toString().trim();
        if(!TextUtils.isEmpty(strAdultMobileTime)){
            patientExtend.setAdultMobileTime(Double.valueOf(strAdultMobileTime));
        }else{
            patientExtend.setAdultMobileTime(null);
        }

        // Eye diseases and body condition each store their position only when one is selected.
        if(adapterAdultEyeDiseases.getSelectedPos() != -1){
            patientExtend.setAdultEyeDiseases(adapterAdultEyeDiseases.getSelectedPos());
        }

        if(adapterAdultBodyCondition.getSelectedPos() != -1){
            patientExtend.setAdultBodyCondition(adapterAdultBodyCondition.getSelectedPos());
        }

        String strAdultSleep = etAdultSleep.getText().toString().trim();
        if(!TextUtils.isEmpty(strAdultSleep)){
            patientExtend.setAdultSleep(Double.valueOf(strAdultSleep));
        }else{
            patientExtend.setAdultSleep(null);
        }

        String strAdultPhysicalExercise = etAdultPhysicalExercise.getText().toString().trim();
        if(!TextUtils.isEmpty(strAdultPhysicalExercise)){
            patientExtend.setAdultPhysicalExercise(strAdultPhysicalExercise);
        }else{
            patientExtend.setAdultPhysicalExercise(null);
        }

        // The elderly single choices store their positions only when selected. The reading length
        // between them is parsed as an integer, or null when empty.
        if(adapterElderlyReadinPhenomenon.getSelectedPos() != -1){
            patientExtend.setElderlyReadinPhenomenon(adapterElderlyReadinPhenomenon.getSelectedPos());
        }

        if(adapterElderlyWorkEnvironment.getSelectedPos() != -1){
            patientExtend.setElderlyWorkEnvironment(adapterElderlyWorkEnvironment.getSelectedPos());
        }

        String strElderlyReadingLength = etElderlyReadingLength.getText().toString().trim();
        if(!TextUtils.isEmpty(strElderlyReadingLength)){
            patientExtend.setElderlyReadingLength(Integer.valueOf(strElderlyReadingLength));
        }else{
            patientExtend.setElderlyReadingLength(null);
        }

        if(adapterElderlyDriveOften.getSelectedPos() != -1){
            patientExtend.setElderlyDriveOften(adapterElderlyDriveOften.getSelectedPos());
        }

        if(adapterElderlyDominantEye.getSelectedPos() != -1){
            patientExtend.setElderlyDominantEye(adapterElderlyDominantEye.getSelectedPos());
        }

        if(adapterElderlyColourSense.getSelectedPos() != -1){
            patientExtend.setElderlyColourSense(adapterElderlyColourSense.getSelectedPos());
        }

        // The progress dialog opens only once all copying is done. The whole record is wrapped in
        // one update request, with no per-field diff.
        openProgressDialog();
        PatientExtendUpdatePatientExtendRequest request = new PatientExtendUpdatePatientExtendRequest();
        request.setPatientExtend(patientExtend);
        NetworkUtilWithToken.getInstance().patientExtendUpdatePatientExtend(new Callback<JsonBean<Object>>() {
            @Override
            public void onResponse(Call<JsonBean<Object>> call, Response<JsonBean<Object>> response) {
                // Only the HTTP code is checked; the body is not read. On 200 the screen closes at
                // once. On any other code, or on a network failure, the dialog closes and the form
                // stays open with its edits, so save can be pressed again.
                if (response.code() == 200){
                    Utils.showToast(ActivityPatientExtend.this,"保存成功");
                    finish();
                }else{
                    Utils.showToast(ActivityPatientExtend.this,"保存失败");
                    closeProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<JsonBean<Object>> call, Throwable t) {
                Utils.showToast(ActivityPatientExtend.this,"保存失败，请检查您的网络");
                closeProgressDialog();
            }
        },request);
    }

    /**
     * Treats every checkbox pair as a two-way choice. Calls that change a box the user is not
     * pressing fail the isPressed check and do nothing; this covers the partner box toggled here
     * and the boxes set by updateUI. Pressing a box that is already checked unchecks it, then the
     * handler checks it again. Once a side is chosen, the pair cannot go back to no answer.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Before the load finishes, presses still toggle the boxes on screen, but nothing is
        // recorded. updateUI later resets the boxes from the loaded record.
        if(patientExtend == null)return;
        if (compoundButton.isPressed()) {
            switch (compoundButton.getId()){
                // Myopia is written straight into patientExtend, and the section's visibility
                // follows the choice.
                case R.id.cb_activity_patient_extend_myopia_y:
                    patientExtend.setMyopia(true);
                    cbMyopiaY.setChecked(true);
                    cbMyopiaN.setChecked(false);
                    llMyopia.setVisibility(View.VISIBLE);
                    break;
                case R.id.cb_activity_patient_extend_myopia_n:
                    patientExtend.setMyopia(false);
                    cbMyopiaY.setChecked(false);
                    cbMyopiaN.setChecked(true);
                    llMyopia.setVisibility(View.GONE);
                    break;
                // The strength pairs only set the Boolean that save uses for the sign, and they
                // reveal the field and unit. Both yes and no reveal them, because the magnitude is
                // typed the same way either way.
                case R.id.cb_activity_patient_extend_father_right_myopia_y:
                    booleanFatherRightMyopia = true;
                    cbFatherGlassesRightMyopiaY.setChecked(true);
                    cbFatherGlassesRightMyopiaN.setChecked(false);
                    etFatherGlassesR.setVisibility(View.VISIBLE);
                    tvFatherGlassesRUnit.setVisibility(View.VISIBLE);
                    break;
                case R.id.cb_activity_patient_extend_father_right_myopia_n:
                    booleanFatherRightMyopia = false;
                    cbFatherGlassesRightMyopiaY.setChecked(false);
                    cbFatherGlassesRightMyopiaN.setChecked(true);
                    etFatherGlassesR.setVisibility(View.VISIBLE);
                    tvFatherGlassesRUnit.setVisibility(View.VISIBLE);
                    break;
                case R.id.cb_activity_patient_extend_father_left_myopia_y:
                    booleanFatherLeftMyopia = true;
                    cbFatherGlassesLeftMyopiaY.setChecked(true);
                    cbFatherGlassesLeftMyopiaN.setChecked(false);
                    etFatherGlassesL.setVisibility(View.VISIBLE);
                    tvFatherGlassesLUnit.setVisibility(View.VISIBLE);
                    break;
                case R.id.cb_activity_patient_extend_father_left_myopia_n:
                    booleanFatherLeftMyopia = false;
                    cbFatherGlassesLeftMyopiaY.setChecked(false);
                    cbFatherGlassesLeftMyopiaN.setChecked(true);
                    etFatherGlassesL.setVisibility(View.VISIBLE);
                    tvFatherGlassesLUnit.setVisibility(View.VISIBLE);
                    break;
                case R.id.cb_activity_patient_extend_mother_right_myopia_y:
                    booleanMotherRightMyopia = true;
                    cbMotherGlassesRightMyopiaY.setChecked(true);
                    cbMotherGlassesRightMyopiaN.setChecked(false);
                    etMotherGlassesR.setVisibility(View.VISIBLE);
                    tvMotherGlassesRUnit.setVisibility(View.VISIBLE);
                    break;
                case R.id.cb_activity_patient_extend_mother_right_myopia_n:
                    booleanMotherRightMyopia = false;
                    cbMotherGlassesRightMyopiaY.setChecked(false);
                    cbMotherGlassesRightMyopiaN.setChecked(true);
                    etMotherGlassesR.setVisibility(View.VISIBLE);
                    tvMotherGlassesRUnit.setVisibility(View.VISIBLE);
                    break;
                case R.id.cb_activity_patient_extend_mother_left_myopia_y:
                    booleanMotherLeftMyopia = true;
                    cbMotherGlassesLeftMyopiaY.setChecked(true);
                    cbMotherGlassesLeftMyopiaN.setChecked(false);
                    etMotherGlassesL.setVisibility(View.VISIBLE);
                    tvMotherGlassesLUnit.setVisibility(View.VISIBLE);
                    break;
                case R.id.cb_activity_patient_extend_mother_left_myopia_n:
                    booleanMotherLeftMyopia = false;
                    cbMotherGlassesLeftMyopiaY.setChecked(false);
                    cbMotherGlassesLeftMyopiaN.setChecked(true);
                    etMotherGlassesL.setVisibility(View.VISIBLE);
                    tvMotherGlassesLUnit.setVisibility(View.VISIBLE);
                    break;
                case R.id.cb_activity_patient_extend_glassesStrengthR_y:
                    booleanGlassesStrengthRightMyopia = true;
                    cbGlassesStrengthRightMyopiaY.setChecked(true);
                    cbGlassesStrengthRightMyopiaN.setChecked(false);
                    etGlassesStrengthR.setVisibility(View.VISIBLE);
                    tvGlassesStrengthRUnit.setVisibility(View.VISIBLE);
                    break;
                case R.id.cb_activity_patient_extend_glassesStrengthR_n:
                    booleanGlassesStrengthRightMyopia = false;
                    cbGlassesStrengthRightMyopiaY.setChecked(false);
                    cbGlassesStrengthRightMyopiaN.setChecked(true);
                    etGlassesStrengthR.setVisibility(View.VISIBLE);
                    tvGlassesStrengthRUnit.setVisibility(View.VISIBLE);
                    break;
                case R.id.cb_activity_patient_extend_glassesStrengthL_y:
                    booleanGlassesStrengthLeftMyopia = true;
                    cbGlassesStrengthLeftMyopiaY.setChecked(true);
                    cbGlassesStrengthLeftMyopiaN.setChecked(false);
                    etGlassesStrengthL.setVisibility(View.VISIBLE);
                    tvGlassesStrengthLUnit.setVisibility(View.VISIBLE);
                    break;
                case R.id.cb_activity_patient_extend_glassesStrengthL_n:
                    booleanGlassesStrengthLeftMyopia = false;
                    cbGlassesStrengthLeftMyopiaY.setChecked(false);
                    cbGlassesStrengthLeftMyopiaN.setChecked(true);
                    etGlassesStrengthL.setVisibility(View.VISIBLE);
                    tvGlassesStrengthLUnit.setVisibility(View.VISIBLE);
                    break;
                case R.id.cb_activity_patient_extend_oldStrengthR_y:
                    booleanOldStrengthRightMyopia = true;
                    cbOldStrengthRightMyopiaY.setChecked(true);
                    cbOldStrengthRightMyopiaN.setChecked(false);
                    etOldStrengthR.setVisibility(View.VISIBLE);
                    tvOldStrengthRUnit.setVisibility(View.VISIBLE);
                    break;
                case R.id.cb_activity_patient_extend_oldStrengthR_n:
                    booleanOldStrengthRightMyopia = false;
                    cbOldStrengthRightMyopiaY.setChecked(false);
                    cbOldStrengthRightMyopiaN.setChecked(true);
                    etOldStrengthR.setVisibility(View.VISIBLE);
                    tvOldStrengthRUnit.setVisibility(View.VISIBLE);
                    break;
                case R.id.cb_activity_patient_extend_oldStrengthL_y:
                    booleanOldStrengthLeftMyopia = true;
                    cbOldStrengthLeftMyopiaY.setChecked(true);
                    cbOldStrengthLeftMyopiaN.setChecked(false);
                    etOldStrengthL.setVisibility(View.VISIBLE);
                    tvOldStrengthLUnit.setVisibility(View.VISIBLE);
                    break;
                case R.id.cb_activity_patient_extend_oldStrengthL_n:
                    booleanOldStrengthLeftMyopia = false;
                    cbOldStrengthLeftMyopiaY.setChecked(false);
                    cbOldStrengthLeftMyopiaN.setChecked(true);
                    etOldStrengthL.setVisibility(View.VISIBLE);
                    tvOldStrengthLUnit.setVisibility(View.VISIBLE);
                    break;
                // Reading posture writes both flags at once, keeping them opposite.
                // savePatientExtend does not revisit them.
                case R.id.cb_activity_patient_extend_readingUpright:
                    patientExtend.setReadingUpright(true);
                    patientExtend.setReadingUnupright(false);
                    cbReadingUpright.setChecked(true);
                    cbReadingUnupright.setChecked(false);
                    break;
                case R.id.cb_activity_patient_extend_readingUnupright:
                    patientExtend.setReadingUpright(false);
                    patientExtend.setReadingUnupright(true);
                    cbReadingUpright.setChecked(false);
                    cbReadingUnupright.setChecked(true);
                    break;
            }
        }
    }


    /**
     * Routes taps from the first-wear button, the save button and the two VA labels. Each is
     * registered with this as its listener in initView.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ib_activity_patient_extend_firstWear:
                showPickDateDialog();
                break;
            case R.id.btn_activity_patient_extend_save:
                savePatientExtend();
                break;
            case R.id.tv_activity_patient_extend_VAR:
                // One dialog serves both eyes. The flag must be set before show(), because the
                // listener reads it only when a value is picked or cleared, to decide which eye's
                // field and label to write. Like the date picker, it opens only once the record
                // has loaded, because its listener writes straight into patientExtend.
                if(patientExtend == null)break;
                isSelectVisionEnumRightEye = true;
                selectVisionEnumDialog.show();
                break;
            case R.id.tv_activity_patient_extend_VAL:
                if(patientExtend == null)break;
                isSelectVisionEnumRightEye = false;
                selectVisionEnumDialog.show();
                break;
        }
    }

    /**
     * Copies the loaded record into the widgets once, after the fetch. Flags become adapter
     * selections. Signed strengths become a magnitude plus a yes/no choice. Numbers become text,
     * and stored positions become single selections. It also sets the eight sign Booleans, which
     * are the only place savePatientExtend takes the sign from.
     */
    private void updateUI(){
        if(patientExtend != null){
            // Each true flag selects its position. A null or false flag leaves the adapter as
            // initView built it.
            if(patientExtend.getMedicalHistory0() != null && patientExtend.getMedicalHistory0()){
                adapterMedicalHistory.setSelectedPos(0);
            }
            if(patientExtend.getMedicalHistory1() != null && patientExtend.getMedicalHistory1()){
                adapterMedicalHistory.setSelectedPos(1);
            }
            if(patientExtend.getMedicalHistory2() != null && patientExtend.getMedicalHistory2()){
                adapterMedicalHistory.setSelectedPos(2);
            }
            if(patientExtend.getMedicalHistory3() != null && patientExtend.getMedicalHistory3()){
                adapterMedicalHistory.setSelectedPos(3);
            }
            if(patientExtend.getMedicalHistory4() != null && patientExtend.getMedicalHistory4()){
                adapterMedicalHistory.setSelectedPos(4);
            }
            if(patientExtend.getMedicalHistory5() != null && patientExtend.getMedicalHistory5()){
                adapterMedicalHistory.setSelectedPos(5);
            }
            if(patientExtend.getMedicalHistory6() != null && patientExtend.getMedicalHistory6()){
                adapterMedicalHistory.setSelectedPos(6);
            }
            if(patientExtend.getMedicalHistory7() != null && patientExtend.getMedicalHistory7()){
                adapterMedicalHistory.setSelectedPos(7);
            }
            if(patientExtend.getMedicalHistory8() != null && patientExtend.getMedicalHistory8()){
                adapterMedicalHistory.setSelectedPos(8);
            }
            if(patientExtend.getMedicalHistory9() != null && patientExtend.getMedicalHistory9()){
                adapterMedicalHistory.setSelectedPos(9);
            }
            if(patientExtend.getMedicalHistory10() != null && patientExtend.getMedicalHistory10()){
                adapterMedicalHistory.setSelectedPos(10);
            }

            if(patientExtend.getMedicalTreat0() != null && patientExtend.getMedicalTreat0()){
                adapterMedicalTreat.setSelectedPos(0);
            }
            if(patientExtend.getMedicalTreat1() != null && patientExtend.getMedicalTreat1()){
                adapterMedicalTreat.setSelectedPos(1);
            }
            if(patientExtend.getMedicalTreat2() != null && patientExtend.getMedicalTreat2()){
                adapterMedicalTreat.setSelectedPos(2);
            }
            if(patientExtend.getMedicalTreat3() != null && patientExtend.getMedicalTreat3()){
                adapterMedicalTreat.setSelectedPos(3);
            }
            if(patientExtend.getMedicalTreat4() != null && patientExtend.getMedicalTreat4()){
                adapterMedicalTreat.setSelectedPos(4);
            }
            if(patientExtend.getMedicalTreat5() != null && patientExtend.getMedicalTreat5()){
                adapterMedicalTreat.setSelectedPos(5);
            }
            if(patientExtend.getMedicalTreat6() != null && patientExtend.getMedicalTreat6()){
                adapterMedicalTreat.setSelectedPos(6);
            }

            // A null myopia value leaves both boxes unchecked and hides the section. If the user
            // never picks a side, save then skips the parent strengths.
            if(patientExtend.getMyopia() == null){
                cbMyopiaY.setChecked(false);
                cbMyopiaN.setChecked(false);
                llMyopia.setVisibility(View.GONE);
            }else{
                if(patientExtend.getMyopia()){
                    cbMyopiaY.setChecked(true);
                    cbMyopiaN.setChecked(false);
                    llMyopia.setVisibility(View.VISIBLE);
                }else{
                    cbMyopiaY.setChecked(false);
                    cbMyopiaN.setChecked(true);
                    llMyopia.setVisibility(View.GONE);
                }
            }

            // A null strength hides the field and unit and clears both boxes and the Boolean, so
            // it saves as null until a side is picked and a value typed. Otherwise the field shows
            // the magnitude and the sign picks the box: 250 gives no, -250 gives yes, and 0 gives
            // yes because only values above zero choose no.
            if(patientExtend.getFatherGlassesR() == null){
                etFatherGlassesR.setText("");
                etFatherGlassesR.setVisibility(View.GONE);
                tvFatherGlassesRUnit.setVisibility(View.GONE);
                cbFatherGlassesRightMyopiaY.setChecked(false);
                cbFatherGlassesRightMyopiaN.setChecked(false);
                booleanFatherRightMyopia = null;
            }else{
                etFatherGlassesR.setText(String.valueOf(Math.abs(patientExtend.getFatherGlassesR())));
                etFatherGlassesR.setVisibility(View.VISIBLE);
                tvFatherGlassesRUnit.setVisibility(View.VISIBLE);
                if(patientExtend.getFatherGlassesR() > 0){
                    cbFatherGlassesRightMyopiaY.setChecked(false);
                    cbFatherGlassesRightMyopiaN.setChecked(true);
                    booleanFatherRightMyopia = false;
                }else{
                    cbFatherGlassesRightMyopiaY.setChecked(true);
                    cbFatherGlassesRightMyopiaN.setChecked(false);
                    booleanFatherRightMyopia = true;
                }
            }

            // Father left eye, using the same null and sign handling.
            if(patientExtend.getFatherGlassesL() == null){
                etFatherGlassesL.setText("");
                etFatherGlassesL.setVisibility(View.GONE);
                tvFatherGlassesLUnit.setVisibility(View.GONE);
                cbFatherGlassesLeftMyopiaY.setChecked(false);
                cbFatherGlassesLeftMyopiaN.setChecked(false);
                booleanFatherLeftMyopia = null;
            }else{
                etFatherGlassesL.setText(String.valueOf(Math.abs(patientExtend.getFatherGlassesL())));
                etFatherGlassesL.setVisibility(View.VISIBLE);
                tvFatherGlassesLUnit.setVisibility(View.VISIBLE);
                if(patientExtend.getFatherGlassesL() > 0){
                    cbFatherGlassesLeftMyopiaY.setChecked(false);
                    cbFatherGlassesLeftMyopiaN.setChecked(true);
                    booleanFatherLeftMyopia = false;
                }else{
                    cbFatherGlassesLeftMyopiaY.setChecked(true);
                    cbFatherGlassesLeftMyopiaN.setChecked(false);
                    booleanFatherLeftMyopia = true;
                }
            }

            // Mother right eye, using the same null and sign handling.
            if(patientExtend.getMotherGlassesR() == null){
                etMotherGlassesR.setText("");
                etMotherGlassesR.setVisibility(View.GONE);
                tvMotherGlassesRUnit.setVisibility(View.GONE);
                cbMotherGlassesRightMyopiaY.setChecked(false);
                cbMotherGlassesRightMyopiaN.setChecked(false);
                booleanMotherRightMyopia = null;
            }else{
                etMotherGlassesR.setText(String.valueOf(Math.abs(patientExtend.getMotherGlassesR())));
                etMotherGlassesR.setVisibility(View.VISIBLE);
                tvMotherGlassesRUnit.setVisibility(View.VISIBLE);
                if(patientExtend.getMotherGlassesR() > 0){
                    cbMotherGlassesRightMyopiaY.setChecked(false);
                    cbMotherGlassesRightMyopiaN.setChecked(true);
                    booleanMotherRightMyopia = false;
                }else{
                    cbMotherGlassesRightMyopiaY.setChecked(true);
                    cbMotherGlassesRightMyopiaN.setChecked(false);
                    booleanMotherRightMyopia = true;
                }
            }

            // Mother left eye, using the same null and sign handling.
            if(patientExtend.getMotherGlassesL() == null){
                etMotherGlassesL.setText("");
                etMotherGlassesL.setVisibility(View.GONE);
                tvMotherGlassesLUnit.setVisibility(View.GONE);
                cbMotherGlassesLeftMyopiaY.setChecked(false);
                cbMotherGlassesLeftMyopiaN.setChecked(false);
                booleanMotherLeftMyopia = null;
            }else{
                etMotherGlassesL.setText(String.valueOf(Math.abs(patientExtend.getMotherGlassesL())));
                etMotherGlassesL.setVisibility(View.VISIBLE);
                tvMotherGlassesLUnit.setVisibility(View.VISIBLE);
                if(patientExtend.getMotherGlassesL() > 0){
                    cbMotherGlassesLeftMyopiaY.setChecked(false);
                    cbMotherGlassesLeftMyopiaN.setChecked(true);
                    booleanMotherLeftMyopia = false;
                }else{
                    cbMotherGlassesLeftMyopiaY.setChecked(true);
                    cbMotherGlassesLeftMyopiaN.setChecked(false);
                    booleanMotherLeftMyopia = true;
                }
            }

            // A null age shows an empty field, which save turns back into null.
            etMyopiaAge.setText(patientExtend.getMyopiaAge()!=null?String.valueOf(patientExtend.getMyopiaAge()):"");
            // A string longer than ten characters is shown as its first ten. A string of ten
            // characters or fewer shows as empty. showPickDateDialog opens the picker on this
            // label's text.
            tvFirstWear.setText((patientExtend.getFirstWear() != null && patientExtend.getFirstWear().length() > 10)?patientExtend.getFirstWear().substring(0,10):"");

            // The four glasses-type booleans select positions 0 to 3.
            if(patientExtend.getSoftLenses() != null && patientExtend.getSoftLenses()){
                adapterGlassesType.setSelectedPos(0);
            }
            if(patientExtend.getFrame() != null && patientExtend.getFrame()){
                adapterGlassesType.setSelectedPos(1);
            }
            if(patientExtend.getOkLenses() != null && patientExtend.getOkLenses()){
                adapterGlassesType.setSelectedPos(2);
            }
            if(patientExtend.getHardLenses() != null && patientExtend.getHardLenses()){
                adapterGlassesType.setSelectedPos(3);
            }

            // These three lines set raw text, and the null-check blocks below then rewrite the
            // same fields with the magnitude. The later blocks decide what is finally shown.
            etGlassesStrengthL.setText(patientExtend.getGlassesStrengthL()!=null?String.valueOf(patientExtend.getGlassesStrengthL()):"");
            etOldStrengthR.setText(patientExtend.getOldStrengthR()!=null?String.valueOf(patientExtend.getOldStrengthR()):"");
            etOldStrengthL.setText(patientExtend.getOldStrengthL()!=null?String.valueOf(patientExtend.getOldStrengthL()):"");

            // Glasses strength, right eye. Same scheme as the parents: null hides and clears, a
            // value above zero checks no, and zero or below checks yes.
            if(patientExtend.getGlassesStrengthR() == null){
                etGlassesStrengthR.setText("");
                etGlassesStrengthR.setVisibility(View.GONE);
                tvGlassesStrengthRUnit.setVisibility(View.GONE);
                cbGlassesStrengthRightMyopiaY.setChecked(false);
                cbGlassesStrengthRightMyopiaN.setChecked(false);
                booleanGlassesStrengthRightMyopia = null;
            }else{
                etGlassesStrengthR.setText(String.valueOf(Math.abs(patientExtend.getGlassesStrengthR())));
                etGlassesStrengthR.setVisibility(View.VISIBLE);
                tvGlassesStrengthRUnit.setVisibility(View.VISIBLE);
                if(patientExtend.getGlassesStrengthR() > 0){
                    cbGlassesStrengthRightMyopiaY.setChecked(false);
                    cbGlassesStrengthRightMyopiaN.setChecked(true);
                    booleanGlassesStrengthRightMyopia = false;
                }else{
                    cbGlassesStrengthRightMyopiaY.setChecked(true);
                    cbGlassesStrengthRightMyopiaN.setChecked(false);
                    booleanGlassesStrengthRightMyopia = true;
                }
            }

            // Glasses strength, left eye, using the same scheme.
            if(patientExtend.getGlassesStrengthL() == null){
                etGlassesStrengthL.setText("");
                etGlassesStrengthL.setVisibility(View.GONE);
                tvGlassesStrengthLUnit.setVisibility(View.GONE);
                cbGlassesStrengthLeftMyopiaY.setChecked(false);
                cbGlassesStrengthLeftMyopiaN.setChecked(false);
                booleanGlassesStrengthLeftMyopia = null;
            }else{
                etGlassesStrengthL.setText(String.valueOf(Math.abs(patientExtend.getGlassesStrengthL())));
                etGlassesStrengthL.setVisibility(View.VISIBLE);
                tvGlassesStrengthLUnit.setVisibility(View.VISIBLE);
                if(patientExtend.getGlassesStrengthL() > 0){
                    cbGlassesStrengthLeftMyopiaY.setChecked(false);
                    cbGlassesStrengthLeftMyopiaN.setChecked(true);
                    booleanGlassesStrengthLeftMyopia = false;
                }else{
                    cbGlassesStrengthLeftMyopiaY.setChecked(true);
                    cbGlassesStrengthLeftMyopiaN.setChecked(false);
                    booleanGlassesStrengthLeftMyopia = true;
                }
            }

            // Old strength, right eye, using the same scheme.
            if(patientExtend.getOldStrengthR() == null){
                etOldStrengthR.setText("");
                etOldStrengthR.setVisibility(View.GONE);
                tvOldStrengthRUnit.setVisibility(View.GONE);
                cbOldStrengthRightMyopiaY.setChecked(false);
                cbOldStrengthRightMyopiaN.setChecked(false);
                booleanOldStrengthRightMyopia = null;
            }else{
                etOldStrengthR.setText(String.valueOf(Math.abs(patientExtend.getOldStrengthR())));
                etOldStrengthR.setVisibility(View.VISIBLE);
                tvOldStrengthRUnit.setVisibility(View.VISIBLE);
                if(patientExtend.getOldStrengthR() > 0){
                    cbOldStrengthRightMyopiaY.setChecked(false);
                    cbOldStrengthRightMyopiaN.setChecked(true);
                    booleanOldStrengthRightMyopia = false;
                }else{
                    cbOldStrengthRightMyopiaY.setChecked(true);
                    cbOldStrengthRightMyopiaN.setChecked(false);
                    booleanOldStrengthRightMyopia = true;
                }
            }

            // Old strength, left eye, using the same scheme.
            if(patientExtend.getOldStrengthL() == null){
                etOldStrengthL.setText("");
                etOldStrengthL.setVisibility(View.GONE);
                tvOldStrengthLUnit.setVisibility(View.GONE);
                cbOldStrengthLeftMyopiaY.setChecked(false);
                cbOldStrengthLeftMyopiaN.setChecked(false);
                booleanOldStrengthLeftMyopia = null;
            }else{
                etOldStrengthL.setText(String.valueOf(Math.abs(patientExtend.getOldStrengthL())));
                etOldStrengthL.setVisibility(View.VISIBLE);
                tvOldStrengthLUnit.setVisibility(View.VISIBLE);
                if(patientExtend.getOldStrengthL() > 0){
                    cbOldStrengthLeftMyopiaY.setChecked(false);
                    cbOldStrengthLeftMyopiaN.setChecked(true);
                    booleanOldStrengthLeftMyopia = false;
                }else{
                    cbOldStrengthLeftMyopiaY.setChecked(true);
                    cbOldStrengthLeftMyopiaN.setChecked(false);
                    booleanOldStrengthLeftMyopia = true;
                }
            }

            // Each true flag selects its matching position in the single-choice grid.
            if(patientExtend.getOften() != null && patientExtend.getOften()){
                adapterWearingHabit.setSelectedPos(0);
            }
            if(patientExtend.getBlindfold() != null && patientExtend.getBlindfold()){
                adapterWearingHabit.setSelectedPos(1);
            }

            // The remaining exclusive flag groups are restored the same way, one position per true
            // flag.
            if(patientExtend.getDistance0() != null && patientExtend.getDistance0()){
                adapterDistance.setSelectedPos(0);
            }
            if(patientExtend.getDistance1() != null && patientExtend.getDistance1()){
                adapterDistance.setSelectedPos(1);
            }
            if(patientExtend.getDistance2() != null && patientExtend.getDistance2()){
                adapterDistance.setSelectedPos(2);
            }

            if(patientExtend.getReadingTime0() != null && patientExtend.getReadingTime0()){
                adapterReadingTime.setSelectedPos(0);
            }
            if(patientExtend.getReadingTime1() != null && patientExtend.getReadingTime1()){
                adapterReadingTime.setSelectedPos(1);
            }
            if(patientExtend.getReadingTime2() != null && patientExtend.getReadingTime2()){
                adapterReadingTime.setSelectedPos(2);
            }
            if(patientExtend.getReadingTime3() != null && patientExtend.getReadingTime3()){
                adapterReadingTime.setSelectedPos(3);
            }

            if(patientExtend.getLieReading0() != null && patientExtend.getLieReading0()){
                adapterLieReading.setSelectedPos(0);
            }
            if(patientExtend.getLieReading1() != null && patientExtend.getLieReading1()){
                adapterLieReading.setSelectedPos(1);
            }
            if(patientExtend.getLieReading2() != null && patientExtend.getLieReading2()){
                adapterLieReading.setSelectedPos(2);
            }
            if(patientExtend.getLieReading3() != null && patientExtend.getLieReading3()){
                adapterLieReading.setSelectedPos(3);
            }

            if(patientExtend.getUsePhone0() != null && patientExtend.getUsePhone0()){
                adapterUsePhone.setSelectedPos(0);
            }
            if(patientExtend.getUsePhone1() != null && patientExtend.getUsePhone1()){
                adapterUsePhone.setSelectedPos(1);
            }
            if(patientExtend.getUsePhone2() != null && patientExtend.getUsePhone2()){
                adapterUsePhone.setSelectedPos(2);
            }

            if(patientExtend.getInterestClasses0() != null && patientExtend.getInterestClasses0()){
                adapterInterestClasses.setSelectedPos(0);
            }
            if(patientExtend.getInterestClasses1() != null && patientExtend.getInterestClasses1()){
                adapterInterestClasses.setSelectedPos(1);
            }
            if(patientExtend.getInterestClasses2() != null && patientExtend.getInterestClasses2()){
                adapterInterestClasses.setSelectedPos(2);
            }

            if(patientExtend.getLowlightReadingNever() != null && patientExtend.getLowlightReadingNever()){
                adapterLowlightReading.setSelectedPos(0);
            }
            if(patientExtend.getLowlightReadingOften() != null && patientExtend.getLowlightReadingOften()){
                adapterLowlightReading.setSelectedPos(1);
            }

            // Null counts as unchecked. These programmatic setChecked calls are not presses, so
            // onCheckedChanged ignores them.
            cbReadingUpright.setChecked(patientExtend.getReadingUpright()!=null?patientExtend.getReadingUpright():false);
            cbReadingUnupright.setChecked(patientExtend.getReadingUnupright()!=null?patientExtend.getReadingUnupright():false);

            if(patientExtend.getOutdoorActivity0() != null && patientExtend.getOutdoorActivity0()){
                adapterOutdoorActivity.setSelectedPos(0);
            }
            if(patientExtend.getOutdoorActivity1() != null && patientExtend.getOutdoorActivity1()){
                adapterOutdoorActivity.setSelectedPos(1);
            }
            if(patientExtend.getOutdoorActivity2() != null && patientExtend.getOutdoorActivity2()){
                adapterOutdoorActivity.setSelectedPos(2);
            }

            if(patientExtend.getSleepTime0() != null && patientExtend.getSleepTime0()){
                adapterSleepTime.setSelectedPos(0);
            }
            if(patientExtend.getSleepTime1() != null && patientExtend.getSleepTime1()){
                adapterSleepTime.setSelectedPos(1);
            }
            if(patientExtend.getSleepTime2() != null && patientExtend.getSleepTime2()){
                adapterSleepTime.setSelectedPos(2);
            }

            if(patientExtend.getEatting0() != null && patientExtend.getEatting0()){
                adapterEatting.setSelectedPos(0);
            }
            if(patientExtend.getEatting1() != null && patientExtend.getEatting1()){
                adapterEatting.setSelectedPos(1);
            }
            if(patientExtend.getEatting2() != null && patientExtend.getEatting2()){
                adapterEatting.setSelectedPos(2);
            }
            if(patientExtend.getEatting3() != null && patientExtend.getEatting3()){
                adapterEatting.setSelectedPos(3);
            }
            if(patientExtend.getEatting4() != null && patientExtend.getEatting4()){
                adapterEatting.setSelectedPos(4);
            }

            // DS and DC are shown with df2, so 1.5 shows as "1.50" and -0.25 as "-0.25". The axis
            // shows as a plain integer. The VA label is looked up in VisionType with the stored
            // number turned into a string key, so 3 becomes key "3".
            etOldStrengthDSR.setText(patientExtend.getOldStrengthDSR()!=null?df2.format(patientExtend.getOldStrengthDSR()):"");
            etOldStrengthDCR.setText(patientExtend.getOldStrengthDCR()!=null?df2.format(patientExtend.getOldStrengthDCR()):"");
            etOldStrengthAXSR.setText(patientExtend.getOldStrengthAXSR()!=null?String.valueOf(patientExtend.getOldStrengthAXSR()):"");
            tvOldStrengthVAR.setText(patientExtend.getOldStrengthVAR()!=null? App.getInstance().getEnumByTypeAndKey("VisionType",patientExtend.getOldStrengthVAR()+""):"");

            etOldStrengthDSL.setText(patientExtend.getOldStrengthDSL()!=null?df2.format(patientExtend.getOldStrengthDSL()):"");
            etOldStrengthDCL.setText(patientExtend.getOldStrengthDCL()!=null?df2.format(patientExtend.getOldStrengthDCL()):"");
            etOldStrengthAXSL.setText(patientExtend.getOldStrengthAXSL()!=null?String.valueOf(patientExtend.getOldStrengthAXSL()):"");
            tvOldStrengthVAL.setText(patientExtend.getOldStrengthVAL()!=null? App.getInstance().getEnumByTypeAndKey("VisionType",patientExtend.getOldStrengthVAL()+""):"");

            etOpticalCenterDistance.setText(patientExtend.getOpticalCenterDistance()!=null?String.valueOf(patientExtend.getOpticalCenterDistance()):"");
            etVerticalDifference.setText(patientExtend.getVerticalDifference()!=null?String.valueOf(patientExtend.getVerticalDifference()):"");

            // Lens type values equal to 1 select positions 0 to 6, offset by one from lensType1 to
            // lensType7.
            if(patientExtend.getLensType1() != null && patientExtend.getLensType1() == 1){
                adapterLensType.setSelectedPos(0);
            }
            if(patientExtend.getLensType2() != null && patientExtend.getLensType2() == 1){
                adapterLensType.setSelectedPos(1);
            }
            if(patientExtend.getLensType3() != null && patientExtend.getLensType3() == 1){
                adapterLensType.setSelectedPos(2);
            }
            if(patientExtend.getLensType4() != null && patientExtend.getLensType4() == 1){
                adapterLensType.setSelectedPos(3);
            }
            if(patientExtend.getLensType5() != null && patientExtend.getLensType5() == 1){
                adapterLensType.setSelectedPos(4);
            }
            if(patientExtend.getLensType6() != null && patientExtend.getLensType6() == 1){
                adapterLensType.setSelectedPos(5);
            }
            if(patientExtend.getLensType7() != null && patientExtend.getLensType7() == 1){
                adapterLensType.setSelectedPos(6);
            }

            // The stored number is used directly as the grid position. A null value sets -1, the
            // no-answer value that save checks for.
            if(patientExtend.getLensMaterial() != null){
                adapterLensMaterial.setSelectedPos(patientExtend.getLensMaterial());
            }else{
                adapterLensMaterial.setSelectedPos(-1);
            }

            if(patientExtend.getFrameType() != null){
                adapterFrameType.setSelectedPos(patientExtend.getFrameType());
            }else{
                adapterFrameType.setSelectedPos(-1);
            }

            if(patientExtend.getFrameDeformType() != null){
                adapterFrameDeformType.setSelectedPos(patientExtend.getFrameDeformType());
            }else{
                adapterFrameDeformType.setSelectedPos(-1);
            }

            // A null value shows an empty field, which save turns back into null.
            etFrameDate.setText(patientExtend.getFrameDate()!=null?String.valueOf(patientExtend.getFrameDate()):"");

            if(patientExtend.getContactLensWearType() != null){
                adapterContactLensWearType.setSelectedPos(patientExtend.getContactLensWearType());
            }else{
                adapterContactLensWearType.setSelectedPos(-1);
            }

            // Wear cycle values equal to 1 select positions 0 to 3.
            if(patientExtend.getWearCycleDay() != null && patientExtend.getWearCycleDay() == 1){
                adapterWearCycle.setSelectedPos(0);
            }
            if(patientExtend.getWearCycleMonth() != null && patientExtend.getWearCycleMonth() == 1){
                adapterWearCycle.setSelectedPos(1);
            }
            if(patientExtend.getWearCycleSeason() != null && patientExtend.getWearCycleSeason() == 1){
                adapterWearCycle.setSelectedPos(2);
            }
            if(patientExtend.getWearCycleYear() != null && patientExtend.getWearCycleYear() == 1){
                adapterWearCycle.setSelectedPos(3);
            }

            if(patientExtend.getContactLensType() != null){
                adapterContactLensType.setSelectedPos(patientExtend.getContactLensType());
            }else{
                adapterContactLensType.setSelectedPos(-1);
            }

            // Free text is set as stored. A null string shows as an empty field, which save turns
            // back into null.
            etStudentPhysicalExercise.setText(patientExtend.getStudentPhysicalExercise());

            if(patientExtend.getStudentSeatType() != null){
                adapterStudentSeatType.setSelectedPos(patientExtend.getStudentSeatType());
            }else{
                adapterStudentSeatType.setSelectedPos(-1);
            }

            // One decimal through df1, so 2 shows as "2.0". A null value shows empty.
            etStudentHomework.setText(patientExtend.getStudentHomework()!=null?df1.format(patientExtend.getStudentHomework()):"");

            // Student screen-type values equal to 1 select positions 0 to 2.
            if(patientExtend.getStudentMobile() != null && patientExtend.getStudentMobile() == 1){
                adapterStudentVisualType.setSelectedPos(0);
            }
            if(patientExtend.getStudentComputer() != null && patientExtend.getStudentComputer() == 1){
                adapterStudentVisualType.setSelectedPos(1);
            }
            if(patientExtend.getStudentTV() != null && patientExtend.getStudentTV() == 1){
                adapterStudentVisualType.setSelectedPos(2);
            }

            etStudentVisualGoods.setText(patientExtend.getStudentVisualGoods()!=null?df1.format(patientExtend.getStudentVisualGoods()):"");
            etStudentSleep.setText(patientExtend.getStudentSleep()!=null?df1.format(patientExtend.getStudentSleep()):"");

            if(patientExtend.getStudentPickyEaters() != null){
                adapterStudentPickyEaters.setSelectedPos(patientExtend.getStudentPickyEaters());
            }else{
                adapterStudentPickyEaters.setSelectedPos(-1);
            }

            etStudentCramSchool.setText(patientExtend.getStudentCramSchool());

            // Adult screen-type values equal to 1 select positions 0 to 2.
            if(patientExtend.getAdultMobile() != null && patientExtend.getAdultMobile() == 1){
                adapterAdultVisualType.setSelectedPos(0);
            }
            if(patientExtend.getAdultComputer() != null && patientExtend.getAdultComputer() == 1){
                adapterAdultVisualType.setSelectedPos(1);
            }
            if(patientExtend.getAdultTV() != null && patientExtend.getAdultTV() == 1){
                adapterAdultVisualType.setSelectedPos(2);
            }

            // Both hours fields use df1 and show empty when null.
            etAdultVisualGoods.setText(patientExtend.getAdultVisualGoods()!=null?df1.format(patientExtend.getAdultVisualGoods()):"");
            etAdultMobileTime.setText(patientExtend.getAdultMobileTime()!=null?df1.format(patientExtend.getAdultMobileTime()):"");

            if(patientExtend.getAdultEyeDiseases() != null){
                adapterAdultEyeDiseases.setSelectedPos(patientExtend.getAdultEyeDiseases());
            }else{
                adapterAdultEyeDiseases.setSelectedPos(-1);
            }

            if(patientExtend.getAdultBodyCondition() != null){
                adapterAdultBodyCondition.setSelectedPos(patientExtend.getAdultBodyCondition());
            }else{
                adapterAdultBodyCondition.setSelectedPos(-1);
            }

            etAdultSleep.setText(patientExtend.getAdultSleep()!=null?df1.format(patientExtend.getAdultSleep()):"");
            etAdultPhysicalExercise.setText(patientExtend.getAdultPhysicalExercise());

            // The elderly single choices restore the stored position, or -1 when null. The reading
            // length in between shows as plain integer text.
            if(patientExtend.getElderlyReadinPhenomenon() != null){
                adapterElderlyReadinPhenomenon.setSelectedPos(patientExtend.getElderlyReadinPhenomenon());
            }else{
                adapterElderlyReadinPhenomenon.setSelectedPos(-1);
            }

            if(patientExtend.getElderlyWorkEnvironment() != null){
                adapterElderlyWorkEnvironment.setSelectedPos(patientExtend.getElderlyWorkEnvironment());
            }else{
                adapterElderlyWorkEnvironment.setSelectedPos(-1);
            }

            etElderlyReadingLength.setText(patientExtend.getElderlyReadingLength()!=null?String.valueOf(patientExtend.getElderlyReadingLength()):"");

            if(patientExtend.getElderlyDriveOften() != null){
                adapterElderlyDriveOften.setSelectedPos(patientExtend.getElderlyDriveOften());
            }else{
                adapterElderlyDriveOften.setSelectedPos(-1);
            }

            if(patientExtend.getElderlyDominantEye() != null){
                adapterElderlyDominantEye.setSelectedPos(patientExtend.getElderlyDominantEye());
            }else{
                adapterElderlyDominantEye.setSelectedPos(-1);
            }

            if(patientExtend.getElderlyColourSense() != null){
                adapterElderlyColourSense.setSelectedPos(patientExtend.getElderlyColourSense());
            }else{
                adapterElderlyColourSense.setSelectedPos(-1);
            }
        }
    }

    /**
     * Opens only after the record has loaded, because the picker callback writes into
     * patientExtend. The picker starts on the date already shown in the label, or on today when
     * the label is empty.
     */
    private void showPickDateDialog() {
        if(patientExtend != null){
            String strFirstWear = tvFirstWear.getText().toString().trim();
            if(TextUtils.isEmpty(strFirstWear)){
                mDatePicker.show(DateFormatUtils.long2Str(System.currentTimeMillis(), false));
            }else{
                mDatePicker.show(strFirstWear);
            }
        }
    }
}
