/*
 * Adds only ListView's two standard constructors, so it behaves as a plain ListView in code and
 * XML layouts.
 */
package com.telvatia.chelaichewang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 上拉加载更多的 ListView.
 */
public class MyPullUpListView extends ListView {

	public MyPullUpListView(Context context) {
		super(context);
	}

	public MyPullUpListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
