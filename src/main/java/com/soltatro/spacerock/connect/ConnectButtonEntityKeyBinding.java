/*
 * Keeps a ConnectButton's target entity key in step with a string view-model property, in one
 * direction only. It pushes the current value on the main loop, then observes changes and applies
 * each on the main loop. The direction argument is ignored, and changes made on the button never
 * reach the property.
 */
package com.soltatro.spacerock.connect;

import android.view.View;

import com.soltatro.android.Func;
import com.soltatro.android.Undoable;
import com.soltatro.android.Undoables;
import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ScalarPropertyBindingEx;
import com.soltatro.android.mvvm.ScalarPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.mvvm.ViewProperty;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;

import java.util.List;

final class ConnectButtonEntityKeyBinding implements ScalarPropertyBindingEx {
    @Override
    public void updateValidationResults(List<ValidationError> errors) { }

    @Override
    public Undoable bind(View view, ViewProperty viewProperty, ScalarProperty<?> viewModelProperty, BindingDirection direction) {
        final ConnectButton button = (ConnectButton)view;
        final ScalarProperty<String> property = (ScalarProperty<String>)viewModelProperty;

        Undoable undoable = Undoables.empty;
        // Any other view property registers nothing and returns Undoables.empty.
        if(viewProperty.equals(ConnectButtonViewProperty.TO_ENTITY_KEY)) {
            Task.start(ExecutionLocale.MAIN_LOOP, Void.class, new Func<Void>() {
                @Override
                public Void run() {
                    button.setToEntityKey(property.getValue());
                    return null;
                }
            }).surfaceFault();

            undoable = Undoables.aggregate(undoable,
                property.addObserver(new ScalarPropertyObserver<String>() {
                    @Override
                    public void onValidationResult(List<ValidationError> result) { }

                    @Override
                    public void onChange(String oldValue, String newValue, Object modifierTag) {
                        button.setToEntityKey(newValue);
                    }
                }, ExecutionLocale.MAIN_LOOP));
        }

        return undoable;
    }
}
