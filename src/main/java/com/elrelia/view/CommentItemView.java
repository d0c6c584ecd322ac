/*
 * Shows one Comment as a row with area, time and message, plus a reply line with a fixed prefix
 * that appears only when a reply exists; build hands creation to CommentItemView_.
 */
package com.elrelia.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrelia.bean.Comment;
import com.elrelia.main.R;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_comment)
public class CommentItemView extends LinearLayout{
    @ViewById
    TextView replay;
    @ViewById
    TextView msg;
    @ViewById
    TextView name;
    @ViewById
    TextView time;
    public CommentItemView(Context context) {
        super(context);
    }

    public void update(Comment model){
        name.setText(model.area);
        time.setText(model.time);
        msg.setText(model.msg);
        // Null and empty text both count as no reply. The view is set to GONE rather than emptied,
        // so a reused row neither keeps a previous comment's reply nor its space.
        if(model.replaycontext!=null&&!model.replaycontext.equals("")) {
            replay.setVisibility(VISIBLE);
            replay.setText("管理员："+model.replaycontext);
        }
        else {
            replay.setVisibility(GONE);
        }

    }
    public static CommentItemView build(Context context) {
        return CommentItemView_.build(context);
    }
}
