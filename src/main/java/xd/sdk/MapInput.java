/*
 * Reads values from loosely typed maps, by raw string key or by an InputKey's name, and parses
 * JSON text into such a map with fastjson.
 */
package xd.sdk;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import xd.sdk.MapConst.InputKey;

public class MapInput 
{
    /**
     * The cast is unchecked, so a wrong target type fails only where the caller assigns the
     * result; a missing key gives null.
     */
    static public <T> T  GetData(Map map,String key)    
    {
        if (map.containsKey(key))
        {
            return (T)map.get(key);
        }
        return null;
    }
    static public <T> T  GetData(Map map,InputKey key)    
    {
        String dic_key = key.toString();
        return GetData(map,dic_key);
    }
    static public boolean HasKey(Map map,String key)
    {
        return map.containsKey(key);
    }
    static public boolean HasKey(Map map,InputKey key)
    {
        String dic_key = key.toString();
        return HasKey(map,dic_key);
    }
    static public Map Parse(String map_text)
    {
        if(TextUtils.isEmpty(map_text))
            return null;
        Map map = JSON.parseObject(map_text,Map.class);
        return map ;
    }
}
