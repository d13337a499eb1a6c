/*
 * Same lifecycle relay as XDApplication but built on NEOnlineApplication, so the SDK's own
 * handling runs through super before the XDEvent listeners on the "EventApp" EventManager are
 * fired.
 */
package xd.app;

import android.content.Context;
import android.content.res.Configuration;

import com.netease.nusdk.helper.NEOnlineApplication;

import xd.data.DataManager;
import xd.event.EventManager;

public class XDApplicationEX extends NEOnlineApplication
{
    public XDApplicationEX()
    {
        Boot.Start(this);
    }
    @Override
    protected void attachBaseContext(Context base) 
    {
        super.attachBaseContext(base);
        EventManager em = DataManager.Get("EventApp");
        // Unlike XDApplication, the payload leads with the application itself, so listeners get
        // {app, base} here and {app, newConfig} below rather than the bare argument.
        em.CallEvent(XDEvent.AttachBaseContext,new Object[]{this,base});
    }
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
        EventManager em = DataManager.Get("EventApp");
        em.CallEvent(XDEvent.ApplicationConfigurationChanged,new Object[]{this,newConfig});
    }
    public void onCreate() 
    {
        super.onCreate();
        EventManager em = DataManager.Get("EventApp");
        em.CallEvent(XDEvent.ApplicationCreate,new Object[]{this});
    }
    public void onTerminate() 
    {
        super.onTerminate();
        EventManager em = DataManager.Get("EventApp");
        em.CallEvent(XDEvent.ApplicationTerminate,new Object[]{this});
    }
}
