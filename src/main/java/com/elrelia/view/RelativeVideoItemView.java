/*
 * Fills a list row from a RelativeVideo: title, author line, zan image and text, watch count,
 * someprisecount, thumbnail and a FlowLayout of label links. All three update overloads run
 * update(video, hideZan); update(video, index) then replaces the title with a numbered one.
 * Tapping the zan image marks it selected, raises the shown count by one and sends a GET through
 * the shared Volley queue. The JSON reply is parsed with Gson into a Result and reported in a
 * toast. Tapping a label opens LableVideoListActivity for that label.
 */
package com.elrelia.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.elrelia.app.MyVolley;
import com.elrelia.bean.Lable;
import com.elrelia.bean.RelativeVideo;
import com.elrelia.bean.Result;
import com.elrelia.main.LableVideoListActivity;
import com.elrelia.main.R;
import com.elrelia.util.DimenTool;
import com.elrelia.util.SIMCardInfo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;

import java.lang.reflect.Type;

import org.apmem.tools.layouts.FlowLayout;

@EViewGroup(R.layout.item_video)
public class RelativeVideoItemView extends LinearLayout {
    @ViewById
    TextView name;

    @ViewById(R.id.dian)
    TextView dianTextView;
    @ViewById(R.id.watchcount)
    TextView watchcountTextView;
    @ViewById(R.id.zan)
    TextView zanTextView;
    @ViewById(R.id.zan_img)
    ImageView zanImgView;

    @ViewById(R.id.man)
    TextView manTextView;
    @ViewById(R.id.lables)
    FlowLayout lablesView;
    @ViewById(R.id.img)
    NetworkImageView imageView;

    public RelativeVideoItemView(Context context) {
        super(context);
    }

    /**
     * Runs the full update first and then overwrites only name, so the numbered title wins.
     */
    public void update(final RelativeVideo video, int index) {
        update(video);
        // The number and title are joined by a tab, and the leading digits are colored red.
        // Example: index 7 gives the span 0 to 1, and index 12 gives 0 to 2.
        SpannableString str = new SpannableString(index + "\t" + video.title);
        if (index > 9) {
            str.setSpan(new ForegroundColorSpan(Color.RED), 0, 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            str.setSpan(new ForegroundColorSpan(Color.RED), 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        name.setText(str);

    }

    /**
     * With hideZan true, the four zan and count views are set GONE; their texts are still filled
     * below.
     */
    public void update(final RelativeVideo video, boolean hideZan) {
        name.setText(video.title);
        manTextView.setText("讲师：" + video.author);
        if (hideZan) {
            zanImgView.setVisibility(View.GONE);
            zanTextView.setVisibility(View.GONE);
            watchcountTextView.setVisibility(View.GONE);
            dianTextView.setVisibility(View.GONE);

        }
        // Only the exact string 1 counts as already liked; null or any other value shows the
        // unselected state.
        if ("1".equals(video.isvisiblesomeprise)) {
            zanImgView.setSelected(true);
            zanTextView.setText("已赞");
        } else {
            zanImgView.setSelected(false);
            zanTextView.setText("赞");
        }
        watchcountTextView.setText("观看：" + video.watchcount);
        dianTextView.setText("点数：" + video.someprisecount);

        // Image errors are caught and printed so the rest of the row still fills; a null imgurl
        // skips the request and leaves the current image.
        try {
            if (video.imgurl != null) {
                imageView.setImageUrl(video.getImgurl(), MyVolley
                        .getImageLoader(getContext()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared first so a reused row drops the previous video's labels. The getLable prefix
        // always comes first, followed by one link per label in list order.
        lablesView.removeAllViews();
        lablesView.addView(getLable());
        if (video.labels != null) {
            for (Lable l : video.labels) {
                lablesView.addView(getView(l));

            }
        }
        // The image's selected state guards the tap, so only the first tap sends a request and
        // later taps show a toast. The shown count is someprisecount plus one (for example, 41
        // shows 42), and the field itself is not changed.
        zanImgView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!v.isSelected()) {
                    v.setSelected(true);
                    zanTextView.setText("已赞");
                    // Updating the model makes a later update with this same object render it as
                    // liked.
                    video.isvisiblesomeprise = "1";
                    zan(video.id);
                    dianTextView.setText("点数：" + (Integer.parseInt(video.someprisecount) + 1));
                } else {
                    Toast.makeText(getContext(), "你已赞过", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    public void update(RelativeVideo video) {
        update(video, false);
    }

    /**
     * 点赞
     *
     * @param id 视频id
     */
    public void zan(String id) {
        // Sends the video id and the Wi-Fi MAC address from SIMCardInfo as query parameters. The
        // request is tagged with this view, so it can be cancelled through the queue by that tag.
        RequestQueue requestQueue = MyVolley.getRequestQueue(getContext());
        String url = "http://api.example:9080/Cjjt_New/services/mh/SomePraise"
                + "?videoid=" + id + "&userid="
                + new SIMCardInfo(getContext()).getWifiMacAddress(getContext());
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, createLisener(), errorListener());
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        };
    }

    /**
     * A null parse result or a JsonSyntaxException ends the handler silently; otherwise errorcode
     * 0 shows a success toast, and any other code shows the server's errormsg.
     */
    private Response.Listener<String> createLisener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {

                // json解析
                Type type = new TypeToken<Result>() {
                }.getType();
                Result model;
                try {
                    model = new Gson()
                            .fromJson(json, type);
                    if (model == null) {
                        return;
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    return;
                }
                if (model.head.errorcode == 0) {
                    Toast.makeText(getContext(), "点赞成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), model.head.errormsg, Toast.LENGTH_SHORT).show();
                }

            }
        };
    }


    /**
     * Each label becomes a blue TextView padded in dp through DimenTool. The captured label object
     * goes into the intent extra lable, and the activity starts from the view's own context.
     */
    public TextView getView(final Lable lable) {
        TextView tv = new TextView(getContext());
        tv.setText(lable.name);
        tv.setTextColor(0xff2222ff);
        tv.setPadding(
                DimenTool.dip2px(getContext(), 0),
                DimenTool.dip2px(getContext(), 2),
                DimenTool.dip2px(getContext(), 5),
                DimenTool.dip2px(getContext(), 5));
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = LableVideoListActivity.IntentBuilder(getContext());
                intent.putExtra("lable", lable);
                getContext().startActivity(intent);

            }
        });
        return tv;
    }

    /**
     * Builds the grey prefix shown before the labels, with the same padding as getView so both
     * line up in the FlowLayout.
     */
    public TextView getLable() {
        TextView tv = new TextView(getContext());
        tv.setText("标签：");
        tv.setTextColor(0xff515151);
        tv.setPadding(
                DimenTool.dip2px(getContext(), 0),
                DimenTool.dip2px(getContext(), 2),
                DimenTool.dip2px(getContext(), 5),
                DimenTool.dip2px(getContext(), 5));
        return tv;
    }

    public static RelativeVideoItemView build(Context context) {
        return RelativeVideoItemView_.build(context);
    }
}
