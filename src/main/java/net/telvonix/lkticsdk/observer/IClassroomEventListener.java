/*
 * Combines live-room and classroom-message callbacks and adds a callback for question-count
 * changes.
 */
package net.telvonix.lkticsdk.observer;

public interface IClassroomEventListener extends ILiveEventListener, IClassroomMessageListener {
    void onAskChanged(int num);
}
