// Stand-in for the Tencent AV SDK room (live video service): keeps the list of users whose audio
// is requested; there is no audio stream here.
package com.tencent.av.sdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AVRoomMulti {
    private final List<String> audioList = new ArrayList<>();
    private boolean audioListSet;

    public int requestAudioList(String[] identifiers) {
        audioList.clear();
        audioList.addAll(Arrays.asList(identifiers));
        audioListSet = true;
        return 0;
    }

    public int cancelAudioList() {
        audioList.clear();
        audioListSet = false;
        return 0;
    }

    /**
     * null：未限定（接收所有人的声音）
     */
    public List<String> getAudioList() {
        return audioListSet ? new ArrayList<>(audioList) : null;
    }
}
