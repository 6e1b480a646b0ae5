/*
 * Shows one page of a gift list in a GridView. page and pageSize select a slice of grabs, and
 * getView styles each cell from its bean and the current selection. The owner calls setSelection
 * with an absolute index. Choosing the same gift again cycles selectedCountIndex through
 * App.giftMultiples, and the next bind of that cell reports the choice through
 * OnClickItemListener. clearSelection resets this state.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrovel.live.R;
import com.calrovel.live.application.App;
import com.calrovel.live.model.GiftModel2;

import java.io.InputStream;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Absolute index in grabs of the cell being bound. It only has meaning during getView.
     */
    private int currentPosition;
    private boolean hasSelection;
    private List<GiftModel2.DataBean.GrabsBean> grabs;
    private int page;
    private int pageSize;
    private OnClickItemListener listener;
    /**
     * An index into the whole list, not a position within the page. It is compared with
     * currentPosition in getView.
     */
    private int selectedPosition;

    public interface OnClickItemListener {
        /**
         * Called from getView each time the selected cell is bound, so one selection can fire it
         * many times. gift_count is a multiplier from App.giftMultiples, or "1".
         */
        void onGiftSelected(String gift_count, GiftModel2.DataBean.GrabsBean grabsBean);
    }

    public GridViewAdapter(Context context, List<GiftModel2.DataBean.GrabsBean> list, int page, int pageSize, OnClickItemListener listener) {
        inflater = LayoutInflater.from(context);
        this.grabs = list;

        this.page = page;
        this.pageSize = pageSize;
        this.listener = listener;
        this.context=context;
    }

    @Override
    public int getCount() {
        // With 20 items and pageSize 8, pages 0 and 1 get 8 each and page 2 gets 20 - 16 = 4. When
        // the size equals (page+1)*pageSize exactly, the else branch also gives pageSize.
        int count = grabs.size();
        if (count > (page + 1) * pageSize) {
            count = pageSize;
        } else {
            count = grabs.size() - page * pageSize;
        }
        return count;
    }

    @Override
    public Object getItem(int arg0) {
        // Turns the page-local position into an index in the whole list. getItemId uses the same
        // index.
        return grabs.get(page * pageSize + arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return page * pageSize + arg0;
    }

    @Override
    public View getView(int pos, View arg1, ViewGroup arg2) {
        ViewHolder holder = null;
        // A cell is inflated once and its holder cached in the tag. Because recycled cells keep
        // their old state, every view is set again on each bind.
        if (arg1 == null) {
            arg1 = inflater.inflate(R.layout.item_gridview, arg2, false);
            holder = new ViewHolder();
            holder.nameText = (TextView) arg1.findViewById(R.id.strName);
            holder.priceText = (TextView) arg1.findViewById(R.id.strPic);
            holder.numText = (TextView) arg1.findViewById(R.id.strNum);
            holder.badgeImage = (ImageView) arg1.findViewById(R.id.strJiang);
            holder.giftImage = (ImageView) arg1.findViewById(R.id.giftView);
            holder.rootLayout = (RelativeLayout) arg1.findViewById(R.id.rootGiftView);
            arg1.setTag(holder);
        } else {
            holder = (ViewHolder) arg1.getTag();
        }
        currentPosition = page * pageSize + pos;
        GiftModel2.DataBean.GrabsBean bean = grabs.get(currentPosition);
        // Items with cid "1" show a multiplier count when selected. All other items show a
        // category icon in the badge.
        if (bean.getCid()!=null&&bean.getCid().equals("1")) {
            holder.badgeImage.setVisibility(View.VISIBLE);
            if (selectedPosition == currentPosition && hasSelection) {
                holder.numText.setVisibility(View.VISIBLE);
                // The text uses the App.giftMultiples entry at selectedCountIndex, so an entry of
                // "10" shows "x10".
                holder.numText.setText(String.format("x%s", App.giftMultiples.get(selectedCountIndex)));
                if (listener != null) {
                    listener.onGiftSelected(App.giftMultiples.get(selectedCountIndex), bean);
                }
                holder.badgeImage.setBackgroundResource(R.drawable.gift_item_selected);
                holder.rootLayout.setBackgroundResource(R.drawable.giftview_bg);

            } else {
                holder.numText.setVisibility(View.GONE);
                holder.rootLayout.setBackgroundResource(R.drawable.giftview_tre);
                holder.badgeImage.setBackgroundResource(R.drawable.gift_item_bg);
            }
        } else {
            holder.badgeImage.setVisibility(View.VISIBLE);
            if (selectedPosition == currentPosition && hasSelection) {

                if (listener != null) {
                    listener.onGiftSelected("1", bean);
                }
                // A category other than "2", "3" or "4" loads no icon, and the badge image stays
                // as it was.
                switch (bean.getCategory()) {
                    case "2":
                        if (bean.getIs_luck().equals("1")) {
                            loadGiftImage(holder, R.drawable.icon_gift_special_effects_pre);
                        } else {
                            loadGiftImage(holder, R.drawable.icon_gift_luxurious_pre);
                        }
                        break;
                    case "3":
                        loadGiftImage(holder, R.drawable.icon_gift_special_pre);
                        break;
                    case "4":
                        loadGiftImage(holder, R.drawable.icon_gift_integral_pre);
                        break;

                }
                holder.rootLayout.setBackgroundResource(R.drawable.giftview_bg);

            } else {
                switch (bean.getCategory()) {
                    case "2":
                        if (bean.getIs_luck().equals("1")) {
                            loadGiftImage(holder, R.drawable.icon_gift_special_effects);
                        } else {
                            loadGiftImage(holder, R.drawable.icon_gift_luxurious);
                        }
                        break;
                    case "3":
                        loadGiftImage(holder, R.drawable.icon_gift_special);
                        break;
                    case "4":
                        loadGiftImage(holder, R.drawable.icon_gift_integral);
                        break;

                }
                holder.rootLayout.setBackgroundResource(R.drawable.giftview_tre);
            }

        }
        holder.nameText.setText(bean.getGrab_name());
        holder.priceText.setText(bean.getGrab_price());
        // The silver coin is shown when getSilver is non-null and not "0", and the gold coin
        // otherwise. Bounds of 32x32 are set because setCompoundDrawables draws a drawable at its
        // own bounds.
        if (bean.getSilver()!=null&&!bean.getSilver().equals("0")){
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_sliver_coins_1);
            drawable.setBounds(0, 0, 32, 32);
            holder.priceText.setCompoundDrawables(drawable,null,null,null);
        }else{
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_gold_coins_1);
            drawable.setBounds(0, 0, 32, 32);
            holder.priceText.setCompoundDrawables(drawable,null,null,null);
        }
        // Ids "1000" and "1001" replace the price icon or the picture. Every other id loads getImg
        // through Glide at 120x120.
        switch (bean.getId()) {
            case "1000":
                holder.priceText.setCompoundDrawables(null,null,null,null);
                holder.giftImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.pangxie));
                break;
            case "1001":
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_gold_coins_1);
                drawable.setBounds(0, 0, 32, 32);
                holder.priceText.setCompoundDrawables(drawable,null,null,null);
                // Keeps the part before the first dot, so "100.00" shows "100". split returns an
                // empty array only for a string made of dots, such as ".", and then the raw price
                // is shown.
                if (bean.getGrab_price().split("\\.").length>0){
                    holder.priceText.setText(bean.getGrab_price().split("\\.")[0]);
                }else {
                    holder.priceText.setText(bean.getGrab_price());
                }
                // Reads the dice6.png image under /assets/vip through the class loader.
                holder.giftImage.setImageBitmap(loadDiceBitmap(6));

                break;



            default:
                Glide.with(context).load(bean.getImg()).override(120, 120).placeholder(R.drawable.defult).into(holder.giftImage);
                break;
        }


        return arg1;
    }

    class ViewHolder {
        private TextView nameText;
        private TextView priceText;
        private TextView numText;
        private ImageView badgeImage, giftImage;
        private RelativeLayout rootLayout;

    }



    /**
     * Index into App.giftMultiples for the selected gift. lastGiftId records which gift the count
     * belongs to.
     */
    private int selectedCountIndex = 0;
    private String lastGiftId = "";
    private Context context;

    /**
     * Choosing the same id again moves the index forward and wraps it to 0 at
     * App.giftMultiples.size(), so three multipliers give 0, 1, 2, 0. A different id, or an
     * argument of -1, starts again at 0. The argument is only compared with -1. The change shows
     * when the cell is next bound.
     */
    public void setSelection(int selectedCountIndex, int position, boolean b) {
        GiftModel2.DataBean.GrabsBean bean = grabs.get(position);
        if (bean.getId().equals(lastGiftId) && selectedCountIndex != -1) {
            this.selectedCountIndex++;
            if (this.selectedCountIndex == App.giftMultiples.size()) {
                this.selectedCountIndex = 0;
            }
        } else {
            this.selectedCountIndex = 0;
            lastGiftId = bean.getId();
        }
        selectedPosition = position;
        hasSelection = b;
    }

    public void clearSelection() {
        // -1 never equals a currentPosition, so after this no cell is drawn as selected.
        selectedPosition = -1;
        hasSelection = false;
        currentPosition=0;
        selectedCountIndex=0;
        lastGiftId="";

    }
    private void loadGiftImage(ViewHolder holder, Object source) {
        // The image loads only when the resource differs from the one stored in the badge tag, so
        // binding the same cell again starts no new load. Glide keeps its own request in the view
        // tag and rejects a foreign tag, so the tag is cleared before into.
        if (!source.equals(holder.badgeImage.getTag())) {
            holder.badgeImage.setTag(null);
            Glide.with(holder.badgeImage.getContext()).load(source).into(holder.badgeImage);
            holder.badgeImage.setTag(source);
        }
    }

    private Bitmap loadDiceBitmap(int index) {
        // The path is built from the index, so index 6 reads dice6.png.
        InputStream in = getClass().getResourceAsStream("/assets/vip/dice" + String.valueOf(index) + ".png");
        return BitmapFactory.decodeStream(in);
    }
}
