/*
 * Shows a modal dialog where the user picks a continent and then a country from two drop-down
 * lists, then sends the chosen country's two-letter code to the server as a profile update. Both
 * lists come from ToolUtils.getCountries, a map from continent code to its countries. The
 * continent adapter's current item decides which country list the country adapter holds, and the
 * country adapter's current item is what confirm sends. On success the country is stored in
 * UserInfo, and the dialog then either opens CollectDeclareFragment (EU country and
 * collect-declare flag 0) or finishes login.
 */
package com.netease.npsdk.sh.login.gdpr.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.UserLoginCommon;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.gdpr.ConfirmWithDrawFragment;
import com.netease.npsdk.sh.login.gdpr.ContinentBean;
import com.netease.npsdk.sh.login.gdpr.CountryBean;
import com.netease.npsdk.sh.protocol.ProtocolManager;
import com.netease.npsdk.sh.tool.SpUtils;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.chunk.UpdateProfileReqChunk;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * 地区选择界面
 */
public class RegionSelectFragment extends BaseFragment {

    /**
     * Root view from onCreateView; initView finds every child through it.
     */
    private View view;
    // 大洲视图的适配器
    private ContinentSelectAdapter continentAdapter;
    // 国家视图的适配器
    private CountrySelectAdapter countryAdapter;
    // 大陆、地区选择控件
    private View continentLayout;
    // 国家选择控件
    private View countryLayout;
    // 陆地展示的列表
    private ListView continentList;
    // 国家展示的列表
    private ListView countryList;

    /**
     * Labels that show the current continent and country names; every pick in either list
     * refreshes them.
     */
    private TextView tvContinent;
    private TextView tvCountry;

    // 确定按钮
    private TextView confirm;
    // 调用者的实体 activity
    Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_region_select_fragment"), container);
        getDialog().setCanceledOnTouchOutside(false); // 外部点击无效
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() { // 防止物理返回键点击事件
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes every BACK key event so the back key cannot close the dialog.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        // The listener sits on the window's decor view, so it receives touches that no child
        // handles; each one hides both drop-down lists and is consumed.
        getDialog().getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 让列表View 隐藏
                continentList.setVisibility(View.GONE);
                countryList.setVisibility(View.GONE);
                return true;
            }
        });
        // 初始化View
        initView();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; the network callback and the click handlers use mActivity, which is
        // null after this.
        mActivity = null;
    }

    /**
     * Binds both lists to their adapters with initial selections from LoginInfo, then sets the
     * click listeners; the item listeners keep the adapters and labels in step.
     */
    private void initView() {
        // 获取 大洲 国家 列表控件 与其对应点击按钮
        tvContinent = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "continent"));
        tvCountry = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "country"));

        // 获取大陆与国家控件
        continentLayout = view.findViewById(ResourceUtils.getResourceId(getActivity(), "continent_layout"));
        countryLayout = view.findViewById(ResourceUtils.getResourceId(getActivity(), "country_layout"));
        // 获取大陆切换
        continentList = (ListView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "continent_list"));
        // 获取国家切换
        countryList = (ListView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "country_list"));
        // 确认切换
        confirm = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "confirm"));
/////////////////////////////////////陆地与国家的选择器/////////////////////////////
        Map<String, List<CountryBean>> countriesMap = ToolUtils.getCountries(getActivity());
        // 展示的数据内容源
        List<ContinentBean> continentSource = new ArrayList<>();
        // 大洲数据的源
        Set<String> nanoSet = countriesMap.keySet();
        // Keys are continent codes and values are that continent's countries; continents appear in
        // the map's key iteration order.
        Iterator<String> nanoIterator = nanoSet.iterator();
        while (nanoIterator.hasNext()) {
            ContinentBean continentBean = new ContinentBean();
            String nano = nanoIterator.next();

            try {
                continentBean.setNano(nano);
                // Six codes get a localized name; any other code is still added, but with no name
                // set. An exception while handling a key is printed and that continent is left
                // out.
                if ("AS".equals(nano)) {
                    continentBean.setName(ResourceUtils.getString(mActivity, "Asia")); // 亚洲
                } else if ("EU".equals(nano)) {
                    continentBean.setName(ResourceUtils.getString(mActivity, "Europe")); // 欧洲
                } else if ("AF".equals(nano)) {
                    continentBean.setName(ResourceUtils.getString(mActivity, "Africa")); // 非洲
                } else if ("NA".equals(nano)) {
                    continentBean.setName(ResourceUtils.getString(mActivity, "North_America")); // 北美洲
                } else if ("SA".equals(nano)) {
                    continentBean.setName(ResourceUtils.getString(mActivity, "South_America")); // 南美洲
                } else if ("OC".equals(nano)) {
                    continentBean.setName(ResourceUtils.getString(mActivity, "Oceania")); // 大洋洲
                }
                continentSource.add(continentBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 初始化大洲
        continentAdapter = new ContinentSelectAdapter(getActivity(), continentSource);
        // 默认条目
        int continentItem = 0;
        // 获取点击位置
        if (!TextUtils.isEmpty(LoginInfo.continentCode)) {
            // A saved continent code selects its row, and an unknown one falls back to row 0. The
            // map must yield at least one continent, since row 0 is read next.
            continentItem = continentAdapter.getItemPositionFromNano(LoginInfo.continentCode);
        }
        continentAdapter.setCurrentItem(continentItem); // 设置默认的 数据内容
        continentList.setAdapter(continentAdapter);
        // 获取 国家
        String code = continentAdapter.getItemData(continentItem).getNano();
        // 装载国家的数据内容
        List<CountryBean> countriesSource = countriesMap.get(code);
        // 国家的适配器
        countryAdapter = new CountrySelectAdapter(getActivity(), countriesSource);
        // 国家初始下标
        int countryItem = 0;
        // The saved country is looked up only within the chosen continent's list; e.g. a saved
        // country from another continent is not found, so row 0 is selected.
        if (!TextUtils.isEmpty(LoginInfo.countryCode)) {
            countryItem = countryAdapter.getItemPositionFromNano(LoginInfo.countryCode);
        }
        countryAdapter.setCurrentItem(countryItem); // 设置默认的国家地区
        countryList.setAdapter(countryAdapter);
///////////////////////////////// 展示内容切换方法  对于大洲的点击, 默认选择国家的 第一个值////////////////////////////
        continentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 获取选中的 大洲 信息
                ContinentBean continentBean = continentAdapter.getItemData(position);
                // The continent list closes on a pick, and the country list is rebuilt for the new
                // continent.
                continentAdapter.setCurrentItem(position);
                continentList.setVisibility(View.GONE);
                // 大洲变化了, 国家也需要做调整, 默认选中的国家信息
                countryAdapter.setList(countriesMap.get(continentBean.getNano())); // 内容设置
                // setList leaves the old selection in place, so the first country of the new list
                // is selected here before the label reads getCurrentItem.
                countryAdapter.setCurrentItem(0); // 默认选择第一个
                tvContinent.setText(continentBean.getName());
                tvCountry.setText(countryAdapter.getCurrentItem().getName());
            }
        });
////////////////////////////////// 展示内容切换方法 对于国家的点击 ///////////////////////////////////
        countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 获取选中的 国家
                CountryBean countryBean = countryAdapter.getItemData(position);
                // Picking a country changes only the country adapter; the continent stays as it
                // was.
                countryAdapter.setCurrentItem(position);
                // 关闭 国家列表
                countryList.setVisibility(View.GONE);
                tvCountry.setText(countryBean.getName());
            }
        });

        ////////////////////////////////////显示控件 设置 监听器 ////////////////////

        tvContinent.setText(continentAdapter.getCurrentItem().getName());
        // The labels are filled from the adapters' initial selections.
        tvCountry.setText(countryAdapter.getCurrentItem().getName());
        // Tapping either layout opens its list through onNoDoubleClick.
        continentLayout.setOnClickListener(this);
        countryLayout.setOnClickListener(this);
        // 确认按钮 点击
        confirm.setOnClickListener(this);
    }

    @Override
    public void onNoDoubleClick(View v) {
        // Opening one list always hides the other, so at most one drop-down is visible.
        int vId = v.getId();
        if (vId == ResourceUtils.getResourceId(getActivity(), "continent_layout")) { // 大陆的选择
            continentList.setVisibility(View.VISIBLE);
            countryList.setVisibility(View.GONE);
        } else if (vId == ResourceUtils.getResourceId(getActivity(), "country_layout")) { // 国家的选择
            countryList.setVisibility(View.VISIBLE);
            continentList.setVisibility(View.GONE);
        } else if (vId == ResourceUtils.getResourceId(getActivity(), "confirm")) { // 确认按钮
            // Sends the current country's two-letter code; the dialog stays open until the server
            // answers.
            CountryBean countryBean = countryAdapter.getCurrentItem();
            Log.e("countryTest", countryBean.getName() + " " + countryBean.getLetterTwo() + " " + countryBean.getContinent());
            updateCountryCode(countryBean.getLetterTwo());
        }

    }

    /**
     * Shows a loading dialog, sends an UPDATE_PROFILE request carrying the country code, and
     * handles the UPDATE_PROFILE response in the listener.
     */
    private void updateCountryCode(final String countryCodeStr) {
        final LoadingDialog mLoadingDialog = new LoadingDialog(mActivity);
        mLoadingDialog.show();
        UpdateProfileReqChunk chunk = new UpdateProfileReqChunk(countryCodeStr);
        ComReq comReq = new ComReq();
        comReq.request(mActivity, 2, false, chunk, NPSdkProtocol.UPDATE_PROFILE_REQ,
                NPSdkProtocol.UPDATE_PROFILE_RESP, new IHttpListener() {
                    @Override
                    public void response(boolean httpRequestSuccess, IPR reader, String protocolKey) {
                        // The loading dialog is dismissed first on every outcome, so no path
                        // leaves it showing.
                        mLoadingDialog.dismiss();
                        if (httpRequestSuccess) {
                            // The response is read in order: an unsigned byte result code, then a
                            // UTF-8 message prefixed by its ULEB128 length; the reads must follow
                            // that layout.
                            int resultCode = reader.readU8();
                            String message = reader.readUTF8AsStringWithULEB128Length();
                            LogHelper.log("response resultCode:" + resultCode + " message:" + message);
                             boolean confirmDeclareFlag = false;
                            // Result 0 means saved. Any other code shows the server message if it
                            // is non-empty and keeps this dialog open for another try.
                            if (resultCode == 0) {
                                // 保存成功
                                Toast.makeText(mActivity, ResourceUtils.getString(mActivity, "toastmsg_save_success"), Toast.LENGTH_SHORT).show();
                                // 将用户信息更新为 国家编码
                                UserInfo.setCountry(countryCodeStr);
                                boolean isEuropeCountry = ToolUtils.isEuropeUnionCountry(countryCodeStr);
                                int collectDeclareFlag = SpUtils.getCollectDeclareFlag(mActivity);
                                // Only a stored flag of 0 counts as not yet declared;
                                // CollectDeclareFragment's confirm writes the flag through
                                // SpUtils.setCollectDeclareFlag.
                                if (collectDeclareFlag == 0) {
                                    confirmDeclareFlag = true;
                                }
                                // 欧盟国家且尚未同意收集声明时 弹出收集声明
                                if (isEuropeCountry && confirmDeclareFlag) {
                                    // This dialog is dismissed before CollectDeclareFragment is
                                    // shown, and that fragment then carries the rest of the login
                                    // flow.
                                    dismissAllowingStateLoss();
                                    CollectDeclareFragment fragment = new CollectDeclareFragment();
                                    fragment.showAllowingStateLoss(getActivity().getFragmentManager(), ConfirmWithDrawFragment.class.getName());
                                } else { // 否则直接完成登录流程
                                    // 登陆成功回调
                                    dismissAllowingStateLoss();
                                    // After dismissing, silent login reports success directly;
                                    // otherwise the announcement is shown only when
                                    // ProtocolManager.showAgreementPrivacy returns false.
                                    NPUserInfo npUserInfo = new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(),
                                            UserInfo.getSessionId(), UserInfo.getExtend());
                                    // 显示登录回调
                                    if(LoginInfo.isSilentLogin()){
                                        WelsalixLoginUtils.doLoginSuccessResults(mActivity, npUserInfo);
                                    }else if(!ProtocolManager.showAgreementPrivacy(mActivity)){
                                        UserLoginCommon.showAnnouncement(mActivity, npUserInfo);
                                    }
                                }
                            } else {
                                if (!TextUtils.isEmpty(message)) {
                                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // On transport failure only a network error toast is shown, and the
                            // dialog stays open.
                            Toast.makeText(mActivity, ResourceUtils.getString(mActivity, "toastmsg_network_error"), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
