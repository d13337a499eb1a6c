/*
 * Static entry points that take JSON text, parse it with MapInput and forward the map to one of
 * the SDKBase instances built by InitApp. InitApp must run first: it fills sdks from the
 * sdk_configs array and records the listener GameObject name. Every dispatching call except
 * GetFeatures also merges its input into SDKData first, so later placeholder lookups can read
 * those values.
 */
package xd.sdk;

import com.alibaba.fastjson.JSONArray;

import java.util.Map;

import xd.data.DataManager;
import xd.tool.Debug;

public class SDKEntry {
	/**
	 * Null until InitApp runs, so any dispatching call made before InitApp throws
	 * NullPointerException in GetPlatform.
	 */
	private static SDKBase[] sdks;
	// 融合SDK, json输入参数游戏信息
	public static void CreateProduct(String v) {
		final Map p = MapInput.Parse(v);
		
		SDKData.AddData(p);
		SDKBase base=GetPlatform(p);
		base.CreateProduct(p);
	}
	
	public static void Event(String v) {
		final Map event = MapInput.Parse(v);
		SDKData.AddData(event);
		SDKBase base=GetPlatform(event);
		base.Event(event);
	}

	public static void Exit(String v) {
		final Map e = MapInput.Parse(v);
		SDKData.AddData(e);
		SDKBase base=GetPlatform(e);
		base.Exit(e);
	}
	public static String GetFeatures(String v) {
		final Map e = MapInput.Parse(v);
		SDKBase base=GetPlatform(e);
		return base.GetFeatures(e);
	}

	// 按平台序号选择SDK，负数时使用第一个
	public static SDKBase GetPlatform(final Map initinfo) {
		// The Platform value must be an Integer. For example, -1 picks sdks[0] and 2 picks
		// sdks[2]; an index at or past sdks.length throws ArrayIndexOutOfBoundsException.
		int i = (Integer) MapInput.GetData(initinfo, MapConst.InputKey.Platform);
		if (i < 0) {
			return sdks[0];
		} else {
			return sdks[i];
		}
	}

	public static String GetUserData(String v) {
		// Serialises the whole shared SDKData map, including every value merged in by earlier
		// calls.
		return MapOutput.GetText(SDKData.map);
	}

	public static void InitApp(String params) {
		final Map initinfo = MapInput.Parse(params);
		JSONArray array=(JSONArray) MapInput.GetData(initinfo, "sdk_configs");
		sdks=new SDKBase[array.size()];
		DataManager.Set("unity_sdk_listener", (String)MapInput.GetData(initinfo, MapConst.InputKey.Gameobject));
		for (int j = 0; j < sdks.length; j++) {
			// 初始化SDK
			try {
				Map par=(Map) array.get(j);
				String param_classname=(String)MapInput.GetData(par, "class");
				// Stored as "<class>_config" so UnityInterface.GetConfig can find it from the
				// instance's class name.
				DataManager.Set(param_classname+"_config", par);
				// An instance already in DataManager is reused, so repeated InitApp calls
				// re-initialise the same object instead of constructing a new one.
				SDKBase p=(SDKBase) DataManager.Get(param_classname);
				if(p==null){
					p= (SDKBase) (Class.forName(param_classname).newInstance());
					DataManager.Set(param_classname, p);
				}
				Debug.Log("PlatformBase p=" + p+"    classname="+param_classname);				
				 
				p.InitApp(par);
				sdks[j] = p;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	public static void Login(String v) {
		final Map loginfo = MapInput.Parse(v);
		SDKData.AddData(loginfo);
		SDKBase base=GetPlatform(loginfo);
		base.Login(loginfo);
	}

	public static void Logout(String v) {
		final Map logoutinfo = MapInput.Parse(v);
		SDKData.AddData(logoutinfo);
		SDKBase base=GetPlatform(logoutinfo);
		base.Logout(logoutinfo);
	}

	public static void Purchase(String v) {
		final Map purchaseinfo = MapInput.Parse(v);
		SDKData.AddData(purchaseinfo);
		SDKBase base=GetPlatform(purchaseinfo);
		base.Purchase(purchaseinfo);
	}

	/**
	 * @return 返回json
	 */
	public static String PurchasePre(String v) {
		final Map purchaseinfo = MapInput.Parse(v);
		SDKData.AddData(purchaseinfo);
		SDKBase base=GetPlatform(purchaseinfo);
		return MapOutput.GetText(base.PurchasePre(purchaseinfo));
	}

	public static void Quit(String v) {
		final Map quitinfo = MapInput.Parse(v);
		SDKData.AddData(quitinfo);
		SDKBase base=GetPlatform(quitinfo);
		base.Quit(quitinfo);
	}
	// json，json格式，是一个Hash的json
	public static void SetUserData(String v) {
		final Map datainfo = MapInput.Parse(v);
		SDKData.AddData(datainfo);
	}
}
