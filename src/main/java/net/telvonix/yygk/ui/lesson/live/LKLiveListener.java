/*
 * Receives the stages of a classroom join as LKLiveHelper reports them.
 */
package net.telvonix.yygk.ui.lesson.live;

public interface LKLiveListener {

    void onJoining();

    void initSuccess(LiveRoomInfo liveRoomInfo);

    void joinError(String error);

    void noRoom(LiveRoomInfo liveRoomInfo);

    void joinSuccess(LiveRoomInfo liveRoomInfo);
}
