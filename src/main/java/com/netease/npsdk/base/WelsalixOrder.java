/*
 * Keeps one process-wide store, bound to the application context, for orders being paid.
 * addOrderInfo rebuilds the stored list by reading it back through getOrderList, appending the new
 * order and committing both keys. getOrderInfo and getOrderList turn the stored JSON back into
 * OrderInfo objects by passing its keys to OrderInfo.init. The four public static amount fields
 * are separate state that this class never reads.
 */
package com.netease.npsdk.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.npsdk.pay.google.GoogleConfigs;
import com.netease.npsdk.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Persists orders in the "WelsalixOrder" preferences file. The "orderinfo" key keeps only the
 * latest order, and "orderlist" keeps every order added so far as a JSON array.
 */
public class WelsalixOrder {

    public static long actualPay = 0l;
    public static long currencyPay = 0l;
    public static long walletPay = 0l;
    public static long walletBalance = 0l;
    private static volatile WelsalixOrder sWelsalixOrder;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private List<String> mOrderInfos = new ArrayList<String>();

    private WelsalixOrder(Context context) {
        mSharedPreferences = context.getSharedPreferences("WelsalixOrder", Context.MODE_APPEND);
        mEditor = mSharedPreferences.edit();
    }

    public static WelsalixOrder getInstance(Context context) {
        if (sWelsalixOrder == null) {
            synchronized (GoogleConfigs.class) {
                if (sWelsalixOrder == null) {
                    // Uses the application context so the singleton does not keep a caller's
                    // Activity alive. The lock is the GoogleConfigs class object, shared with any
                    // code that synchronizes on it.
                    sWelsalixOrder = new WelsalixOrder(context.getApplicationContext());
                }
            }
        }
        return sWelsalixOrder;
    }

    public void addOrderInfo(OrderInfo orderInfo) {
        mOrderInfos = new ArrayList<String>();


        if (orderInfo != null
                && !TextUtils.isEmpty(orderInfo.toOrderJson())) {

            // Nothing checks for an existing order with the same id, so adding the same order
            // twice stores it twice. Example: with two orders stored, adding a third gives an
            // orderlist array of three, and orderinfo holds the third.
            List<OrderInfo> tmp = getOrderList();
            for (OrderInfo tmpinfo : tmp) {
                mOrderInfos.add(tmpinfo.toOrderJson());
            }

            mOrderInfos.add(orderInfo.toOrderJson());

            mEditor.putString("orderinfo", orderInfo.toOrderJson());

            JSONArray array = new JSONArray();
            LogHelper.log("orderinfo+++++id+++++" + orderInfo.toOrderJson());
            LogHelper.log("orderinfo+++++size+++++" + mOrderInfos.size());
            for (int i = 0; i < mOrderInfos.size(); i++) {
                try {
                    JSONObject obj = new JSONObject(mOrderInfos.get(i));
                    array.put(obj);
                } catch (JSONException e) {
                    // A string that fails to parse is logged and left out, so the stored array can
                    // be shorter than mOrderInfos.
                    e.printStackTrace();
                }
            }

            mEditor.putString("orderlist", array.toString());

            // commit writes synchronously on the calling thread, so both keys are persisted
            // together before the method returns.
            mEditor.commit();

        }

    }

    public void deleteOrder() {


    }

    public void deleteOrder(String orderid) {


    }

    /**
     * Returns a non-null OrderInfo even when nothing is stored or the stored text is not valid
     * JSON; in those cases init is never called on it. Missing keys read as 0 or an empty string
     * through the opt getters.
     */
    public OrderInfo getOrderInfo() {
        OrderInfo info = new OrderInfo();
        try {
            String orderinfo = mSharedPreferences.getString("orderinfo", null);

            if (orderinfo != null) {
                JSONObject obj = new JSONObject(orderinfo);

                info.init(obj.optInt("orderType"), obj
                        .optString("sProductId"), obj
                        .optString("itemName"), obj
                        .optLong("totalFee"), obj
                        .optString("orderId"), obj
                        .optString("callbackInfo"), obj
                        .optString("callbackUrl"), obj
                        .optString("sCurrentcyType"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }


    public List<OrderInfo> getOrderList() {
        List<OrderInfo> orderlist = new ArrayList<OrderInfo>();

        String msg = mSharedPreferences.getString("orderlist", null);

        // A null or empty preference gives an empty list. Text that is not a JSON array throws
        // before the loop, so it also gives an empty list.
        if (!TextUtils.isEmpty(msg)) {
            try {
                JSONArray orderarr = new JSONArray(msg);

                for (int i = 0; i < orderarr.length(); i++) {
                    OrderInfo info = new OrderInfo();
                    JSONObject obj = orderarr.optJSONObject(i);
                    // An element that is not an object still adds an OrderInfo that init never
                    // touched, so the result has one entry per array element.
                    if (obj != null) {
                        info.init(obj.optInt("orderType"), obj
                                .optString("sProductId"), obj
                                .optString("itemName"), obj
                                .optLong("totalFee"), obj
                                .optString("orderId"), obj
                                .optString("callbackInfo"), obj
                                .optString("callbackUrl"), obj
                                .optString("sCurrentcyType"));
                    }
                    orderlist.add(info);

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


        return orderlist;
    }


}
