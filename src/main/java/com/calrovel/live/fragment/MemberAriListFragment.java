/*
 * Shows the details of one tier and compares it with the user's current tier taken from the shared
 * ViphonorModel. The tier is either a noble (vip) tier or an honour tier, depending on which bean
 * the arguments carry. onCreateView reads the arguments and fills the icon, the name, the price or
 * threshold texts and the reached or not-reached state. It also makes this fragment the recharge
 * button's listener. onClick then opens a web page for buying the tier or for recharging. Each
 * newInstance stores exactly one of the two beans.
 */
package com.calrovel.live.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.calrovel.live.R;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.model.ViphonorModel;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.utils.Utility;

public class MemberAriListFragment extends BaseFragment
{

   /**
    * ButterKnife fills these views in onCreateView, and unbinder releases them in onDestroyView.
    */
   @BindView(R.id.ari_icon)
   ImageView ariIcon;
   @BindView(R.id.ari_name)
   TextView ariName;
   @BindView(R.id.btnMore)
   TextView btnMore;
   @BindView(R.id.btnRecharge)
   Button btnRecharge;
   @BindView(R.id.keepExp)
   TextView keepExp;
   @BindView(R.id.nextExp)
   TextView nextExp;
   @BindView(R.id.strState)
   TextView strState;
   @BindView(R.id.keepTime)
   TextView keepTime;
   @BindView(R.id.kickOut)
   TextView kickOut;
   @BindView(R.id.noMessage)
   TextView noMessage;
   @BindView(R.id.rankTop)
   TextView rankTop;
   @BindView(R.id.goinSpecial)
   TextView goinSpecial;
   @BindView(R.id.honorable)
   TextView honorable;

   /**
    * Set only in the vip branch, where it holds the formatted purchase price.
    */
   private CharSequence tipText;

   private ViphonorModel.ViphonorBean.VipBean vipBean;
   private ViphonorModel.ViphonorBean.HonorBean honorBean;
   private ViphonorModel viphonorModel;
   /**
    * Stores the bean under "honor" and leaves "vip" unset, so onCreateView takes the honour
    * branch.
    */
   public static MemberAriListFragment newInstance(ViphonorModel.ViphonorBean.HonorBean honorBean,ViphonorModel viphonorModel)
   {
      MemberAriListFragment fragment = new MemberAriListFragment();
      Bundle bundle = new Bundle();
      bundle.putSerializable("honor", honorBean);
      bundle.putSerializable("viphonorModel",viphonorModel);
      fragment.setArguments(bundle);
      return fragment;
   }

   /**
    * Stores the bean under "vip", which makes onCreateView take the noble branch and onClick pick
    * the buy URL.
    */
   public static MemberAriListFragment newInstance(ViphonorModel.ViphonorBean.VipBean vipBean,ViphonorModel viphonorModel)
   {
      MemberAriListFragment fragment = new MemberAriListFragment();
      Bundle bundle = new Bundle();
      bundle.putSerializable("vip", vipBean);
      bundle.putSerializable("viphonorModel",viphonorModel);
      fragment.setArguments(bundle);
      return fragment;
   }
   @Override
   public void onClick(View v)
   {
      super.onClick(v);
      switch (v.getId())
      {
         case R.id.btnRecharge:
            /**跳转即时充值和购买贵族页面*/
            WebTransportModel webTransportModel = new WebTransportModel();
            // Whether vipBean is present decides the page. A noble tier gets the buy-noble URL and
            // the member title; otherwise the plain recharge URL and the recharge title are used.
            if (vipBean != null)
            {
               webTransportModel.url = AppConfig.wxPayBuyVipUrl;
               webTransportModel.title = getString(R.string.str_member);
            }
            else
            {
               webTransportModel.url = AppConfig.wxPayUrl;
               webTransportModel.title = getString(R.string.title_str_recharge);
            }
            // Nothing opens when the configured URL is empty.
            if (!webTransportModel.url.isEmpty())
            {
               Intent intent = new Intent(getActivity(), WebActivity.class);
               Bundle bundle = new Bundle();
               // The model travels as a Serializable extra under the key msgBanner.
               bundle.putSerializable("msgBanner", webTransportModel);
               intent.putExtras(bundle);
               getActivity().startActivity(intent);
            }
            break;
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
   {
      View root = inflater.inflate(R.layout.fragment_member_ari, container, false);
      unbinder = ButterKnife.bind(this, root);
      Bundle bundle = getArguments();
      if (bundle != null)
      {
         // Both keys are read. The one that newInstance did not store comes back null, and that
         // null is what selects the branch below.
         vipBean = (ViphonorModel.ViphonorBean.VipBean) bundle.getSerializable("vip");
         honorBean = (ViphonorModel.ViphonorBean.HonorBean) bundle.getSerializable("honor");
         viphonorModel=(ViphonorModel)bundle.getSerializable("viphonorModel");
      }
      btnRecharge.setOnClickListener(this);;
      if (vipBean != null)
      {
         Glide.with(ariIcon.getContext()).load(vipBean.getImg())
                 .error(R.drawable.defult).placeholder(R.drawable.defult)
                 .into(ariIcon);
         ariName.setText(String.format("— %s —",vipBean.getHonor()));
         btnRecharge.setText(getString(R.string.xml_buy_new));
         kickOut.setText(getString(R.string.xml_manager_kick_room));
         noMessage.setText(getString(R.string.xml_manager_no_speek));
         // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to
         // its minimum size first; without that the icon has zero size. The icon is placed above
         // the text.
         Drawable drawable= getContext().getResources().getDrawable(R.drawable.icon_out);
         drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
         kickOut.setCompoundDrawables(null,drawable,null,null);
         Drawable drawable1= getContext().getResources().getDrawable(R.drawable.icon_imessage);
         drawable1.setBounds(0,0,drawable1.getMinimumWidth(),drawable1.getMinimumHeight());
         noMessage.setCompoundDrawables(null,drawable1,null,null);
         // Html.fromHtml with a flag argument exists from API 24 on, and older devices use the
         // single-argument form. The font tag colours only the price.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            tipText=Html.fromHtml("购买金额：<font color='#FF1637'>"+vipBean.getQuarterly_price()+"</font>",Html.FROM_HTML_MODE_LEGACY);
         else
            tipText=Html.fromHtml("购买金额：<font color='#FF1637'>"+vipBean.getQuarterly_price()+"</font>");
         keepExp.setText(tipText);
         // The tier counts as reached when the user's current vip honour name equals this tier's
         // name. A null vip section or a null name counts as not reached.
         if(viphonorModel.getVip()!=null&&viphonorModel.getVip().getHonor()!=null&&viphonorModel.getVip().getHonor().equals(vipBean.getHonor()))
         {
            strState.setText("当前状态：已达成");
            // The expire time must be a numeric string, or Long.parseLong throws. When it is null,
            // the keep-time text keeps its layout value.
            if (viphonorModel.getVip().getExpire_time()!=null)
               keepTime.setText(String.format("保级时间：%s",Utility.formatTime("yyyy年MM月dd日",Long.parseLong(viphonorModel.getVip().getExpire_time()))));
         }
         else
         {
            strState.setText("当前状态：未达成");
            keepTime.setText("保级时间：-年-月-日");
         }
      }
      else
      {
         // Honour branch: honorBean must be non-null here, which holds when the fragment was
         // created by the honour newInstance.
         Glide.with(ariIcon.getContext()).load(honorBean.getImg()).error(R.drawable.defult).placeholder(R.drawable.defult).into(ariIcon);
         ariName.setText(String.format("— %s —",honorBean.getHonor()));
         btnRecharge.setText(getString(R.string.xml_instant_recharge));
         // The honour branch uses the _pre icon variants in place of the ones used for noble
         // tiers.
         Drawable drawable= getContext().getResources().getDrawable(R.drawable.icon_out_pre);
         drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
         kickOut.setCompoundDrawables(null,drawable,null,null);
         Drawable drawable1= getContext().getResources().getDrawable(R.drawable.icon_imessage_pre);
         drawable1.setBounds(0,0,drawable1.getMinimumWidth(),drawable1.getMinimumHeight());
         noMessage.setCompoundDrawables(null,drawable1,null,null);
         // The level must parse as an integer. Levels 7 and 8 replace the privilege labels; any
         // other level keeps the texts from the layout.
         if(Integer.parseInt(honorBean.getLevel())==7)
         {
            kickOut.setText(getString(R.string.xml_manager_kick_room));
            noMessage.setText("防主播禁言");
         }
         else if(Integer.parseInt(honorBean.getLevel())==8)
         {
            kickOut.setText("防主播踢人");
            noMessage.setText("防主播禁言");
         }
         // When this is the user's current honour, the server's keep and next amounts from the
         // model are shown. Otherwise the tier's base recharge amount and a placeholder are shown.
         if(viphonorModel.getHonor()!=null&&viphonorModel.getHonor().getHonor()!=null&&viphonorModel.getHonor().getHonor().equals(honorBean.getHonor()))
         {
            strState.setText("当前状态：已达成");
            Spanned keepSpanned=null;
            Spanned nextSpanned=null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
               keepSpanned=Html.fromHtml("保级金额：<font color='#FF1637'>"+viphonorModel.getKeep()+"</font>",Html.FROM_HTML_MODE_LEGACY);
               nextSpanned=Html.fromHtml("距下一级还差：<font color='#FF1637'>"+viphonorModel.getNext()+"</font>",Html.FROM_HTML_MODE_LEGACY);
            }
            else
            {
               keepSpanned=Html.fromHtml("保级金额：<font color='#FF1637'>"+viphonorModel.getKeep()+"</font>");
               nextSpanned= Html.fromHtml("距下一级还差：<font color='#FF1637'>"+viphonorModel.getNext()+"</font>");
            }
            keepExp.setText(keepSpanned);
            // As in the vip branch, a null expire time leaves the layout's keep-time text, and a
            // non-numeric one throws.
            if (viphonorModel.getHonor().getExpire_time()!=null)
               keepTime.setText(String.format("保级时间：%s",Utility.formatTime("yyyy年MM月dd日",Long.parseLong(viphonorModel.getHonor().getExpire_time()))));
            nextExp.setText(nextSpanned);
         }
         else
         {
            Spanned keepSpanned=null;
            Spanned nextSpanned=null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {

               keepSpanned=Html.fromHtml("单自然月充值金额：<font color='#FF1637'>"+honorBean.getBase_recharge()+"</font>",Html.FROM_HTML_MODE_LEGACY);
               nextSpanned=Html.fromHtml("距下一级还差：<font color='#FF1637'> -- </font>",Html.FROM_HTML_MODE_LEGACY);
            }
            else
            {
               keepSpanned=Html.fromHtml("单自然月充值金额：<font color='#FF1637'>"+honorBean.getBase_recharge()+"</font>");
               nextSpanned=Html.fromHtml("距下一级还差：<font color='#FF1637'> -- </font>");
            }

            // In the not-reached case every state text is set explicitly, with dashes standing in
            // for the date.
            strState.setText("当前状态：未达成");
            keepTime.setText("保级时间：-年-月-日");
            keepExp.setText(keepSpanned);
            nextExp.setText(nextSpanned);
         }
      }
      return root;
   }
   @Override
   public void onDestroyView()
   {
      super.onDestroyView();
      // Releases the views bound in onCreateView. A second unbind on the same binder would throw.
      unbinder.unbind();
   }
}
