/*
 * Shows a bottom-anchored, non-cancelable dialog that presents a user's avatar, ID, level,
 * nickname and sex, with three buttons. Each button dismisses the dialog and then reports accept,
 * refuse or prohibit to the optional listener. All building happens only while the dialog field is
 * null, and nothing in the class sets it back to null. So a second show() on the same instance
 * does nothing.
 */
package com.calrovel.live.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calrovel.live.R;
import com.calrovel.live.model.UinfoModel;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class LinkMacDialog {
    /**
     * Created on the first show() and kept for the life of this object.
     */
    private AlertDialog dialog = null;

    /**
     * uinfo must be non-null; ID is shown as given, so "1234" is displayed as "ID 1234".
     */
    public void show(final Activity activity, UinfoModel uinfo, String ID, final setListener listener){

        if (dialog == null){
            dialog = new AlertDialog.Builder(activity,R.style.ActionSheetDialogStyle).create();
            // Neither outside taps nor the back key close the dialog, so it closes only through
            // one of the three buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // show() is skipped while the activity is finishing, but the window and views below
            // are still set up.
            if (!activity.isFinishing()){
                dialog.show();
            }

            final Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER);
            window.getDecorView().setPadding(0, 0, 0, 0);

            // Full width and content height, docked at the bottom with the decor padding removed,
            // so the dialog spans the screen edge to edge.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            // The content view is set after show(), so it replaces the layout the AlertDialog
            // installs when it is first shown.
            window.setContentView(R.layout.dialog_link_mac);


            ImageView headImg = (ImageView) window.findViewById(R.id.headImg);
            ImageView iconSex = (ImageView) window.findViewById(R.id.iconSex);
            ImageView iconLV = (ImageView) window.findViewById(R.id.iconLV);
            TextView tv_userID = (TextView) window.findViewById(R.id.userId);
            TextView tv_strName = (TextView) window.findViewById(R.id.strName);

            Button acceptMac = (Button) window.findViewById(R.id.acceptMac);
            Button refuseMac = (Button) window.findViewById(R.id.refuseMac);
            Button prohibitMac = (Button) window.findViewById(R.id.prohibitMac);

            // 设置头像
            Glide.with(headImg.getContext())
                    .load(uinfo.getAvatar())
                    .placeholder(R.drawable.defult_crop)
                    .error(R.drawable.defult_crop)
                    .override(60,60)
                    .bitmapTransform(new CropCircleTransformation(headImg.getContext()))
                    .thumbnail(0.1f)
                    .into(headImg);

            // 设置用户Id
            tv_userID.setText(String.format("ID %s", ID));

            // 设置等级
            Glide.with(iconLV.getContext())
                    .load("file:///android_asset/level/" + uinfo.getLevel() + ".png")
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(iconLV);
            // 设置昵称
            tv_strName.setText(uinfo.getNickname());
            // Sex "2" picks the female icon; any other value, including an empty string, picks the
            // male icon.
            if (uinfo.getSex().equals("2")){// 设置性别
                iconSex.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.sex_female));
            }else {
                iconSex.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.sex_male));
            }
            acceptMac.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each handler dismisses before calling back, so the listener runs with the
                    // dialog already closed; with a null listener the button only closes it.
                    dialog.dismiss();
                    if (listener != null){
                        listener.onAccept();
                    }
                }
            });
            refuseMac.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null){
                        listener.onRefuse();
                    }
                }
            });
            prohibitMac.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null){
                        listener.onProhibit();
                    }
                }
            });
        }
    }

    /**
     * Callbacks for the three buttons, one per button.
     */
    public interface setListener{
        void onAccept();//接受
        void onRefuse();// 拒绝
        void onProhibit();// 禁麦
    }
}
