/*
 * Builds the response JSON objects returned by the interface, each holding a Result_Code plus
 * either a Message string or a nested Param object. Every builder creates a fresh JSONObject and
 * writes through JSONOutput.AddData, so keys are the JSONOutput.Key names, for example
 * {"Result_Code":1,"Message":"ok"}. Success builders fix the code at 1, InitFail fixes it at 2,
 * and the pay and login error builders pass the caller's code through unchanged.
 */
package xd.sdk.json;

import org.json.JSONObject;

/**
 * 用于接口返回结果的模板
 */
public class JSONFactory
{

    /**
     * 初始化成功模板
     */
    public static JSONObject InitSucess(String message)
    {
        JSONObject json = new JSONObject();
        JSONOutput.AddData(json, JSONOutput.Key.Result_Code, 1);
        JSONOutput.AddData(json, JSONOutput.Key.Message, message);
        return json;
    }

    public static JSONObject InitFail(String message)
    {
        JSONObject json = new JSONObject();
        JSONOutput.AddData(json, JSONOutput.Key.Result_Code, 2);
        JSONOutput.AddData(json, JSONOutput.Key.Message, message);
        return json;
    }

    /**
     * The param object is nested as-is under "Param"; no Message key is written on success.
     */
    public static JSONObject PaySucess(JSONObject param)
    {
        JSONObject json = new JSONObject();
        JSONOutput.AddData(json, JSONOutput.Key.Result_Code, 1);
        JSONOutput.AddData(json, JSONOutput.Key.Param, param);
        return json;
    }
    
    public static JSONObject PayError(int result_code,String message)
    {
        JSONObject json = new JSONObject();
        JSONOutput.AddData(json, JSONOutput.Key.Result_Code, result_code);
        JSONOutput.AddData(json, JSONOutput.Key.Message, message);
        return json;
    }

    public static JSONObject LoginToken(JSONObject param)
    {
        JSONObject json = new JSONObject();
        JSONOutput.AddData(json, JSONOutput.Key.Result_Code, 1);
        JSONOutput.AddData(json, JSONOutput.Key.Param, param);
        return json;
    }

    public static JSONObject LoginError(int result_code,String message)
    {
        JSONObject json = new JSONObject();
        JSONOutput.AddData(json, JSONOutput.Key.Result_Code, result_code);
        JSONOutput.AddData(json, JSONOutput.Key.Message, message);
        return json;
    }
}
