/*
 * Pairs a display title with its playback URL; it is Serializable so it can travel inside
 * SuperPlayerModel.
 */
package net.telvonix.lkticsdk.superplayer;

import java.io.Serializable;

public class SuperPlayerUrl implements Serializable {
    public String title;
    public String url;

    public SuperPlayerUrl (String title, String url) {
        this.title = title;
        this.url   = url;
    }
}
