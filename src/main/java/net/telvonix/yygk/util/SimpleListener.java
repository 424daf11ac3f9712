/*
 * Single-method callback whose done receives a listener of the same type.
 */
package net.telvonix.yygk.util;

public interface SimpleListener {
    public void done(SimpleListener simpleListener);
}
