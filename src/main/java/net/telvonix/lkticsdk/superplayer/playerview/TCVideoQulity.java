/*
 * Holds one video quality choice; equality and hash use only the bitrate, and sorting puts the
 * highest bitrate first.
 */
package net.telvonix.lkticsdk.superplayer.playerview;

/**
 * <p>
 *     视频清晰度类
 *
 */
public class TCVideoQulity implements Comparable<TCVideoQulity>{
    public String title;
    public String url;
    public int bitrate;
    public int index;//自定义的id，给UI使用
    public String name;//用于自定义清晰度文件名的情况

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TCVideoQulity that = (TCVideoQulity) o;

        return bitrate == that.bitrate;
    }

    @Override
    public int hashCode() {
        return bitrate;
    }

    @Override
    public int compareTo(TCVideoQulity o) {
        // Descending order: bitrate 2000 against 1000 gives -1000, so the 2000 entry sorts ahead.
        return o.bitrate - bitrate;
    }
}
