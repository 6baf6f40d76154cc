/*
 * Adapter that backs a grid of profile photos, filled one item at a time through addPhoto. Each
 * cell shows the photo loaded through Picasso, falls back to a default drawable when no URL is
 * found, and shows a GIF label for animated items. Cells are recycled, with their child views
 * cached in an ImageViewHolder stored as the view's tag.
 */
package com.soltatro.spacerock.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.dialogs.FullScreenImageDialog;
import com.soltatro.spacerock.models.core.StringUtils;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.images.ProfilePhotosDto;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ProfilePhotosAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater factory;
    private List<ProfilePhotosDto> photosUrlList;
    private ImageInfoUtils imageInfoUtils;
    private FullScreenImageDialog fullScreenDialog;

    public ProfilePhotosAdapter(Context context, ImageInfoUtils imageInfoUtils) {
        photosUrlList = new ArrayList<>();
        factory = LayoutInflater.from(context);
        this.context = context;
        this.imageInfoUtils = imageInfoUtils;
    }

    /**
     * Only appends to the list; no change notification is sent from here.
     */
    public void addPhoto(ProfilePhotosDto profilePhotosDto) {
        photosUrlList.add(profilePhotosDto);
    }

    @Override
    public int getCount() {
        return photosUrlList.size();
    }

    @Override
    public ProfilePhotosDto getItem(int position) {
        return photosUrlList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply list positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder imageViewHolder;
        // A new cell is inflated and its child views cached in a holder; a recycled cell gets its
        // holder back from the tag instead of searching again.
        if (convertView == null) {
            convertView = (FrameLayout) factory.inflate(R.layout.photos_grid_item, parent, false);
            imageViewHolder = new ImageViewHolder();
            imageViewHolder.imageView = (ImageView) convertView.findViewById(R.id.photos_imageview);
            imageViewHolder.gifIndicatorText = (TextView) convertView.findViewById(R.id.photostream_gif_indicator_text);
            convertView.setTag(imageViewHolder);
        } else {
            imageViewHolder = (ImageViewHolder) convertView.getTag();
        }
        // Hidden on every bind because a recycled cell may still show the label from an animated
        // photo it held before.
        imageViewHolder.gifIndicatorText.setVisibility(View.GONE);
        ProfilePhotosDto photo = photosUrlList.get(position);

        if (photo.animated) {
            imageViewHolder.gifIndicatorText.setVisibility(View.VISIBLE);
        }
        // Passes 300 to getImageUrl to choose a URL from photo.urls.
        String photoUrl = imageInfoUtils.getImageUrl(photo.urls, 300);

        if (StringUtils.isNotNullOrEmpty(photoUrl)) {
            Picasso.with(context).load(photoUrl).into(imageViewHolder.imageView);
        } else {
            // Cancels any pending load on this recycled view so an earlier request cannot later
            // overwrite the default image.
            Picasso.with(context).cancelRequest(imageViewHolder.imageView);
            imageViewHolder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.default_image));
        }
        return convertView;
    }

    static class ImageViewHolder {
        ImageView imageView;
        TextView gifIndicatorText;
    }
}
