/*
 * Builds a bottom sheet in code. builder creates the dialog with a scrolling item column and a
 * fixed cancel row, addSheetItem only records items, and show turns the recorded items into rows
 * before showing. builder must run first, since the setters and show all use the dialog and item
 * column it creates.
 */
package com.calrovel.live.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calrovel.live.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 仿 iOS 底部弹出的选项菜单：builder() 后 addSheetItem(...) 逐项添加，show() 显示；
 * 最后一行为"取消"。
 */
public class ActionSheetDialog {

    private final Context context;
    private Dialog dialog;
    private LinearLayout itemLayout;
    /**
     * Items wait here until show; an item added after show appears only on the next show.
     */
    private final List<SheetItem> sheetItems = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // This grey shows through the gaps between the white rows, drawing the dividers and the
        // band above cancel.
        root.setBackgroundColor(Color.parseColor("#EEEEEE"));

        ScrollView scrollView = new ScrollView(context);
        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(itemLayout);
        // Height 0 with weight 1 gives the item list whatever height the cancel row leaves.
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        TextView cancel = createRow(context.getString(R.string.dialog_btn_cancel), Color.BLACK);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
        cancelParams.topMargin = dp(6);
        root.addView(cancel, cancelParams);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; no item listener is called.
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // Bottom gravity with zero offsets and full width pins the sheet to the screen's
            // bottom edge.
            window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = 0;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        sheetItems.add(new SheetItem(strItem, color, listener));
        return this;
    }

    private void setSheetItems() {
        // Cleared first, so calling show again does not add the rows twice.
        itemLayout.removeAllViews();
        for (final SheetItem item : sheetItems) {
            // A null color falls back to Blue.
            SheetItemColor color = item.color == null ? SheetItemColor.Blue : item.color;
            // Each color's name is a hex string, parsed into a color here.
            TextView row = createRow(item.name, Color.parseColor(color.getName()));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.itemClickListener != null) {
                        // The listener runs before the dialog is dismissed; with a null listener
                        // the row only dismisses.
                        item.itemClickListener.onClick(item);
                    }
                    dialog.dismiss();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
            // A 1-pixel gap, not dp, so the grey divider stays one pixel thick on every screen.
            params.bottomMargin = 1;
            itemLayout.addView(row, params);
        }
    }

    public void show() {
        setSheetItems();
        dialog.show();
    }

    private TextView createRow(String text, int textColor) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(textColor);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(Color.WHITE);
        return row;
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 48 dp at density 1.5 gives 72.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnSheetItemClickListener {
        void onClick(SheetItem item);
    }

    /**
     * Fields are package-private, so outside this package only getName is readable.
     */
    public static class SheetItem {
        String name;
        OnSheetItemClickListener itemClickListener;
        SheetItemColor color;

        public SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Each constant holds the hex color its row text is painted with.
     */
    public enum SheetItemColor {
        Blue("#037BFF"), Red("#FD4A2E");

        private final String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
