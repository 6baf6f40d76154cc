/*
 * Base layout for stream card views: it keeps the context it was built with and requires
 * subclasses to provide inflateView, which each of them calls from its own constructors.
 */
package com.soltatro.spacerock.stream.templates.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class StreamTemplateItemView extends RelativeLayout {

  protected Context context;

  public StreamTemplateItemView(Context ctx) {
    super(ctx);
    this.context = ctx;
  }

  public StreamTemplateItemView(Context ctx, AttributeSet attrs) {
    super(ctx, attrs);
    this.context = ctx;
  }

  protected abstract void inflateView(Context context);
}
