/*
 * Builds a stream card for an image post: a thumbnail, an optional caption and a marker shown when
 * the image has an animated version. The constructors inflate the layout, and a constructor given
 * a stream item also fills the views from its first direct object and prepares a full-screen
 * dialog. A tap on the thumbnail either opens GifPlayerActivity with the animation URL or shows
 * that dialog, so initView must have run for either action to happen.
 */
package com.soltatro.spacerock.stream.templates.view;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.dialogs.FullScreenImageDialog;
import com.soltatro.spacerock.image.create.GifPlayerActivity;
import com.soltatro.spacerock.models.core.StringUtils;
import com.soltatro.spacerock.models.images.ImageDto;
import com.soltatro.spacerock.models.images.ImageInfoDto;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.stream.StreamTemplateItemDto;
import com.squareup.picasso.Picasso;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;

public class ImagePostView extends StreamTemplateItemView implements View.OnClickListener {

    protected TextView captionView;
    protected ImageView imageView;
    private FullScreenImageDialog fullScreenDialog;
    private Context mContext;
    /**
     * Set together with mp4Url when an entry named animation is found, and onClick needs both
     * before it launches the player.
     */
    private boolean hasMp4Url = false;
    private String mp4Url;
    protected ImageButton playButton;
    private String entitykey = "";
    private String dialogImageUrl;
    /**
     * Starts empty so the trim in onClick still works when the post has no caption.
     */
    private String caption = "";
    protected TextView gifIndicatorText;


    public ImagePostView(Context context) {
        super(context);
        mContext = context;
        inflateView(context);
    }

    public ImagePostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflateView(context);
    }

    public ImagePostView(Context ctx, StreamTemplateItemDto item) {
        super(ctx);
        mContext = ctx;
        inflateView(ctx);
        initView(item);
    }

    protected void inflateView(Context context) {

        RoboInjector injector = RoboGuice.getInjector(context);
        TypefaceProvider typefaceProvider = injector.getInstance(TypefaceProvider.class);
        // Inflated without a parent and then added to this layout by addView below, so the
        // layout's own root becomes a child of this view.
        View view = LayoutInflater.from(context).inflate(R.layout.stream_post_image_view, null);
        Typeface font = typefaceProvider.getTypeface("Light.ttf");
        imageView = (ImageView) view.findViewById(R.id.stream_post_photo_image);
        // This view is the listener, and onClick tells the thumbnail apart from other views by its
        // id.
        imageView.setOnClickListener(this);
        captionView = (TextView) view.findViewById(R.id.stream_post_photo_caption);
        captionView.setTypeface(font);
        playButton = (ImageButton) view.findViewById(R.id.play_gif_in_stream);
        gifIndicatorText = (TextView) view.findViewById(R.id.gif_indicator_text);
        addView(view);
    }

    private void initView(StreamTemplateItemDto item) {

        // The injector is built from the inherited context field, and the local Application
        // declared below is the one later handed to Picasso.
        RoboInjector injector = RoboGuice.getInjector(context);
        ImageInfoUtils imageInfoUtils = injector.getInstance(ImageInfoUtils.class);
        Application context = injector.getInstance(Application.class);
        TypefaceProvider typefaceProvider = injector.getInstance(TypefaceProvider.class);
        Typeface font = typefaceProvider.getTypeface("Bold.ttf");
        // Expects the first direct object to be an ImageDto, so an empty list or another type
        // makes this line throw.
        ImageDto dto = (ImageDto) item.directObjects.get(0);
        String extension = dto.imageExtension;
        entitykey = dto.entityKey;
        // The loop does not stop at a match, so if several entries are named animation the last
        // one's URL is kept.
        for (ImageInfoDto imageInfoDto : dto.urls) {
            if (imageInfoDto.name.equals("animation")) {
                mp4Url = imageInfoDto.url;
                hasMp4Url = true;
                gifIndicatorText.setVisibility(VISIBLE);
                gifIndicatorText.setTypeface(font);
            }
        }
        // The dialog gets the URL picked with 500, while the thumbnail below is loaded with the
        // one picked with 300, both from the same list.
        dialogImageUrl = imageInfoUtils.getImageUrl(dto.urls, 500);
        if (StringUtils.isNotNullOrEmpty(dto.caption)) {
            caption = dto.caption;
            captionView.setVisibility(VISIBLE);
            // Only the shown text is trimmed, so the stored caption stays untrimmed for the dialog
            // and is trimmed again when passed to the player.
            captionView.setText(caption.trim());
        }
        imageView.setVisibility(VISIBLE);
        imageView.setTag(extension);
        Picasso.with(context).load(imageInfoUtils.getImageUrl(dto.urls, 300)).into(imageView);
        // Full screen dialog
        fullScreenDialog = new FullScreenImageDialog(mContext, caption, dialogImageUrl, extension, dto.entityKey);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.stream_post_photo_image:
                if (hasMp4Url && StringUtils.isNotNullOrEmpty(mp4Url)) {
                    Intent intent = new Intent(mContext, GifPlayerActivity.class);
                    intent.putExtra("gif_url", mp4Url);
                    intent.putExtra("entitykey", entitykey);
                    intent.putExtra("caption", caption.trim());
                    mContext.startActivity(intent);
                } else {
                    // The dialog exists only when the view was built from an item, and the
                    // isShowing check keeps repeated taps from showing it twice.
                    if (fullScreenDialog != null && !fullScreenDialog.isShowing()) {
                        fullScreenDialog.show();
                    }
                }
                break;
        }

    }
}
