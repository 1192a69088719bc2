/*
 * Single-method callback interface whose implementer receives one boolean flag.
 */
package com.telvatia.chelaichewang.myinterface;

public interface OnRefreshPayOptionsListener {
	void onRefreshPayOptionsListener(boolean isRefresh);
}
