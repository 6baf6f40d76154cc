/*
 * Holds the state and logic behind the conversation options dialog: the conversation, the
 * participant, the folder, the participant's block state, and the option list derived from them.
 * loadOptions builds that list. selectOption maps a chosen row to one of three internal commands
 * (profile navigation, folder move, block or unblock) or straight to exit. Each internal command
 * chains its provider call with steps that update state, show a message through displayMessage and
 * then fire exit. Commands change properties with MODIFIER_TAG, and the observers set up in the
 * constructor rebuild the options only for changes carrying that tag.
 */
package com.soltatro.spacerock.messages;

import android.os.Bundle;

import com.google.inject.Inject;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.CommandLogic;
import com.soltatro.android.mvvm.ListProperty;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ScalarPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.mvvm.ViewAction;
import com.soltatro.android.mvvm.ViewModel;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.threading.ContinuationTaskProvider;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.connect.ConnectionProvider;
import com.soltatro.spacerock.models.connect.ConnectionStateDto;
import com.soltatro.spacerock.models.connect.OutboundConnectionStatusDto;
import com.soltatro.spacerock.models.messages.ConversationFolder;
import com.soltatro.spacerock.models.messages.MessagesProvider;
import com.soltatro.spacerock.navigation.NavigationTarget;
import com.soltatro.spacerock.navigation.Navigator;

import java.util.ArrayList;
import java.util.List;

public class ConversationOptionsViewModel implements ViewModel {

    /**
     * Tag attached when commands change a property, so the observers can tell those changes apart
     * from untagged setValue calls, which do not trigger a rebuild.
     */
    private static final String MODIFIER_TAG = "ConversationOptionsViewModel";

    /**
     * An id of 0 means absent: initializeOptions drops the folder moves when the conversation id
     * is 0, and drops View Profile and the block option when the participant id is 0.
     */
    public final ScalarProperty<Integer> conversationId = new ScalarProperty<Integer>(Integer.class, "conversationId", 0);
    public final ScalarProperty<Integer> participantProfileId = new ScalarProperty<Integer>(Integer.class, "participantProfileId", 0);
    public final ScalarProperty<ConversationFolder> conversationFolder = new ScalarProperty<ConversationFolder>(ConversationFolder.class, "conversationFolder");
    /**
     * Only ever compared against BLOCKED, so null or any other state offers Block User.
     */
    public final ScalarProperty<ConnectionStateDto> participantConnectionState = new ScalarProperty<ConnectionStateDto>(ConnectionStateDto.class, "participantConnectionState");
    public final ListProperty<ConversationOptionViewModel> options = new ListProperty<ConversationOptionViewModel>(ConversationOptionViewModel.class, "options");
    /**
     * Builds the options inside execute and returns a task that is already completed, so a caller
     * waiting on it sees the finished list.
     */
    public final Command<Void> loadOptions = new Command<Void>("loadOptions", new CommandLogic<Void>() {
        @Override
        public Task<Void> execute(Void input) {
            initializeOptions();
            return Task.getCompleted(Void.class, null);
        }
    });

    public final Command<Integer> selectOption = new Command<Integer>("selectOption", new CommandLogic<Integer>() {
        @Override
        public Task<Void> execute(Integer position) {
            // The position comes from the list click and indexes the current options; a position
            // outside the list makes List.get throw.
            ConversationOptionViewModel selectedOption = options.getList().get(position);
            Task<Void> task;
            switch (selectedOption.action) {
                case ViewProfile: {
                    task = viewProfile.execute(participantProfileId.getValue());
                    break;
                }
                case MoveToConnections: {
                    task = moveConversationToFolder.execute(ConversationFolder.Connections);
                    break;
                }
                case MoveToOther: {
                    task = moveConversationToFolder.execute(ConversationFolder.Other);
                    break;
                }
                case MoveToArchive: {
                    task = moveConversationToFolder.execute(ConversationFolder.Archive);
                    break;
                }
                case BlockUser: {
                    task = blockUser.execute(true);
                    break;
                }
                case UnblockUser: {
                    task = blockUser.execute(false);
                    break;
                }
                // Reached for Cancel and for any action without its own case, which simply closes
                // the dialog.
                default: {
                    task = exit.execute(null);
                    break;
                }
            }
            return task;
        }
    });

    public final ViewAction<Void, Void> exit = new ViewAction<Void, Void>(Void.class, Void.class, "exit");
    public final ViewAction<String, Void> displayMessage = new ViewAction<String, Void>(String.class, Void.class, "displayMessage");

    final Command<Integer> viewProfile = new Command<Integer>("viewProfile", new CommandLogic<Integer>() {
        @Override
        public Task<Void> execute(Integer profileId) {
            // Exit is chained onto the navigation task, so the dialog closes only after the
            // profile navigation has been requested.
            return navigator.navigate(NavigationTarget.PROFILE, profileId).continueOnSuccessWith(Void.class, new ContinuationTaskProvider<Void, Void>() {
                @Override
                public Task<Void> get(Task<Void> input) {
                    return exit.execute(null);
                }
            });
        }
    });

    final Command<ConversationFolder> moveConversationToFolder = new Command<ConversationFolder>("moveConversationToFolder", new CommandLogic<ConversationFolder>() {
        @Override
        public Task<Void> execute(final ConversationFolder folder) {
            // The whole chain is returned: the provider move, then the message, then exit.
            return messagesProvider.moveConversationToFolder(conversationId.getValue(), folder)
                    .continueOnSuccessWith(Void.class, new ContinuationTaskProvider<Boolean, Void>() {
                        @Override
                        public Task<Void> get(Task<Boolean> input) {
                            // On true, the folder property is updated with MODIFIER_TAG, and its
                            // observer rebuilds the options so the move entry for the new current
                            // folder disappears. On false the folder stays as it was and the
                            // failure text is shown. The chain still goes on to exit in both
                            // cases.
                            boolean success = input.getValue();
                            if (success) {
                                conversationFolder.setValue(folder, MODIFIER_TAG);
                            }
                            String message = success ?
                                    "Your conversation has been moved." :
                                    "Something went wrong while moving your conversation, please try again later";
                            return displayMessage.execute(message);
                        }
                    })
                    .continueOnSuccessWith(Void.class, new ContinuationTaskProvider<Void, Void>() {
                        @Override
                        public Task<Void> get(Task<Void> input) {
                            return exit.execute(null);
                        }
                    });
        }
    });

    final Command<Boolean> blockUser = new Command<Boolean>("blockUser", new CommandLogic<Boolean>() {
        @Override
        public Task<Void> execute(Boolean isBlock) {
            // The connection provider identifies the participant by a prefixed key; for example,
            // profile id 2 gives "profile_2".
            String entityKey = "profile_" + participantProfileId.getValue();

            Task<OutboundConnectionStatusDto> task;
            if (isBlock) {
                task = connectionProvider.block(entityKey);
            } else {
                task = connectionProvider.unblock(entityKey);
            }

            return task.continueOnSuccessWith(Void.class, new ContinuationTaskProvider<OutboundConnectionStatusDto, Void>() {
                @Override
                public Task<Void> get(Task<OutboundConnectionStatusDto> input) {
                    // Both the stored state and the message follow the outboundState the provider
                    // returns, not the requested action. The tagged setValue rebuilds the options,
                    // so the list then offers Block or Unblock to match.
                    ConnectionStateDto connectionState = input.getValue().outboundState;
                    participantConnectionState.setValue(connectionState, MODIFIER_TAG);
                    String message = connectionState == ConnectionStateDto.BLOCKED ? "User has been blocked" : "User has been unblocked";
                    return displayMessage.execute(message);
                }
            }).continueOnSuccessWith(Void.class, new ContinuationTaskProvider<Void, Void>() {
                @Override
                public Task<Void> get(Task<Void> input) {
                    return exit.execute(null);
                }
            });
        }
    });

    private MessagesProvider messagesProvider;
    private ConnectionProvider connectionProvider;
    private Navigator navigator;
    private ViewModelSerializer serializer;

    @Inject
    public ConversationOptionsViewModel(MessagesProvider messagesProvider,
                                        ConnectionProvider connectionProvider,
                                        Navigator navigator,
                                        ViewModelSerializer serializer) {
        this.messagesProvider = messagesProvider;
        this.connectionProvider = connectionProvider;
        this.navigator = navigator;
        this.serializer = serializer;
        // All three observers run on the calling thread and act only on tagged changes. Commands
        // therefore refresh the list right after changing state, while untagged setValue calls
        // from the fragment or from tests wait for loadOptions.
        conversationFolder.addObserver(new ScalarPropertyObserver<ConversationFolder>() {
            @Override
            public void onValidationResult(List<ValidationError> errors) {
            }

            @Override
            public void onChange(ConversationFolder oldValue, ConversationFolder newValue, Object modifierTag) {
                if (MODIFIER_TAG.equals(modifierTag)) {
                    initializeOptions();
                }
            }
        }, ExecutionLocale.CURRENT_THREAD);
        participantProfileId.addObserver(new ScalarPropertyObserver<Integer>() {
            @Override
            public void onValidationResult(List<ValidationError> errors) {
            }

            @Override
            public void onChange(Integer oldValue, Integer newValue, Object modifierTag) {
                if (MODIFIER_TAG.equals(modifierTag)) {
                    initializeOptions();
                }
            }
        }, ExecutionLocale.CURRENT_THREAD);
        participantConnectionState.addObserver(new ScalarPropertyObserver<ConnectionStateDto>() {
            @Override
            public void onValidationResult(List<ValidationError> errors) {
            }

            @Override
            public void onChange(ConnectionStateDto oldValue, ConnectionStateDto newValue, Object modifierTag) {
                if (MODIFIER_TAG.equals(modifierTag)) {
                    initializeOptions();
                }
            }
        }, ExecutionLocale.CURRENT_THREAD);
    }

    @Override
    public void saveState(Bundle bundle, String key) {
        // Saves the built options together with the four inputs, so a restored instance shows the
        // same list even before loadOptions runs again.
        serializer.saveState(bundle, key,
                options,
                conversationId,
                participantProfileId,
                conversationFolder,
                participantConnectionState);
    }

    @Override
    public void restoreState(Bundle bundle, String key) {
        serializer.restoreState(bundle, key,
                options,
                conversationId,
                participantProfileId,
                conversationFolder,
                participantConnectionState);
    }

    /**
     * The order is fixed: View Profile, then the folder moves, then Block or Unblock, then Cancel.
     * Cancel is always added, so the list is never empty. The folder moves need both a nonzero
     * conversation id and a non-null folder. Example: conversation 1, participant 2, folder
     * Connections and no connection state give View Profile, Move to Other, Move to Archive, Block
     * User, Cancel.
     */
    private void initializeOptions() {
        List<ConversationOptionViewModel> optionsList = new ArrayList<ConversationOptionViewModel>();

        if (participantProfileId.getValue() != 0) {
            optionsList.add(new ConversationOptionViewModel("View Profile", ConversationOptionAction.ViewProfile));
        }

        ConversationFolder folder = conversationFolder.getValue();
        if (conversationId.getValue() != 0 && folder != null) {
            if (folder != ConversationFolder.Connections) {
                optionsList.add(new ConversationOptionViewModel("Move to Inbox", ConversationOptionAction.MoveToConnections));
            }
            if (folder != ConversationFolder.Other) {
                optionsList.add(new ConversationOptionViewModel("Move to Other", ConversationOptionAction.MoveToOther));
            }
            if (folder != ConversationFolder.Archive) {
                optionsList.add(new ConversationOptionViewModel("Move to Archive", ConversationOptionAction.MoveToArchive));
            }
        }

        if (participantProfileId.getValue() != 0) {
            if (participantConnectionState.getValue() != ConnectionStateDto.BLOCKED) {
                optionsList.add(new ConversationOptionViewModel("Block User", ConversationOptionAction.BlockUser));
            } else {
                optionsList.add(new ConversationOptionViewModel("Unblock User", ConversationOptionAction.UnblockUser));
            }
        }

        optionsList.add(new ConversationOptionViewModel("Cancel", ConversationOptionAction.Cancel));

        // The new entries are built in a local list first and then swapped into the existing
        // options contents, instead of the property being replaced.
        options.getList().clear();
        options.getList().addAll(optionsList);
    }

}
