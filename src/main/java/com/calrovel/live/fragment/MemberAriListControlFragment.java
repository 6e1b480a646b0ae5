/*
 * Fetches the user's noble and honour tier data from the server and shows one tab per tier, with a
 * pager of MemberAriListFragment pages behind the tabs. onCreateView reads the position and type
 * arguments and starts the request. A successful reply is parsed and posted as message 261.
 * doHandler then copies the tiers into vipList and honorList, fills titles from the side chosen by
 * position, and only then builds the pager. The adapter reads titles, the two lists and
 * viphonorModel directly, so they must be filled before setupViewPager runs.
 */
package com.calrovel.live.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.calrovel.live.R;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.ViphonorModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.util.ArrayList;
import java.util.List;

public class MemberAriListControlFragment extends BaseFragment implements TabLayout.OnTabSelectedListener
{
   private TabLayout tabLayout;
   private ViewPager viewPager;
   private ArrayList<String> titles=new ArrayList<>();
   private int position;
   private List<ViphonorModel.ViphonorBean.HonorBean> honorList;
   private List<ViphonorModel.ViphonorBean.VipBean> vipList;
   private ViphonorModel viphonorModel;
   private int type;
   private View rootView;
   /**
    * position picks which list feeds the tabs (1 for vip, anything else for honour), and type
    * picks the starting tab. Both travel in the arguments bundle.
    */
   public static MemberAriListControlFragment newInstance(int position,int type)
   {
      MemberAriListControlFragment fragment=new MemberAriListControlFragment();
      Bundle bundle=new Bundle();
      bundle.putInt("position",position);
      bundle.putInt("type",type);
      fragment.setArguments(bundle);
      return fragment;
   }

   @Nullable
   @Override
   public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
   {
      rootView=inflater.inflate(R.layout.fragment_member_ari_conerol,container,false);
      unbinder=ButterKnife.bind(this,rootView);
      Bundle bundle=getArguments();
      if(bundle!=null)
      {
         // A missing position defaults to -1, which falls into the honour branch. A missing type
         // defaults to 1, which opens the first tab.
         position=bundle.getInt("position",-1);
         type=bundle.getInt("type",1);

      }
      // The lists are created empty before the request is sent, so the null checks in doHandler
      // pass when the reply arrives.
      honorList=new ArrayList<>();
      vipList=new ArrayList<>();
      requestViphonor();
      return rootView;
   }
   private void setupViewPager(View view)
   {
      viewPager=(ViewPager)view.findViewById(R.id.viewpage);
      tabLayout=(TabLayout)view.findViewById(R.id.tablayout);

      tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

      tabLayout.addOnTabSelectedListener(this);
      // The child fragment manager is used because the pages are nested inside this fragment.
      MyAdapter adapter=new MyAdapter(getChildFragmentManager());
      // This listener moves the tab strip when the user swipes, while onTabSelected moves the
      // pager when a tab is tapped, which keeps the two in step.
      viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
      // Tabs are created from the adapter's titles, so titles must already hold one entry per
      // page.
      tabLayout.setTabsFromPagerAdapter(adapter);
      viewPager.setAdapter(adapter);

      // type values above 2 are offset by 3 and the rest by 1. For example, type 4 opens tab 1 and
      // type 1 opens tab 0.
      if(type>2)
         viewPager.setCurrentItem(type-3);
      else
         viewPager.setCurrentItem(type-1);
   }
   //请求贵族等级
   private void requestViphonor()
   {
      // If App.currentUser is null, reading uid throws a NullPointerException. It is caught and
      // printed, no request is made, and the pager is never set up.
      try
      {
         HttpAction.getInstance().requestAccountFlag(AppConfig.vipHonorUrl, App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback()
         {
            @Override
            public void onSuccess(String s)
            {
               super.onSuccess(s);
               CommonParseModel<ViphonorModel> parseModel = (CommonParseModel<ViphonorModel>) JsonUtil.getInstance().fromJson(s, new TypeToken<CommonParseModel<ViphonorModel>>()
               {
               }.getType());
               // Only a reply that parses and carries a success code is forwarded. Any other reply
               // leaves the screen without tabs.
               if (parseModel != null && HttpFunction.isSuccessCode(parseModel.code))
                  handler.obtainMessage(261, parseModel.data).sendToTarget();
            }
         });
      }
      catch (NullPointerException e)
      {
         e.printStackTrace();
      }
   }
   @Override
   public void doHandler(Message msg)
   {
      super.doHandler(msg);
      switch (msg.what)
      {
         case 261:
            try
            {
               // The whole model is kept because the adapter passes it to every page along with
               // that page's bean.
               viphonorModel=(ViphonorModel)msg.obj;
               if(vipList!=null)
               {
                  vipList.clear();
                  vipList.addAll(viphonorModel.getViphonor().getVip());
               }
               if(honorList!=null)
               {
                  honorList.clear();
                  honorList.addAll(viphonorModel.getViphonor().getHonor());
               }
               // titles is cleared before it is refilled, so a repeated message does not append
               // duplicate tabs.
               titles.clear();
               if(position==1)
               {
                  for (ViphonorModel.ViphonorBean.VipBean vipBean : vipList)
                     titles.add(vipBean.getHonor());
               }
               else
               {
                  for (ViphonorModel.ViphonorBean.HonorBean honorBean : honorList)
                     titles.add(honorBean.getHonor());
               }
               setupViewPager(rootView);
            }
            catch (NullPointerException e)
            {
               // A null viphonor section or a null tier list ends the processing here, without
               // building the pager.
               e.printStackTrace();
            }
            break;
      }
   }
   private class MyAdapter extends FragmentPagerAdapter
   {
      private MyAdapter(FragmentManager fm)
      {
         super(fm);
      }
      @Override
      public CharSequence getPageTitle(int position)
      {
         return titles.get(position);
      }
      @Override
      public Fragment getItem(int position)
      {
         // The index selects a bean from the same list that titles was built from, so page i and
         // tab i describe the same tier.
         return MemberAriListControlFragment.this.position==1?
                 MemberAriListFragment.newInstance(vipList.get(position),viphonorModel):
                 MemberAriListFragment.newInstance(honorList.get(position),viphonorModel);
      }
      @Override
      public int getCount()
      {
         return titles.size();
      }
   }
   @Override
   public void onTabSelected(TabLayout.Tab tab)
   {
      viewPager.setCurrentItem(tab.getPosition());
   }
   @Override
   public void onTabUnselected(TabLayout.Tab tab)
   {

   }
   @Override
   public void onTabReselected(TabLayout.Tab tab)
   {

   }
}
