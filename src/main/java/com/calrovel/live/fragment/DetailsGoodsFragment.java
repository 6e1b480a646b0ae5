/*
 * Shows one award record in full screen: the recipient's name, phone and address, and the goods'
 * name, text, image and shipping state. newInstance stores a JSON string under "position".
 * onCreate parses it into goodsInfo, and onCreateView reads goodsInfo to fill the bound views. The
 * back button finishes the host activity.
 */
package com.calrovel.live.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.calrovel.live.R;
import com.calrovel.live.model.DetailGoodsModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;

import java.lang.reflect.Type;

public class DetailsGoodsFragment extends BaseFragment {

    @BindView(R.id.btnBack)
    ImageView btnBack;

    @BindView(R.id.layout)
    RelativeLayout layout;

    @BindView(R.id.iconAddress)
    ImageView iconAddress;

    @BindView(R.id.name)
    TextView name;

    @BindView(R.id.phone)
    TextView phone;

    @BindView(R.id.detailAddressTips)
    TextView detailAddressTips;

    @BindView(R.id.addressLayout)
    RelativeLayout addressLayout;

    @BindView(R.id.addressLine)
    ImageView addressLine;

    @BindView(R.id.goodsIcon)
    ImageView goodsIcon;

    @BindView(R.id.goodsName)
    TextView goodsName;

    @BindView(R.id.goodsDescribe)
    TextView goodsDescribe;

    @BindView(R.id.goodsTips)
    TextView goodsTips;

    @BindView(R.id.activeType)
    ImageView activeType;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.view6)
    View view6;

    @BindView(R.id.cardView)
    CardView cardView;

    private CommonParseModel<DetailGoodsModel> goodsInfo;

    /**
     * The argument is JSON text for a CommonParseModel of DetailGoodsModel, not an index. onCreate
     * parses it back.
     */
    public static DetailsGoodsFragment newInstance(String position) {
        DetailsGoodsFragment fragment = new DetailsGoodsFragment();
        Bundle args = new Bundle();
        args.putString("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bubdle = getArguments();
        if (bubdle != null) {
            String content = bubdle.getString("position", "");

            // The TypeToken keeps the generic argument, so the JSON parser builds DetailGoodsModel
            // objects inside data.
            Type type = new TypeToken<CommonParseModel<DetailGoodsModel>>() {
            }.getType();

            // Without arguments goodsInfo stays null, and onCreateView then fails at
            // goodsInfo.data. The fragment must be built through newInstance.
            goodsInfo = (CommonParseModel<DetailGoodsModel>) JsonUtil.getInstance().fromJson(content, type);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // On API 21 and above, content is laid out behind a white status bar. On API 19 and 20
        // only the translucent-status flag is OR'd into the window attributes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.white));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getActivity().getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);

        }

        View view = inflater.inflate(R.layout.fragment_detail_goods, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The fragment is its own click listener, and onClick handles the back button.
        btnBack.setOnClickListener(this);

        DetailGoodsModel.UserInfoBean userInfo = goodsInfo.data.getUser_info();
        name.setText(userInfo.getUsername());
        phone.setText(userInfo.getCellphone());
        // Joins province, city, region and area with single spaces. A part the getter returns as
        // null prints as "null".
        detailAddressTips.setText(String.format("%s %s %s %s", userInfo.getProvince(), userInfo.getCity(), userInfo.getRegion(), userInfo.getArea()));
        goodsName.setText(goodsInfo.data.getAwardname());
        goodsDescribe.setText(goodsInfo.data.getDesctxt());
        goodsTips.setText(goodsInfo.data.getDescribes());
        Glide.with(goodsIcon.getContext())
                .load(goodsInfo.data.getImgsrc())
                .into(goodsIcon);

        // Only state values "0", "1" and "2" change the tip colour and badge. Any other value
        // keeps the layout defaults.
        switch (goodsInfo.data.getState()) {
            case "0":// 待补充
                goodsTips.setTextColor(ContextCompat.getColor(getContext(), R.color.font_grey));
                Glide.with(activeType.getContext())
                        .load(R.drawable.static_no_address)
                        .into(activeType);
                break;
            case "1":// 待发货
                goodsTips.setTextColor(ContextCompat.getColor(getContext(), R.color.color_2c83ff));
                Glide.with(activeType.getContext())
                        .load(R.drawable.static_pending_shipment)
                        .into(activeType);
                break;
            case "2":// 已发货
                goodsTips.setTextColor(ContextCompat.getColor(getContext(), R.color.color_f23030));
                Glide.with(activeType.getContext())
                        .load((R.drawable.static_shipped))
                        .into(activeType);
                break;
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {

            case R.id.btnBack:
                // Finishes the whole host activity instead of popping only this fragment.
                getActivity().finish();
                break;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the inherited unbinder, which nulls every bound view.
        unbinder.unbind();
    }
}
