/*
 * Shows one of two centered dialogs. The first is a list of strings whose tapped item goes to an
 * AdapterItemCallBack. The second is a tips dialog whose title and two texts switch on the isVip
 * and isManager flags. Both methods check the shared dialog field, which is never cleared, so an
 * instance shows at most one dialog and later calls do nothing.
 */
package com.calrovel.live.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calrovel.live.R;
import com.calrovel.live.funaction.AdapterItemCallBack;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class DialogchangHeadImage<T> {

    private static final String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Set by whichever method runs first; the null check at the start of each method depends on
     * it.
     */
    private AlertDialog dialog = null;

    public void showImageSourceDialog(final Context context, final AdapterItemCallBack callback, final List<String> items) {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context, R.style.NormalDialog).create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
            // The host is a Context rather than an Activity, so show() runs without an isFinishing
            // check.
            dialog.show();
            Window window = dialog.getWindow();
            window.setAttributes(window.getAttributes());
            window.setGravity(Gravity.CENTER);
            window.setContentView(R.layout.dialog_report);
            ListView lv = (ListView) window.findViewById(R.id.dialogList);
            // Each row inflates item_dialog and puts its string into strItem.
            CommonAdapter<String> adapter = new CommonAdapter<String>(context, R.layout.item_dialog, items) {
                @Override
                protected void convert(ViewHolder viewHolder, String object, int position) {
                    viewHolder.setText(R.id.strItem, object);
                }
            };
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Without a callback, a tap does nothing and the dialog stays open. With a
                    // callback, the chosen string is sent before dismiss.
                    if (callback != null) {
                        callback.onItemSelected(items.get(position));
                        dialog.dismiss();
                    }
                }
            });
        }
    }
    //弹窗提示信息
    public void showManagerDialog(Context context,boolean isVip,boolean isManager) {
        if (dialog == null) {
                // Built with the default dialog theme instead of NormalDialog.
                dialog = new AlertDialog.Builder(context).create();
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                Window window = dialog.getWindow();
                window.setAttributes(window.getAttributes());
                window.setGravity(Gravity.CENTER);
                window.setContentView(R.layout.dialog_tips_title);
                Button strTitle = (Button)window.findViewById(R.id.button);
                LinearLayout layout_go_out = (LinearLayout)window.findViewById(R.id.layout_go_out);
                LinearLayout layout_message = (LinearLayout)window.findViewById(R.id.layout_message);
                TextView tips1  = (TextView)window.findViewById(R.id.strManager);
                TextView tips2 = (TextView)window.findViewById(R.id.strManagerNew);
                TextView title = (TextView)window.findViewById(R.id.strTitle);
                // isVip changes the title and reveals both privilege rows; isManager reveals the
                // same rows and replaces the two tip texts. With both true, the title and the
                // texts all change; with neither, the layout's defaults stay.
                if(isVip){
                    title.setText("成为贵族将获得以下特权");
                    layout_go_out.setVisibility(View.VISIBLE);
                    layout_message.setVisibility(View.VISIBLE);
                }
                if(isManager){
                    layout_go_out.setVisibility(View.VISIBLE);
                    layout_message.setVisibility(View.VISIBLE);
                    tips1.setText("防主播踢人");
                    tips2.setText("防主播禁言");
                }
                // The button only closes the dialog.
                strTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

        }
    }


}
