/*
 * Subclass that inflates item_history into itself and binds count and year by id. build creates it
 * and calls onFinishInflate directly, and mAlreadyInflated_ makes any later onFinishInflate call
 * skip the inflate, so the layout is added once.
 */
package com.elrelia.view;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.elrelia.main.R;

public final class HistoryItemView_ extends HistoryItemView {

    private Context context_;
    private boolean mAlreadyInflated_ = false;

    public HistoryItemView_(Context context) {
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
            inflate(getContext(), R.layout.item_history, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * Must follow the inflate call, because findViewById finds only children already attached.
     */
    private void afterSetContentView_() {
        count = ((TextView) findViewById(R.id.count));
        year = ((TextView) findViewById(R.id.year));
    }

    public static HistoryItemView build(Context context) {
        HistoryItemView_ instance = new HistoryItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

}
