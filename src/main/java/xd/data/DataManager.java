/*
 * Process-wide string-keyed registry shared through static calls; Set replaces any earlier value
 * and Get returns null for a missing key.
 */
package xd.data;

import java.util.HashMap;

public class DataManager 
{
    private static  HashMap<String,Object> dic = new HashMap<String,Object>();
    public static <T> T Get(String key)
    {
        if(dic.containsKey(key))
        {
            return (T)dic.get(key);
        }
        return null;
    }
    public static void Set(String key,Object value)
    {
        if(dic.containsKey(key))
        {
            dic.remove(key);
        }
        dic.put(key,value);
    }
}
