/*
 * Shows a centred dialog with a password field and a confirm button, and opens the soft keyboard
 * on the field. Confirm passes the trimmed text to the callback when it is 6 to 8 characters long,
 * otherwise it shows a toast, and in both cases it closes the dialog.
 */
package com.calrovel.live.view;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.calrovel.live.R;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.utils.Utility;

/**
 * Description：密码输入弹窗
 */

public class ChoosePlay {
    private Activity activity;
    private AlertDialog dialog;

    public ChoosePlay(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds and shows the dialog. Calls made while it is open do nothing; dialog is reset to
     * null when confirm closes it.
     */
    public void showSecretDialog(SCallback callback) {

        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity , R.style.ActionSheetDialogStyle).create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
            Window window = dialog.getWindow();
            assert window != null;
            window.setGravity(Gravity.CENTER);
            // Clearing these flags lets the window take focus and show the keyboard for the
            // EditText.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            WindowManager.LayoutParams params = window.getAttributes();
            // Zero padding together with MATCH_PARENT width makes the content span the full screen
            // width.
            window.getDecorView().setPadding(0, 0, 0, 0);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            // Set after show() so this layout replaces the content the dialog installs when first
            // shown; the lookups below depend on it.
            window.setContentView(R.layout.dialog_secret);
            final EditText mSecret = window.findViewById(R.id.secret_pwd);
            final Button mConfirm = window.findViewById(R.id.btnConfirm);
            mSecret.setFocusable(true);
            Utility.showSoftInput(mSecret, activity);
            mConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String pwd = mSecret.getText().toString().trim();
                    // Lengths 6, 7 and 8 pass, while "abc12" (length 5) or a nine-character entry
                    // gets the toast. Spaces at the ends are not counted because of trim().
                    if (pwd.length() > 5 && pwd.length() < 9) {
                        if (callback != null) {
                            callback.onPasswordEntered(pwd);
                        }
                    } else {
                        ToastUtils.showToastResource(activity, R.string.secret_pwd_4);
                    }
                    // Runs on both branches, so an invalid entry also closes the dialog and it
                    // must be opened again.
                    dialog.dismiss();
                    dialog = null;
                }
            });
        }

    }


    public interface SCallback {
        void onPasswordEntered(String password);
    }
}
