/*
 * Builds a stream card for a text status: the layout is inflated with the Light typeface applied,
 * and a constructor given a stream item then shows the trimmed content of its first direct object.
 */
package com.soltatro.spacerock.stream.templates.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.stream.StatusPostContainerDto;
import com.soltatro.spacerock.models.stream.StreamTemplateItemDto;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;

public class StatusPostView extends StreamTemplateItemView {

    protected TextView statusTextView;

    public StatusPostView(Context context) {
        super(context);
        inflateView(context);
    }

    public StatusPostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    public StatusPostView(Context ctx, StreamTemplateItemDto item) {
        super(ctx);
        inflateView(ctx);
        initView(item);
    }

    protected void inflateView(Context context) {

        // Inflated without a parent and added as this view's child by addView below.
        View view = LayoutInflater.from(context).inflate(R.layout.stream_post_text_view, null);
        RoboInjector injector = RoboGuice.getInjector(context);
        TypefaceProvider typefaceProvider = injector.getInstance(TypefaceProvider.class);
        Typeface font = typefaceProvider.getTypeface("Light.ttf");
        statusTextView = (TextView) view.findViewById(R.id.stream_post_text);
        statusTextView.setTypeface(font);


        addView(view);
    }

    private void initView(StreamTemplateItemDto item) {

        // Expects the first direct object to be a StatusPostContainerDto whose data content is not
        // null, since trim is called on it.
        StatusPostContainerDto dto = (StatusPostContainerDto) item.directObjects.get(0);
        String status = dto.data.content;
        statusTextView.setText(status.trim());
    }
}
