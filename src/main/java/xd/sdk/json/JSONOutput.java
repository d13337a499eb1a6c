/*
 * Writes outgoing JSON: AddData puts a value under a string or Key-enum name, and GetText
 * serializes an object, giving "" for null.
 */
package xd.sdk.json;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONOutput
{
    public enum Key
    {
        Result_Code,
        Message,
        Param,
        Event_ID,
        Event_Type,
        Event_EX
    };

    /**
     * A JSONException from put is printed and swallowed, leaving the object without that key.
     */
    public static void  AddData(JSONObject json,String key,Object data)
    {
        try
        {
            json.put(key, data);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public static void  AddData(JSONObject json,Key jkey,Object data)
    {
        AddData(json,jkey.toString(),data);
    }

    public static String GetText(JSONObject json_object)
    {

       return  json_object != null? json_object.toString():"";
    }
}
