/*
 * Callbacks for short and long presses on a view at a given list position.
 */
package com.zalrolor.fotobook.download;

import android.view.View;

public interface CustomeViewHolderInterface {

	public void onShortPress(View v,int position);
	public void onLongPress(View v,int position);

}
