/*
 * Sends SDK results back to Unity. Each callback builds a result map, and CallFunction serialises
 * it with MapOutput and passes it to UnityPlayer.UnitySendMessage. The message targets the
 * GameObject whose name SDKEntry.InitApp stored in DataManager. GetMap builds outgoing parameter
 * maps from a named section of an SDK's config, resolving placeholders against SDKData or the
 * config itself. Success results carry Result_Code 1 plus a Param map, while MessageResult carries
 * a code and message chosen by the caller.
 */
package xd.sdk;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import xd.data.DataManager;
import xd.tool.Debug;

public class UnityInterface {
    private static void CallFunction(String name,Map param){
        // Null until SDKEntry.InitApp has stored the listener name.
        String gameobject=(String) DataManager.Get("unity_sdk_listener");
        Debug.Log("CallFunction:"+gameobject+"   "+name+"     ToJSON:"+MapOutput.GetText(param));
        UnityPlayer.UnitySendMessage(gameobject, name, MapOutput.GetText(param));
    }
    public static Map GetConfig(SDKBase base){
    	return (Map) DataManager.Get(base.getClass().getName() +"_config");
    }
    // "${key}" is taken from SDKData, "#{key}" from the SDK config
    public static  Map GetMap(SDKBase base,String sname){
    	Map config=GetConfig(base);
    	Map source_obj=(Map) MapInput.GetData(config, sname);
    	// The section is copied so that placeholder resolution does not overwrite the stored
    	// config. Replacing values of existing keys during iteration is not a structural change,
    	// so the iterator stays valid. If the section is absent, source_obj is null and this
    	// constructor throws NullPointerException.
    	Map ret_map=new HashMap(source_obj);
    	Iterator it=ret_map.entrySet().iterator();
    	Entry<String, Object> en;
    	while (it.hasNext()) {
    		en =(Entry<String, Object>) it.next();
        	if (en.getValue() instanceof String) {
				String value=(String) en.getValue();
				// For example, "${uid}": substring(2, length-1) yields uid, which is read from
				// SDKData; a key never stored there becomes null.
				if(value.startsWith("${")&&value.endsWith("}")){
					Object o=SDKData.GetData((String)value.substring(2,value.length()-1));
					ret_map.put(en.getKey(),o);
				}else if(value.startsWith("#{")&&value.endsWith("}")){
					// "#{key}" reads an entry of the whole SDK config, not of this section.
					Object o=config.get((String)value.substring(2,value.length()-1));
					ret_map.put(en.getKey(),o);
				}
			}
    	}

    	Debug.Log("orgin map="+source_obj);
    	return ret_map;
    }
    public static Map GetMapLogin(SDKBase base){
    	return GetMap(base, "login_map");
    }
    public static Map GetMapPurchase(SDKBase base){
    	return GetMap(base, "purchase_map");
    }
    public static Map GetMapPurchasePre(SDKBase base){
    	return GetMap(base, "purchase_pre_map");
    }
    public static void InitFail(String msg){
        // Init results use code 2 for failure and 1 for success.
        OnInitOver(MessageResult(2,msg));
    }
    public static void InitSuccess(String msg){
        OnInitOver(MessageResult(1,msg));
    }
    public static void LoginError(int errorcode,String msg){
        OnLogin(MessageResult(errorcode, msg));
    }
    public static void LoginToken(SDKBase base){
        OnLogin(ParamResult(GetMapLogin(base)));
    }
    public static void Logout(Map info){
        CallFunction("OnLogout",info);
    }
    public static Map MessageResult(int resultcode,String msg){
        HashMap map=new HashMap();
        MapOutput.AddData(map, MapConst. OutputKey.Result_Code,resultcode);
        MapOutput.AddData(map, MapConst.OutputKey.Message,msg);
        return map;
    }
    private static void OnEvent(Map event){
        CallFunction("OnEvent",event);
    }
    public static void OnExit(Map exitresult){
        CallFunction("OnExit",exitresult);
    }
    private static void OnInitOver(Map init_result){
        CallFunction("OnInitOver", init_result);
    }
    private static void OnLogin(Map login_result){
        CallFunction("OnLogin",login_result);
    }

    private static void OnPayOver(Map purchase_result){
        CallFunction("OnPayOver",purchase_result);
    }

    public static void OnSDKEvent(MapConst.SDKEvent event,SDKBase base,MapConst.SDKResult result,String msg,Map map_result){
    	HashMap param=new HashMap();
    	MapOutput.AddData(param, MapConst.OutputKey.SDK_Result, result);
        MapOutput.AddData(param,MapConst.OutputKey.Message,msg);
        MapOutput.AddData(param,MapConst.OutputKey.SDK_Event,event);
        MapOutput.AddData(param,MapConst.OutputKey.SDK_Class,base.getClass());
        // SDK_Param is added only when a result map is given.
        if(map_result!=null){
            MapOutput.AddData(param,MapConst.OutputKey.SDK_Param,map_result);
        }
        CallFunction("OnSDKEvent",param);
    }

    public static Map ParamResult(Map param){
        HashMap map=new HashMap();
        MapOutput.AddData(map,MapConst.OutputKey.Result_Code,1);
        MapOutput.AddData(map,MapConst.OutputKey.Param,param);
        return map;
    }
    public static void PayError(int errorcode,String msg){
        OnPayOver(MessageResult(errorcode,msg));
    }
    public static void PaySuccess(SDKBase base){
        OnPayOver(ParamResult(GetMapPurchase(base)));
    }
    /**
     * Unlike GetMap, this edits destmap in place. "${...}" values are looked up in DataManager by
     * their full text including the braces, while "#{...}" values use the inner key in map.
     */
    public static void ReplaceMap(final Map map,Map destmap){
    	Iterator it=destmap.entrySet().iterator();
    	Entry<String, Object> en;
    	while(it.hasNext()){
    		en=(Entry<String, Object>) it.next();
    		if(en.getValue() instanceof String){
    			String value=(String) en.getValue();
    			if(value.startsWith("${")&&value.endsWith("}")){
    				Object o=DataManager.Get(value);
    				destmap.put(en.getKey(), o);
    			}else if(value.startsWith("#{")&&value.endsWith("}")){
    				Object o=map.get((String)value.substring(2,value.length()-1));
    				destmap.put(en.getKey(), o);
    			}
    		}
    	}

    }

}
