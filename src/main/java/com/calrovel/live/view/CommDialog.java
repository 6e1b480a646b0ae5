/*
 * Shows a non-cancellable, centred dialog with a title, a message and two buttons, and reports
 * which button was chosen through a callback. Text is replaced only where non-null arguments are
 * given.
 */
package com.calrovel.live.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calrovel.live.R;

public class CommDialog {
	private Callback callback;
	/**
	 * Stays set after dismiss(), so on one instance only the first show call builds a dialog.
	 */
	private AlertDialog dialog = null;

	public void showSimpleDialog(final Activity act, String content,int color, Callback callback){
		showCustomDialog(act, null, content, false, color, null, null, callback);
	}

	public void showCustomDialog(final Activity act, String titleContent, String content, boolean hideExit, int color, String relogin,
								 String exitButton, Callback callback) {

        if (dialog == null) {
			dialog = new AlertDialog.Builder(act, R.style.Dialog).create();
			this.callback = callback;
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			// show() is skipped on a finishing activity, but the window is still configured below.
			if (!act.isFinishing()) dialog.show();
			Window window = dialog.getWindow();

			window.setAttributes(window.getAttributes());
			window.setGravity(Gravity.CENTER);
			// Set after show() so this layout replaces the default alert content.
			window.setContentView(R.layout.dialog_commnd);
			TextView textContent = window.findViewById(R.id.content);
			TextView textTitle = window.findViewById(R.id.title);
			TextView textExit = window.findViewById(R.id.btnExit);
			TextView textRelogin = window.findViewById(R.id.btnRelogin);
			if (relogin != null) {
				textRelogin.setText(relogin);
			}

            // color is a color resource id, resolved here, and it applies only to the relogin
            // button.
            textRelogin.setTextColor(act.getResources().getColor(color));

			if (titleContent != null) textTitle.setText(titleContent);
			if (content != null) textContent.setText(content);
			if (hideExit) textExit.setVisibility(View.GONE);
			if (exitButton != null) textExit.setText(exitButton);
			textExit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Reads the callback field that was set when this dialog was built.
					if (CommDialog.this.callback != null) CommDialog.this.callback.onExit();
					dialog.dismiss();
				}
			});
			textRelogin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (CommDialog.this.callback != null) CommDialog.this.callback.onRelogin();
					dialog.dismiss();
				}
			});
        }
	}

	public void dismiss(){
		if(dialog != null)dialog.dismiss();
	}
	
	public interface Callback{
		void onRelogin();
		void onExit();
	}
}
