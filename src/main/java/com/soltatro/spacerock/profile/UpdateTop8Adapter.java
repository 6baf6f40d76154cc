/*
 * Adapter for a grid of profile tiles built from a caller-supplied ProfileDto list. Each cell
 * shows the profile's image through Picasso or the default profile drawable, and tapping it
 * replaces content_frame with a ProfileFragment for that username, adding the change to the back
 * stack. ImageInfoUtils is obtained from the RoboGuice injector for the given context rather than
 * injected into the adapter.
 */
package com.soltatro.spacerock.profile;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.core.StringUtils;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.profiles.ProfileDto;
import com.soltatro.spacerock.views.ScaleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;

public class UpdateTop8Adapter extends BaseAdapter {

    private LayoutInflater factory;
    private Context context;
    private ImageInfoUtils imageInfoUtils;
    private ArrayList<ProfileDto> profilesList;

    public UpdateTop8Adapter(Context context, ArrayList<ProfileDto> profilesList) {
        this.context = context;
        // Keeps the caller's list reference, so later changes to that list are what the grid
        // shows.
        this.profilesList = profilesList;
        factory = LayoutInflater.from(context);
        // Pulls ImageInfoUtils from the injector tied to this context.
        RoboInjector injector = RoboGuice.getInjector(context);
        imageInfoUtils = injector.getInstance(ImageInfoUtils.class);
    }

    @Override
    public int getCount() {
        return profilesList.size();
    }

    @Override
    public ProfileDto getItem(int position) {
        return profilesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Top8ImageViewHolder top8ImageViewHolder;
        if (convertView == null) {
            convertView = (RelativeLayout) factory.inflate(R.layout.top8_grid_item, parent, false);
            top8ImageViewHolder = new Top8ImageViewHolder();
            top8ImageViewHolder.imageView = (ScaleImageView) convertView.findViewById(R.id.top8_image_view);
            convertView.setTag(top8ImageViewHolder);
        } else {
            top8ImageViewHolder = (Top8ImageViewHolder) convertView.getTag();
        }
        // Every bind first cancels any pending load, sets the default image and clears the click
        // listener, so a recycled cell keeps nothing from its previous profile.
        Picasso.with(context).cancelRequest(top8ImageViewHolder.imageView);
        top8ImageViewHolder.imageView.setImageResource(R.drawable.profile_default);
        top8ImageViewHolder.imageView.setOnClickListener(null);
        final ProfileDto profile = profilesList.get(position);
        // A null entry keeps that reset state: default image and no click handling.
        if (profile != null) {
            String userImageUrl = null;
            // With no image URLs, userImageUrl stays null and the default branch below is taken.
            if (profile.profileImageUrls != null) {
                userImageUrl = imageInfoUtils.getImageUrl(profile.profileImageUrls, 140);
            }

            // Passes 140 to getImageUrl to choose from profileImageUrls; an empty or null result
            // loads the default drawable through Picasso instead.
            if (StringUtils.isNotNullOrEmpty(userImageUrl)) {
                Picasso.with(context).load(userImageUrl).into(top8ImageViewHolder.imageView);
            } else {
                Picasso.with(context).load(R.drawable.profile_default).into(top8ImageViewHolder.imageView);
            }

            top8ImageViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fragment receives a type of "profile_fragment" and the username captured
                    // from this cell's profile.
                    Fragment fragment = new ProfileFragment();
                    Bundle args = new Bundle();
                    args.putString("type", "profile_fragment");
                    args.putString("username", profile.username);
                    fragment.setArguments(args);
                    // The cast requires the adapter's context to be a FragmentActivity; any other
                    // context throws ClassCastException on click.
                    FragmentActivity activity = (FragmentActivity) context;
                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                    // Replaces whatever occupies content_frame and tags it "profile_fragment";
                    // adding to the back stack lets Back return to the grid.
                    transaction.replace(R.id.content_frame, fragment, "profile_fragment");
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });
        }
        return convertView;
    }

    private static class Top8ImageViewHolder {
        ScaleImageView imageView;
    }
}
