/*
 * Subclass that inflates item_big_video into itself and binds imageView and name by id, so
 * BigVideoItemView can be created from code through three build overloads that match the three
 * constructors. Each build constructs the instance and then calls onFinishInflate itself. If the
 * framework later calls onFinishInflate too, mAlreadyInflated_ makes that call skip the inflate
 * and binding and only reach super.
 */
package com.elrelia.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.elrelia.main.R;

public final class BigVideoItemView_ extends BigVideoItemView {

    private Context context_;
    /**
     * False until the first onFinishInflate; because it is per instance, each built row inflates
     * exactly once.
     */
    private boolean mAlreadyInflated_ = false;

    public BigVideoItemView_(Context context) {
        super(context);
        init_();
    }

    public BigVideoItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BigVideoItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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
            inflate(getContext(), R.layout.item_big_video, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * Runs right after inflate; until then imageView and name are null, and update would throw.
     */
    private void afterSetContentView_() {
        imageView = ((NetworkImageView) findViewById(R.id.img));
        name = ((TextView) findViewById(R.id.name));
    }

    public static BigVideoItemView build(Context context) {
        BigVideoItemView_ instance = new BigVideoItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static BigVideoItemView build(Context context, AttributeSet attrs) {
        BigVideoItemView_ instance = new BigVideoItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static BigVideoItemView build(Context context, AttributeSet attrs, int defStyle) {
        BigVideoItemView_ instance = new BigVideoItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

}
