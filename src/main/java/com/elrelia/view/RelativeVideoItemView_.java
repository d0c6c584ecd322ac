/*
 * Subclass that inflates item_video into itself and binds the eight views that
 * RelativeVideoItemView reads, including the label FlowLayout and the NetworkImageView thumbnail.
 * build constructs the row and calls onFinishInflate directly; mAlreadyInflated_ keeps any later
 * call from inflating a second copy.
 */
package com.elrelia.view;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.elrelia.main.R;

import org.apmem.tools.layouts.FlowLayout;

public final class RelativeVideoItemView_ extends RelativeVideoItemView {

    private Context context_;
    /**
     * Per instance; once set, onFinishInflate only forwards to super.
     */
    private boolean mAlreadyInflated_ = false;

    public RelativeVideoItemView_(Context context) {
        super(context);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = (Activity) context_;
        }
    }

    // Inflates the layout only on the first call.
    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.item_video, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * Each lookup depends on an id in item_video; an id missing from that layout leaves its field
     * null, and update would throw on it.
     */
    private void afterSetContentView_() {
        manTextView = ((TextView) findViewById(R.id.man));
        lablesView = ((FlowLayout) findViewById(R.id.lables));
        name = ((TextView) findViewById(R.id.name));
        dianTextView = ((TextView) findViewById(R.id.dian));
        zanImgView = ((ImageView) findViewById(R.id.zan_img));
        zanTextView = ((TextView) findViewById(R.id.zan));
        watchcountTextView = ((TextView) findViewById(R.id.watchcount));
        imageView = ((NetworkImageView) findViewById(R.id.img));
    }

    public static RelativeVideoItemView build(Context context) {
        RelativeVideoItemView_ instance = new RelativeVideoItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

}
