/*
 * Single-method callback that reports completion by passing an Exception.
 */
package net.telvonix.yygk.ui.weekreport;

public interface SimpleListener {
	public void done(Exception e);
}
