/*
 * A dialog showing a title, an image and OK/Cancel buttons, styled like the text dialog but
 * inflated from its own layout. The one-argument constructor looks up all four views after setting
 * the content. The two-argument constructor inflates nothing and leaves them null, so the setters
 * then do nothing.
 */
package com.renmeren.comeonhealth.weight;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmeren.comeonhealth.R;

public class PicDialog extends Dialog {
    private TextView tvTitle;
    private ImageView ivContent;
    private Button btnOk,btnCancel;

    public PicDialog(@NonNull Context context) {
        this(context, R.style.normal_dialog);
        setContentView(R.layout.dialog_pic);
        tvTitle = (TextView) findViewById(R.id.tv_dialog_pic_title);
        ivContent = (ImageView) findViewById(R.id.iv_dialog_pic_content);
        btnOk = (Button) findViewById(R.id.btn_dialog_pic_ok);
        btnCancel = (Button) findViewById(R.id.btn_dialog_pic_cancel);
    }

    public PicDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * A null or empty title leaves the layout's text unchanged.
     */
    public void setTitle(String title){
        if (!TextUtils.isEmpty(title)&&tvTitle!=null){
            tvTitle.setText(title);
        }
    }

    /**
     * A null listener is ignored instead of clearing the current one.
     */
    public void setBtnOkOnClickListener(View.OnClickListener listener) {
        if (listener!=null&&btnOk!=null) {
            btnOk.setOnClickListener(listener);
        }
    }


    public void setBtnCancelOnClickListener(View.OnClickListener listener) {
        if (listener!=null&&btnCancel!=null) {
            btnCancel.setOnClickListener(listener);
        }
    }
}
