/*
 * Shows one page of backpack props in a grid, where the page index and page size map local grid
 * positions onto the shared prop list. Each cell shows the name, a formatted count and an image,
 * falling back to a default drawable. The background marks the selected prop.
 */
package com.calrovel.live.adapter;

import android.content.Context;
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
import com.calrovel.live.model.PackbackPropModel;

import java.util.List;

public class PackbackPropAdapter extends BaseAdapter {
    private List<PackbackPropModel> props;
    private int page;
    private int pageSize;
    /**
     * Stores a global index into props, not a grid position; -1 means nothing is selected.
     */
    private int selectedPosition = -1;
    private LayoutInflater inflater;
    private Context context;

    public PackbackPropAdapter(Context context, List<PackbackPropModel> props, int page, int pageSize) {
        this.inflater = LayoutInflater.from(context);
        this.props = props;
        this.page = page;
        this.pageSize = pageSize;
        this.context = context;
    }

    /**
     * Does not refresh the views; the highlight changes only when getView runs again.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void clearSelection() {
        selectedPosition = -1;
    }

    @Override
    public int getCount() {
        // A full page when more props remain after this page, otherwise the remainder. With 20
        // props and pageSize 8, pages 0 and 1 give 8 and page 2 gives 20 - 16 = 4.
        return props.size() > (page + 1) * pageSize ? pageSize : props.size() - page * pageSize;
    }

    @Override
    public Object getItem(int position) {
        return props.get(page * pageSize + position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the global index, so it stays unique across pages.
        return page * pageSize + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new cell caches its child views in a tag, so recycled cells skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_packback_prop, parent,false);
            viewHolder = new ViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_prop_name);
            viewHolder.countView = (TextView) convertView.findViewById(R.id.tv_prop_count);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_prop_img);
            viewHolder.rootView = (RelativeLayout) convertView.findViewById(R.id.root_prop_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Converts the grid position to the global index used both for the lookup and for the
        // selection check.
        final int pos = position + page * pageSize;
        PackbackPropModel giftModel = props.get(pos);


        viewHolder.nameView.setText(giftModel.getProp());
        viewHolder.countView.setText(String.format(context.getString(R.string.packback_num),String.valueOf(giftModel.getNum())));

        // A null image URL shows the default drawable directly instead of starting a Glide load.
        if(giftModel.getImg() != null)
        {
            Glide.with(viewHolder.imageView.getContext()).load(giftModel.getImg()).error(R.drawable.defult).into(viewHolder.imageView);
        } else
        {
            viewHolder.imageView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.defult));
        }
        if(selectedPosition == pos) {
            viewHolder.rootView.setBackgroundResource(R.drawable.giftview_bg);
        } else {
            viewHolder.rootView.setBackgroundResource(R.drawable.giftview_tre);
        }
        return convertView;
    }
    class ViewHolder {
        private TextView nameView;
        private TextView countView;
        private ImageView imageView;
        private RelativeLayout rootView;
    }
}
