package com.selravan.kids.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** One "book" page of the main screen (zainaer, aizhishi, kanshijie, oscard); a tab shows it. */
public class ReaiBookView extends RelativeLayout {

	public ReaiBookView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
