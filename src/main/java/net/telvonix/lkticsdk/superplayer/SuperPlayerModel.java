/*
 * A Serializable bundle describing one video to play: a single URL or a list of titled URLs, plus
 * title, cover image, length and flags. The fields are public and unchecked, and object fields
 * default to null.
 */
package net.telvonix.lkticsdk.superplayer;

import java.io.Serializable;
import java.util.List;

public class SuperPlayerModel implements Serializable {

    public String               videoURL;               // url 点播地址
    public List<SuperPlayerUrl> multiVideoURLs;         // 点播，多清晰度支持，或者播放列表
    public boolean              isPlaying;
    public String               title;                  // 标题
    public String               placeholderImage;       // 点播，默认图片
    public int                  duration;               // 点播，视频总时长
    public boolean              isFree;
    public int                  appid;                  // 点播appid
    public String               fileId;
}
