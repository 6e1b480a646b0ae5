/*
 * Form screen for creating, editing or deleting one delivery address. newInstance stores a mode
 * string, and onCreate reads it back. onCreateView splits that string into a mode and an optional
 * address id, sets the title and the delete button, and fetches the stored address when an id is
 * present. Each network callback either finishes the host activity on success or posts message 266
 * with the server text to doHandler; a loaded address instead arrives as message 261 and fills the
 * form. province, city, district and isDefault are written by the picker, the loaded data and the
 * toggle, and the save path sends whatever was written last.
 */
package com.calrovel.live.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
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

import com.google.gson.reflect.TypeToken;
import com.lljjcoder.city_20170724.CityPickerView;
import com.lljjcoder.city_20170724.bean.CityBean;
import com.lljjcoder.city_20170724.bean.DistrictBean;
import com.lljjcoder.city_20170724.bean.ProvinceBean;
import com.calrovel.live.R;
import com.calrovel.live.application.App;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.AddressModel;
import com.calrovel.live.model.base.CommonModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.TCUtils;
import com.calrovel.live.utils.Utility;
import com.calrovel.live.view.LoadingDialog;
import com.telmevik.web.handle.HttpBusinessCallback;

/**
 * 功能：添加一个地址
 */

public class AddNewAddressFragment extends BaseFragment {
    @BindView(R.id.btnBack)
    ImageView btnBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.btnDelete)
    TextView btnDelete;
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
    @BindView(R.id.toAddress)
    Button toAddress;
    @BindView(R.id.choiceDefault)
    LinearLayout choiceDefault;

    /**
     * Mode string from the arguments. After onCreateView it holds only the part before "--": "1"
     * for a new address or "2" for editing.
     */
    private String mode;
    /**
     * Set only when the mode string contains "--". Whether it is set decides between updateAddress
     * and createAddress on save, and whether delete does anything.
     */
    private String addressId;
    /**
     * Filled by the picker or by a loaded address, and reset to "" when the picker is cancelled; a
     * null or empty value blocks saving.
     */
    private String province;
    private String city;
    private String district;
    /**
     * 1 marks the address as default and 0 does not. It starts at 1, so a new address is saved as
     * default unless the user toggles it off.
     */
    private int isDefault = 1;

    /**
     * Packs the mode under the "fragmentData" key that onCreate reads. Pass "1" for a new address,
     * or "2--" followed by an id to edit one, e.g. "2--42".
     */
    public static AddNewAddressFragment newInstance(String mode){
        AddNewAddressFragment addNewAddressFragment=new AddNewAddressFragment();
        Bundle  bundle=new Bundle();
        bundle.putSerializable("fragmentData",mode);
        addNewAddressFragment.setArguments(bundle);
        return addNewAddressFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argument=getArguments();
        if(argument!=null){
            mode= argument.getString("fragmentData");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // On API 21 and up the content is laid out behind the status bar and the bar is painted
        // white. On API 19 and 20 only the translucent status flag is set on the window
        // attributes.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getActivity().getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |  //内容延伸到状态栏下方
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE; //保持布局稳定
            decorView.setSystemUiVisibility(option);
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.white)); //设置窗口状态栏的背景色
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams winParams = getActivity().getWindow().getAttributes();
            final int statusbar = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;//透明状态栏
            winParams.flags |= statusbar;
        }

        View view = inflater.inflate(R.layout.fragment_new_address, container, false);
        // The binder is kept so that onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);

        //格式为 模式--地址ID
        if (mode.indexOf("--") > 0){
            // Example: "2--42" splits into addressId "42" and mode "2". The index test is greater
            // than zero, so a string that begins with "--" is left unsplit and keeps its whole
            // value as the mode.
            String[] modedata = mode.split("--");
            addressId = modedata[1];
            mode = modedata[0];
        }

        // A mode other than "1" or "2" leaves the title and the delete button as the layout
        // defines them.
        switch (mode){
            case "1":
                title.setText(R.string.xml_new_address);
                btnDelete.setVisibility(View.GONE);
                break;
            case "2":
                btnDelete.setVisibility(View.VISIBLE);
                title.setText(R.string.xml_edit_address);
                break;
        }

        // Only an edit carries an id, so only an edit fetches the stored address; for a new
        // address the form stays blank.
        if (addressId!=null && !addressId.isEmpty()){
            loadAddress(addressId);
        }

        //监听事件
        toAddress.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        selectAddress.setOnClickListener(this);
        choiceDefault.setOnClickListener(this);
        btnDelete.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btnBack:
                getActivity().finish();
                break;
            //设为默认值
            case R.id.choiceDefault:
                // Each tap flips the value between 1 and 0 and swaps the icon to match, using the
                // same two icons as the loaded data.
                if (isDefault == 1){
                    isDefault = 0;
                    choiceType.setImageResource(R.drawable.choice_no);
                }
                else
                {
                    isDefault = 1;
                    choiceType.setImageResource(R.drawable.follow_selecter_per);
                }
                break;

            // 删除地址
            case R.id.btnDelete:
                // Without an id there is nothing stored to delete, so the tap is ignored.
                if (addressId!=null && !addressId.isEmpty()){
                    deleteAddress(addressId);
                }
                break;

            //保存地址
            case R.id.toAddress:
                // The checks run in order and stop at the first failure with a toast: empty
                // recipient, then a phone that TCUtils.isPhoneNumber rejects, then no province.
                // City and district are not checked on their own because the picker sets all three
                // together.
                String person= theRecipient.getText().toString().trim(); //联系人
                String phone = strPhone.getText().toString().trim();     //电话
                String detail = detailAddress.getText().toString().trim(); //详情地址
                // 验证联系人
                if(person.isEmpty()){
                    showToast(getString(R.string.toast_person_isempty));
                    return;
                }
                if(!TCUtils.isPhoneNumber(phone)){
                    showToast(getString(R.string.toast_phone_isempty));
                    return;
                }
                if(province == null || province.isEmpty()){
                    showToast(getString(R.string.toast_city_isempty));
                    return;
                }
                // A non-null id, even an empty one, takes the update path.
                if (addressId!=null){
                    updateAddress(addressId,person,phone,province,city,district,detail,isDefault);
                }
                else{
                    createAddress(person,phone,province,city,district,detail, isDefault);
                }
                break;
            case R.id.selectAddress:   //省市区联动
                // The keyboard is hidden first so that the picker is not drawn under it.
                Utility.hideSoftInput(strPhone, getContext());
                showCityPicker();
                break;
        }
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        //加载数据
        switch (msg.what){
            // Result of loadAddress. It fills the form and copies province, city and region into
            // the fields used on save, so saving without reopening the picker keeps the stored
            // region. An isdefault of "1" selects default, and any other value clears it.
            case 261:
                LoadingDialog.getInstance().dismiss();
                AddressModel model = (AddressModel)msg.obj;
                theRecipient.setText(model.getUsername());
                strPhone.setText(model.getCellphone());
                detailAddress.setText(model.getArea());
                province = model.getProvince();
                city = model.getCity();
                district = model.getRegion();
                strAddress.setText(String.format("%s %s %s", model.getProvince(), model.getCity(), model.getRegion()));
                if (model.getIsdefault().equals("1")){
                    isDefault = 1;
                    choiceType.setImageResource(R.drawable.follow_selecter_per);
                }
                else{
                    isDefault = 0;
                    choiceType.setImageResource(R.drawable.choice_no);
                }
                break;
            case 266:
                // A server message that mentions "area" is replaced by a fixed prompt asking for
                // the detailed address, which is the value sent as area. Other messages are shown
                // as they arrive.
                if(msg.obj.toString().contains("area")) showToast("请填写详细地址");
                else showToast(msg.obj.toString());
                LoadingDialog.getInstance().dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 添加地址
     */
    private void createAddress(String realName,String phone,String province,
                               String city,String region,String area, int isDefault){
        // The dialog stays up until a success finishes the activity or message 266 dismisses it.
        LoadingDialog.getInstance().show(getActivity());
        HttpAction.getInstance().addAddress(App.currentUser.uid, App.currentUser.token,
                realName, phone, province, city, region, area, isDefault, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                final CommonModel source = JsonUtil.getInstance().fromJson(s, CommonModel.class);
                if (HttpFunction.isSuccessCode(source.code)){
                    // Dismissing the dialog and finishing the activity are posted through
                    // runOnUiThread so both happen on the UI thread. A failure code goes to
                    // doHandler as 266 instead.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.getInstance().dismiss();
                            getActivity().finish();
                        }
                    });
                }
                else{
                    handler.obtainMessage(266,source.message).sendToTarget();
                }
            }
        });
    }
    /**
     * 编辑地址
     */
    private void updateAddress(String id,String realName,String phone,String province,
                               String city,String region,String area,int isDefault){
        // Handles the result the same way as createAddress: a success closes the screen, and a
        // failure code posts 266.
        HttpAction.getInstance().saveAddress(App.currentUser.uid,App.currentUser.token,
                id, realName,phone,province,city,region,area,isDefault, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                CommonModel source = JsonUtil.getInstance().fromJson(s, CommonModel.class);
                if (HttpFunction.isSuccessCode(source.code)){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.getInstance().dismiss();
                            getActivity().finish();
                        }
                    });
                }
                else{
                    handler.obtainMessage(266,source.message).sendToTarget();
                }
            }
        });
    }

    /**
     * 获取地址详情
     */
    private void loadAddress(String id){
        LoadingDialog.getInstance().show(getActivity());
        // Only onSuccess is overridden here. A success code posts the parsed AddressModel as 261,
        // and any other code posts the server message as 266; doHandler handles both.
        HttpAction.getInstance().requestIdToken(id, App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // The TypeToken carries the full generic type CommonParseModel<AddressModel> to
                // Gson, which a plain class literal cannot do.
                CommonParseModel<AddressModel> source = JsonUtil.getInstance().fromJson(s,
                        new TypeToken<CommonParseModel<AddressModel>>(){}.getType());
                if (HttpFunction.isSuccessCode(source.code)){
                    handler.obtainMessage(261, source.data).sendToTarget();
                }
                else{
                    handler.obtainMessage(266,source.message).sendToTarget();
                }
            }
        });
    }

    /**
     * 删除地址
     */
    private void deleteAddress(String id){
        LoadingDialog.getInstance().show(getActivity());
        // Uses the same request as the list screen's delete. On success this screen closes, and
        // the list screen fetches its data again in its onResume.
        HttpAction.getInstance().requestIdUser(id, App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                CommonModel source = JsonUtil.getInstance().fromJson(s, CommonModel.class);
                if (HttpFunction.isSuccessCode(source.code)){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.getInstance().dismiss();
                            getActivity().finish();
                        }
                    });
                    }
                else{
                    handler.obtainMessage(266,source.message).sendToTarget();
                }
            }
        });
    }
    /**
     * 显示地址选择器
     */
    private void  showCityPicker(){
        // The picker opens preselected on a fixed province, city and district. The province wheel
        // wraps round while the city and district wheels do not, and all three levels are shown.
        CityPickerView cityPicker = new CityPickerView.Builder(getActivity())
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
                .onlyShowProvinceAndCity(false)//是否只显示省地市，如果设置此项为 true ，那么这里只显示 省、市数据 ，不显示区县数据。如果设置此项为 false，那么这里就显示 省、地市、区县数据
                .build();
        // The listener is attached after show(). A selection writes all three names and shows them
        // joined by spaces, e.g. "A B C". Cancel clears the label and all three fields, so
        // cancelling undoes an earlier choice and blocks saving until another one is made.
        cityPicker.show();
        //监听方法，获取选择结果
        cityPicker.setOnCityItemClickListener(new CityPickerView.OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // The callback parameters shadow the fields of the same names, so the fields are
                // reached through AddNewAddressFragment.this.
                AddNewAddressFragment.this.province = province.getName();
                AddNewAddressFragment.this.city = city.getName();
                AddNewAddressFragment.this.district = district.getName();
                strAddress.setText(String.format("%s %s %s",province.getName(),city.getName(),district.getName()));
            }

            @Override
            public void onCancel() {
                strAddress.setText("");
                AddNewAddressFragment.this.province = "";
                AddNewAddressFragment.this.city = "";
                AddNewAddressFragment.this.district = "";
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields. A second call throws, so it must stay paired with the
        // single bind in onCreateView.
        unbinder.unbind();
    }
}
