/*
 * Keeps, per event key, a list of EventDelegate listeners and calls each with a shared Object
 * array payload.
 */
package xd.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xd.tool.Debug;

public class EventManager <T> 
{
    private HashMap<T,List<EventDelegate> > dic = new HashMap<T,List<EventDelegate> >();

    /**
     * Creates the list on first use, so even calling an event with no listeners leaves an empty
     * entry behind.
     */
    private List<EventDelegate> GetFunList(T e)
    {
        if (dic.containsKey(e) == false)
        {
            List<EventDelegate> lst = new ArrayList<EventDelegate>();
            dic.put(e,lst);
        }
        return dic.get(e);
    }

    public void CallEvent(T e, Object[] obj)
    {
        Debug.Log("CallEvent:" + e+"   Object:"+obj);
        List<EventDelegate> lst= GetFunList(e);
        // Runs from last registered to first; a listener removing itself during the call only
        // shifts entries already visited, and one added during the call waits for the next call.
        for (int i = lst.size() - 1; i >= 0; i--)
        {
            EventDelegate fun = lst.get(i);
            fun.OnEvent(obj);
        }
    }
    public void RegistEvent(T e, EventDelegate fun)
    {
        Debug.Log("RegistEvent:" + e + "   Fun:" + fun);
        List<EventDelegate> lst = GetFunList( e);
        // A delegate equal to one already registered is ignored, so it runs once per call.
        if (lst.contains(fun)== false)
        {
            lst.add(fun);
        }
    }
    public void RemoveEvent(T e, EventDelegate fun)
    {
        Debug.Log("RemoveEvent:" + e + "   Fun:" + fun);
        List<EventDelegate> lst = GetFunList(e);
        if(lst.contains(fun))
        {
            lst.remove(fun );
        }
    }


}
