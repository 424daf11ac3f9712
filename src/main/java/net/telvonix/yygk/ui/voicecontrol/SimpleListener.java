/*
 * One-method callback through which ContactUtil and SpeechUtil hand back a result as an Object.
 */
package net.telvonix.yygk.ui.voicecontrol;

public interface SimpleListener {
    public void done(Object o);
}
