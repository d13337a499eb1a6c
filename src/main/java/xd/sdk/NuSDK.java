/*
 * Bridges the game to the SDK behind NEOnlineHelper; InitApp must run first, since it creates the
 * user record and installs the login listener. Login, Logout, Purchase and Exit call the SDK and
 * report outcomes back through UnityInterface callbacks, while Event turns numbered game events
 * into NEOnlineHelper.setData calls. Shared request data lives in SDKData.map, which Event and the
 * purchase methods read and the SDK callbacks add ids, tokens and order numbers to.
 */
package xd.sdk;

import com.netease.nusdk.helper.NEOnlineExitListener;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlinePayResultListener;
import com.netease.nusdk.helper.NEOnlineUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import xd.app.GlobalManager;
import xd.sdk.MapConst.InputKey;
import xd.tool.Debug;

public class NuSDK extends SDKBase
{
    public boolean inited=false;
    private NEOnlineUser neOnlineUser;
    private String tcd;
    /**
     * Created in InitApp; GetUserJson and event cases 13, 17 and 18 dereference it, so they need
     * InitApp to have run.
     */
    private DataUser user;
    /**
     * When true, an SDK-side logout is reported to Unity; Logout sets it false so the onLogout
     * caused by its own call is swallowed, and onLogout sets it back to true afterwards.
     */
    private boolean logout_call=true;

    protected void CreateProduct(Map map) 
    {
        throw new AbstractMethodError();
    }
    /**
     * Builds the role JSON for createRole and enterServer; balance is fixed at "0" and vip is sent
     * as text. org.json drops a key whose value is null, so fields the game never set are simply
     * absent.
     */
    private String GetUserJson()
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("roleId",user.role_id);
            json.put("roleName",user.role_name);
            json.put("roleLevel",user.role_level);

            json.put("zoneId",user.zone_id);
            json.put("zoneName",user.zone_name);

            json.put("balance","0");
            json.put("vip",String.valueOf(user.vip_level));
            json.put("partyName",user.party_name);
        }
        catch(Exception e)
        {
            
        }
        String info = json.toString();
        return info;
    }

    @Override
    public void Event(Map map) 
    {
        // Unboxing in the switch needs Event_ID present; ids with no case, and case 5, do nothing.
        Integer current_event = (Integer)MapInput.GetData(map,InputKey.Event_ID);
        SDKData.AddData(map);
        // Only case 15 uses this config, for its "currency" entry.
        Map map_purchase_item = UnityInterface.GetConfig(this) ;

        switch (current_event)
        {
            // Sends the userCenter request only when IsUserCenterExsit reports support.
            case 3:
                if(IsUserCenterExsit())
                {
                    NEOnlineHelper.setData(GlobalManager.GetActivity(),"userCenter","");
                }
                break;
            case 5:
            {
                break;
            }
            case 11:
            {
                String user_id = (String)MapInput.GetData(SDKData.map,InputKey.User_ID);
                NEOnlineHelper.setData(GlobalManager.GetActivity(),"submitReg",user_id);
                break;
            }
            case 12:
            {
                String user_id = (String)MapInput.GetData(SDKData.map,InputKey.User_ID);
                NEOnlineHelper.setData(GlobalManager.GetActivity(),"submitLogin",user_id);
                break;
            }
            case 13:
            {
                
                // Case 13 parses the stored SDKData.map, while case 18 below parses the argument
                // map; both then send the role JSON.
                user.Parse(SDKData.map);
                
                NEOnlineHelper.setRoleData(GlobalManager.GetActivity(),user.role_id,user.role_name,user.role_level,user.zone_id,user.zone_name);
                NEOnlineHelper.setData(GlobalManager.GetActivity(),"createRole",GetUserJson());
                break;
            }
            case 15:
            {
                JSONObject json = new JSONObject();
                try
                {
                    // Values go in as stored; a JSONException from put is swallowed, leaving the
                    // keys already added.
                    json.put("transactionId",MapInput.GetData(SDKData.map,InputKey.Purchase_ID));
                    json.put("paymentType",MapInput.GetData(SDKData.map,InputKey.Pay_Type));
                    json.put("currencyAmount",MapInput.GetData(SDKData.map,InputKey.Purchase_Amount));
                    json.put("currencyType",MapInput.GetData(map_purchase_item,"currency"));
                }
                catch(Exception err){}
                String info = json.toString();
                NEOnlineHelper.setData(GlobalManager.GetActivity(),"submitPayment",info);
                break;
            }
            case 17:
            {
                NEOnlineHelper.setData(GlobalManager.GetActivity(),"enterServer",GetUserJson());
                break;
            }
            case 18:
            {
                user.Parse(map); 
                NEOnlineHelper.setData(GlobalManager.GetActivity(),"enterServer",GetUserJson());
                break;
            }
            case 50:
            {
                Map event_info =(Map)MapInput.GetData(SDKData.map,InputKey.Event_EX);
                String event_type = (String)MapInput.GetData(SDKData.map,InputKey.Event_Type);
                // Sends the Event_EX map under the event's own type name, then again under
                // submitEvent; String.valueOf writes "null" when the argument map lacks Event_EX.
                NEOnlineHelper.setData(GlobalManager.GetActivity(),event_type,event_info.toString());
                NEOnlineHelper.setData(GlobalManager.GetActivity(),"submitEvent",String.valueOf(MapInput.<Object>GetData(map,InputKey.Event_EX)));
                break;
            }
        }
    }
        
      
    @Override
    public void Exit(Map map) 
    {
        // Unity is told to exit when the SDK has no exit dialog of its own or when its dialog
        // confirms; declining sends nothing.
        NEOnlineHelper.exit(GlobalManager.GetActivity(), new NEOnlineExitListener() 
        {
            public void onNoExiterProvide() 
            {
                Map map = new HashMap();
                UnityInterface.OnExit(map);
            }
            public void onSDKExit(boolean isExit) 
            {
                if(isExit)
                {
                    Map map = new HashMap();
                    UnityInterface.OnExit(map);
                }
            }
        }); 
    }

    public String GetFeatures(Map map) 
    {
        // Result is JSON such as {"user_center":true}.
        Map dic = new HashMap();
        MapOutput.AddData(dic, "user_center", this.IsUserCenterExsit());

        String result = MapOutput.GetText(dic);
        return result ;
    }

    public String GetSDKVersion() 
    {
        String sdk_version = NEOnlineHelper.getSdkVersion();
        return sdk_version ;
    }

    public void HideFloatingWindow() 
    {
        NEOnlineHelper.setData(GlobalManager.GetActivity(),"hideFloatView","");
    }

    public void InitApp(Map map) 
    {
        user = new DataUser();
        this.inited=true;
        NEOnlineHelper.setLoginListener(GlobalManager.GetActivity(), new NEOnlineLoginListener() 
        { 
            public void onLoginSuccess(NEOnlineUser user, Object data)
            {   
                // Keeps the SDK user and stores channel user id, token and channel id in SDKData
                // before UnityInterface.LoginToken continues the login.
                NuSDK.this.neOnlineUser = user;
                SDKData.AddData("nu_user_id",user.getChannelUserId());
                SDKData.AddData("nu_token",user.getToken());
                SDKData.AddData("nu_channel_id",user.getChannelId());
                UnityInterface.LoginToken(NuSDK.this);
            }
            public void onLoginFailed(String msg, Object data)
            {
                UnityInterface.LoginError(3, msg);
            }
            public void onLogout(Object data)
            {
                if (logout_call)
                {
                    UnityInterface.Logout(UnityInterface.MessageResult(1,(String)data));
                }
                logout_call = true;
            }
        });

    }
 
    public boolean IsFloatingWindowExsit() 
    {
        String is_float_window_exsit = NEOnlineHelper.getData(GlobalManager.GetActivity(),"isFloatWindowExist","");
        // The SDK answers with text; any case of "YES" counts as true, every other answer,
        // including the empty default, as false.
        if(is_float_window_exsit.equalsIgnoreCase("YES"))
        	return true;
        return false ;
    }

    //是否支持用户中心
    public boolean IsUserCenterExsit()
    {
        String is_user_center_exsit = NEOnlineHelper.getData(GlobalManager.GetActivity(),"isUserCenterExist","");
        Debug.Log("isUserCenterExist=" + is_user_center_exsit);
        if (is_user_center_exsit.equalsIgnoreCase("YES"))
                return true;
        return false;
    }

    public void Login(Map map) 
    {
        NEOnlineHelper.login(GlobalManager.GetActivity(), "Login"); 
    }

    public void Logout(Map map) 
    {
        // Cleared before calling the SDK so the onLogout it triggers is not echoed back to Unity
        // as a logout.
        logout_call = false;
        NEOnlineHelper.logout(GlobalManager.GetActivity(), ""); 
        
    }

    public void OnInitOver(String result,String msg) 
    {
        Debug.Log("OnInitOver=" + result+"   msg="+msg);
        // Any case of "success" counts as success; every other result goes to InitFail.
        if(result.equalsIgnoreCase("success"))
        {
            UnityInterface.InitSuccess(msg);
        }
        else
        {
            UnityInterface.InitFail(msg);
        }
    }

    public void Purchase(Map map) 
    {
        // The product comes from SDKData.map, not the argument, and its purchase id is stored as
        // nu_purchase_id before pay starts.
        final DataProduct product = new DataProduct(SDKData.map);
        SDKData.AddData("nu_purchase_id",product.purchase_id);
        Map config = UnityInterface.GetConfig(this);
        Debug.Log("Purchase In SDK=" + product.product_price+"  "+product.product_name);
        NEOnlineHelper.pay(GlobalManager.GetActivity(),
            product.product_price,
            product.product_name,
            product.product_id,
            product.currency,
            product.count,
            product.notify_info,
            product.notify, 
                new NEOnlinePayResultListener() 
                {
                    public void onSuccess(String message) 
                    {
                        Debug.Log("Purchase onSuccess="+message);
                        Map map = new HashMap();
                        UnityInterface.PaySuccess(NuSDK.this);
                    }
                    public void onFailed(String message) 
                    {
                        Debug.Log("Purchase Error=" + message);
                        UnityInterface.PayError(5, message);
                    }
                    public void onOderNo(String orderNo)
                    {
                        Debug.Log("Purchase onOderNo=" + orderNo);
                        // The order number is kept in tcd and in SDKData as nu_tcd.
                        tcd= orderNo;
                        SDKData.AddData("nu_tcd",tcd);
                    }
                });
    }

    public Map PurchasePre(Map map) 
    {
        // Stores the product's item id as nu_purchase_item_id, then returns the map UnityInterface
        // builds for this SDK.
        DataProduct dp = new DataProduct(SDKData.map);
        SDKData.AddData("nu_purchase_item_id",dp.item_id);
        Map map_purchase_pre = UnityInterface.GetMapPurchasePre(this);
        return map_purchase_pre ;
    }


    public void Quit(Map map) 
    {
        
    }

    public void ShowFloatingWindow() 
    {
        NEOnlineHelper.setData(GlobalManager.GetActivity(),"showFloatView","");
    }

}
