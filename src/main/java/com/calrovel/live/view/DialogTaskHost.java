/*
 * Shows a centered, title-less dialog with the host task layout, closed by its close image or an
 * outside touch. The dialog is shown only when the Activity is not finishing.
 */
package com.calrovel.live.view;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.calrovel.live.R;

public class DialogTaskHost{
    public void showTaskDialog(final Activity activity){
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.NormalDialog).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        Window window = dialog.getWindow();
        window.setAttributes(window.getAttributes());
        window.setGravity(Gravity.CENTER);
        // 设置界面
        window.setContentView(R.layout.dialog_host_task);
        // No setView is given, so the layout set on the window after show() is the dialog's only
        // content.
        ImageView close =(ImageView)window.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
