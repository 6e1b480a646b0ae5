/*
 * Shows a centered dialog with a number field and opens the soft keyboard on it. On submit, it
 * parses the text as an int, passes it to SendfishLisenter.onFishSent, then hides the keyboard and
 * closes. The close button only hides the keyboard and closes.
 */
package com.calrovel.live.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.calrovel.live.R;
import com.calrovel.live.utils.Utility;

public class DialogSeedView {
    private AlertDialog dialog;
    public DialogSeedView(){
    }

    public interface SendfishLisenter {
        public void onFishSent(int fishNumber);
    }

    /**
     * Building the object shows the dialog immediately. An outside touch also cancels it, and that
     * path does not call hideSoftInput.
     */
    public DialogSeedView(final Activity activity, final SendfishLisenter listener) {
        dialog = new AlertDialog.Builder(activity, R.style.NormalDialog).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_seed_view, null);
        dialog.setView(view);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        Window window = dialog.getWindow();
        window.setAttributes(window.getAttributes());
        window.setGravity(Gravity.CENTER);
        // 设置界面
        window.setContentView(R.layout.dialog_seed_view);
        final ImageView btnClose = (ImageView) window.findViewById(R.id.btnClose);
        final EditText fishCountText =(EditText)window.findViewById(R.id.editText2);
        final ImageView btnSubmit = (ImageView) window.findViewById(R.id.btnSubmit);
        fishCountText.setFocusable(true);
        Utility.showSoftInput(fishCountText, activity);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.hideSoftInput(fishCountText, activity);
                dialog.dismiss();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text leaves the dialog open and sends nothing.
                if(!fishCountText.getText().toString().isEmpty()){
                // Text that is not a valid int, such as a value above 2147483647, makes parseInt
                // throw NumberFormatException before the listener runs.
                int num = Integer.parseInt(fishCountText.getText().toString());
                if (listener != null) {
                    listener.onFishSent(num);
                }
                    // The keyboard is hidden and the dialog closed whether or not a listener was
                    // given.
                    Utility.hideSoftInput(fishCountText, activity);
                    dialog.dismiss();
                }
            }
        });
    }

}
