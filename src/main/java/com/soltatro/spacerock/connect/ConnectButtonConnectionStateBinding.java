/*
 * Binds a ConnectionState view-model property to a ConnectButton's inbound or outbound state. Each
 * bind pushes the property's current value to the button on the main loop and observes later
 * changes. Only a two-way outbound bind also installs the button's change handler so outbound
 * changes flow back into the property. The returned Undoable combines whatever was registered, and
 * unrelated view properties get Undoables.empty.
 */
package com.soltatro.spacerock.connect;

import android.view.View;

import com.soltatro.android.Func;
import com.soltatro.android.Undoable;
import com.soltatro.android.Undoables;
import com.soltatro.android.ValueChangeHandler;
import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ScalarPropertyBindingEx;
import com.soltatro.android.mvvm.ScalarPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.mvvm.ViewProperty;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;

import java.util.List;

final class ConnectButtonConnectionStateBinding implements ScalarPropertyBindingEx {
    @Override
    public void updateValidationResults(List<ValidationError> errors) {
    }

    @Override
    public Undoable bind(View view, ViewProperty viewProperty, ScalarProperty<?> viewModelProperty, BindingDirection direction) {
        final ConnectButton button = (ConnectButton) view;
        final ScalarProperty<ConnectionState> connectionStateProperty = (ScalarProperty<ConnectionState>) viewModelProperty;
        Undoable undoable = Undoables.empty;
        if (viewProperty.equals(ConnectButtonViewProperty.INBOUND_STATE)) {
            // The current value is applied on the main loop, so it reaches the button after bind
            // returns, not during it.
            Task.start(ExecutionLocale.MAIN_LOOP, Void.class, new Func<Void>() {
                @Override
                public Void run() {
                    button.setInboundState(connectionStateProperty.getValue());
                    return null;
                }
            }).surfaceFault();

            undoable = Undoables.aggregate(undoable,
                    connectionStateProperty.addObserver(new ScalarPropertyObserver<ConnectionState>() {
                        @Override
                        public void onValidationResult(List<ValidationError> result) {
                        }

                        @Override
                        public void onChange(ConnectionState oldValue, ConnectionState newValue, Object modifierTag) {
                            button.setInboundState(newValue);
                        }
                    }, ExecutionLocale.MAIN_LOOP));
        } else if (viewProperty.equals(ConnectButtonViewProperty.OUTBOUND_STATE)) {
            undoable = Undoables.aggregate(undoable,
                    connectionStateProperty.addObserver(new ScalarPropertyObserver<ConnectionState>() {
                        @Override
                        public void onValidationResult(List<ValidationError> result) {
                        }

                        @Override
                        public void onChange(ConnectionState oldValue, ConnectionState newValue, Object modifierTag) {
                            button.setOutboundState(newValue);
                        }
                    }, ExecutionLocale.MAIN_LOOP));

            // The handler is set only for two-way binds, and undoing the bind clears it. Because
            // setOutboundState tags its write with the button, the button does not pass values
            // pushed by this observer back to the handler, so values do not loop between the two.
            if (direction == BindingDirection.TWO_WAY) {
                button.setOutboundStateChangeHandler(new ValueChangeHandler<ConnectionState>() {
                    @Override
                    public void onChange(ConnectionState oldState, ConnectionState newState) {
                        connectionStateProperty.setValue(newState);
                    }
                });

                undoable = Undoables.aggregate(undoable, new Undoable() {
                    @Override
                    public void undo() {
                        button.setOutboundStateChangeHandler(null);
                    }
                });
            }

            // For outbound, the initial push is started after the observer and handler are in
            // place.
            Task.start(ExecutionLocale.MAIN_LOOP, Void.class, new Func<Void>() {
                @Override
                public Void run() {
                    button.setOutboundState(connectionStateProperty.getValue());
                    return null;
                }
            }).surfaceFault();
        }

        return undoable;
    }
}
