/*
 * Callback for a click on a single notification item, passing the clicked view.
 */
package com.miretix.myinterface;

import android.view.View;

public interface OnNotifyTickerClick {
	/**点击某条通知*/
	public void onItemClick(View view);
}
