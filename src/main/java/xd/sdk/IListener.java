package xd.sdk;

import xd.app.XDEvent;
import xd.event.EventManager;

/**
 * A plug-in that Boot creates by name and that registers itself for the app's events.
 */
public interface IListener {
	void Regist(EventManager<XDEvent> em);
}
