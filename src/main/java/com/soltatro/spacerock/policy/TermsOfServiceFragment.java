/*
 * Shows the terms prompt as a title-less dialog fragment that cannot be cancelled, with its views
 * injected by RoboGuice. Once the view exists, fonts are set, the terms page loads and the buttons
 * are bound. Accept and Decline run the view model's commands, and the view model's close action
 * dismisses the dialog. The binder factory is undone when the fragment is destroyed.
 */
package com.soltatro.spacerock.policy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.google.inject.Inject;
import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.android.mvvm.Binder;
import com.soltatro.android.mvvm.BinderFactory;
import com.soltatro.android.mvvm.ViewEvent;
import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.spacerock.R;

import roboguice.fragment.RoboDialogFragment;
import roboguice.inject.InjectView;

/**
 * Dialog asking a signed-in user to accept the latest terms of service. It shows the terms page
 * with Accept and Decline, and cannot be dismissed any other way.
 */
public class TermsOfServiceFragment extends RoboDialogFragment {
    /**
     * The terms page, the same one the settings screen opens.
     */
    private static final String TERMS_OF_SERVICE_URL = "https://site.example/pages/terms";

    @Inject private TermsOfServiceViewModel viewModel;
    @Inject private BinderFactory binderFactory;
    @Inject private TypefaceProvider typefaceProvider;

    @InjectView(R.id.terms_of_service_title) private TextView title;
    @InjectView(R.id.terms_of_service_message) private TextView message;
    @InjectView(R.id.terms_of_service_page) private WebView page;
    @InjectView(R.id.terms_of_service_accept) private Button accept;
    @InjectView(R.id.terms_of_service_decline) private Button decline;

    public static TermsOfServiceFragment createInstance() {
        return new TermsOfServiceFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style must be set before the dialog is created, which happens after onCreate; theme
        // 0 keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
        super.onCreate(savedInstanceState);
        // Back or a touch outside would leave the user signed in without an answer.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.terms_of_service_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The superclass fills the InjectView fields here, so they are null until this call
        // returns.
        super.onViewCreated(view, savedInstanceState);

        title.setTypeface(typefaceProvider.getTypeface("Medium.ttf"));
        message.setTypeface(typefaceProvider.getTypeface("Light.ttf"));
        accept.setTypeface(typefaceProvider.getTypeface("Regular.ttf"));
        decline.setTypeface(typefaceProvider.getTypeface("Regular.ttf"));

        // Links inside the terms stay in the dialog.
        page.setWebViewClient(new WebViewClient());
        // The page loads each time the view is created, so a recreated dialog fetches it again.
        page.loadUrl(TERMS_OF_SERVICE_URL);

        bind();
    }

    private void bind() {
        Binder binder = binderFactory.createForFragment(this);

        // The parameter is null because both commands take Void.
        binder.bindCommand(accept, ViewEvent.ON_CLICK, viewModel.accept, null);
        binder.bindCommand(decline, ViewEvent.ON_CLICK, viewModel.decline, null);

        // The view model runs close at the end of decline, after sign-out has finished, whatever
        // its outcome. Accept never closes the dialog itself; on success it navigates to the
        // stream.
        binder.bindViewAction(viewModel.close, new ViewLogic<Void, Void>() {
            @Override
            public Void execute(Void parameter) {
                dismiss();
                return null;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        binderFactory.undo();
    }
}
