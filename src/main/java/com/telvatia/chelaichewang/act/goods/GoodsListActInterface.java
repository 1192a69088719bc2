/*
 * Contract for supplying the Intent that holds a goods list's initial parameters.
 */
package com.telvatia.chelaichewang.act.goods;

import android.content.Intent;

public interface GoodsListActInterface {
	Intent getInitParam();
}
