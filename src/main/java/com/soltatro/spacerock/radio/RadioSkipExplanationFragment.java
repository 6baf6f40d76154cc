/*
 * Shows the message explaining radio skips, inflating its layout and then setting a light typeface
 * on the message text. The typeface is set in onViewCreated after the super call, because
 * RoboGuice fills the @InjectView field only once the view exists.
 */
package com.soltatro.spacerock.radio;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.inject.Inject;
import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.spacerock.R;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class RadioSkipExplanationFragment extends RoboFragment {

    @InjectView(R.id.radio_skip_explanation_message) private TextView message;
    @Inject private TypefaceProvider typefaceProvider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.radio_skip_explanation, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Typeface fontThin = typefaceProvider.getTypeface("Light.ttf");
        message.setTypeface(fontThin);
    }
}
