/*
 * Shows a prize item and collects a delivery address for it, then sends the prize claim to the
 * server. onCreate parses the JSON argument. When data.isAddress is "1", the whole payload becomes
 * an AwardNoAddressModel that carries a saved address; otherwise only the award object is parsed.
 * addressFlag then selects what onCreateView shows (saved-address card or blank form) and how
 * onClick submits, and onActivityResult can change it. Both submit paths end in submitAward, whose
 * callback posts message 261 or 284 to handler so that doHandler closes the loading dialog and
 * either finishes the activity or shows an error toast.
 */
package com.calrovel.live.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lljjcoder.city_20170724.CityPickerView;
import com.lljjcoder.city_20170724.bean.CityBean;
import com.lljjcoder.city_20170724.bean.DistrictBean;
import com.lljjcoder.city_20170724.bean.ProvinceBean;
import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.application.App;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.AddressModel;
import com.calrovel.live.model.AwardNoAddressModel;
import com.calrovel.live.model.base.CommonModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.TCUtils;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.utils.Utility;
import com.calrovel.live.view.LoadingDialog;
import com.telmevik.web.handle.HttpBusinessCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认收货
 * 就是在这里去提交收货地址
 */
public class ConfirmationAcceptanceFragment extends BaseFragment {

    /**
     * Views assigned by ButterKnife.bind in onCreateView and set back to null by unbinder.unbind
     * in onDestroyView, so they can be used only between those two calls.
     */
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.btnBack)
    ImageView btnBack;
    @BindView(R.id.layout)
    RelativeLayout layout;
    @BindView(R.id.theRecipient)
    EditText theRecipient;
    @BindView(R.id.strPhone)
    EditText strPhone;
    @BindView(R.id.strAddress)
    TextView strAddress;
    @BindView(R.id.selectAddress)
    LinearLayout selectAddress;
    @BindView(R.id.detailAddress)
    EditText detailAddress;
    @BindView(R.id.choiceType)
    ImageView choiceType;
    @BindView(R.id.choiceDefault)
    LinearLayout choiceDefault;
    @BindView(R.id.addressRoot)
    LinearLayout addressRoot;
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
    @BindView(R.id.cardView)
    CardView cardView;
    @BindView(R.id.toAddress)
    Button toAddress;

    /**
     * Holds "1" while a saved address is used and another value, such as "0" after
     * onActivityResult, while the form is used. It is compared with equals in onCreateView and
     * onClick.
     */
    private String addressFlag;
    /*中奖商品实体,编辑地址实体*/
    private AwardNoAddressModel.DataBean.AwardBean award;
    /**
     * Taken from awardModel only in the "1" branch of onCreateView, and updated field by field
     * when onActivityResult receives a chosen address.
     */
    private AwardNoAddressModel.DataBean.AddressBean address;

    /**
     * Names picked in the city picker. They are null until a selection is made and become empty
     * strings on cancel; the province check in onClick rejects both.
     */
    private String  province, city, district;

    /**
     * Parsed only when isAddress is "1"; it holds both the award and the saved address.
     */
    private AwardNoAddressModel awardModel;

    /*是默认地址*/
    private int isDefault = 1;

    public ConfirmationAcceptanceFragment() {

    }


    /**
     * Stores the raw JSON text under "fragmentData"; onCreate reads it back with getString, which
     * works because a String is Serializable.
     */
    public static ConfirmationAcceptanceFragment newInstance(String fragmentData) {
        ConfirmationAcceptanceFragment fragment = new ConfirmationAcceptanceFragment();
        Bundle args = new Bundle();
        args.putSerializable("fragmentData", fragmentData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Expected shape: an outer object whose "data" field holds an object with "isAddress"
            // and "award". optString returns nested JSON as text, which is parsed again below.
            String fragmentData = bundle.getString("fragmentData");


            try {
                JSONObject jsonObject = new JSONObject(fragmentData);
                String data = jsonObject.optString("data");

                JSONObject jsonObject1 = new JSONObject(data);
                addressFlag = jsonObject1.optString("isAddress");
                String award = jsonObject1.optString("award");

                // With "1" the whole outer payload is mapped, so the saved address comes along
                // with the award. Otherwise only the award JSON is mapped and address stays null.
                if (addressFlag.equals("1")) {
                    awardModel = JsonUtil.getInstance().fromJson(fragmentData, AwardNoAddressModel.class);
                } else {
                    this.award = JsonUtil.getInstance().fromJson(award, AwardNoAddressModel.DataBean.AwardBean.class);
                }

            } catch (JSONException e) {
                // A parse failure is only logged, and the fields read later are left as they were.
                e.printStackTrace();
            }

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // On Lollipop and later the layout extends under the status bar and the bar is painted
        // white. On KitKat only the translucent-status flag is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().
                    getWindow().
                    getDecorView().
                    setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.white));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getActivity().getWindow().
                    getAttributes();
            // OR-ing keeps the flags the window already has.
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | localLayoutParams.flags);
        }

        View view = inflater.inflate(R.layout.fragment_confirm_acceptance, container, false);
        unbinder = ButterKnife.bind(this, view);

        /**
         * 如果 addressFlag 地址为 空 那么直接使用 编辑显示
         * 如果 addressFlag 具有地址数据 那么进行判断 使用新地址展示
         *
         */
        if (addressFlag.equals("1")) {
            // In this branch onCreate did not set award, so both award and address are read from
            // the full model here.
            award = awardModel.getData().getAward();
            address = awardModel.getData().getAddress();

            // Hides the empty form and shows the saved-address card and its divider line.
            addressRoot.setVisibility(View.GONE);
            addressLayout.setVisibility(View.VISIBLE);
            addressLine.setVisibility(View.VISIBLE);

            name.setText(address.getUsername());
            phone.setText(address.getCellphone());
            // Joins the four address parts with single spaces, e.g. province "A", city "B", region
            // "C", area "D" gives "A B C D".
            detailAddressTips.setText(String.format("%s %s %s %s", address.getProvince(),
                    address.getCity(), address.getRegion(), address.getArea()));

        } else {
            addressLine.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
            addressRoot.setVisibility(View.VISIBLE);

        }

        // Award details are filled in on both paths; Glide shows R.drawable.defult while loading
        // and on a load error.
        Glide.with(goodsIcon.getContext()).load(award.getImgsre()).error(R.drawable.defult).placeholder(R.drawable.defult).into(goodsIcon);
        goodsName.setText(award.getAwardname());
        goodsDescribe.setText(award.getDesctxt());
        goodsTips.setText(award.getDescribes());
        goodsTips.setTextColor(ContextCompat.getColor(getContext(), R.color.color_f23030));


        // All five clickable views are handled by this fragment's onClick.
        btnBack.setOnClickListener(this);
        toAddress.setOnClickListener(this);
        choiceDefault.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        selectAddress.setOnClickListener(this);

        return view;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only resultCode is checked. 1 switches to the blank form, 2 carries an AddressModel
        // under the extra "data", and any other code, such as a cancel, changes nothing.
        switch (resultCode) {
            /*用于切换 不填写地址*/
            case 1:
                addressFlag = "0";
                addressLine.setVisibility(View.GONE);
                addressLayout.setVisibility(View.GONE);
                addressRoot.setVisibility(View.VISIBLE);

                break;
            case 2:
                // The existing address object is updated in place rather than replaced. Its new id
                // is what submitAwardByAddressId sends on the next submit.
                AddressModel addressModel = (AddressModel) data.getSerializableExtra("data");
                addressFlag = "1";

                address.setId(addressModel.getId());
                address.setUsername(addressModel.getUsername());
                address.setCellphone(addressModel.getCellphone());
                address.setProvince(addressModel.getProvince());
                address.setCity(addressModel.getCity());
                address.setRegion(addressModel.getRegion());
                address.setArea(addressModel.getArea());
                address.setIsdefault(addressModel.getIsdefault());

                name.setText(address.getUsername());
                phone.setText(address.getCellphone());
                detailAddressTips.setText(String.format("%s %s %s %s", address.getProvince(),
                        address.getCity(), address.getRegion(), address.getArea()));

                break;

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btnBack:
                getActivity().finish();
                break;
            case R.id.toAddress:
                /*如果使用不填写地址提交*/
                if (addressFlag.equals("1")) {
                    // With a saved address, only the award id, the address id and that address's
                    // own default flag are sent; the form fields and the isDefault toggle are not
                    // used.
                    submitAwardByAddressId(award.getId(), address.getId(), address.getIsdefault());
                    return;
                }

                // Values are trimmed, so input made only of whitespace counts as empty.
                String person = theRecipient.getText().toString().trim();
                String phone = strPhone.getText().toString().trim();
                String areaStr = province;
                String addressStr = detailAddress.getText().toString().trim();

                if (person.isEmpty()) {
                    ToastUtils.showToast(getContext(), getString(R.string.toast_person_isempty));
                    return;
                }

                // Whether the phone is valid is decided by TCUtils.isPhoneNumber; an empty field
                // goes through the same check.
                if (!TCUtils.isPhoneNumber(phone)) {
                    ToastUtils.showToast(getContext(), getString(R.string.toast_phone_isempty));
                    return;
                }

                // Only the province is checked for the area. It is null before any picker
                // selection and empty after a cancel.
                if (areaStr == null || areaStr.isEmpty()) {
                    ToastUtils.showToast(getContext(), getString(R.string.toast_city_isempty));
                    return;
                }
                // isDefault is sent as "1" or "0", following the toggle below.
                submitAwardWithAddress(award.getId(), person, phone, province, city, district, addressStr, String.valueOf(isDefault));
                break;
            case R.id.addressLayout:
                // Opens the address chooser inside FragmentTransparentActivtiy, named by
                // FRAGMENTNAME and given the current address id. Its answer comes back through
                // onActivityResult.
                Intent intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "ChioceAddressFragment");
                intent.putExtra("fragmentData", address.getId());
                startActivityForResult(intent, 1000);
                break;
            case R.id.selectAddress:
                // Hides the keyboard opened from the phone field before the picker pops up.
                Utility.hideSoftInput(strPhone, getContext());
                showCityPicker();
                break;
            case R.id.choiceDefault:
                // Toggles isDefault between 1 and 0 and swaps the check icon to match. It starts
                // at 1.
                if (isDefault == 1) {
                    isDefault = 0;
                    choiceType.setImageResource(R.drawable.choice_no);
                } else {
                    isDefault = 1;
                    choiceType.setImageResource(R.drawable.follow_selecter_per);
                }
                break;

        }
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        // 261 is posted for a success code in submitAward's callback and 284 for any other code.
        // Both dismiss the loading dialog shown in submitAward.
        switch (msg.what) {
            case 261:
                LoadingDialog.getInstance().dismiss();
                getActivity().finish();
                break;

            case 284:
                ToastUtils.showToast(getContext(),"确认出错，请联系管理员！");
                LoadingDialog.getInstance().dismiss();
                break;
        }
    }

    /**
     * 发送请求 有地址 提交方式
     */
    private void submitAwardByAddressId(String awardID, String addressId, String isDefault) {
        // Sends the saved address id; empty strings fill the recipient and address fields.
        submitAward(awardID, addressId, "", "", "", "", "", "", isDefault);
    }

    /**
     * 发送请求 无地址 提交方式
     */
    private void submitAwardWithAddress(String awardID, String person, String phone, String province,

                                        String city, String area, String detailAddress, String isDefault) {
        // Sends address id "0" together with the typed recipient and phone, the picked area and
        // the detail address.
        submitAward(awardID, "0", person, phone, province, city, area, detailAddress, isDefault);
    }


    private void submitAward(String awardID, String addressId, String person, String phone, String province,
                             String city, String area, String detailAddress, String isDefault) {
        // The dialog shown here is dismissed in doHandler when message 261 or 284 arrives.
        LoadingDialog.getInstance().show(getActivity());
        HttpAction.getInstance().
                submitAwardAddress(awardID, addressId, person, phone, province, city, area,
                        detailAddress, App.currentUser.uid, App.currentUser.token, isDefault, new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String jsonObj) {
                        super.onSuccess(jsonObj);
                        // The outcome is passed on as a handler message, so the UI work happens in
                        // doHandler and not inside the callback.
                        CommonModel commonModel = JsonUtil.getInstance().fromJson(jsonObj, CommonModel.class);
                        if (HttpFunction.isSuccessCode(commonModel.code)) {
                            handler.obtainMessage(261).sendToTarget();
                        } else {
                            handler.obtainMessage(284).sendToTarget();
                        }
                    }
                });

    }


    /**
     * 显示地址选择弹窗
     */
    private void showCityPicker() {
        // The picker opens on 浙江省/杭州/西湖区 and shows the district wheel too. Only the province wheel
        // wraps around.
        final CityPickerView mPicker = new CityPickerView.Builder(getActivity())
                .textSize(20)
                .title("地址选择")
                .titleBackgroundColor("#ffd800")
                .backgroundPop(0xa0000000)
                .titleTextColor("#923a00")
                .confirTextColor("#923a00")
                .cancelTextColor("#923a00")
                .textColor(Color.parseColor("#000000"))
                .province("浙江省")
                .city("杭州")
                .district("西湖区")
                .provinceCyclic(true)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(7)
                .itemPadding(10)
                .onlyShowProvinceAndCity(false)
                .build();

        mPicker.show();

        // The listener is attached right after show; the picker calls it only when the user
        // confirms or cancels.
        mPicker.setOnCityItemClickListener(new CityPickerView.OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // Stores the names for the submit in onClick and shows them joined by spaces, e.g.
                // "A B C".
                ConfirmationAcceptanceFragment.this.province = province.getName();
                ConfirmationAcceptanceFragment.this.city = city.getName();
                ConfirmationAcceptanceFragment.this.district = district.getName();

                strAddress.setText(String.format("%s %s %s", province.getName(), city.getName(),
                        district.getName()));

            }

            @Override
            public void onCancel() {
                // Cancel clears any earlier choice, so submit will again ask for an area.
                ConfirmationAcceptanceFragment.this.province = "";
                ConfirmationAcceptanceFragment.this.city = "";
                ConfirmationAcceptanceFragment.this.district = "";

                strAddress.setText("");
            }
        });


    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView; calling it a second time would throw.
        unbinder.unbind();
    }
}
