/*
 * Shows one HistoryLable as a row: the year text as given, and the count placed inside a fixed
 * sentence; build hands creation to HistoryItemView_, which binds the two TextViews that update
 * writes.
 */
package com.elrelia.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrelia.bean.HistoryLable;
import com.elrelia.main.R;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_history)
public class HistoryItemView extends LinearLayout {
    @ViewById
    TextView count;
    @ViewById
    TextView year;

    public HistoryItemView(Context context) {
        super(context);
    }

    public void update(HistoryLable model){
        year.setText(model.year);
        count.setText("全年有"+model.count+"场讲座");
    }
    public static HistoryItemView build(Context context) {
        return HistoryItemView_.build(context);
    }


}
