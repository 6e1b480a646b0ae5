/*
 * Keeps one loading dialog for the whole process: a transparent, title-less, dimmed AlertDialog
 * with a progress layout and an optional message. show() first dismisses any current dialog, so a
 * new one is built for the given activity. showWithMessage() reuses an existing dialog and only
 * refreshes its content and text.
 */
package com.calrovel.live.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.calrovel.live.R;

public class LoadingDialog {

    private AlertDialog dialog = null;
    private AnimationDrawable animationDrawable = null;

    /**
     * The holder class is initialised on the first getInstance() call, so the single instance is
     * created lazily.
     */
    private static class LoadingDialogHolder {
        private static LoadingDialog instance = new LoadingDialog();
    }

    public static LoadingDialog getInstance() {
        return LoadingDialogHolder.instance;
    }

    /**
     * A null activity is ignored. With a null message, the layout's own title text stays.
     */
    public void showWithMessage(Activity activity, String message) {
        if (activity == null) {
            return;
        }
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity).create();
            dialog.setCanceledOnTouchOutside(false);
            // The title feature must be requested before the dialog first shows its content.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setDimAmount(0.5f);
            if (!activity.isFinishing()) {
                dialog.show();
            }
        }

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // Content is set again on every call, so a reused dialog also gets a fresh layout
            // before the message is applied.
            window.setContentView(R.layout.dialog_progress);

            TextView msgText = (TextView) window.findViewById(R.id.dialog_loading_title);
            if (message != null) {
                msgText.setText(message);
            }
        }
    }

    public void show(Activity context) {
        // Dismissing first makes showWithMessage build a new dialog bound to this activity instead
        // of reusing one from an earlier activity.
        this.dismiss();
        this.showWithMessage(context, null);
    }

    public void dismiss() {
        // dismiss can throw if the owning activity's window is already gone; the error is logged
        // and the dialog reference is cleared.
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            dialog = null;
        }
    }

}
