/*
 * Base fragment whose myApp field gives subclasses the application singleton.
 */
package com.telvatia.chelaichewang;

import android.support.v4.app.Fragment;

public class MyFragment extends Fragment {
	public MyApplication myApp = MyApplication.getInstance();
}
