/*
 * Spinner adapter for String items; it adds nothing to AbstractSpinerAdapter.
 */
package net.telvonix.yygk.ui.view.SpinerPop;

import android.content.Context;

public class NormalSpinerAdapter extends AbstractSpinerAdapter<String> {

	public NormalSpinerAdapter(Context mContext) {
		super(mContext);
	}


}
