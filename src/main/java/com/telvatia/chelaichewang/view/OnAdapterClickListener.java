/*
 * Generic callback for a click on an adapter item, passing the clicked view and that item's data.
 */
package com.telvatia.chelaichewang.view;

import android.view.View;

public interface OnAdapterClickListener<T> {
	void onAdapterClick(View v, T t);
}
