/*
 * Single callback that receives the position of a row whose cooperation authority changed.
 */
package net.telvonix.yygk.ui.filemanager_activity;

public interface CooprateAuthorityChangeListener {

	void cooprateAuthorityChange(int mPosition);

}
