/*
 * Holds one static map shared by every caller; SDKEntry merges into it and UnityInterface.GetMap
 * reads from it. Merging overwrites earlier values stored under the same key.
 */
package xd.sdk;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class SDKData {
	public static HashMap<String,Object> map=new HashMap<String, Object>();
	
	public static void AddData(String key,Object o){
		map.put(key, o);
	}
	public static void AddData(Map m){
		CombineMap(m, map);
	}
	public static void CombineMap(Map source,Map target){
		Iterator it=source.entrySet().iterator();
		Entry<String, Object> en;
		while(it.hasNext()){
			en=(Entry<String, Object>) it.next();
			target.put(en.getKey(), en.getValue());
		}
	}
	@SuppressWarnings("unchecked")
	public static <T>T  GetData(String key){
		// Returns null both for an absent key and for a key stored with a null value.
		if(map.containsKey(key)){
			return (T) map.get(key);
		}
		return null;
	} 
}
