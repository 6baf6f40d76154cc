/*
 * Shows the option list in a dialog with no title and wires it to the injected view model.
 * newInstance stores the parameters in a field, the view is inflated, and once views are injected
 * the list gets an adapter over viewModel.options and the binder links the list clicks and the
 * view actions. onStart then runs initialize with the stored parameters, which fills the list. A
 * click runs selectOption with the row position, and the view model answers through the copy and
 * closeDialog actions handled here.
 */
package com.soltatro.spacerock.moreoptions;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.inject.Inject;
import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.android.mvvm.Binder;
import com.soltatro.android.mvvm.BinderFactory;
import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.android.mvvm.bindings.AdapterViewEvent;
import com.soltatro.spacerock.R;

import roboguice.fragment.RoboDialogFragment;
import roboguice.inject.InjectView;

/**
 * Dialog Fragment that shows a series of options.
 */
public class MoreOptionsDialogFragment extends RoboDialogFragment {
    @Inject
    private MoreOptionsViewModel viewModel;

    @Inject
    private BinderFactory binderFactory;

    @InjectView(R.id.more_options_list)
    private ListView optionsList;

    @Inject
    private TypefaceProvider typefaceProvider;

    private MoreOptionsParameters moreOptionsParams;

    /**
     * Creates a new MoreOptionsDialogFragment
     */
    public static MoreOptionsDialogFragment newInstance(MoreOptionsParameters moreOptionsParams) {
        MoreOptionsDialogFragment fragment = new MoreOptionsDialogFragment();
        // The parameters wait in this field until onStart hands them to initialize.
        fragment.moreOptionsParams = moreOptionsParams;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before super.onCreate so the dialog is created without a title area.
        setStyle(STYLE_NO_TITLE, 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.more_options_dialog, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The super call is where RoboGuice injects the view fields, so optionsList can only be
        // used after it.
        super.onViewCreated(view, savedInstanceState);
        // The adapter observes the same options property that initialize later fills, so the rows
        // appear without further calls here.
        optionsList.setAdapter(new MoreOptionsAdapter(getActivity(), viewModel.options, typefaceProvider));
        bind();
    }

    private void bind() {
        Binder binder = binderFactory.createForFragment(this);
        // A row click runs selectOption with the clicked position, which indexes the list the
        // adapter shows.
        binder.bindCommand(optionsList, AdapterViewEvent.ON_ITEM_CLICK, viewModel.selectOption, null);
        // Copy is handled in the view because the clipboard needs the activity; the text is placed
        // as a plain-text clip labelled "text".
        binder.bindViewAction(viewModel.copy, new ViewLogic<String, Void>() {
            @Override
            public Void execute(String copyText) {
            // Gets a handle to the clipboard service.
            ClipboardManager clipboard = (ClipboardManager)
                getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

            // Creates a new text clip to put on the clipboard
            ClipData clip = ClipData.newPlainText("text", copyText);

            // Set the clipboard's primary clip.
            clipboard.setPrimaryClip(clip);
            return null;
            } });

        // Every selection, Cancel included, ends in this action, which dismisses the dialog.
        binder.bindViewAction(viewModel.closeDialog, new ViewLogic<Void, Void>() {
            @Override
            public Void execute(Void parameter) {
                dismiss();
                return null;
            } });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Initialize runs after the adapter and bindings exist, so the adapter's observer sees the
        // options as they are added.
        viewModel.initialize.execute(moreOptionsParams);
    }
}
