/*
 * Relays the Android application lifecycle to the event system: each callback runs the Application
 * behaviour, fetches the EventManager stored in DataManager under "EventApp" and fires the
 * matching XDEvent with the callback's argument packed in an Object array.
 */
package xd.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import xd.data.DataManager;
import xd.event.EventManager;

public abstract class XDApplication extends Application  
{
    public XDApplication()
    {
        // Runs before the framework calls attachBaseContext, so the "EventApp" entry must exist
        // once this returns; DataManager.Get yields null for a missing key.
        Boot.Start(this);
    }
    @Override
    protected void attachBaseContext(Context base) 
    {
        super.attachBaseContext(base);
        EventManager em = DataManager.Get("EventApp");
        em.CallEvent(XDEvent.AttachBaseContext,new Object[]{base});
    }
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
        EventManager em = DataManager.Get("EventApp");
        em.CallEvent(XDEvent.ApplicationConfigurationChanged,new Object[]{newConfig});
    }
    public void onCreate() 
    {
        EventManager em = DataManager.Get("EventApp");
        super.onCreate();
        em.CallEvent(XDEvent.ApplicationCreate,new Object[]{this});
    }
    public void onTerminate() 
    {
        super.onTerminate();
        EventManager em = DataManager.Get("EventApp");
        em.CallEvent(XDEvent.ApplicationTerminate,new Object[]{this});
    }
}
