/*
 * A callback receiving an event's parameters as one Object array.
 */
package xd.event;

public interface EventDelegate {
	void OnEvent(Object[] eventParamList);
}
