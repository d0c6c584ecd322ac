/*
 * Shows a PlayItem's name and url as two lines of text; build hands creation to TestItemView_,
 * which binds both fields before update can be called.
 */
package com.elrelia.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrelia.bean.PlayItem;
import com.elrelia.main.R;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.test_list_item)
public class TestItemView extends LinearLayout {
	@ViewById
	TextView name;
	@ViewById
	TextView url;
	
	public TestItemView(Context context) {
		super(context);
	}
	
	public void update(PlayItem item){
		name.setText(item.name);
		url.setText(item.url);
	}
	
	public static TestItemView build(Context context){
		return TestItemView_.build(context);
	}
}
