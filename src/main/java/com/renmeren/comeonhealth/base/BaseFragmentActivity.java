/*
 * FragmentActivity version of the same dialog setup: one progress spinner and two login prompts
 * built in onCreate, with the prompt show methods posted through runOnUiThread. Here
 * token456Dialog is private, so subclasses reach it only through showToken456Dialog and
 * closeToken456Dialog. There is no closeNoLoginDialog, and onDestroy dismisses that dialog inline.
 * The progress and token methods do not null-check, so every method needs super.onCreate to have
 * run first.
 */
package com.renmeren.comeonhealth.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.weight.NormalDialog;

public class BaseFragmentActivity extends FragmentActivity {

    private ProgressDialog progressDialog;

    private NormalDialog token456Dialog;

    protected NormalDialog noLoginDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");
        progressDialog.setIndeterminate(true);
        // Outside touches do not dismiss it, but back-key cancel keeps the Dialog default because
        // setCancelable is not called.
        progressDialog.setCanceledOnTouchOutside(false);

        token456Dialog = new NormalDialog(this);
        // Not cancelable, so the user has to pick one of the two buttons.
        token456Dialog.setCancelable(false);
        token456Dialog.setTitle("温馨提示");
        token456Dialog.setContent("您的账号在其他设备上登录，是否重新登录？");
        token456Dialog.setBtnCancelText("暂不登录");
        token456Dialog.setBtnOkText("立即登录");
        token456Dialog.setBtnCancelOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                token456Dialog.dismiss();
            }
        });
        // Navigates to login first, then dismisses this prompt.
        token456Dialog.setBtnOkOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().toLoginActivity();
                token456Dialog.dismiss();
            }
        });
        // Left with NormalDialog's default cancelable setting, unlike token456Dialog.
        noLoginDialog = new NormalDialog(this);
        noLoginDialog.setTitle("您还未登录");
        noLoginDialog.setContent("请先登录再进行操作");
        noLoginDialog.setBtnOkText("立即登录");
        noLoginDialog.setBtnCancelText("暂不登录");
        noLoginDialog.setBtnCancelOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noLoginDialog.dismiss();
            }
        });
        noLoginDialog.setBtnOkOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().toLoginActivity();
                noLoginDialog.dismiss();
            }
        });
    }

    protected void openProgressDialog(){
        // Calling this while the dialog is already showing does nothing; calling it before
        // onCreate throws because progressDialog is still null.
        if (!progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    protected void closeProgressDialog(){
        if (progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    public void showToken456Dialog(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The state is checked on the UI thread when the Runnable runs, so repeated posts
                // show the dialog once.
                if (!token456Dialog.isShowing()){
                    token456Dialog.show();
                }
            }
        });
    }

    public void closeToken456Dialog(){
        if (token456Dialog.isShowing()){
            token456Dialog.dismiss();
        }
    }

    public void showNoLoginDialog(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only this prompt is null-checked before showing.
                if (noLoginDialog != null && !noLoginDialog.isShowing())
                    noLoginDialog.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        closeProgressDialog();
        closeToken456Dialog();
        // Dismissed inline because this class has no close method for noLoginDialog.
        if (noLoginDialog.isShowing()){
            noLoginDialog.dismiss();
        }
        super.onDestroy();
    }
}
