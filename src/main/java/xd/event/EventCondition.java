/*
 * A callback answering true or false through its one Condition method.
 */
package xd.event;

public interface EventCondition {
	boolean Condition();
}
