/*
 * Renders one artist page of the radio builder pager. It inflates the item layout, then fills the
 * injected views from the view model passed in its arguments under "artist". The title uses the
 * thin typeface, and the picture is loaded at 600x600 through Picasso. The selected flag picks the
 * frame and tick colours and the tick's opacity.
 */
package com.soltatro.spacerock.radio;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.core.StringUtils;
import com.squareup.picasso.Picasso;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class RadioBuilderArtistFragment extends RoboFragment {

    @InjectView(R.id.radio_builder_item_frame)
    FrameLayout frame;
    @InjectView(R.id.radio_builder_item_image_view)
    ImageView image;
    @InjectView(R.id.radio_builder_item_name_view)
    TextView title;
    @InjectView(R.id.radio_builder_item_tick)
    ImageView tick;
    @Inject
    private TypefaceProvider typefaceProvider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Passing false for attachToRoot leaves attaching the view to the pager.
        View view = inflater.inflate(R.layout.radio_builder_item,container,false);
        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The superclass call has to come first, because RoboFragment injects the annotated views
        // there and the lines below use them.
        super.onViewCreated(view, savedInstanceState);

        // This fails if the arguments lack "artist", as they do when the fragment is not created
        // by the artist adapter.
        RadioBuilderItemViewModel artist = ((RadioBuilderItemViewModel) getArguments().getSerializable("artist"));

        title.setText(artist.title);
        title.setTypeface(typefaceProvider.getTypeface("Thin.ttf"));

       // A null or empty URL loads the default profile drawable directly at the same 600x600 size.
       // With a URL, that drawable only shows as a placeholder while the image loads.
       if(StringUtils.isNotNullOrEmpty(artist.imageUrl))
           Picasso.with(getActivity())
            .load(artist.imageUrl)
            .placeholder(R.drawable.profile_default_large)
            .resize(600, 600)
            .into(image);
       else
           Picasso.with(getActivity())
                   .load(R.drawable.profile_default_large)
                   .resize(600, 600)
                   .into(image);

        // Selected artists get an orange frame and a fully opaque orange tick. Unselected ones get
        // a dark frame and a grey tick at half opacity.
        frame.setBackgroundColor(Color.parseColor(artist.selected ? "#DE7301" : "#1D1D1D"));
        tick.setBackgroundColor(Color.parseColor(artist.selected ? "#DE7301" : "#999999"));
        tick.setAlpha(artist.selected ? 1f : .5f);

    }

}
