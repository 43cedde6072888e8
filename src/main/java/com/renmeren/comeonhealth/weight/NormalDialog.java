/*
 * A confirmation dialog with a title, a text body and OK/Cancel buttons, built from a fixed
 * layout. The one-argument constructor applies the normal_dialog style, inflates the layout and
 * caches the four views, and every setter then writes to those cached views. Each setter checks
 * its view for null first, so on a dialog built with the two-argument constructor, which inflates
 * nothing, they all return without effect.
 */
package com.renmeren.comeonhealth.weight;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renmeren.comeonhealth.R;

public class NormalDialog extends Dialog {
    private TextView tvTitle,tvContent;
    private Button btnOk,btnCancel;

    public NormalDialog(@NonNull Context context) {
        this(context, R.style.normal_dialog);
        // The layout must be set before the findViewById calls, because the lookups search the
        // inflated content and would return null before it.
        setContentView(R.layout.dialog_normal);
        tvTitle = (TextView) findViewById(R.id.tv_dialog_normal_title);
        tvContent = (TextView) findViewById(R.id.tv_dialog_normal_content);
        btnOk = (Button) findViewById(R.id.btn_dialog_normal_ok);
        btnCancel = (Button) findViewById(R.id.btn_dialog_normal_cancel);
    }

    public NormalDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * A null or empty title is ignored, so the layout's default title text stays in place.
     */
    public void setTitle(String title){
        if (!TextUtils.isEmpty(title)&&tvTitle!=null){
            tvTitle.setText(title);
        }
    }
    public void setContent(String content){
        if (!TextUtils.isEmpty(content)&&tvContent!=null){
            tvContent.setText(content);
        }
    }

    /**
     * A null listener is skipped rather than clearing an existing one, so a listener once set
     * cannot be removed through this method.
     */
    public void setBtnOkOnClickListener(View.OnClickListener listener) {
        if (listener!=null&&btnOk!=null) {
            btnOk.setOnClickListener(listener);
        }
    }

    /**
     * Only null is rejected here, unlike setTitle, so an empty string blanks the button label.
     */
    public void setBtnOkText(String text) {
        if (text!=null&&btnOk!=null) {
            btnOk.setText(text);
        }
    }

    public void setBtnOkTextColor(@ColorInt int color){
        if (btnOk!=null) {
            btnOk.setTextColor(color);
        }
    }

    public void setBtnCancelOnClickListener(View.OnClickListener listener) {
        if (listener!=null&&btnCancel!=null) {
            btnCancel.setOnClickListener(listener);
        }
    }

    public void setBtnCancelText(String text) {
        if (text!=null&&btnCancel!=null) {
            btnCancel.setText(text);
        }
    }

    /**
     * Hiding uses GONE rather than INVISIBLE, so the hidden button gives up its space in the
     * layout.
     */
    public void setBtnOkVisible(boolean visible){
        if (btnOk==null){
            return;
        }else {
            if (visible){
                btnOk.setVisibility(View.VISIBLE);
            }else {
                btnOk.setVisibility(View.GONE);
            }
        }
    }
    public void setBtnCancelVisible(boolean visible){
        if (btnCancel==null){
            return;
        }else {
            if (visible){
                btnCancel.setVisibility(View.VISIBLE);
            }else {
                btnCancel.setVisibility(View.GONE);
            }
        }
    }

}
