// Stand-in for the jraf switch backport's org.jraf.android.backport.switchwidget.Switch, written for
// this app, with only the members the app calls: the platform's android.widget.Switch (API 14) does
// the work, including setTextOn, setTextOff and isChecked.
package org.jraf.android.backport.switchwidget;

import android.content.Context;
import android.util.AttributeSet;

public class Switch extends android.widget.Switch {

	public Switch(Context context) {
		super(context);
	}

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Switch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
