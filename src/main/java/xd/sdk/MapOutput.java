/*
 * Writes entries into an output map under plain or OutputKey names and serializes the map to JSON
 * text with fastjson.
 */
package xd.sdk;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import xd.sdk.MapConst.OutputKey;

public class MapOutput 
{
    static public void AddData(Map map,String key,Object value)
    {
        map.put(key,value);
    }
    static public void AddData(Map map,OutputKey key,Object value)
    {
        String dic_key = key.toString();
        AddData(map,dic_key,value);
    }
    static public String GetText(Map map)
    {
        if(map!=null)
        {
            String result = JSON.toJSONString(map);
            return result;
        }
        // A null map gives an empty string rather than "null".
        return "";
    }
}
