/*
 * Binds prize items to rows with an icon, a prize name and a shipping-state view driven by the
 * item's state string. State "0" shows an address-choice button that reports the prize to the
 * listener. State "1" shows a message, and state "2" shows the post time. Each state also loads
 * its own status image.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrovel.live.R;
import com.calrovel.live.model.GoodsModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class AwardListAdapter extends CommonAdapter<GoodsModel> {


    private AwardListener awardListener;

    public AwardListAdapter(Context context, int layoutId, List<GoodsModel> datas, AwardListener awardListener) {
        super(context, layoutId, datas);
        this.awardListener = awardListener;
    }

    @Override
    protected void convert(ViewHolder holder, final GoodsModel goods, int position) {
        Glide.with(holder.getView(R.id.goodsIcon).getContext()).load(goods.getImg()).error(R.drawable.defult).placeholder(R.drawable.defult).into((ImageView) holder.getView(R.id.goodsIcon));
        holder.setText(R.id.goodsName, goods.getAward());

        // States are compared as strings, so a numeric-looking value such as "01" falls to
        // default.
        switch (goods.getState()) {
            case "0":
                holder.setVisible(R.id.choiceAddress, true);
                holder.setVisible(R.id.goodsDescribe, false);
                holder.setOnClickListener(R.id.choiceAddress, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (awardListener != null) {
                            awardListener.onAwardClick(goods);
                        }
                    }
                });
                // The grey colour is set on the description view even though this state hides that
                // view.
                holder.setTextColorRes(R.id.goodsDescribe, R.color.font_grey);
                Glide.with(holder.getView(R.id.activeType).getContext()).load(R.drawable.static_no_address).into((ImageView) holder.getView(R.id.activeType));
                break;
            case "1":
                holder.setText(R.id.goodsDescribe, goods.getMsg());
                holder.setVisible(R.id.choiceAddress, false);
                holder.setVisible(R.id.goodsDescribe, true);
                ((TextView) holder.getView(R.id.goodsDescribe)).setTextColor(ContextCompat.getColor(mContext, R.color.color_2c83ff));
                Glide.with(holder.getView(R.id.activeType).getContext()).load(R.drawable.static_pending_shipment).into((ImageView) holder.getView(R.id.activeType));
                break;
            case "2":
                holder.setVisible(R.id.goodsDescribe, true);
                // The prefix means "shipping time:" and is followed by the raw post time from the
                // model.
                holder.setText(R.id.goodsDescribe, "发货时间: " + goods.getPost_time());
                holder.setVisible(R.id.choiceAddress, false);
                ((TextView) holder.getView(R.id.goodsDescribe)).setTextColor(ContextCompat.getColor(mContext, R.color.color_f23030));
                Glide.with(holder.getView(R.id.activeType).getContext()).load(R.drawable.static_shipped).into((ImageView) holder.getView(R.id.activeType));
                break;
            // Any other state changes nothing, so the row keeps whatever visibility and images the
            // recycled holder already had.
            default:
                break;
        }
    }

    public interface AwardListener {
        void onAwardClick(GoodsModel goods);
    }
}
