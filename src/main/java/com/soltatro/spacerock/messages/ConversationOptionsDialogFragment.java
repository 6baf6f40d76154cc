/*
 * Shows a title-less dialog listing actions for one conversation and connects it to a
 * ConversationOptionsViewModel. newInstance stores the conversation id, participant profile id and
 * folder in the arguments. onViewCreated copies either those arguments or a saved state into the
 * view model, attaches an adapter over the view model's options, and binds list clicks to
 * selectOption and the exit and displayMessage actions to dismissal and toasts. onStart then runs
 * loadOptions, so the list is built only after the properties it reads are set. On dismissal the
 * view model's current values are written back into the arguments for a later showing of the same
 * instance.
 */
package com.soltatro.spacerock.messages;

import android.content.DialogInterface;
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
import com.soltatro.spacerock.dialogs.DialogProvider;
import com.soltatro.spacerock.models.connect.ConnectionStateDto;
import com.soltatro.spacerock.models.messages.ConversationFolder;

import roboguice.fragment.RoboDialogFragment;
import roboguice.inject.InjectView;

public class ConversationOptionsDialogFragment extends RoboDialogFragment {

    /**
     * Namespace key under which the view model's serializer stores and reads all of its properties
     * inside the saved-state bundle.
     */
    private static final String KEY_VIEWMODEL = "ConversationOptionsViewModel";
    private static final String KEY_CONVERSATION_ID = "conversationId";
    private static final String KEY_PARTICIPANT_PROFILE_ID = "participantProfileId";
    private static final String KEY_CONVERSATION_FOLDER = "conversationFolder";
    /**
     * newInstance never sets this key, so on a first showing the connection state read from the
     * arguments is null; only onDismiss fills it in.
     */
    private static final String KEY_CONNECTION_STATE = "connectionState";

    @InjectView(R.id.conversation_options_list) private ListView optionsList;

    @Inject private BinderFactory binderFactory;
    @Inject private DialogProvider dialogProvider;
    @Inject private TypefaceProvider typefaceProvider;
    /**
     * Injected fresh for each fragment instance, so its ids sit at 0 until restoreState fills
     * them; with a profile id of 0 the profile and block options are left out.
     */
    @Inject private ConversationOptionsViewModel viewModel;

    public static ConversationOptionsDialogFragment newInstance(int conversationId, int participantProfileId, ConversationFolder conversationFolder) {
        Bundle args = new Bundle();
        args.putInt(KEY_CONVERSATION_ID, conversationId);
        args.putInt(KEY_PARTICIPANT_PROFILE_ID, participantProfileId);
        args.putSerializable(KEY_CONVERSATION_FOLDER, conversationFolder);
        ConversationOptionsDialogFragment fragment = new ConversationOptionsDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style has to be in place before the base class builds the dialog, so it is set ahead
        // of the super call.
        setStyle(STYLE_NO_TITLE, 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_conversation_options_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the adapter and the bindings are set up, so the view model already holds
        // the conversation data when anything reads it.
        restoreState(savedInstanceState);
        optionsList.setAdapter(new ConversationOptionsAdapter(getActivity(), viewModel.options, typefaceProvider));
        bind();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilds the option list on every start from the current property values, which picks up
        // state changes made since the last showing.
        viewModel.loadOptions.execute(null);
    }

    @SuppressWarnings("unchecked")
    private void bind() {
        Binder binder = binderFactory.createForFragment(this);
        // A click passes the row position to selectOption, which indexes straight into
        // viewModel.options, so the adapter rows must stay in the same order as that list.
        binder.bindCommand(optionsList, AdapterViewEvent.ON_ITEM_CLICK, viewModel.selectOption, null);
        binder.bindViewAction(viewModel.exit, new ViewLogic<Void, Void>() {
            @Override
            public Void execute(Void input) {
                dismiss();
                return null;
            }
        });
        binder.bindViewAction(viewModel.displayMessage, new ViewLogic<String, Void>() {
            @Override
            public Void execute(String message) {
                dialogProvider.showToast(message);
                return null;
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Writes the latest values back, including a folder or block state changed by a command,
        // so that if this instance is shown again without saved state, restoreState starts from
        // them rather than from the values given to newInstance.
        Bundle args = getArguments();
        if (args != null) {
            args.putInt(KEY_CONVERSATION_ID, viewModel.conversationId.getValue());
            args.putInt(KEY_PARTICIPANT_PROFILE_ID, viewModel.participantProfileId.getValue());
            args.putSerializable(KEY_CONVERSATION_FOLDER, viewModel.conversationFolder.getValue());
            args.putSerializable(KEY_CONNECTION_STATE, viewModel.participantConnectionState.getValue());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState(outState);
    }

    /**
     * Saved instance state takes precedence: after a configuration change the serializer restores
     * every property, including the built option list. Otherwise the four values come from the
     * arguments, and with neither the properties keep their defaults.
     */
    private void restoreState(Bundle bundle) {
        Bundle args = getArguments();
        if (bundle != null) {
            viewModel.restoreState(bundle, KEY_VIEWMODEL);
        } else if (args != null) {
            viewModel.conversationId.setValue(args.getInt(KEY_CONVERSATION_ID));
            viewModel.participantProfileId.setValue(args.getInt(KEY_PARTICIPANT_PROFILE_ID));
            viewModel.conversationFolder.setValue((ConversationFolder) args.getSerializable(KEY_CONVERSATION_FOLDER));
            viewModel.participantConnectionState.setValue((ConnectionStateDto) args.getSerializable(KEY_CONNECTION_STATE));
        }
    }

    private void saveState(Bundle bundle) {
        viewModel.saveState(bundle, KEY_VIEWMODEL);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called when the fragment is destroyed, on the same factory that created the bindings in
        // bind().
        binderFactory.undo();
    }

}
