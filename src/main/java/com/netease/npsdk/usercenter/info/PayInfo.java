/*
 * Plain data holders for a payment record and for a counted page of such records. Every payment
 * field is a String with a getter and setter pair, and nothing validates or converts the values.
 * PayList pairs a count with the list of PayInfo entries.
 */
package com.netease.npsdk.usercenter.info;

import java.util.List;

/**
 * 支付信息
 */
public class PayInfo {

    /**
     * Amount and time are kept as text, so any numeric or date parsing happens elsewhere.
     */
    private String amount;
    private String orderId;
    private String payResult;
    private String payTime;
    private String payType;
    private String gameName;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayResult(String payResult) {
        this.payResult = payResult;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getAmount() {
        return amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayResult() {
        return payResult;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getPayType() {
        return payType;
    }

    public String getGameName() {
        return gameName;
    }


    /**
     * The count is set independently of the list, so it need not equal getPaylist().size(). The
     * list is stored and returned as the same reference.
     */
    public static class PayList {
        private int count;
        private List<PayInfo> pay_list;

        public int getCount() {
            return count;
        }

        public List<PayInfo> getPaylist() {
            return pay_list;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setPaylist(List<PayInfo> pay_list) {
            this.pay_list = pay_list;
        }
    }

}
