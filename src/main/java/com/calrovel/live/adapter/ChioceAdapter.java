/*
 * Binds addresses for picking one: the name, phone and joined address are shown, and the
 * default-address marker is visible only for the default entry. Tapping the edit button reports
 * the chosen address id and model to the listener.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calrovel.live.R;
import com.calrovel.live.model.AddressModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ChioceAdapter extends CommonAdapter<AddressModel> {

    private ClickListener clickListener;
    public ChioceAdapter(Context context, int layoutId, List<AddressModel> datas, ClickListener clickListener) {
        super(context, layoutId, datas);
        this.clickListener = clickListener;
    }

    @Override
    protected void convert(ViewHolder holder, final AddressModel item, int position) {

        // Only isdefault "1" shows the marker. The else branch hides it again, which matters
        // because rows are recycled.
        if(item.getIsdefault().equals("1")) {
            holder.setVisible(R.id.choiceDefault, true);
            // Glide loads the local drawable resource into the marker view using the adapter's
            // context.
            Glide.with(mContext).load(R.drawable.follow_selecter_per).into((ImageView) holder.getView(R.id.choiceDefault));
        }
        else {
            holder.setVisible(R.id.choiceDefault, false);
        }
        holder.setText(R.id.name, item.getUsername());
        holder.setText(R.id.phone, item.getCellphone());
        holder.setText(R.id.detailAddress, item.getProvince() + " " + item.getCity() + " " + item.getRegion() + " "  + item.getArea());
        // Despite the button's name, this tap selects the address rather than editing it.
        holder.setOnClickListener(R.id.btnEdit, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null){
                    clickListener.onAddressSelected(item.getId(), item);
                }
            }
        });
    }
    /**
     * The first parameter, named pics, receives the address id.
     */
    public interface ClickListener {
        void onAddressSelected(String pics, AddressModel addressModel);
    }
}
