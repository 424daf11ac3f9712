/*
 * Single-method contract for anything that can reload its contents on request.
 */
package net.telvonix.yygk.util;

public interface Refreshable {
    void refresh();
}
