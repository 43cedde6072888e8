/*
 * Shows a caller-supplied list of enum choices in a grid, and tells a listener about a tapped
 * choice or a clear request. Every action closes the dialog. The public constructor sets a fixed
 * theme and the layout, stores the list, then calls initView, which builds the adapter from that
 * list.
 */
package com.renmeren.comeonhealth.weight;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.adapter.SelectVisionEnumAdapter;
import com.renmeren.comeonhealth.bean.enums.GetEnumResponse;

import java.util.List;

public class SelectVisionEnumDialog extends Dialog implements View.OnClickListener {

    private SelectVisionEnumAdapter adapter;
    public void setOnSelectVisionEnumListener(OnSelectVisionEnumListener onSelectVisionEnumListener) {
        this.onSelectVisionEnumListener = onSelectVisionEnumListener;
    }

    private OnSelectVisionEnumListener onSelectVisionEnumListener;

    private List<GetEnumResponse.EnumBean> data;

    private MyGridView myGridView;
    private Button btnClear;
    private Button btnCancel;

    public SelectVisionEnumDialog(@NonNull Context context,List<GetEnumResponse.EnumBean> data) {
         // Passes through the private constructor so that every instance uses the normal_dialog
         // theme.
         this(context, R.style.normal_dialog);
        setContentView(R.layout.dialog_select_vision_enum);
        // Must be set before initView, because the adapter and the item click read data.
        this.data=data;
        initView();
    }

    private SelectVisionEnumDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    private void initView() {
        myGridView = (MyGridView) findViewById(R.id.mgv_dialog_select_vision_enum);
        btnClear = (Button) findViewById(R.id.btn_dialog_select_vision_enum_clear);
        btnCancel = (Button) findViewById(R.id.btn_dialog_select_vision_enum_cancel);
        btnClear.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        adapter = new SelectVisionEnumAdapter(getContext(),data);
        myGridView.setAdapter(adapter);
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onSelectVisionEnumListener!=null){
                    // The grid position indexes the caller's list directly.
                    onSelectVisionEnumListener.onSelected(data.get(position));
                }
                // Closes on any tap, even when no listener is set.
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_dialog_select_vision_enum_clear:
                // Clear reports onClear and closes; cancel only closes, without any callback.
                if (onSelectVisionEnumListener!=null){
                    onSelectVisionEnumListener.onClear();
                }
                dismiss();
                break;
            case R.id.btn_dialog_select_vision_enum_cancel:
                dismiss();
                break;
        }
    }

    /**
     * onSelected gets the tapped entry; onClear is called only from the clear button.
     */
    public interface OnSelectVisionEnumListener{
        void onSelected(GetEnumResponse.EnumBean enumBean);
        void onClear();
    }
}
