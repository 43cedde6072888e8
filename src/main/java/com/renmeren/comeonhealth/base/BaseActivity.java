/*
 * Base activity that gives subclasses one progress dialog and two login prompt dialogs, all built
 * in onCreate. Both prompts work the same way: the cancel button only dismisses, and the OK button
 * calls App.getInstance().toLoginActivity() and then dismisses. The show methods for the prompts
 * post through runOnUiThread, so a background callback can raise them. The progress and close
 * methods run on the calling thread. onDestroy closes all three dialogs before super.onDestroy,
 * and subclasses must call super.onCreate before using any of them because the fields stay null
 * until then.
 */
package com.renmeren.comeonhealth.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.weight.NormalDialog;

public class BaseActivity extends Activity {

    private ProgressDialog progressDialog;
    protected NormalDialog token456Dialog;
    protected NormalDialog noLoginDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Spinner with no progress value; touching outside does not dismiss it, but setCancelable
        // is not called, so the back key keeps the Dialog default.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);

        token456Dialog = new NormalDialog(this);
        // Not cancelable, so the user can only leave this prompt through one of its two buttons.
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
        // Starts the login screen before dismissing, so the prompt stays up until toLoginActivity
        // returns.
        token456Dialog.setBtnOkOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().toLoginActivity();
                token456Dialog.dismiss();
            }
        });

        // setCancelable is not called, so unlike token456Dialog this one keeps whatever
        // NormalDialog defaults to.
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
        // The isShowing check makes repeated calls harmless; a second open while showing does
        // nothing.
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    protected void closeProgressDialog(){
        // Safe to call when nothing is showing or before onCreate, because both cases are checked.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showToken456Dialog(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check runs inside the posted Runnable on the UI thread, so two quick calls
                // from other threads still show the dialog once.
                if (token456Dialog != null && !token456Dialog.isShowing())
                    token456Dialog.show();
            }
        });
    }

    public void closeToken456Dialog(){
        // No null check here, so this needs onCreate to have run; onDestroy relies on that.
        if (token456Dialog.isShowing()) {
            token456Dialog.dismiss();
        }
    }

    public void showNoLoginDialog(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (noLoginDialog != null && !noLoginDialog.isShowing())
                    noLoginDialog.show();
            }
        });
    }

    public void closeNoLoginDialog(){
        if (noLoginDialog.isShowing()) {
            noLoginDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Each close checks isShowing first, so dialogs that were never opened are skipped.
        closeProgressDialog();
        closeToken456Dialog();
        closeNoLoginDialog();
        super.onDestroy();
    }
}
