/*
 * Queries Google Play Billing for localized in-app product details and returns them to Unity as
 * JSON. IabSetup must run first: it builds the billing client with this object as the purchase
 * listener and starts the connection, without acting on the setup result or on disconnects.
 * QuerySkuCurrency then takes a comma-separated SKU string and asks for INAPP details
 * asynchronously. In the callback it sends a JSON object keyed "0", "1", ... to the named Unity
 * game object and method. Purchase updates reach onPurchasesUpdated, which does nothing with them.
 */
package pfx.googlepayinfo;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GooglePayInfo implements PurchasesUpdatedListener
{
	private static final String tag = "QuerySkuCurrency";
	/**
	 * Null until IabSetup runs; QuerySkuCurrency checks it before use.
	 */
	private BillingClient billing_client;

	public GooglePayInfo()
	{
	}

	public void IabSetup()
	{
		Activity activity = UnityPlayer.currentActivity;

		billing_client = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
		billing_client.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				billingResult.getResponseCode();
			}
			@Override
			public void onBillingServiceDisconnected() {
			}
		});
	}

	@Override
	public void onPurchasesUpdated(BillingResult billing_result, List<Purchase> list) {
	}
	
	public void QuerySkuCurrency(String query_string, final String gameobject, final String method) {
		if(billing_client == null) {
			Log.d(tag,"mService is null");
			// Unity receives an empty string here, while an OK response with no products yields
			// "{}", so the caller can tell the two cases apart.
			UnityPlayer.UnitySendMessage(gameobject, method, "");
			return;
		}
		
		// Spaces are stripped before splitting, so "a, b" gives ["a", "b"]; an empty input yields
		// a single empty SKU.
		List<String> query_list = Arrays.asList(query_string.replace(" ","").split(","));
		
		final List<String> query_skus = new ArrayList<String>();
		
		for(String query_str : query_list) {
			Log.d(tag,"QuerySkuCurrency Add:"+ query_str);
			query_skus.add(query_str);
		}
		
		try {
			SkuDetailsParams.Builder query_builder = SkuDetailsParams.newBuilder();
			query_builder.setSkusList(query_skus).setType(BillingClient.SkuType.INAPP);
			billing_client.querySkuDetailsAsync(query_builder.build(), new SkuDetailsResponseListener() {
				@Override
				public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
					// On a non-OK response nothing is sent back, so the Unity callback never fires
					// for this query.
					if(billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
						Log.d(tag, "onSkuDetailsResponse Error : " + billingResult.getDebugMessage());
						return;
					}
					Log.d(tag, "onSkuDetailsResponse");
					int number = 0;
					Map<String, Map<String, Object>> result = new HashMap<String, Map<String, Object>>();
					if(skuDetailsList == null) {
						Log.w(tag,"onSkuDetailsResponse  sku details list is null");
					}
					else {
						for(SkuDetails skuDetail : skuDetailsList) {
							
							HashMap<String, Object> sku_details = new HashMap<String, Object>();
							sku_details.put("productId", skuDetail.getSku());
							sku_details.put("price", skuDetail.getPrice());
							// Micros divided by 10,000 give the price in hundredths of a currency
							// unit, truncated by long division: 1,990,000 micros becomes 199.
							sku_details.put("price_amount_micros", skuDetail.getPriceAmountMicros()/10000);
							sku_details.put("title", skuDetail.getTitle());
							sku_details.put("type", skuDetail.getType());
							sku_details.put("description", skuDetail.getDescription());
							sku_details.put("price_currency_code", skuDetail.getPriceCurrencyCode());
							
							Log.d(tag + " ","productId : " +skuDetail.getSku() +" price : "+ skuDetail.getPrice());
			
							// Entries are keyed by their list position as strings; HashMap does
							// not keep order in the JSON text, so readers should go by the keys.
							result.put(Integer.toString(number), sku_details);
							++number;
						}
					}
					
					final JSONObject return_obj = new JSONObject(result);
					Log.d(tag, "callback :" + return_obj.toString());
					UnityPlayer.UnitySendMessage(gameobject, method, return_obj.toString());
				}
			});
		} catch (Exception e) {
			// Only exceptions thrown while building or submitting the query land here, and Unity
			// then gets no reply.
			Log.d(tag,"exceptions:"+e);
		}
	}
}
