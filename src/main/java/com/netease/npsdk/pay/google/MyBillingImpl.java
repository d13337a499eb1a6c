/*
 * Wraps the Google Play Billing client in a single shared instance that connects to the billing
 * service, starts in-app purchases, and settles completed ones. A purchase runs from
 * launchBillingFlow through the billing UI to onPurchasesUpdated. There, each unacknowledged
 * PURCHASED item is passed to Security.verifyPurchase for a server check and, if that succeeds,
 * consumed; consume results go to the consume listener and failures go to the purchases-updated
 * listener. consumedProductId is shared state: it is set when a flow starts, compared with the SKU
 * of each consumed purchase, and reset to empty once a listener has been told. initialize must run
 * first because it stores the Activity the client is built from.
 */
package com.netease.npsdk.pay.google;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.netease.npsdk.sh.tool.BusinessCallback;
import com.netease.npsdk.sh.tool.BusinessResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 
 * 功能：google支付验证和管理
 *
 */
public class MyBillingImpl implements ConsumeResponseListener, PurchasesUpdatedListener {

    /**
     * Created lazily under the instance lock in connectToBillingServer. The other public methods
     * dereference it directly, so calling them before initialize throws NullPointerException.
     */
    private BillingClient billingClient;
    /**
     * Written only by the connection callbacks: true after a successful setup, false after a
     * failed setup or a disconnect.
     */
    private boolean isServiceConnected;
    static final String TAG = "Billing";
    private Activity mActivity;
    /**
     * Receives the outcome of a consume, but only for the SKU held in consumedProductId.
     */
    private CustomReponseListener mConsumeResponseListener;
    /**
     * Receives onResp(false) for every failed, cancelled, pending or unverified purchase result.
     */
    private CustomReponseListener mPurchasesUpdatedListener;

    private CustomQueryPurchaseListener mCustomQueryPurchaseListener;

    /**
     * The SKU of the flow in progress. An empty string means no flow is waiting for a consume
     * result.
     */
    private String consumedProductId;
    private Handler handler = new Handler();

    private int consumeQuery = 0;
    private int consumePurchase = 1;

    private boolean endConnection = false;

    /**
     * The JVM initializes InnerClass only once, on the first call here, so every caller shares one
     * instance and one BillingClient.
     */
    public static MyBillingImpl getInstance() {
        return InnerClass.INSTANCE;
    }

    private static class InnerClass {
        static private MyBillingImpl INSTANCE = new MyBillingImpl();
    }

    /**
     * Acknowledges by purchase token. The outcome is only logged and no listener is notified.
     */
    private void acknowledgePurchase(Purchase purchase) {
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.e(TAG, "Acknowledge purchase success");
                } else {
                    Log.e(TAG, "Acknowledge purchase failed,code=" + billingResult.getResponseCode() + ",\nerrorMsg=" + billingResult.getDebugMessage());
                }
            }
        };

        if (!billingClient.isReady()) {
            Log.e(TAG, "queryPurchases: BillingClient is not ready");
        }
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
    }

    /**
     * Consumes by purchase token and carries the purchase's developer payload. The consume
     * listener is told only when the consumed SKU equals consumedProductId. Consumes of other
     * SKUs, for example those recovered by queryPurchases, therefore stay silent.
     */
    private void consumePurchase(final Purchase purchase, int usePurchaseData) {
        ConsumeParams.Builder builder = ConsumeParams.newBuilder();
        builder.setPurchaseToken(purchase.getPurchaseToken());
        builder.setDeveloperPayload(purchase.getDeveloperPayload());
        Log.e(TAG, "do consumePurchase");
        if (!billingClient.isReady()) {
            Log.e(TAG, "queryPurchases: BillingClient is not ready");
        }
        billingClient.consumeAsync(builder.build(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                Log.e(TAG, "onConsumeResponse, code=" + billingResult.getResponseCode());
                Log.e(TAG, "onConsumeResponse, purchaseToken=" + s);

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.e(TAG, "onConsumeResponse,code=BillingResponseCode.OK");
                    // Example: a flow for "gem_100" sets consumedProductId to "gem_100". A
                    // recovered "gem_50" is consumed with no callback. Then "gem_100" is consumed,
                    // which fires onResp(true) and resets the field to "", so a second consume of
                    // "gem_100" is also silent.
                    if (mConsumeResponseListener != null && purchase.getSku().equals(consumedProductId)) {
                        mConsumeResponseListener.onResp(true);
                        consumedProductId = "";
                    }
                } else {
                    Log.e(TAG, "onConsumeResponse=getDebugMessage==" + billingResult.getDebugMessage());
                    if (mConsumeResponseListener != null && purchase.getSku().equals(consumedProductId)) {
                        mConsumeResponseListener.onResp(false);
                        consumedProductId = "";
                    }
                }
            }
        });
    }

    /**
     * consumeAsync is always given its own anonymous listener, so this class-level callback
     * receives nothing from the calls shown here.
     */
    @Override
    public void onConsumeResponse(BillingResult billingResult, String s) {
    }

    public void connectToBilling(boolean needRetry, BillingClientStateListener billingClientStateListener) {
        connectToBillingServer(needRetry, billingClientStateListener);
    }

    /**
     * 创建 BillingClient
     */
    public void connectToBillingServer(
            final boolean disconnectlRetry, final BillingClientStateListener billingClientStateListener) {
        // Locking on the instance means concurrent callers build only one client, and the early
        // return leaves a connection that is already ready untouched.
        synchronized (this) {
            if (null == billingClient) {
                // setListener(this) sends every purchase result to onPurchasesUpdated.
                // enablePendingPurchases lets PENDING purchases be delivered there. The builder
                // needs mActivity, which initialize sets.
                billingClient = BillingClient.newBuilder(mActivity)
                        .enablePendingPurchases()
                        .setListener(this)
                        .build();
            }

            if (billingClient.isReady()) {
                return;
            }

            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // The caller's listener is told after isServiceConnected is updated, so it can
                    // read the new state.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        isServiceConnected = true;
                        Log.e(TAG, "onBillingSetupFinished successfully");
                    } else {
                        Log.e(TAG + "", billingResult.getDebugMessage());
                        isServiceConnected = false;
                    }
                    if (null != billingClientStateListener) {
                        billingClientStateListener.onBillingSetupFinished(billingResult);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    isServiceConnected = false;
                    Log.e(TAG, "onBillingServiceDisconnected");
                    // Reconnects with the same listener and retry set to true, so once retrying is
                    // enabled every later disconnect triggers another attempt.
                    if (disconnectlRetry) {
                        connectToBillingServer(true, billingClientStateListener);
                    }
                }
            });
        }
    }

    /**
     * Closes only a ready client. The client object is kept and the endConnection flag is set.
     */
    public void endConnection() {
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            endConnection = true;
        }
    }

    /**
     * 初始化
     */
    public void initialize(Activity activity, BillingClientStateListener billingClientStateListener) {
        // Stored before connecting because connectToBillingServer builds the client from this
        // Activity.
        this.mActivity = activity;
        connectToBillingServer(true, billingClientStateListener);
    }

    public boolean isServiceConnected() {
        return isServiceConnected;
    }

    /**
     * 发起支付请求，根据商品id获取商品信息，判断是否支持，bulingClient开始发起支付请求
     *
     * @param productId 商品id
     */
    public void launchBillingFlow(final String productId, final Activity activity, final CustomReponseListener detailsResponseListener) {
        // Recorded before the lookup so that the later consume callback can match this SKU.
        this.consumedProductId = productId;
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // Looks up only the one product, as an in-app (INAPP) item. Subscriptions are not queried.
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        if (!billingClient.isReady()) {
            Log.e(TAG, "queryPurchases: BillingClient is not ready");
        }
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                Log.e(TAG, "querySkuDetailsAsync=getResponseCode==" + billingResult.getResponseCode() + ",skuDetailsList.size=" + (skuDetailsList == null ? 0 : skuDetailsList.size()));
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (skuDetailsList != null && skuDetailsList.size() > 0) {
                        // A billing flow is launched for each returned SKU. The launch code is
                        // only logged; the purchase outcome arrives later in onPurchasesUpdated.
                        for (SkuDetails skuDetails : skuDetailsList) {
                            Log.e(TAG, "Sku=" + skuDetails.getSku() + ",price=" + skuDetails.getPrice() + ",type=" + skuDetails.getType());
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetails)
                                    .build();
                            BillingResult result = billingClient.launchBillingFlow(activity, billingFlowParams);
                            int responseCode = result.getResponseCode();
                            if (responseCode == BillingClient.BillingResponseCode.OK) {
                                Log.e(TAG, "Success to start Google Pay");
                            } else {
                                Log.e(TAG, "LaunchBillingFlow Fail,code=" + responseCode);
                            }
                        }
                    } else {
                        Log.e(TAG, "skuDetailsList is empty.");
                        // An empty or failed lookup is reported to the listener passed in here,
                        // not to the stored listeners.
                        detailsResponseListener.onResp(false);
                    }
                } else {
                    Log.e(TAG, "Get SkuDetails Failed,Msg=" + billingResult.getDebugMessage());
                    detailsResponseListener.onResp(false);
                }
            }
        });
    }

    /**
     * A list with several failing purchases calls the failure listener once per purchase. A
     * PURCHASED item that is already acknowledged sets GooglePayActivity.isSuccess but is neither
     * verified nor reported.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        Log.e(TAG, "onPurchasesUpdated");
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (final Purchase purchase : list) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    GooglePayActivity.isSuccess = true;
                    if (!purchase.isAcknowledged()) {
                        String signedData = purchase.getOriginalJson();
                        String signature = purchase.getSignature();
                        Log.e(TAG, "signedData:" + signedData);
                        Log.e(TAG, "signature:" + signature);

                        // Verification completes asynchronously on the server path. A success
                        // leads to a consume, and any other result is reported as a payment
                        // failure.
                        Security.verifyPurchase(mActivity, purchase.getSku(), signedData, signature, new BusinessCallback() {
                            @Override
                            public void onResult(BusinessResult paramBusinessResult) {
                                if (paramBusinessResult.getResultCode() == BusinessResult.BUSINESS_SUCCESS) {
                                    consumePurchase(purchase, consumePurchase);
                                } else {
                                    invokePayFailedListener();
                                }
                            }
                        });
                    }
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    Log.e(TAG, "Purchase pending,need to check");//购买中，pending
                    invokePayFailedListener();
                } else {
                    invokePayFailedListener();
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.e(TAG, "Purchase cancel");
            invokePayFailedListener();
        } else {
            Log.e(TAG, "Pay result error,code=" + billingResult.getResponseCode() + "\n" + "errorMsg=" + billingResult.getDebugMessage());
            invokePayFailedListener();
        }

    }

    /**
     * consumedProductId is cleared only when a listener is set. Without one, the pending SKU stays
     * recorded.
     */
    private void invokePayFailedListener() {
        if (mPurchasesUpdatedListener != null) {
            mPurchasesUpdatedListener.onResp(false);
            consumedProductId = "";
        }
    }

    /**
     * Reads the in-app purchase history and rebuilds each record as a Purchase from its JSON and
     * signature. Every unacknowledged PURCHASED record is sent for server verification and
     * consumed if that succeeds.
     */
    public void queryAndConsumePurchase(CustomQueryPurchaseListener customQueryPurchaseListener) {
        this.mCustomQueryPurchaseListener = customQueryPurchaseListener;
        if (!billingClient.isReady()) {
            Log.e(TAG, "queryPurchases: BillingClient is not ready");
        }
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult result, List<PurchaseHistoryRecord> list) {
                boolean hasUnConsumePurchase = false;
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (list != null) {
                        for (PurchaseHistoryRecord purchaseHistoryRecord : list) {
                            try {
                                // The Purchase constructor throws JSONException on malformed JSON.
                                // The exception is caught for each record, so the remaining
                                // records are still processed.
                                final Purchase purchase = new Purchase(purchaseHistoryRecord.getOriginalJson(), purchaseHistoryRecord.getSignature());
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    Log.e(TAG, "OriginalJson:" + purchase.getOriginalJson());
                                    Log.e(TAG, "Signature:" + purchase.getSignature());
                                    Log.e(TAG, "isAcknowledged:" + purchase.isAcknowledged());
                                    if (!purchase.isAcknowledged()) {
                                        hasUnConsumePurchase = true;

                                        Security.verifyPurchase(mActivity, purchase.getSku(), purchase.getOriginalJson(), purchase.getSignature(), new BusinessCallback() {
                                            @Override
                                            public void onResult(BusinessResult paramBusinessResult) {
                                                if (paramBusinessResult.getResultCode() == BusinessResult.BUSINESS_SUCCESS) {
                                                    consumePurchase(purchase, consumeQuery);
                                                }
                                            }
                                        });
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Reports whether at least one verification was started. It is called before
                    // the asynchronous verifications and consumes have finished, so true does not
                    // mean anything was consumed yet.
                    if (hasUnConsumePurchase) {
                        if (mCustomQueryPurchaseListener != null) {
                            mCustomQueryPurchaseListener.onQueryPurchaseSuccess(true);
                        }
                    } else {
                        if (mCustomQueryPurchaseListener != null) {
                            mCustomQueryPurchaseListener.onQueryPurchaseSuccess(false);
                        }
                    }
                } else {
                    if (mCustomQueryPurchaseListener != null) {
                        mCustomQueryPurchaseListener.onQueryPurchaseFailed(false);
                    }
                }
            }
        });
    }

    /**
     * 查询商品，已经购买的，并且未消耗的
     */
    public boolean queryPurchases() {
        boolean hasUnConsumePurchase = false;
        if (!billingClient.isReady()) {
            Log.e(TAG, "queryPurchases: BillingClient is not ready");
        }
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> purchaseList = purchasesResult.getPurchasesList();
        if (purchaseList != null && purchaseList.size() > 0) {
            for (final Purchase purchase : purchaseList) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    hasUnConsumePurchase = true;

                    Log.e(TAG, "OriginalJson:" + purchase.getOriginalJson());
                    Log.e(TAG, "isAcknowledged:" + purchase.isAcknowledged());
                    Security.verifyPurchase(mActivity, purchase.getSku(), purchase.getOriginalJson(), purchase.getSignature(), new BusinessCallback() {
                        @Override
                        public void onResult(BusinessResult paramBusinessResult) {
                            if (paramBusinessResult.getResultCode() == BusinessResult.BUSINESS_SUCCESS) {
                                consumePurchase(purchase, consumeQuery);
                            }
                        }
                    });
                }
            }
        }
        return hasUnConsumePurchase;
    }

    public void setConsumeResponseListener(CustomReponseListener consumeResponseListener) {
        mConsumeResponseListener = consumeResponseListener;
    }

    public void setPurchasesUpdatedListener(CustomReponseListener purchasesUpdatedListener) {
        mPurchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * result is true for a successful consume and false for any failure.
     */
    public interface CustomReponseListener {
        void onResp(boolean result);
    }

    /**
     * Success carries whether an unacknowledged purchase was found. Failure is called with false
     * when the history query fails.
     */
    public interface CustomQueryPurchaseListener {
        void onQueryPurchaseFailed(boolean result);

        void onQueryPurchaseSuccess(boolean result);
    }

}
