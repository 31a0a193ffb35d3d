/*
 * Adds no behaviour to ViewPager. With only the attribute constructor, it can be inflated from a
 * layout but not built from a context alone.
 */
package com.selravan.kids.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The main screen's header: one page per watch of the user. */
public class HeaderViewPager extends ViewPager {

	public HeaderViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
