/*
 * Reads incoming JSON: Parse turns a string into a JSONObject, and the HasKey and GetData
 * overloads look up keys given either as strings or as MapConst.InputKey names. Failures are
 * printed and reported as null rather than thrown.
 */
package xd.sdk.json;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import xd.sdk.MapConst;
import xd.tool.Debug;

public class JSONInput
{
    public static boolean HasKey(JSONObject json,String key)
    {
        return json.has(key);
    }

    public static boolean HasKey(JSONObject json,MapConst.InputKey key)
    {
        return HasKey(json,key.toString());
    }

    @SuppressWarnings("unchecked")
    public static <T> T GetData(JSONObject json,String key){
    	try
		{
        	if(HasKey(json,key))
        		return (T)json.get(key);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
        return null;
    }

    public static <T> T GetData(JSONObject json,MapConst.InputKey key)
    {
        return GetData(json, key.toString());
    }
    public static JSONObject Parse(String json_string)
    {
        if(!TextUtils.isEmpty(json_string))
        {
            Debug.Log("json_input:"+json_string);
            try
            {
                JSONObject json = new JSONObject(json_string);
                return json;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }
}
