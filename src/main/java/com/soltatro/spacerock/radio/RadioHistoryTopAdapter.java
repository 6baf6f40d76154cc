/*
 * Supplies a list header with exactly one row. getView inflates the radio history top layout,
 * applies three typefaces, and shows or hides elements from the hasRadio and hasHistory flags
 * given at construction. Taps on the three button containers run the matching commands on the
 * fragment view model. The profile image, or a default drawable, is loaded with Picasso into both
 * radio buttons.
 */
package com.soltatro.spacerock.radio;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.core.StringUtils;
import com.squareup.picasso.Picasso;

public class RadioHistoryTopAdapter extends BaseAdapter {

    private final LayoutInflater factory;
    private final Typeface fontThin;
    private Typeface fontLight;
    private Typeface fontBold;
    /**
     * These flags are set only by the constructor, so a change in radio or history state needs a
     * new adapter before it shows.
     */
    private boolean hasHistory;
    private boolean hasRadio;
    private RadioHistoryFragmentViewModel viewModel;
    private String profileImageUrl;
    private Context context;

    public RadioHistoryTopAdapter(final Context context, TypefaceProvider typefaceProvider, boolean hasRadio, boolean hasHistory, RadioHistoryFragmentViewModel viewModel, String profileImageUrl) {
        // Typefaces are looked up once per adapter and reused on every getView call.
        this.fontThin = typefaceProvider.getTypeface("Thin.ttf");
        this.fontLight = typefaceProvider.getTypeface("Light.ttf");
        this.fontBold = typefaceProvider.getTypeface("Bold.ttf");

        this.context = context;
        this.factory = LayoutInflater.from(context);

        this.hasHistory = hasHistory;
        this.hasRadio = hasRadio;
        this.viewModel = viewModel;
        this.profileImageUrl = profileImageUrl;
    }

    @Override
    public int getCount() {
        // The header is always exactly one row, so position is only ever 0.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // There is no backing data: the item is the position itself, boxed as an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored. Parent is passed only
        // for layout params, with attachToRoot false because the list attaches the row itself.
        LinearLayout view =
                (LinearLayout) factory.inflate(R.layout.radio_history_top, parent, false);

        TextView history = (TextView) view.findViewById(R.id.radio_history_history);
        TextView radioHistoryTop = (TextView) view.findViewById(R.id.radio_history_intro);
        ImageView buildYourRadioButton = (ImageView) view.findViewById(R.id.radio_history_build_your_radio);
        ImageView listenYourRadioButton = (ImageView) view.findViewById(R.id.radio_history_listen_your_radio);
        ImageView listenThisGenreButton = (ImageView) view.findViewById(R.id.radio_history_genre);
        TextView buildYourRadioButtonText = (TextView) view.findViewById(R.id.radio_history_build_your_radio_text);
        TextView listenYourRadioButtonText = (TextView) view.findViewById(R.id.radio_history_listen_your_radio_text);
        TextView listenThisGenreButtonText = (TextView) view.findViewById(R.id.radio_history_genre_text);
        RelativeLayout buildYourRadioButtonContainer = (RelativeLayout) view.findViewById(R.id.radio_history_build_your_radio_container);
        RelativeLayout listenYourRadioButtonContainer = (RelativeLayout) view.findViewById(R.id.radio_history_listen_your_radio_container);
        RelativeLayout listenThisGenreButtonContainer = (RelativeLayout) view.findViewById(R.id.radio_history_genre_container);

        history.setTypeface(fontBold);
        radioHistoryTop.setTypeface(fontThin);
        buildYourRadioButtonText.setTypeface(fontLight);
        listenThisGenreButtonText.setTypeface(fontLight);
        listenYourRadioButtonText.setTypeface(fontLight);

        // Exactly one of build and listen is shown: a user with a radio gets listen, and others
        // get build. The genre container is never hidden here.
        buildYourRadioButtonContainer.setVisibility(hasRadio ? View.GONE : View.VISIBLE);
        listenYourRadioButtonContainer.setVisibility(hasRadio ? View.VISIBLE : View.GONE);

        // Likewise, the history heading and the intro text are mutually exclusive.
        history.setVisibility(hasHistory ? View.VISIBLE : View.GONE);
        radioHistoryTop.setVisibility(hasHistory ? View.GONE : View.VISIBLE);

        buildYourRadioButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap runs its command with no argument and calls surfaceFault on the
                // returned task instead of waiting on it.
                viewModel.onBuildRadioClicked.execute(null).surfaceFault();
            }
        });
        listenYourRadioButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.onListenYourRadioClicked.execute(null).surfaceFault();
            }
        });
        listenThisGenreButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.onGenreRadioClicked.execute(null).surfaceFault();
            }
        });

        // Both buttons get the same profile image, resized to 600 by 600, with the default
        // drawable shown while it loads.
        if(StringUtils.isNotNullOrEmpty(profileImageUrl)){
            Picasso.with(context).load(profileImageUrl).placeholder(R.drawable.profile_default_large).resize(600, 600).into(buildYourRadioButton);
            Picasso.with(context).load(profileImageUrl).placeholder(R.drawable.profile_default_large).resize(600, 600).into(listenYourRadioButton);
        }
        else {
            // With a null or empty URL the default drawable is loaded directly, so both buttons
            // still show an image.
            Picasso.with(context).load(R.drawable.profile_default_large).resize(600, 600).into(buildYourRadioButton);
            Picasso.with(context).load(R.drawable.profile_default_large).resize(600, 600).into(listenYourRadioButton);
        }

        return view;
    }
}
