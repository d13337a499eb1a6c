/*
 * Shows a payment dialog that lists the channels in LoginInfo.mListPayTypes, lets the player pick
 * one and starts that channel's flow when OK is pressed. Results reach the game through the
 * NPPayListener taken from NPPayCenter. They arrive from the doPay callback, from the static
 * NPDrateNor listener, from broadcasts or from onResume when the player returns from another
 * screen. The flags set on OK tell onResume how to read that return, and NPConst.IS_SHOW_FLOAT
 * with the float view is hidden while paying and shown again when a flow finishes. onCreateView
 * must run before any click, broadcast or callback, because it sets payListener, s2pListener and
 * the views those paths use.
 */
package com.netease.npsdk.sh.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.netease.npsdk.base.WelsalixOrder;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.pay.NPPayCenter;
import com.netease.npsdk.pay.NPPayInterface;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.pay.google.GoogleConfigs;
import com.netease.npsdk.pay.google.GooglePayActivity;
import com.netease.npsdk.pay.google.MyBillingImpl;
import com.netease.npsdk.pay.dratenor.NPDrateNor;
import com.netease.npsdk.pay.dratenor.NPDrateNorListener;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.PayType;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;
import com.dratenor.sdk.models.Payment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NePayFragment extends BaseFragment {

    /**
     * Stored in onAttach and used by the doPay callbacks, which may run after getActivity() has
     * stopped returning the host.
     */
    private Activity activity;
    private LinearLayout llPayChannel;
    private TextView tvPayAmount, tvGameName, tvProductName;
    private RelativeLayout rlPayLoading;
    private TextView tvCancle;
    private Button btnOk;
    /**
     * Replaced in initView by the shared LoginInfo list; index i here matches imRight[i] and the
     * tag of row i.
     */
    private List<PayType> mList = new ArrayList<>();
    /**
     * Static so code outside this fragment can reach it through getNPS2PListener; each
     * onCreateView replaces it, so it always refers to the most recently created dialog.
     */
    private static NPDrateNorListener s2pListener;
    /**
     * Type of the selected row, starting as the first list entry; with an empty list it stays 0
     * and OK falls to the switch's default and does nothing.
     */
    private int mPayType;
    /**
     * One selection marker per row; exactly one shows the selected drawable at a time.
     */
    private ImageView[] imRight;
    /**
     * isAliPay, isOk, isGoogle and isGash are set when OK is pressed and read only by onResume to
     * decide whether returning here means the player abandoned the payment.
     */
    private boolean isAliPay = false;
    private boolean isOk = false;
    private int isResume = 0;
    /**
     * Set by the close_wx_pay broadcast and cleared at the end of onResume, so it suppresses the
     * cancel check for exactly one resume.
     */
    private boolean isHaveWxCode = false;
    private boolean isGoogle = false;
    private boolean isGash = false;
    private Drawable appIcon;
    private String appName;
    private ImageView ivGameIcon;

    public static NPDrateNorListener getNPS2PListener() {
        return s2pListener;
    }

    /**
     * Filled in initView, preferring the order kept by GoogleConfigs over the one passed in the
     * arguments.
     */
    private static String SKU_GAS = "";

    private NPPayListener payListener;
    private OrderInfo mOrderInfo;
    /**
     * Every action except WX_HOME is suffixed with the middle app id so only broadcasts for this
     * app match; registered in onCreateView and unregistered in onDestroy.
     */
    protected BroadcastReceiver broadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogHelper.log("Google_+++++++++" + action);
            // Google success is reported with the fixed text "Pay success" rather than an order
            // id.
            if (action.equalsIgnoreCase("Google_" + IUtils.getMiddleAppid())) {
                NPConst.IS_SHOW_FLOAT = true;
                NPSDKHelper.showFloatView(getActivity());
                payListener.paySuccess("Pay success");
                dismissAllowingStateLoss();
            } else if (action.equalsIgnoreCase("Google_Fail" + IUtils.getMiddleAppid())) {
                NPConst.IS_SHOW_FLOAT = true;
                WelsalixOrder.getInstance(getActivity()).deleteOrder(NomOrderInfo.getOrderId());
                NPSDKHelper.showFloatView(getActivity());
                payListener.payFail(3, "Google Fail");
                dismissAllowingStateLoss();
            } else if (action.equalsIgnoreCase("close_wx_pay_" + IUtils.getMiddleAppid())) {
                isHaveWxCode = true;
                dissPayLoading();
            }
            // WX_HOME closes the dialog without calling payListener.
            switch (action) {
                case "WX_HOME":
                    dismissAllowingStateLoss();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Cancel removes the stored order, restores the float view and reports code 2, the same
     * outcome as the back key.
     */
    @Override
    public void onNoDoubleClick(View v) {
        final int id = v.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "cancle")) {
            NPConst.IS_SHOW_FLOAT = true;
            WelsalixOrder.getInstance(getActivity()).deleteOrder(NomOrderInfo.getOrderId());
            NPSDKHelper.showFloatView(getActivity());
            payListener.payFail(2, "pay canceled.");
            dismissAllowingStateLoss();
        } else if (id == ResourceUtils.getResourceId(getActivity(), "ok")) {
            LogHelper.log("paytype+++++++++" + mPayType);
            // Marks that a payment was started; onResume only reports a cancellation after this is
            // true.
            isOk = true;
            NPSDKHelper.hideFloatView(getActivity());// 隐藏小图标
            // Each branch sets the flags onResume needs. Example: type 5 leaves isAliPay, isGoogle
            // and isGash false, so returning without a close_wx_pay broadcast makes onResume
            // report payFail(3, "wx cancle"). Types 1002 and 1003 leave them false too.
            switch (mPayType) {
                case 1001:
                    // 网页支付宝支付
                    isAliPay = true;
                    isGoogle = false;
                    isGash = false;
                    GoogleConfigs.isGooglePay = false;
                    LogHelper.log("dratenor alipay ");
                    // No loading view is shown here; isAliPay keeps onResume from treating the
                    // return from NeDrateNorActivity as a cancel.
                    startActivity(new Intent(getActivity(), NeDrateNorActivity.class));
                    break;
                case 1002:
                    isAliPay = false;
                    isGoogle = false;
                    isGash = false;
                    GoogleConfigs.isGooglePay = false;
                    showPayLoading();
                    // The outcome arrives through s2pListener's onFail or onSuccess.
                    NPDrateNor.instance().pay(getActivity(), 1002, Payment.PaymentProvider.WECHAT, s2pListener);
                    break;
                case 1003:
                    isAliPay = false;
                    isGoogle = false;
                    isGash = false;
                    GoogleConfigs.isGooglePay = false;
                    showPayLoading();
                    NPDrateNor.instance().pay(getActivity(), 1003, null, s2pListener);
                    break;
                case 2:
                    // 支付宝支付
                    isAliPay = true;
                    isGoogle = false;
                    isGash = false;
                    GoogleConfigs.isGooglePay = false;
                    // The list type is not always forwarded as is: type 2 goes to doPay as 2, type
                    // 5 as 16 and type 14 as 256.
                    doPay(2);
                    break;
                case 5:
                    // 微信支付
                    isAliPay = false;
                    isGoogle = false;
                    isGash = false;
                    GoogleConfigs.isGooglePay = false;
                    doPay(16);
                    break;
                case 12:
                    // Google支付
                    isAliPay = true;
                    isGoogle = true;
                    isGash = false;
                    GoogleConfigs.isGooglePay = true;
                    showPayLoading();
                    Intent ii = new Intent(getActivity(), GooglePayActivity.class);
                    ii.putExtra("orderInfo", mOrderInfo);
                    LogHelper.log("SKU_GAS+++++google++++" + mOrderInfo.getProductId());
                    startActivity(ii);
                    break;
                case 14:
                    // GASH支付
                    isAliPay = false;
                    isGoogle = false;
                    // isGash stops onResume from reporting a cancel, but onResume still hides the
                    // loading view because isGoogle is false.
                    isGash = true;
                    showPayLoading();
                    GoogleConfigs.isGooglePay = false;
                    doPay(256);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the loading view and hands the payment to NPPayInterface; only the listener below ends
     * the dialog.
     */
    public void doPay(int type) {
        showPayLoading();
        NPPayInterface.instance().pay(activity, type, new NPPayListener() {
            @Override
            public void payFail(int errorCode, String errorMessage) {
                // Only code 3 closes the dialog and reports; any other code hides the loading view
                // and leaves the dialog open, with the float flag false, so the player can choose
                // again.
                dissPayLoading();
                NPConst.IS_SHOW_FLOAT = false;
                if (errorCode == 3) {
                    NPConst.IS_SHOW_FLOAT = true;
                    if (activity != null) {
                        // Posted to the UI thread so the float view and dismissal run there
                        // whichever thread delivers the callback.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NPSDKHelper.showFloatView(activity);
                                payListener.payFail(errorCode, errorMessage);
                                dismissAllowingStateLoss();
                            }
                        });
                    } else {
                        Log.d("npsdk", "activity is null");
                    }

                }
                LogHelper.log("NePayFragment payFail. errorCode = " + errorCode + " errorMsg = " + errorMessage);
            }

            @Override
            public void paySuccess(String orderId) {
                dissPayLoading();
                NPConst.IS_SHOW_FLOAT = true;
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NPSDKHelper.showFloatView(activity);
                        }
                    });// 显示小图标
                } else {
                    Log.d("nusdk", "activity is null" + getActivity());
                }
                dismissAllowingStateLoss();
                LogHelper.log("NePayFragment paySuccess. orderId = " + orderId);
                payListener.paySuccess(orderId);
            }
        });
    }

    /**
     * Hides the loading view before the view hierarchy is torn down.
     */
    @Override
    public void onDestroyView() {
        dissPayLoading();
        super.onDestroyView();
    }

    /**
     * Pairs with the registration in onCreateView so the receiver does not outlive the fragment,
     * and restores the float flag whatever path closed the dialog.
     */
    @Override
    public void onDestroy() {
        NPConst.IS_SHOW_FLOAT = true;
        if (broadcast != null) {
            getActivity().unregisterReceiver(broadcast);
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The float view stays hidden while the dialog is up; each path that finishes a payment
        // turns it back on.
        NPConst.IS_SHOW_FLOAT = false;
        GoogleConfigs.isGooglePay = false;
        // 不能关闭弹窗
        getDialog().setCanceledOnTouchOutside(false);
        // Returning true consumes every key, so the dialog never closes on its own; back behaves
        // like Cancel.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                LogHelper.log("+++++++++++++A");
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    LogHelper.log("+++++++++++++B");
                    NPConst.IS_SHOW_FLOAT = true;
                    NPSDKHelper.showFloatView(getActivity());
                    WelsalixOrder.getInstance(getActivity()).deleteOrder(NomOrderInfo.getOrderId());
                    payListener.payFail(2, "pay canceled.");
                    dismissAllowingStateLoss();
                }
                return true;
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("WX_HOME");
        intentFilter.addAction("Google_" + IUtils.getMiddleAppid());
        intentFilter.addAction("close_wx_pay_" + IUtils.getMiddleAppid());
        intentFilter.addAction("Google_Fail" + IUtils.getMiddleAppid());

        // From API 33 a dynamically registered receiver must declare whether it is exported;
        // NOT_EXPORTED limits delivery to broadcasts from within this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(broadcast,
                    intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(broadcast,
                    intentFilter);
        }
        // The caller must supply "orderInfo" in the arguments; without arguments getArguments
        // returns null and this line throws.
        Bundle args = getArguments();
        mOrderInfo = (OrderInfo) args.getSerializable("orderInfo");
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_pay_fragment"), container);
        // Establish connection to billing client
        initGooglePay();

        // Must be set before initView attaches the click listeners, since every click path calls
        // it.
        payListener = NPPayCenter.instance().getPayListener();
        // Mirrors doPay's listener: only error code 3 closes the dialog, other codes only hide the
        // loading view.
        s2pListener = new NPDrateNorListener() {
            @Override
            public void onFail(int errcode, final String msg) {
                LogHelper.log("NPDrateNor Fail: code = " + errcode + " msg = " + msg);
                NPConst.IS_SHOW_FLOAT = false;
                dissPayLoading();
                if (errcode == 3) {
                    NPConst.IS_SHOW_FLOAT = true;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NPSDKHelper.showFloatView(getActivity());
                            payListener.payFail(errcode, msg);
                            dismissAllowingStateLoss();
                        }
                    });

                }

            }

            @Override
            public void onSuccess(int type, final String msg) {
                LogHelper.log("NPDrateNor Success: code = " + type + " msg = " + msg);
                dissPayLoading();
                NPConst.IS_SHOW_FLOAT = true;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NPSDKHelper.showFloatView(getActivity());
                        payListener.paySuccess(msg);
                        dismissAllowingStateLoss();
                    }
                });

            }
        };
        initView(view);
        return view;
    }

    /**
     * A response code other than 0 (BillingResponseCode.OK) returns early, and success does
     * nothing more, so the setup result has no effect here.
     */
    private void initGooglePay() {
        MyBillingImpl.getInstance().connectToBilling(false, new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() != 0) {
                    return;
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Both onAttach overloads store the host; the Context form assumes it is an Activity and would
     * throw ClassCastException otherwise.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    /**
     * Reads the host app's launcher icon and label; on any exception the fields stay null and
     * initView sets a null background and text.
     */
    private void getAppInfo() {
        try {
            String pkgName = getActivity().getPackageName();

            if (pkgName != null) {
                PackageManager pm = getActivity().getPackageManager();
                ApplicationInfo appInfo;
                appInfo = pm.getApplicationInfo(pkgName, 0);
                appIcon = appInfo.loadIcon(pm);
                appName = appInfo.loadLabel(pm).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds the layout views, shows the amount, product and app details, then builds one
     * selectable row per pay type.
     */
    private void initView(View view) {
        llPayChannel = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "sdk_pay_button"));
        tvPayAmount = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "pay_amount"));
        ivGameIcon = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "game_icon"));
        tvGameName = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "game_name"));
        tvProductName = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "product_name"));
        rlPayLoading = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "pay_loading"));
        tvCancle = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "cancle"));
        btnOk = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "ok"));
        btnOk.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
        OrderInfo order = GoogleConfigs.getInstance(getActivity()).getOrderInfo();
        if (order == null) {
            SKU_GAS = mOrderInfo.getProductId();
        } else {
            SKU_GAS = order.getProductId();
        }

        LogHelper.log("SKU_GAS++++++++" + SKU_GAS);
        // The fee is divided by 100 and shown with two decimals; Locale.CHINA fixes '.' as the
        // separator. Example: 648 becomes "6.48".
        String str = String.format(Locale.CHINA, "%.2f", NomOrderInfo.getTotalFee() / 100.0f);
        LogHelper.log("amount++++++++" + NomOrderInfo.getTotalFee());
        LogHelper.log("amount+++str+++++" + NomOrderInfo.getOrderId());
        LogHelper.log("product_name+++str+++++" + NomOrderInfo.getProductName());
        tvPayAmount.setText(str);
        String proName = NomOrderInfo.getProductName();
        tvProductName.setText(proName);
        TextView tvPayAmountTitle = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "pay_title"));
        // The title keeps its layout text unless a currency type is set.
        if (!TextUtils.isEmpty(NomOrderInfo.getCurrentcyType())) {
            tvPayAmountTitle.setText(NomOrderInfo.getCurrentcyType());
        }
        getAppInfo();
        ivGameIcon.setBackground(appIcon);
        tvGameName.setText(appName);
        // Refers to the shared list itself; nothing here copies it.
        mList = LoginInfo.mListPayTypes;
        final int size = mList.size();
        int num = ((size - 1) / 2) + 1;
        imRight = new ImageView[size];
        // Each row is a RelativeLayout holding a full-size shadowed TextView, an icon and label
        // group on the left and a selection marker on the right.
        for (int i = 0; i < size; i++) {
            final RelativeLayout item = new RelativeLayout(getActivity());
            item.setTag(Integer.valueOf(i));
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_pay_button"));
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, dip2pixel(39));
            params.setMargins(dip2pixel(14), dip2pixel(6), dip2pixel(14), 0);

            TextView textView = new TextView(getActivity());
            textView.setShadowLayer(2, 0, 2, Color.parseColor("#FFECECEC"));
            item.addView(textView, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

            llPayChannel.addView(item, params);
            final LinearLayout ll = new LinearLayout(getActivity());
            final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dip2pixel(21));
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            ll.setGravity(Gravity.CENTER_VERTICAL);
            lp.setMargins(dip2pixel(16), 0, 0, 0);
            item.addView(ll, lp);
            final ImageView icon = new ImageView(getActivity());
            final LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ll.addView(icon, llp);
            final TextView valName = new TextView(getActivity());
            final LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
            valName.setGravity(Gravity.CENTER);
            valName.setTextColor(Color.parseColor("#505050"));
            valName.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2pixel(15));
            tlp.setMargins(dip2pixel(10), 0, 0, 0);
            ll.addView(valName, tlp);
            imRight[i] = new ImageView(getActivity());
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The first row starts selected, matching the mPayType chosen just below.
            if (i == 0) {
                imRight[i].setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_sdk_icon_item_selected"));
            } else {
                imRight[i].setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_sdk_icon_item_unselected"));
            }
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rlp.setMargins(0, 0, dip2pixel(5), 0);
            rlp.addRule(RelativeLayout.CENTER_VERTICAL);
            item.addView(imRight[i], rlp);
            final PayType payType = mList.get(i);
            if (i == 0) {
                mPayType = payType.getType();
            }
            // A type not listed here gets no label or icon, yet its row can still be selected and
            // sent to OK.
            switch (payType.getType()) {
                case 5:
                    valName.setText(ResourceUtils.getString(getActivity(), "ne_sh_pay_type_wx"));
                    icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_wechat"));
                    break;
                case 2:
                    valName.setText(ResourceUtils.getString(getActivity(), "ne_sh_pay_type_ali"));
                    icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_alipay"));
                    break;
                case 12:
                    valName.setText(ResourceUtils.getString(getActivity(), "ne_sh_pay_type_google"));
                    icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_google"));
                    break;
                case 14:
                    valName.setText(ResourceUtils.getString(getActivity(), "ne_sh_pay_type_gash"));
                    icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_gash"));
                    break;
                case 1001:
                    valName.setText(ResourceUtils.getString(getActivity(), "ne_sh_pay_type_ali"));
                    icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_smart2alipay"));
                    break;
                case 1002:
                    valName.setText(ResourceUtils.getString(getActivity(), "ne_sh_pay_type_wx"));
                    icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_smart2wechat"));
                    break;
                case 1003:
                    valName.setText(ResourceUtils.getString(getActivity(), "ne_sh_pay_type_uni"));
                    icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_smart2unionpay"));
                    break;
                default:
                    break;
            }

            // The row's tag gives its index; the loop sets that marker to selected and all others
            // to unselected, then records the row's type for OK.
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int tag = (Integer) item.getTag();
                    for (int j = 0; j < size; j++) {
                        if (j == tag) {
                            imRight[j].setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_sdk_icon_item_selected"));
                        } else {
                            imRight[j].setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_sdk_icon_item_unselected"));
                        }
                    }
                    mPayType = payType.getType();
                }
            });
        }
    }

    /**
     * Detects a payment abandoned in another app. The first resume after creation does nothing
     * because isOk is still false. Later, if OK started a flow with isAliPay, isGoogle and isGash
     * all false and no close_wx_pay broadcast arrived, it resets isResume, reports payFail(3, "wx
     * cancle") and closes the dialog.
     */
    @Override
    public void onResume() {
        LogHelper.log("onResume+++++++++++++Pay+++" + isGoogle);
        super.onResume();
        isResume++;
        // Google flows keep the loading view because their result comes later by broadcast.
        if (!isGoogle) {
            dissPayLoading();
        }
        if (!isHaveWxCode) {
            if (!isAliPay) {
                if (isOk) {
                    if (!isGoogle) {
                        if (!isGash) {
                            isResume = 0;
                            isHaveWxCode = true;
                            //回调回去，通知开发者
                            NPConst.IS_SHOW_FLOAT = true;
                            NPSDKHelper.showFloatView(getActivity());
                            payListener.payFail(3, "wx cancle");
                            dismissAllowingStateLoss();
                        }
                    }
                }
            }
        }
        // Clearing here means one close_wx_pay broadcast shields only the next resume.
        if (isHaveWxCode) {
            isHaveWxCode = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Restores the OK button and channel list; it needs the views bound in initView.
     */
    private void dissPayLoading() {
        LogHelper.log("+++++++++dissPayLoading++++");
        rlPayLoading.setVisibility(View.GONE);
        btnOk.setVisibility(View.VISIBLE);
        llPayChannel.setVisibility(View.VISIBLE);
    }

    /**
     * Hides OK and the channel list so a second payment cannot start while one is in progress.
     */
    private void showPayLoading() {
        rlPayLoading.setVisibility(View.VISIBLE);
        btnOk.setVisibility(View.GONE);
        llPayChannel.setVisibility(View.GONE);
    }
}
