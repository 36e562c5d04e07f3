/*
 * Defines a ListView that, whatever its parent allows, measures its height with a very large upper
 * bound, so it grows to fit all rows.
 */
package com.obrevel.smart.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView INFINITE可变高度
 */
public class MyListView extends ListView {

	 
	public MyListView(Context context) {
		super(context);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// The huge AT_MOST limit replaces the parent's height limit, so ListView measures every
		// row and takes their summed height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,MeasureSpec.AT_MOST));
	}
	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
