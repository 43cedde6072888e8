/*
 * Shows one screening-instrument check record inside a tab page. onCreateView binds the views, and
 * onViewCreated reads dataId and status from the arguments. Both onLazyLoad and setUserVisibleHint
 * then apply the same gate: fetch only when dataId is not -1 and status is 2, and otherwise show
 * the no-check panel. getData requests the record for dataId, stores the result in data, and calls
 * upDataUI, which formats each measurement into its view. The view fields are used only after
 * onCreateView has run.
 */
package com.renmeren.comeonhealth.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.base.BaseCheckItemFragment;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.data.GetScreenInstrumentListByDataIdResponse;
import com.renmeren.comeonhealth.net.NetworkUtilWithToken;
import com.renmeren.comeonhealth.utils.Utils;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentCheckItemScreenInstrument extends BaseCheckItemFragment {

    /**
     * "#0.0" rounds to one decimal and "#0.00" to two, with at least one integer digit, so 3.14159
     * becomes "3.1" or "3.14" and 0.5 becomes "0.5" or "0.50".
     */
    private DecimalFormat decimalFormat1 = new DecimalFormat("#0.0");
    private DecimalFormat decimalFormat2 = new DecimalFormat("#0.00");

    private TextView tvCheckData;
    private TextView tvldS1;
    private TextView tvrdS1;
    private TextView tvldC1;
    private TextView tvrdC1;
    private TextView tvlGazeH;
    private TextView tvlGazeV;
    private TextView tvrGazeV;
    private TextView tvrGazeH;
    private ImageView ivlGazeH;
    private ImageView ivlGazeV;
    private ImageView ivrGazeV;
    private ImageView ivrGazeH;
    private TextView tvlPupil;
    private TextView tvrPupil;
    private TextView tvPd;
    private TextView tvPupilAbs;
    private TextView tvsE1Abs;
    private TextView tvGazeHAbs;

    private RelativeLayout rlNoCheck;
    private TextView tvNoCheck;

    /**
     * Holds the last successful result and stays null until a request succeeds, which is why
     * upDataUI checks it for null.
     */
    private GetScreenInstrumentListByDataIdResponse data;
    /**
     * If there are no arguments, dataId and status keep the int default 0, not -1. With dataId 0
     * the dataId check passes, but status 0 fails the status == 2 check, so the no-check panel is
     * shown.
     */
    private int dataId;
    private int status;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check_item_screen_instrument, container, false);
        tvCheckData = (TextView) view.findViewById(R.id.tv_fragment_check_item_screen_instrument_check_data);
        tvldS1 = (TextView) view.findViewById(R.id.tv_fragment_check_item_screen_instrument_ldS1);
        tvrdS1 = (TextView) view.findViewById(R.id.tv_fragment_check_item_screen_instrument_rdS1);
        tvldC1 = (TextView) view.findViewById(R.id.tv_fragment_check_item_screen_instrument_ldC1);
        tvrdC1 = (TextView) view.findViewById(R.id.tv_fragment_check_item_screen_instrument_rdC1);
        tvlGazeH = (TextView) view.findViewById(R.id.tv_fragment_check_item_screen_instrument_lGazeH);
        tvlGazeV = (TextView) view.findViewById(R.id.tv_fragment_check_item_screen_instrument_lGazeV);
        tvrGazeV = (TextView) view.findViewById(R.id.tv_fragment_check_item_screen_instrument_rGazeV);
        tvrGazeH = (TextView) view.findViewById(R.id.tv_fragment_check_item_screen_instrument_rGazeH);
        ivlGazeH = (ImageView) view.findViewById(R.id.iv_fragment_check_item_screen_instrument_lGazeH);
        ivlGazeV = (ImageView) view.findViewById(R.id.iv_fragment_check_item_screen_instrument_lGazeV);
        ivrGazeV = (ImageView) view.findViewById(R.id.iv_fragment_check_item_screen_instrument_rGazeV);
        ivrGazeH = (ImageView) view.findViewById(R.id.iv_fragment_check_item_screen_instrument_rGazeH);
        tvlPupil = (TextView) view.findViewById(R.id.tv_fragment_check_item_screen_instrument_lPupil);
        tvrPupil = (TextView) view.findViewById(R.id.tv_fragment_check_item_screen_instrument_rPupil);
        tvPd = (TextView) view.findViewById(R.id.tv_fragment_check_item_screen_instrument_Pd);
        tvPupilAbs = (TextView) view.findViewById(R.id.tv_fragment_check_item_screen_instrument_Pupil_abs);
        tvsE1Abs = (TextView) view.findViewById(R.id.tv_fragment_check_item_screen_instrument_sE1_abs);
        tvGazeHAbs = (TextView) view.findViewById(R.id.tv_fragment_check_item_screen_instrument_GazeH_abs);
        rlNoCheck = (RelativeLayout) view.findViewById(R.id.rl_fragment_check_item_screen_instrument_no_check);
        tvNoCheck = (TextView) view.findViewById(R.id.tv_fragment_check_item_screen_instrument_no_check);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // A missing key yields -1, which the load gates treat as having no check to show.
            dataId = getArguments().getInt("dataId", -1);
            status = getArguments().getInt("status", -1);
        }
    }

    @Override
    public void onLazyLoad() {
        // Example: dataId 15 with status 2 hides the panel and fetches. Status 1, or dataId -1,
        // shows the panel with its fixed message and makes no request.
        if (dataId != -1 && status == 2) {
            rlNoCheck.setVisibility(View.GONE);
            getData();
        } else {
            rlNoCheck.setVisibility(View.VISIBLE);
            tvNoCheck.setText("您还未进行该项检查");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("zlc", "FragmentCheckItemScreenInstrument->isVisibleToUser->" + isVisibleToUser + "   isLazyLoaded->" + isLazyLoaded + "   dataId->" + dataId + "   status->" + status);
        // This repeats the onLazyLoad gate whenever the tab becomes visible after the first lazy
        // load, so each re-show fetches again. Before that load, the views may not be bound yet,
        // which the isLazyLoaded check skips over.
        if (isVisibleToUser && isLazyLoaded) {
            if (dataId != -1 && status == 2) {
                rlNoCheck.setVisibility(View.GONE);
                getData();
            } else {
                rlNoCheck.setVisibility(View.VISIBLE);
                tvNoCheck.setText("您还未进行该项检查");
            }
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        // dataId is sent as its decimal string, so 15 becomes "15".
        NetworkUtilWithToken.getInstance().getScreenInstrumentListByDataId(new Callback<JsonBean<GetScreenInstrumentListByDataIdResponse>>() {

            @Override
            public void onResponse(Call<JsonBean<GetScreenInstrumentListByDataIdResponse>> call, Response<JsonBean<GetScreenInstrumentListByDataIdResponse>> response) {
                JsonBean<GetScreenInstrumentListByDataIdResponse> bean = response.body();
                // Needs HTTP 200 and a parsed body with a result; anything else only logs and toasts.
                if (response.code() == 200 && bean != null && bean.getResult() != null) {
                    {
                        Log.e("zlc", "getScreenInstrumentListByDataId成功->" + bean.getResult().toString());
                        // The result is stored before the redraw because upDataUI reads only the
                        // field.
                        data = bean.getResult();
                        upDataUI();
                    }
                } else {
                    Log.e("zlc", "getScreenInstrumentListByDataId->response.code()->" + response.code());
                    // On any failure data keeps its earlier value and the views are not touched,
                    // so a previously shown record stays on screen.
                    Utils.showToast(getActivity(), "查询失败");
                }
            }

            @Override
            public void onFailure(Call<JsonBean<GetScreenInstrumentListByDataIdResponse>> call, Throwable throwable) {
                Log.e("zlc", "getScreenInstrumentListByDataId->onFailure->" + throwable.getMessage());
                Utils.showToast(getActivity(), "查询失败");
            }
        }, dataId + "");
    }

    /**
     * 更新UI
     */
    private void upDataUI() {
        if (data != null) {
            rlNoCheck.setVisibility(View.GONE);
            // This keeps the first 19 characters and turns "T" into a space, so an ISO-style
            // timestamp shows as date and time without fractions or zone. A string shorter than 19
            // characters makes substring throw.
            tvCheckData.setText(data.getClinicDate().substring(0, 19).replace("T", " "));
            // Non-negative values get an explicit "+", while negatives already carry "-" from the
            // format. For example, 0.5 shows "+0.50", -1.25 shows "-1.25", and 0 shows "+0.00".
            if (data.getLdS1() >= 0) {
                tvldS1.setText("+" + decimalFormat2.format(data.getLdS1()));
            } else {
                tvldS1.setText("" + decimalFormat2.format(data.getLdS1()));
            }
            if (data.getRdS1() >= 0) {
                tvrdS1.setText("+" + decimalFormat2.format(data.getRdS1()));
            } else {
                tvrdS1.setText("" + decimalFormat2.format(data.getRdS1()));
            }
            if (data.getLdC1() >= 0) {
                tvldC1.setText("+" + decimalFormat2.format(data.getLdC1()));
            } else {
                tvldC1.setText("" + decimalFormat2.format(data.getLdC1()));
            }
            if (data.getRdC1() >= 0) {
                tvrdC1.setText("+" + decimalFormat2.format(data.getRdC1()));
            } else {
                tvrdC1.setText("" + decimalFormat2.format(data.getRdC1()));
            }
            // The sign of each gaze value picks the arrow and zero clears it. For horizontal gaze,
            // positive uses the left icon and negative the right. For vertical gaze, positive uses
            // the down icon and negative the up.
            if (data.getlGazeH() > 0) {
                ivlGazeH.setImageResource(R.mipmap.icon_activity_checkup_report_gaze_left);
            } else if (data.getlGazeH() < 0) {
                ivlGazeH.setImageResource(R.mipmap.icon_activity_checkup_report_gaze_right);
            } else {
                ivlGazeH.setImageDrawable(null);
            }
            if (data.getlGazeV() > 0) {
                ivlGazeV.setImageResource(R.mipmap.icon_activity_checkup_report_gaze_down);
            } else if (data.getlGazeV() < 0) {
                ivlGazeV.setImageResource(R.mipmap.icon_activity_checkup_report_gaze_up);
            } else {
                ivlGazeV.setImageDrawable(null);
            }
            if (data.getrGazeV() > 0) {
                ivrGazeV.setImageResource(R.mipmap.icon_activity_checkup_report_gaze_down);
            } else if (data.getrGazeV() < 0) {
                ivrGazeV.setImageResource(R.mipmap.icon_activity_checkup_report_gaze_up);
            } else {
                ivrGazeV.setImageDrawable(null);
            }
            if (data.getrGazeH() > 0) {
                ivrGazeH.setImageResource(R.mipmap.icon_activity_checkup_report_gaze_left);
            } else if (data.getrGazeH() < 0) {
                ivrGazeH.setImageResource(R.mipmap.icon_activity_checkup_report_gaze_right);
            } else {
                ivrGazeH.setImageDrawable(null);
            }
            // Only the magnitude is printed because the arrow already shows the direction, so -3
            // shows "3°". These values, like Pd, are concatenated without a DecimalFormat.
            tvlGazeH.setText(Math.abs(data.getlGazeH()) + "°");
            tvlGazeV.setText(Math.abs(data.getlGazeV()) + "°");
            tvrGazeH.setText(Math.abs(data.getrGazeH()) + "°");
            tvrGazeV.setText(Math.abs(data.getrGazeV()) + "°");
            tvlPupil.setText(decimalFormat1.format(data.getlPupil()) + "mm");
            tvrPupil.setText(decimalFormat1.format(data.getrPupil()) + "mm");
            tvPd.setText(data.getPd() + "mm");
            // These are absolute right-minus-left differences. For example, rPupil 4.2 and lPupil
            // 3.5 give "0.7".
            tvPupilAbs.setText(decimalFormat1.format(Math.abs(data.getrPupil() - data.getlPupil())));
            tvsE1Abs.setText(decimalFormat2.format(Math.abs(data.getRsE1() - data.getLsE1())));
            // The subtraction uses the signed values, so gazes on opposite sides add up: rGazeH 2
            // and lGazeH -3 give "5".
            tvGazeHAbs.setText(Math.abs(data.getrGazeH() - data.getlGazeH()) + "");
        }
    }
}
