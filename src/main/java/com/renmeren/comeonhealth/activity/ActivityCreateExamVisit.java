/*
 * Lets a signed-in user ask the doctor from the launching intent for a consultation. The user
 * picks a patient, then one of that patient's exam records, types a question and submits.
 * createExamVisit sends the request, and the server's result type either goes straight on to
 * purchaseExamVisit or opens one of four dialogs built once in initView. Those dialogs lead to
 * purchaseExamVisit, getOrderByOrderNumber or the chat chain getUserHuanxinById, loginHuanXin and
 * skipActivity. The ids the dialogs need (examVisitId, orderNumber) are written to fields by the
 * create callback just before the matching dialog is shown, so the dialogs' buttons always find
 * them set.
 */
package com.renmeren.comeonhealth.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.base.BaseActivity;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.customer.GetExamRecordPagedResponse;
import com.renmeren.comeonhealth.bean.doctor.CreateExamVisitRequest;
import com.renmeren.comeonhealth.bean.doctor.CreateExamVisitResponse;
import com.renmeren.comeonhealth.bean.doctor.Doctor;
import com.renmeren.comeonhealth.bean.doctor.PurchaseExamVisitRequest;
import com.renmeren.comeonhealth.bean.doctor.PurchaseExamVisitResponse;
import com.renmeren.comeonhealth.bean.huanxin.GetHuanxinIdInputRequest;
import com.renmeren.comeonhealth.bean.huanxin.GetHuanxinIdOutputResponse;
import com.renmeren.comeonhealth.bean.patient.Patient;
import com.renmeren.comeonhealth.bean.pay.GetOrderByOrderNumberResponse;
import com.renmeren.comeonhealth.constant.Constant;
import com.renmeren.comeonhealth.huanxin.DemoHelper;
import com.renmeren.comeonhealth.huanxin.db.DemoDBManager;
import com.renmeren.comeonhealth.huanxin.ui.ChatActivity;
import com.renmeren.comeonhealth.net.NetworkUtilWithToken;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.utils.UserUtil;
import com.renmeren.comeonhealth.utils.Utils;
import com.renmeren.comeonhealth.weight.NormalDialog;
import com.renmeren.comeonhealth.weight.SelectExamRecordDialog;
import com.renmeren.comeonhealth.weight.SelectPatientDialog;
import com.renmeren.comeonhealth.weight.ZlcActionBar;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityCreateExamVisit extends BaseActivity implements View.OnClickListener {
    private DecimalFormat format = new DecimalFormat("0.00");

    /**
     * Read from the "doctor" intent extra in onCreate and may be null; initView then skips every
     * view and listener that reads it, except the detail button listener.
     */
    private Doctor doctor;
    private TextView tvDoctorName;
    private TextView tvDoctorType;
    private TextView tvTechnicianType;
    private TextView tvDoctorHospital;
    private TextView tvDoctorDescription;
    private ImageButton ibDoctorMore;
    private ImageView ivDoctorHead;

    private EditText etQuestion;

    private RelativeLayout rlSelectPatient;
    private RelativeLayout rlSelectExamRecord;

    /**
     * Recreated on every tap of the patient row, so each tap gets a fresh dialog and a fresh
     * selection listener.
     */
    private SelectPatientDialog selectPatientDialog;
    /**
     * Built only when doctor is non-null, which is why the exam-record tap checks it for null; it
     * is given the chosen patient's id before each show.
     */
    private SelectExamRecordDialog selectExamRecordDialog;

    private Button btnPay;

    private ImageView ivPatientInfoHead;
    private TextView tvPatientName;
    private TextView tvPatientGender;
    private TextView tvPatientBirthday;

    private RelativeLayout rlExamRecordInfo;
    private TextView tvDay;
    private TextView tvMonth;
    private TextView tvActivityName;
    private TextView tvActivityOrganizationName;
    private ImageView ivState;
    private TextView tvState;
    private TextView tvType;

    private RelativeLayout rlPatientInfo;


    /**
     * The current patient; its id is what the record dialog lists records for, so switching to a
     * different patient also clears selctedExamRecord.
     */
    private Patient selectedPatient;
    /**
     * Cleared whenever upDateExamRecordInfo(false) runs; createExamVisit refuses to submit while
     * it is null.
     */
    private GetExamRecordPagedResponse.ExamRecordListDto selctedExamRecord;

    /**
     * Shown only for create result type 3; its OK button reads orderNumber, which that branch sets
     * before show().
     */
    private NormalDialog dialogGoToPay;
    /**
     * Shown only for create result type 4; OK buys the visit whose id that branch stored, rather
     * than creating a new one.
     */
    private NormalDialog dialogRecommended;

    /**
     * Shown only for create result type 1; OK opens chat for the stored examVisitId.
     */
    private NormalDialog dialogGoToVisit;
    /**
     * Shown only for create result type 2; it just informs, and its cancel button is hidden.
     */
    private NormalDialog dialogWait;

    /**
     * Written only by the type-3 create result and kept until the next such result overwrites it.
     */
    private String orderNumber;
    /**
     * Boxed and null until a type-1 or type-4 create result assigns it; both dialogs that unbox it
     * are shown only after that assignment.
     */
    private Integer examVisitId;

    /**
     * Holds the last successful purchase result and is overwritten on each purchase.
     */
    private PurchaseExamVisitResponse purchaseExamVisitResponse;//订单数据

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_exam_visit);
        // A missing extra gives null here rather than an exception, which the check below reports
        // with a toast.
        doctor = (Doctor) getIntent().getSerializableExtra("doctor");
        if (doctor == null) {
            Utils.showToast(this, "抱歉，未获取到专家信息");
        }
        // initView still runs with a null doctor so the layout is wired; every doctor-dependent
        // step inside it is guarded.
        initView();
    }

    private void initView() {
        UIUtils.setAndroidNativeLightStatusBar(this, false, true);
        new ZlcActionBar(this)
                .setBackgroundColorById(R.color.title_bg_color_1)
                .setTitleTextColor(R.color.title_text_color_1)
                .setTitleText("申请咨询")
                .setLeftImage(R.mipmap.icon_title_back_1)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        tvDoctorName = findViewById(R.id.tv_activity_create_exam_visit_doctor_name);
        tvDoctorType = findViewById(R.id.tv_activity_create_exam_visit_doctor_type);
        tvTechnicianType = findViewById(R.id.tv_activity_create_exam_visit_technician_type);
        tvDoctorHospital = findViewById(R.id.tv_activity_create_exam_visit_doctor_hospital);
        tvDoctorDescription = findViewById(R.id.tv_activity_create_exam_visit_doctor_description);
        ibDoctorMore = findViewById(R.id.ib_activity_create_exam_visit_doctor_more);
        ivDoctorHead = findViewById(R.id.iv_activity_create_exam_visit_doctor_head);

        etQuestion = findViewById(R.id.et_activity_create_exam_visit_question);

        rlSelectPatient = findViewById(R.id.rl_activity_create_exam_visit_select_patient);
        rlSelectExamRecord = findViewById(R.id.rl_activity_create_exam_visit_select_exam_record);
        btnPay = findViewById(R.id.btn_activity_create_exam_visit_create);
        // Attached outside the doctor guard, so the detail button responds even when no doctor
        // arrived.
        ibDoctorMore.setOnClickListener(this);

        rlPatientInfo = findViewById(R.id.rl_activity_create_exam_visit_patient_info);
        ivPatientInfoHead = findViewById(R.id.iv_activity_create_exam_visit_patient_info_head);
        tvPatientName = findViewById(R.id.tv_activity_create_exam_visit_patient_info_name);
        tvPatientGender = findViewById(R.id.tv_activity_create_exam_visit_patient_info_gender);
        tvPatientBirthday = findViewById(R.id.tv_activity_create_exam_visit_patient_info_birthday);

        rlExamRecordInfo = findViewById(R.id.rl_activity_create_exam_visit_exam_record_info);
        tvDay = findViewById(R.id.tv_activity_create_exam_visit_exam_record_info_day);
        tvMonth = findViewById(R.id.tv_activity_create_exam_visit_exam_record_info_month);
        tvActivityName = findViewById(R.id.tv_activity_create_exam_visit_exam_record_info_activity_name);
        tvActivityOrganizationName = findViewById(R.id.tv_activity_create_exam_visit_exam_record_info_activity_organization_name);
        ivState = findViewById(R.id.iv_activity_create_exam_visit_exam_record_info_state);
        tvState = findViewById(R.id.tv_activity_create_exam_visit_exam_record_info_state);
        tvType = findViewById(R.id.tv_activity_create_exam_visit_exam_record_info_type);

        // All four dialogs are built once and reused; their button handlers read fields that the
        // create callback fills in later.
        dialogGoToVisit = new NormalDialog(this);
        dialogGoToVisit.setTitle("该专家已同意您的问诊申请");
        dialogGoToVisit.setContent("可以进行问诊咨询");
        dialogGoToVisit.setBtnOkText("去咨询");
        dialogGoToVisit.setBtnCancelText("取消");
        dialogGoToVisit.setBtnOkOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // examVisitId was set by the type-1 branch before this dialog could appear, and it
                // is unboxed into getUserHuanxinById's int parameter.
                getUserHuanxinById(doctor.getDoctorId(), Integer.valueOf(UserUtil.getInstance().getUserId()), examVisitId);
                dialogGoToVisit.dismiss();
            }
        });
        dialogGoToVisit.setBtnCancelOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogGoToVisit.dismiss();
            }
        });

        dialogWait = new NormalDialog(this);
        dialogWait.setTitle("您对该专家已发起问诊申请");
        dialogWait.setContent("请耐心等待专家同意");
        dialogWait.setBtnOkText("好的");
        dialogWait.setBtnOkOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogWait.dismiss();
            }
        });
        dialogWait.setBtnCancelVisible(false);

        dialogGoToPay = new NormalDialog(this);
        dialogGoToPay.setTitle("已有一个该订单未支付");
        dialogGoToPay.setContent("是否继续支付");
        dialogGoToPay.setBtnOkText("去支付");
        dialogGoToPay.setBtnCancelText("取消");
        dialogGoToPay.setBtnOkOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // orderNumber comes from the type-3 result and may be empty; then nothing is
                // fetched and the dialog just closes.
                if (TextUtils.isEmpty(orderNumber)) {
                    Log.e("zlc", "没有orderNumber");
                } else {
                    getOrderByOrderNumber(orderNumber);
                }
                dialogGoToPay.dismiss();
            }
        });
        dialogGoToPay.setBtnCancelOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogGoToPay.dismiss();
            }
        });

        dialogRecommended = new NormalDialog(this);
        dialogRecommended.setTitle("已推荐给过您该专家");
        dialogRecommended.setContent("是否继续申请");
        dialogRecommended.setBtnOkText("去申请");
        dialogRecommended.setBtnCancelText("取消");
        dialogRecommended.setBtnOkOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips a second create: the visit id from the type-4 result is bought directly.
                purchaseExamVisit(examVisitId);
                dialogRecommended.dismiss();
            }
        });
        dialogRecommended.setBtnCancelOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogRecommended.dismiss();
            }
        });

        // Only with a doctor are the patient row, record row and submit button made clickable;
        // without one they do nothing, so createExamVisit and the dialogs that dereference doctor
        // can't be reached.
        if (doctor != null) {
            rlSelectPatient.setOnClickListener(this);
            rlSelectExamRecord.setOnClickListener(this);
            btnPay.setOnClickListener(this);
            btnPay.setText("向" + Utils.subString(doctor.getName(), 6) + "申请咨询");

            tvDoctorName.setText(doctor.getName());
            tvDoctorDescription.setText(doctor.getDescription());
            tvDoctorHospital.setText(doctor.getHospital());

            // Enum labels are looked up by type name with the numeric key turned into a string; an
            // empty lookup hides the label instead of showing a blank tag.
            String doctorType = App.getInstance().getEnumByTypeAndKey("DoctorType", doctor.getDoctorType() + "");
            if (!TextUtils.isEmpty(doctorType)) {
                tvDoctorType.setVisibility(View.VISIBLE);
                tvDoctorType.setText(doctorType);
            } else {
                tvDoctorType.setVisibility(View.GONE);
            }

            String technicianType = App.getInstance().getEnumByTypeAndKey("TechnicianType", doctor.getTechnicianType() + "");
            if (!TextUtils.isEmpty(technicianType)) {
                tvTechnicianType.setVisibility(View.VISIBLE);
                tvTechnicianType.setText(technicianType);
            } else {
                tvTechnicianType.setVisibility(View.GONE);
            }
            // One default image covers loading (placeholder), a null URL (fallback) and a failed
            // load (error), and circleCrop makes the avatar round.
            RequestOptions requestOptions = new RequestOptions()
                    .circleCrop()
                    .placeholder(R.mipmap.image_doctor_head_default)
                    .fallback(R.mipmap.image_doctor_head_default)
                    .error(R.mipmap.image_doctor_head_default);
            Glide.with(this).load(doctor.getHeadimgurl()).apply(requestOptions).into(ivDoctorHead);

            selectExamRecordDialog = new SelectExamRecordDialog(this);
            // The chosen record is stored and the record card redrawn; the list was already
            // limited by setPatientId before the dialog was shown.
            selectExamRecordDialog.setOnSelectExamRecordListener(new SelectExamRecordDialog.OnSelectExamRecordListener() {
                @Override
                public void onSelect(GetExamRecordPagedResponse.ExamRecordListDto selectExamRecord) {
                    selctedExamRecord = selectExamRecord;
                    upDateExamRecordInfo(true);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_activity_create_exam_visit_doctor_more:
                Intent intent = new Intent(this, ActivityDoctorDetail.class);
                intent.putExtra("doctor", doctor);
                startActivity(intent);
                break;
            case R.id.rl_activity_create_exam_visit_select_exam_record:
                // Picking a record needs login and an already chosen patient with an id of zero or
                // more, because the dialog is fed that patient's id.
                if (UserUtil.getInstance().isLogin()) {
                    if (selectExamRecordDialog != null) {
                        if (selectedPatient != null && selectedPatient.getId() >= 0) {
                            selectExamRecordDialog.setPatientId(selectedPatient.getId());
                            selectExamRecordDialog.show();
                        } else {
                            Utils.showToast(this, "请先选择就诊人");
                        }
                    }
                } else {
                    App.getInstance().showNoLoginDialog();
                }
                break;
            case R.id.rl_activity_create_exam_visit_select_patient:
                if (UserUtil.getInstance().isLogin()) {
                    // A new dialog per tap; the previous instance is simply replaced.
                    selectPatientDialog = new SelectPatientDialog(this);
                    selectPatientDialog.setOnSelectPatientListener(new SelectPatientDialog.OnSelectPatientListener() {
                        @Override
                        public void onSelect(Patient patient) {
                            // Re-picking the same patient (ids equal) keeps the current record,
                            // while a different patient redraws the patient card and hides and
                            // clears the record, since records belong to one patient.
                            if (selectedPatient == null || !selectedPatient.getId().equals(patient.getId())) {
                                selectedPatient = patient;
                                upDatePatientInfo(true);
                                upDateExamRecordInfo(false);
                            }
                        }
                    });
                    selectPatientDialog.show();
                } else {
                    App.getInstance().showNoLoginDialog();
                }
                break;
            case R.id.btn_activity_create_exam_visit_create:
                createExamVisit();
                break;
        }
    }

    /**
     * With show true and a patient, fills and shows the card, otherwise hides it. A name longer
     * than 6 characters is cut, so an 8-character name shows its first 6 followed by "...". Gender
     * 1 and 2 set text, background and color; any other value leaves what the view showed before.
     */
    private void upDatePatientInfo(boolean show) {
        if (show && selectedPatient != null) {
            rlPatientInfo.setVisibility(View.VISIBLE);
            if (selectedPatient.getName().length() > 6) {
                tvPatientName.setText(selectedPatient.getName().substring(0, 6) + "...");
            } else {
                tvPatientName.setText(selectedPatient.getName());
            }
            switch (selectedPatient.getGender()) {
                case 1:
                    tvPatientGender.setText("男");
                    tvPatientGender.setBackgroundResource(R.drawable.bg_ffffff_4radius_1stroke_66009999);
                    tvPatientGender.setTextColor(Color.parseColor("#009999"));
                    break;
                case 2:
                    tvPatientGender.setText("女");
                    tvPatientGender.setBackgroundResource(R.drawable.bg_ffffff_4radius_1stroke_66ff6666);
                    tvPatientGender.setTextColor(Color.parseColor("#FF6666"));
                    break;
            }
            // Keeps the first 10 characters, the yyyy-MM-dd part of a longer timestamp, so the
            // birthdate must be at least 10 characters long.
            tvPatientBirthday.setText(selectedPatient.getBirthdate().substring(0, 10));
        } else {
            rlPatientInfo.setVisibility(View.GONE);
        }
    }

    /**
     * The false branch hides the card and also clears selctedExamRecord, so hiding doubles as
     * deselecting; the patient-change path relies on this to drop a record of the old patient.
     */
    private void upDateExamRecordInfo(boolean show) {
        if (show && selctedExamRecord != null) {
            tvActivityName.setText(selctedExamRecord.getTenantName());
            tvActivityOrganizationName.setText(selctedExamRecord.getOrganizationName());
            tvState.setText(selctedExamRecord.getExamStatusRemark());
            // Diagnose status 1 picks the finished icon; every other value picks the not-finished
            // one.
            if (selctedExamRecord.getDiagnoseStatus() == 1) {
                ivState.setImageResource(R.mipmap.icon_item_exam_record_finished_y);
            } else {
                ivState.setImageResource(R.mipmap.icon_item_exam_record_finished_n);
            }
            // An empty record-type remark hides the tag instead of leaving an empty label.
            if (!TextUtils.isEmpty(selctedExamRecord.getExamRecordTypeRemark())) {
                tvType.setText(selctedExamRecord.getExamRecordTypeRemark());
                tvType.setVisibility(View.VISIBLE);
            } else {
                tvType.setVisibility(View.GONE);
            }

            // The creation time is read by position as yyyy-MM-dd...: characters 5 and 6 are the
            // month, 8 and 9 the day, so it must be at least 10 characters long.
            tvDay.setText(selctedExamRecord.getCreationTime().substring(8, 10));
            // Two-digit month keys map to Chinese month names; a key that matches no case leaves
            // the month text from the previous record.
            switch (selctedExamRecord.getCreationTime().substring(5, 7)) {
                case "01":
                    tvMonth.setText("一月");
                    break;
                case "02":
                    tvMonth.setText("二月");
                    break;
                case "03":
                    tvMonth.setText("三月");
                    break;
                case "04":
                    tvMonth.setText("四月");
                    break;
                case "05":
                    tvMonth.setText("五月");
                    break;
                case "06":
                    tvMonth.setText("六月");
                    break;
                case "07":
                    tvMonth.setText("七月");
                    break;
                case "08":
                    tvMonth.setText("八月");
                    break;
                case "09":
                    tvMonth.setText("九月");
                    break;
                case "10":
                    tvMonth.setText("十月");
                    break;
                case "11":
                    tvMonth.setText("十一月");
                    break;
                case "12":
                    tvMonth.setText("十二月");
                    break;
            }
            rlExamRecordInfo.setVisibility(View.VISIBLE);
        } else {
            rlExamRecordInfo.setVisibility(View.GONE);
            selctedExamRecord = null;
        }
    }

    /**
     * 创建问诊
     */
    private void createExamVisit() {
        // Checks run in this order and stop at the first failure: patient, record, non-empty
        // question, length.
        if (selectedPatient == null) {
            Utils.showToast(this, "请先选择就诊人");
            return;
        }

        if (selctedExamRecord == null) {
            Utils.showToast(this, "请先选择就诊记录");
            return;
        }

        String question = etQuestion.getText().toString().trim();
        if (TextUtils.isEmpty(question)) {
            Utils.showToast(this, "请先填写您要咨询的问题");
            return;
        }

        // Length is measured after trim: 500 characters pass, while 501 show a toast that reports
        // the count of 501.
        if (question.length() > 500) {
            Utils.showToast(this, "问题描述不得超过500个字符，当前已输入" + question.length() + "字符");
            return;
        }

        // Closed by every callback branch below except result type 0, which leaves it open and
        // lets purchaseExamVisit close it.
        openProgressDialog();
        CreateExamVisitRequest request = new CreateExamVisitRequest();
        request.setDoctorId(doctor.getDoctorId());
        request.setPatientId(selectedPatient.getId());
        request.setExamRecordId(selctedExamRecord.getId());
        request.setQuestion(question);

        NetworkUtilWithToken.getInstance().createExamVisit(new Callback<JsonBean<CreateExamVisitResponse>>() {
            @Override
            public void onResponse(Call<JsonBean<CreateExamVisitResponse>> call, Response<JsonBean<CreateExamVisitResponse>> response) {
                JsonBean<CreateExamVisitResponse> jsonBean = response.body();
                if (response.code() == 200 && jsonBean != null && jsonBean.getResult() != null) {
                    Log.e("zlc", "createExamVisit返回->" + jsonBean.getResult().toString());
                    // Result type 0 buys the new visit at once; 1 and 4 store the visit id and
                    // show the go-to-chat or continue-application dialog; 2 shows the wait notice;
                    // 3 stores the unpaid order number and offers to resume payment; any other
                    // type just closes the progress dialog.
                    switch (jsonBean.getResult().getCreateExamVisitResultType()) {
                        case 0: {
                            // The progress dialog stays open across this second request and is
                            // closed in its callback.
                            purchaseExamVisit(jsonBean.getResult().getExamVisitId());
                            break;
                        }
                        case 1: {
                            closeProgressDialog();
                            examVisitId = jsonBean.getResult().getExamVisitId();
                            dialogGoToVisit.show();
                            break;
                        }
                        case 2: {
                            closeProgressDialog();
                            dialogWait.show();
                            break;
                        }
                        case 3: {
                            closeProgressDialog();
                            orderNumber = jsonBean.getResult().getOrderNumber();
                            dialogGoToPay.show();
                            break;
                        }
                        case 4: {
                            closeProgressDialog();
                            examVisitId = jsonBean.getResult().getExamVisitId();
                            dialogRecommended.show();
                            break;
                        }
                        default:
                            closeProgressDialog();
                            break;
                    }
                } else {
                    // A non-200 code, empty body or null result closes the progress dialog with no
                    // message to the user.
                    closeProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<JsonBean<CreateExamVisitResponse>> call, Throwable t) {
                closeProgressDialog();
            }
        }, request);
    }

    /**
     * The parameter shadows the examVisitId field; callers pass either the id from a type-0 result
     * or the id stored by the type-4 branch.
     */
    private void purchaseExamVisit(int examVisitId) {
        PurchaseExamVisitRequest request = new PurchaseExamVisitRequest();
        request.setExamVisitId(examVisitId);

        NetworkUtilWithToken.getInstance().purchaseExamVisit(new Callback<JsonBean<PurchaseExamVisitResponse>>() {
            @Override
            public void onResponse(Call<JsonBean<PurchaseExamVisitResponse>> call, Response<JsonBean<PurchaseExamVisitResponse>> response) {
                JsonBean<PurchaseExamVisitResponse> jsonBean = response.body();
                if (response.code() == 200 && jsonBean != null && jsonBean.getResult() != null) {
                    purchaseExamVisitResponse = jsonBean.getResult();
                    Log.e("zlc", "purchaseExamVisit返回->" + purchaseExamVisitResponse.toString());
                    // An amount whose intValue is 0 counts as free: the payment screen is skipped
                    // and the pay-result screen opens with code 0.
                    if (purchaseExamVisitResponse.getPayMoney().intValue() == 0) {
                        // These static order fields are written before startActivity so the result
                        // screen can read type 5, the zero amount and this order number.
                        Constant.CURRENT_ORDER_TYPE = 5;
                        Constant.CURRENT_ORDER_MONEY = "¥0.00";
                        Constant.CURRENT_ORDER_NUMBER = purchaseExamVisitResponse.getOrderNumber();
                        Intent intent = new Intent(ActivityCreateExamVisit.this, ActivityPayResult.class);
                        intent.putExtra("code", 0);
                        startActivity(intent);
                    } else {
                        // A paid order opens the payment screen with the trimmed question, the
                        // doctor and the product, body, number and amount from this response.
                        Intent intent = new Intent(ActivityCreateExamVisit.this, ActivityPayVisit.class);
                        intent.putExtra("question", etQuestion.getText().toString().trim());
                        intent.putExtra("doctor", doctor);
                        intent.putExtra("productId", jsonBean.getResult().getProductId());
                        intent.putExtra("orderBody", jsonBean.getResult().getOrderBody());
                        intent.putExtra("orderNumber", jsonBean.getResult().getOrderNumber());
                        intent.putExtra("payMoney", jsonBean.getResult().getPayMoney());
                        startActivity(intent);
                    }
                    // Closed after the new screen is started, on both the free and the paid path.
                    closeProgressDialog();
                } else {
                    closeProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<JsonBean<PurchaseExamVisitResponse>> call, Throwable t) {
                closeProgressDialog();
            }
        }, request);
    }

    private void getOrderByOrderNumber(String orderNumber) {
        // Without login only the login prompt is shown and no request is made.
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
        } else {
            NetworkUtilWithToken.getInstance().orderGetByOrderNumber(new Callback<JsonBean<GetOrderByOrderNumberResponse>>() {
                @Override
                public void onResponse(Call<JsonBean<GetOrderByOrderNumberResponse>> call, Response<JsonBean<GetOrderByOrderNumberResponse>> response) {
                    Log.e("zlc", "orderGetByOrderNumber response.code()->" + response.code());
                    JsonBean<GetOrderByOrderNumberResponse> jsonBean = response.body();
                    if (response.code() == 200 && jsonBean != null && jsonBean.getResult() != null) {
                        // An order status above 1 is reported as already paid; 0 or 1 reopens the
                        // payment screen with this order's own product, body, number and amount.
                        if (jsonBean.getResult().getStatus().intValue() > 1) {
                            Utils.showToast(ActivityCreateExamVisit.this, "该订单已支付");
                        } else {
                            // Uses the same extra keys as the paid branch of purchaseExamVisit.
                            Intent intent = new Intent(ActivityCreateExamVisit.this, ActivityPayVisit.class);
                            intent.putExtra("question", etQuestion.getText().toString().trim());
                            intent.putExtra("doctor", doctor);
                            intent.putExtra("productId", jsonBean.getResult().getProductId());
                            intent.putExtra("orderBody", jsonBean.getResult().getOrderBody());
                            intent.putExtra("orderNumber", jsonBean.getResult().getOrderNumber());
                            intent.putExtra("payMoney", jsonBean.getResult().getPayMoney());
                            startActivity(intent);
                        }
                    } else {
                        // Failures here are only logged, and the user sees no message.
                        Log.e("zlc", "订单查询失败");
                    }
                }

                @Override
                public void onFailure(Call<JsonBean<GetOrderByOrderNumberResponse>> call, Throwable t) {
                    Log.e("zlc", "orderGetByOrderNumber->onFailure->" + t.getMessage());
                }
            }, orderNumber);
        }
    }

    /**
     * Fetches the chat-service ids for this doctor and user pair. On success with a non-empty user
     * id it goes on to loginHuanXin; otherwise it shows the server's message when there is one.
     * Network failures and non-200 codes are only logged.
     */
    private void getUserHuanxinById(Integer doctorId, Integer userId, int examVisitId) {
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
        } else {
            GetHuanxinIdInputRequest getHuanxinIdInputRequest = new GetHuanxinIdInputRequest();
            getHuanxinIdInputRequest.setDoctorId(doctorId);
            getHuanxinIdInputRequest.setUserId(userId);
            Log.e("zlc", "getHuanxinIdInputRequest->" + getHuanxinIdInputRequest.toString());
            NetworkUtilWithToken.getInstance().getUserHuanxinById(new Callback<JsonBean<GetHuanxinIdOutputResponse>>() {
                @Override
                public void onResponse(Call<JsonBean<GetHuanxinIdOutputResponse>> call, Response<JsonBean<GetHuanxinIdOutputResponse>> response) {
                    Log.e("zlc", "getUserHuanxinById response.code()->" + response.code());
                    JsonBean<GetHuanxinIdOutputResponse> jsonBean = response.body();
                    if (response.code() == 200 && jsonBean != null) {
                        GetHuanxinIdOutputResponse getHuanxinIdOutputResponse = jsonBean.getResult();
                        if (getHuanxinIdOutputResponse != null) {
                            // isSuccessed() returns a Boolean, so null is checked before it is
                            // unboxed.
                            if (getHuanxinIdOutputResponse.isSuccessed() != null && getHuanxinIdOutputResponse.isSuccessed()) {
                                String doctorHuanxinId = getHuanxinIdOutputResponse.getDoctorHuanxinId();
                                String userHuanxinId = getHuanxinIdOutputResponse.getUserHuanxinId();
                                Log.e("zlc", "doctorHuanxinId" + doctorHuanxinId);
                                Log.e("zlc", "userHuanxinId" + userHuanxinId);
                                if (!TextUtils.isEmpty(userHuanxinId)) {
                                    // The user's chat id is passed as both the login name and the
                                    // password.
                                    loginHuanXin(userHuanxinId, userHuanxinId, doctorHuanxinId, examVisitId);
                                }
                            } else if (!TextUtils.isEmpty(getHuanxinIdOutputResponse.getMsg())) {
                                Utils.showToast(ActivityCreateExamVisit.this, getHuanxinIdOutputResponse.getMsg());
                            }
                        }
                    } else {
                        Log.e("zlc", "获取环信Id失败");
                    }
                }

                @Override
                public void onFailure(Call<JsonBean<GetHuanxinIdOutputResponse>> call, Throwable t) {
                    Log.e("zlc", "getUserHuanxinById->onFailure->" + t.getMessage());
                }
            }, getHuanxinIdInputRequest);
        }
    }

    /**
     * 登录聊天服务器
     */
    private void loginHuanXin(final String userHuanxinId, String password, final String doctorHuanxinId, final int examVisitId) {
        // The local chat database is closed and the helper's current user name set to the new id
        // before the login call is made.
        DemoDBManager.getInstance().closeDB();
        DemoHelper.getInstance().setCurrentUserName(userHuanxinId);
        EMClient.getInstance().login(userHuanxinId, password, new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                // Groups and conversations are loaded after login succeeds and before the chat
                // screen opens.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                Log.e("zlc", "登录聊天服务器成功");
                skipActivity(doctorHuanxinId, examVisitId);
            }

            @Override
            public void onProgress(int progress, String status) {
                Log.e("zlc", "login: onProgress");
            }

            @Override
            public void onError(final int code, final String message) {
                // A failed login shows a retry message; no other state is reset, so the user can
                // press go-to-consult again.
                Utils.showToast(ActivityCreateExamVisit.this, "登录聊天服务器失败，请重试");
                Log.e("zlc", getString(R.string.Login_failed) + message);
            }
        });
    }

    /**
     * username is the doctor's chat id; it goes under "userId" and the visit id under
     * "examvisitid", both inside a Bundle passed as the single "bundle" extra.
     */
    private void skipActivity(String username, int examVisitId) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", username);
        bundle.putInt("examvisitid", examVisitId);
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

}
