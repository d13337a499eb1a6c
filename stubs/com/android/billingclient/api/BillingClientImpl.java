/*
 * Stand-in for Google Play Billing's client implementation (com.android.billingclient.api), in
 * place of the Play Store. Billing is available when the Play Store package (com.android.vending)
 * is on the device, as the real client needs its service. The store's side is kept in memory for
 * this process: products are made from the ids asked for; a paid purchase gets a token, an order
 * id and JSON made from the product, the app and the time, and a signature that is the base64
 * SHA-256 digest of that JSON; it stays owned until consumed. Listeners run on the main thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class BillingClientImpl extends BillingClient {
    private static final String PLAY_STORE_PACKAGE = "com.android.vending";

    private static final Object LOCK = new Object();
    private static Integer nextPurchaseResult;
    /** Owned (not yet consumed) purchases by token, as their JSON. */
    private static final Map<String, JSONObject> owned = new LinkedHashMap<>();
    /** The latest purchase of each product, consumed or not. */
    private static final Map<String, JSONObject> history = new LinkedHashMap<>();
    private static long purchaseCount;

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    BillingClientImpl(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.purchasesUpdatedListener = listener;
    }

    static void storeNextPurchaseResult(int responseCode) {
        synchronized (LOCK) {
            nextPurchaseResult = responseCode;
        }
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected.");
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void startConnection(final BillingClientStateListener listener) {
        final BillingResult outcome;
        if (ready) {
            outcome = result(BillingResponseCode.OK, "");
        } else if (!playStoreInstalled()) {
            outcome = result(BillingResponseCode.BILLING_UNAVAILABLE, "Billing service unavailable on device.");
        } else {
            ready = true;
            outcome = result(BillingResponseCode.OK, "");
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(outcome);
            }
        });
    }

    private boolean playStoreInstalled() {
        try {
            context.getPackageManager().getPackageInfo(PLAY_STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void endConnection() {
        ready = false;
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final BillingResult outcome;
        final List<SkuDetails> details;
        if (!ready) {
            outcome = disconnected();
            details = null;
        } else if (params.getSkuType() == null || params.getSkusList() == null) {
            outcome = result(BillingResponseCode.DEVELOPER_ERROR, "SKU type and list must be set.");
            details = null;
        } else {
            details = new ArrayList<>();
            for (String sku : params.getSkusList()) {
                details.add(skuDetails(sku, params.getSkuType()));
            }
            outcome = result(BillingResponseCode.OK, "");
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(outcome, details);
            }
        });
    }

    private SkuDetails skuDetails(String sku, String type) {
        long micros = derivedPriceMicros(sku);
        String currency = "USD";
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
        format.setCurrency(Currency.getInstance(currency));
        String title = titleOf(sku);
        try {
            JSONObject json = new JSONObject()
                    .put("productId", sku)
                    .put("type", type)
                    .put("price", format.format(micros / 1000000.0))
                    .put("price_amount_micros", micros)
                    .put("price_currency_code", currency)
                    .put("title", title + " (" + appLabel() + ")")
                    .put("description", title);
            return new SkuDetails(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 0.99 to 19.99, the same for the same product id. */
    private static long derivedPriceMicros(String sku) {
        int tier = new BigInteger(1, sha256(sku)).mod(BigInteger.valueOf(20)).intValue();
        return (tier + 1) * 1000000L - 10000L;
    }

    /** "com.game.gems_100" -> "gems 100". */
    private static String titleOf(String sku) {
        String last = sku.substring(sku.lastIndexOf('.') + 1);
        return last.replace('_', ' ').trim();
    }

    private String appLabel() {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? context.getPackageName() : label.toString();
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        SkuDetails sku = params.getSkuDetails();
        if (sku == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "SKU details must be set.");
        }
        int outcomeCode;
        final List<Purchase> purchases;
        synchronized (LOCK) {
            for (JSONObject purchase : owned.values()) {
                if (sku.getSku().equals(purchase.optString("productId"))) {
                    final BillingResult alreadyOwned = result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.");
                    post(new Runnable() {
                        @Override
                        public void run() {
                            purchasesUpdatedListener.onPurchasesUpdated(alreadyOwned, null);
                        }
                    });
                    return alreadyOwned;
                }
            }
            outcomeCode = nextPurchaseResult == null ? BillingResponseCode.USER_CANCELED : nextPurchaseResult;
            nextPurchaseResult = null;
            if (outcomeCode == BillingResponseCode.OK) {
                purchases = new ArrayList<>();
                purchases.add(purchase(newPurchase(sku.getSku())));
            } else {
                purchases = null;
            }
        }
        final BillingResult outcome = result(outcomeCode,
                outcomeCode == BillingResponseCode.USER_CANCELED ? "User canceled." : "");
        post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(outcome, purchases);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    /** Records a paid purchase of the product and returns its JSON. Call with LOCK held. */
    private JSONObject newPurchase(String sku) {
        long time = System.currentTimeMillis();
        long count = ++purchaseCount;
        String seed = context.getPackageName() + ":" + sku + ":" + time + ":" + count;
        byte[] hash = sha256(seed);
        String token = Base64.encodeToString(hash, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        String digits = new BigInteger(1, hash).mod(BigInteger.TEN.pow(17)).toString();
        while (digits.length() < 17) {
            digits = "0" + digits;
        }
        String orderId = "GPA." + digits.substring(0, 4) + "-" + digits.substring(4, 8) + "-"
                + digits.substring(8, 12) + "-" + digits.substring(12, 17);
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", orderId)
                    .put("packageName", context.getPackageName())
                    .put("productId", sku)
                    .put("purchaseTime", time)
                    .put("purchaseState", 0)
                    .put("purchaseToken", token)
                    .put("acknowledged", false);
            owned.put(token, json);
            history.put(sku, new JSONObject()
                    .put("productId", sku)
                    .put("purchaseToken", token)
                    .put("purchaseTime", time));
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Purchase purchase(JSONObject json) {
        String text = json.toString();
        try {
            return new Purchase(text, signatureOf(text));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String signatureOf(String json) {
        return Base64.encodeToString(sha256(json), Base64.NO_WRAP);
    }

    @Override
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(disconnected(), null);
        }
        List<Purchase> list = new ArrayList<>();
        if (SkuType.INAPP.equals(skuType)) {
            synchronized (LOCK) {
                for (JSONObject json : owned.values()) {
                    list.add(purchase(json));
                }
            }
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), list);
    }

    @Override
    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener listener) {
        final BillingResult outcome;
        final List<PurchaseHistoryRecord> records;
        if (!ready) {
            outcome = disconnected();
            records = null;
        } else {
            records = new ArrayList<>();
            if (SkuType.INAPP.equals(skuType)) {
                synchronized (LOCK) {
                    for (JSONObject json : history.values()) {
                        String text = json.toString();
                        try {
                            records.add(new PurchaseHistoryRecord(text, signatureOf(text)));
                        } catch (JSONException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
            outcome = result(BillingResponseCode.OK, "");
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseHistoryResponse(outcome, records);
            }
        });
    }

    @Override
    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        final BillingResult outcome;
        if (!ready) {
            outcome = disconnected();
        } else {
            synchronized (LOCK) {
                JSONObject json = token == null ? null : owned.remove(token);
                if (json == null) {
                    outcome = result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned.");
                } else {
                    JSONObject latest = history.get(json.optString("productId"));
                    if (latest != null && params.getDeveloperPayload() != null
                            && token.equals(latest.optString("purchaseToken"))) {
                        try {
                            latest.put("developerPayload", params.getDeveloperPayload());
                        } catch (JSONException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                    outcome = result(BillingResponseCode.OK, "");
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(outcome, token);
            }
        });
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final BillingResult outcome;
        if (!ready) {
            outcome = disconnected();
        } else {
            synchronized (LOCK) {
                JSONObject json = params.getPurchaseToken() == null ? null : owned.get(params.getPurchaseToken());
                if (json == null) {
                    outcome = result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned.");
                } else {
                    try {
                        json.put("acknowledged", true);
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    outcome = result(BillingResponseCode.OK, "");
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(outcome);
            }
        });
    }

    private static byte[] sha256(String s) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
