/*
 * Binds shipping addresses to rows showing the name, phone and a space-joined full address, plus a
 * default-address marker. Edit, delete and set-default taps are all routed through one listener
 * method, with a numeric action code that tells them apart.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.calrovel.live.R;
import com.calrovel.live.model.AddressModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class AddressListAdapter extends CommonAdapter<AddressModel> {


    private ClickListener clickListener;

    public AddressListAdapter(Context context, int layoutId, List<AddressModel> datas, ClickListener clickListener) {
        super(context, layoutId, datas);
        this.clickListener = clickListener;
    }

    @Override
    protected void convert(ViewHolder holder, final AddressModel item, int position) {

        holder.setText(R.id.name, item.getUsername());
        holder.setText(R.id.phone, item.getCellphone());
        // Joins province, city, region and area with single spaces, so a null part shows as the
        // text "null".
        holder.setText(R.id.detailAddress, item.getProvince() + " " + item.getCity() + " " + item.getRegion() + " "  + item.getArea());
        // Only the exact string "1" counts as the default address. Any other value shows the
        // unchecked icon.
        if (item.getIsdefault().equals("1")){
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.follow_selecter_per);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its intrinsic minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ((TextView) holder.getView(R.id.choiceDefault)).setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.choice_no);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ((TextView) holder.getView(R.id.choiceDefault)).setCompoundDrawables(drawable, null, null, null);
        }

        // Action codes sent to the listener are 1 for the edit button, 2 for the delete button and
        // 3 for the default marker. Each tap passes the address id and the whole model.
        holder.setOnClickListener(R.id.btnEdit, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null){
                    clickListener.onAddressAction(1, item.getId(), item);
                }
            }
        });

        holder.setOnClickListener(R.id.btnDelete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null){
                    clickListener.onAddressAction(2, item.getId(), item);
                }
            }
        });

        holder.setOnClickListener(R.id.choiceDefault, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null){
                    clickListener.onAddressAction(3, item.getId(), item);
                }
            }
        });
    }

    /**
     * The second parameter, though named pics, receives the address id.
     */
    public interface ClickListener {
        void onAddressAction(int action, String pics, AddressModel addressModel);
    }
}
