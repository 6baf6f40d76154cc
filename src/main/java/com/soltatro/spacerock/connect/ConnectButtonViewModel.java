/*
 * Backs a connect button for one target entity: it holds the target key and the outbound and
 * inbound connection states as bindable properties, and derives Boolean flags from them through
 * observers registered in the constructor. Changing toEntityKey recomputes visibility, which hides
 * the button when the key matches the signed-in profile, and refreshes the one-way flag from the
 * connection provider. initialConnectionState loads both states from the provider, while
 * toggleOutboundState flips the outbound state at once, then overwrites it with the provider's
 * answer or rolls it back on failure. Provider results are applied on the main loop, and saveState
 * and restoreState carry the key and both states through a Bundle.
 */
package com.soltatro.spacerock.connect;

import android.os.Bundle;

import com.google.inject.Inject;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.CommandLogic;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ScalarPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.mvvm.ViewModel;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.mvvm.errorhandling.ErrorHandler;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ContinuationTaskProvider;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.connect.ConnectionProvider;
import com.soltatro.spacerock.models.connect.ConnectionStatusCollectionDto;
import com.soltatro.spacerock.models.connect.ConnectionStatusDto;
import com.soltatro.spacerock.models.connect.OutboundConnectionStatusDto;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.profiles.ProfileDto;

import java.util.List;
import java.util.Map;
import java.util.Set;

final class ConnectButtonViewModel implements ViewModel
{
    /**
     * Key of the entity this button connects to; the observer registered in the constructor reacts
     * to each change of it, and both commands do nothing when it is null.
     */
    public final ScalarProperty<String> toEntityKey = new ScalarProperty<String>(String.class, "toEntityKey");
    public final ScalarProperty<ConnectionState> outboundState = new ScalarProperty<ConnectionState>(
        ConnectionState.class,
        "outboundState");
    public final ScalarProperty<ConnectionState> inboundState = new ScalarProperty<ConnectionState>(
            ConnectionState.class,
            "inboundState");
    /**
     * Derived flags: the two connected flags mirror isConnected of the matching state, so PENDING
     * counts as connected too; all three start false and are written only by the observers in the
     * constructor.
     */
    public final ScalarProperty<Boolean> isOutboundConnected =
        new ScalarProperty<Boolean>(Boolean.class, "isOutboundConnected", false);
    public final ScalarProperty<Boolean> isInboundConnected =
            new ScalarProperty<Boolean>(Boolean.class, "isInboundConnected", false);
    public final ScalarProperty<Boolean> canConnectOneWayOnly =
            new ScalarProperty<Boolean>(Boolean.class, "canConnectOneWayOnly", false) ;
    /**
     * No default is given here; the constructor fills it through updateVisibility, which the
     * toggle command relies on when it unboxes the value.
     */
    public final ScalarProperty<Boolean> isVisible = new ScalarProperty<Boolean>(Boolean.class, "isVisible");
    
    private final ConnectionProvider connectionProvider;
    private final ErrorHandler errorHandler;
    private final ViewModelSerializer serializer;
    private final ConnectMapper mapper;
    
    private final Session session;

    @Inject
    public ConnectButtonViewModel (
        ConnectionProvider connectionProvider,
        ConnectMapper mapper,
        ErrorHandler errorHandler,
        ViewModelSerializer serializer,
        Session session)
    {
        this.connectionProvider = connectionProvider;
        this.errorHandler = errorHandler;
        this.serializer = serializer;
        this.mapper = mapper;
        this.session = session;
        
        // Runs before any observer exists so isVisible holds a Boolean from the start; with no
        // profile in the session the button is visible.
        updateVisibility();

        // Keeps isOutboundConnected in step with every outbound change, including the immediate
        // and rollback writes made by toggleOutboundState.
        outboundState.addObserver(
            new ScalarPropertyObserver<ConnectionState>()
            {
                @Override
                public void onValidationResult (List<ValidationError> errors)
                {
                }
    
                @Override
                public void onChange (ConnectionState oldValue,
                                      ConnectionState newValue,
                                      Object modifierTag)
                {
                    isOutboundConnected.setValue(isConnected(newValue));
                }
            },
            ExecutionLocale.CURRENT_THREAD);

        inboundState.addObserver(
            new ScalarPropertyObserver<ConnectionState>()
            {
                @Override
                public void onValidationResult (List<ValidationError> errors)
                {
                }
    
                @Override
                public void onChange (ConnectionState oldValue,
                                      ConnectionState newValue,
                                      Object modifierTag)
                {
                    isInboundConnected.setValue(isConnected(newValue));
                }
            },
            ExecutionLocale.CURRENT_THREAD);
        
        // Visibility depends on the key, so it is recomputed on each key change, and the one-way
        // flag is asked of the provider for the new key, which may be null.
        toEntityKey.addObserver(
                new ScalarPropertyObserver<String>()
                {
                    @Override
                    public void onValidationResult (List<ValidationError> errors)
                    {
                    }
        
                    @Override
                    public void onChange (String oldValue,
                                          String newValue,
                                          Object modifierTag)
                    {
                        updateVisibility();
                        
                        canConnectOneWayOnly.setValue(connectionProvider.canConnectOneWayOnly(newValue));
                    }
                },
                ExecutionLocale.CURRENT_THREAD);
    }
    
    /**
     * Hides the button when the target is the signed-in profile. Concatenating an empty string
     * turns any entityKey, null included, into a String before the case-insensitive compare; for
     * example entityKey "Ab12" against toEntityKey "ab12" gives false, while a null toEntityKey
     * never matches, so the button stays visible.
     */
    private void updateVisibility ()
    {
        ProfileDto profile = session.getProfile();
        isVisible.setValue(profile == null ||
                !(profile.entityKey + "").equalsIgnoreCase(toEntityKey.getValue()));
    }

    /**
     * PENDING is treated like CONNECTED, so toggling a pending request sends a disconnect rather
     * than a second connect.
     */
    private boolean isConnected (ConnectionState state)
    {
        return state == ConnectionState.CONNECTED || state == ConnectionState.PENDING;
    }

    public final Command<Void> toggleOutboundState = new Command<Void>(
        "toggleOutboundState",
        new CommandLogic<Void>()
        {
            @Override
            public Task<Void> execute (Void param)
            {
                // A hidden or keyless button returns an already completed task, so the caller
                // still gets a Task back.
                if (!isVisible.getValue())
                {
                    return Task.getCompleted(Void.class, null);
                }

                String toKey = null;
                if ((toKey = toEntityKey.getValue()) == null)
                {
                    return Task.getCompleted(Void.class, null);
                }

                // Kept final so the fault continuation can restore it if the provider call fails.
                final ConnectionState oldState = outboundState.getValue();

                boolean isConnected = isConnected(oldState);

                Task<OutboundConnectionStatusDto> connectionTask;

                // The state is flipped before the provider answers so the UI reacts at once; e.g.
                // NOT_CONNECTED becomes CONNECTED and connect is called, while CONNECTED or
                // PENDING becomes NOT_CONNECTED and disconnect is called.
                if (isConnected)
                {
                    outboundState.setValue(ConnectionState.NOT_CONNECTED);
                    connectionTask = connectionProvider.disconnect(toEntityKey.getValue());
                }
                else
                {
                    outboundState.setValue(ConnectionState.CONNECTED);
                    connectionTask = connectionProvider.connect(toEntityKey.getValue());
                }

                // On success the provider's outbound state, mapped to a ConnectionState on the
                // main loop, replaces the value set above.
                return connectionTask.continueOnSuccessWith(
                    ExecutionLocale.MAIN_LOOP,
                    Void.class,
                    new ContinuationLogic<OutboundConnectionStatusDto, Void>()
                    {
                        @Override
                        public Void run (Task<OutboundConnectionStatusDto> antecedent)
                        {
                            outboundState.setValue(mapper.map(antecedent.getValue().outboundState));
                            return null;
                        }
                    }
                ).continueOnFaultWith(new ContinuationTaskProvider<Void, Void>()
                {
                    @Override
                    public Task<Void> get (Task<Void> antecedent)
                    {
                        // On a fault the error is reported and the state captured before the
                        // toggle is written back, undoing the early change.
                        errorHandler.reportError("Connect Failure", antecedent.getException());

                        outboundState.setValue(oldState);

                        return null;
                    }
                });
            }
        });

    public final Command<Void> initialConnectionState = new Command<Void>(
        "initialConnectionState",
        new CommandLogic<Void>()
        {
            @Override
            public Task<Void> execute (Void param)
            {
                String toKey = null;
                // Only a known key triggers a lookup; otherwise a completed task is returned at
                // the end.
                if ((toKey = toEntityKey.getValue()) != null)
                {
                    Task<ConnectionStatusCollectionDto> connectionTask =
                            connectionProvider.getConnectionStatus(toEntityKey.getValue());

                    return connectionTask.continueOnSuccessWith(
                            ExecutionLocale.MAIN_LOOP,
                            Void.class,
                            new ContinuationLogic<ConnectionStatusCollectionDto, Void>()
                            {
                                @Override
                                public Void run (Task<ConnectionStatusCollectionDto> antecedent)
                                {
                                    Set<Map.Entry<String, ConnectionStatusDto>> entries =
                                            antecedent.getValue().entrySet();
                                    
                                    // Each entry overwrites both properties, so with several
                                    // entries the last one iterated decides the result. The DTO
                                    // states are converted by enum name, so a name with no
                                    // matching ConnectionState constant makes valueOf throw
                                    // IllegalArgumentException.
                                    for (Map.Entry<String, ConnectionStatusDto> entry : entries) 
                                    {
                                        outboundState.setValue(ConnectionState.valueOf(entry.getValue().outboundState.toString()));
                                        inboundState.setValue(ConnectionState.valueOf(entry.getValue().inboundState.toString()));
                                    }

                                    return null;
                                }
                            }
                    ).continueOnFaultWith(new ContinuationTaskProvider<Void, Void>()
                    {
                        @Override
                        public Task<Void> get (Task<Void> antecedent)
                        {
                            // Unlike the toggle, a failed lookup leaves the states as they were
                            // and returns the task from showError with the connect failure string.
                            errorHandler.reportError("Connect Failure", antecedent.getException());

                            return errorHandler.showError(R.string.connect_connect_failure);
                        }
                    });
                }

                return Task.getCompleted(Void.class, null);

            }
        });

    @Override
    public void saveState (Bundle bundle, String key)
    {
        // Only the key and the two states are written; the Boolean flags derived from them are not
        // passed to the serializer.
        serializer.saveState(
            bundle,
            key,
            toEntityKey,
            inboundState,
            outboundState);
    }

    @Override
    public void restoreState (Bundle bundle, String key)
    {
        // Restores the same three properties in the same order and under the same key used by
        // saveState.
        serializer.restoreState(
            bundle,
            key,
            toEntityKey,
            inboundState,
            outboundState);
    }
}
