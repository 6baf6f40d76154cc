/*
 * Connects a DateSelector's date to a DateTime view-model property. Property changes are pushed
 * into the view, and in a two-way binding the view's change handler writes picked dates back to
 * the property. bind returns an Undoable that removes the observer and, in the two-way case, also
 * clears the handler.
 */
package com.soltatro.spacerock.core;

import android.view.View;

import com.soltatro.android.Action;
import com.soltatro.android.Undoable;
import com.soltatro.android.Undoables;
import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ScalarPropertyBindingEx;
import com.soltatro.android.mvvm.ScalarPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.mvvm.ViewProperty;
import com.soltatro.android.threading.ExecutionLocale;

import java.util.List;

import org.joda.time.DateTime;

final class DateSelectorDateBinding implements ScalarPropertyBindingEx
{
    private DateSelector view;

    public Undoable bind
    (
        View view,
        ViewProperty viewProperty,
        ScalarProperty<?> viewModelProperty,
        BindingDirection direction
    )
    {
        // The view is kept in a field because the anonymous observer and the undo action read it
        // through the outer instance. The view must be a DateSelector and the property must hold
        // DateTime values, or these casts fail.
        this.view = (DateSelector)view;

        final ScalarProperty<DateTime> property = (ScalarProperty<DateTime>)viewModelProperty;

        // Any view property other than DATE binds nothing and returns this empty undoable.
        Undoable undoable = Undoables.empty;

        if( viewProperty == DateSelectorViewProperty.DATE )
        {
            // Changes are delivered on the main loop because setDate edits the view's text;
            // validation results are ignored.
            undoable = property.addObserver( new ScalarPropertyObserver<DateTime>()
            {
                public void onValidationResult( final List<ValidationError> errors ) {}

                public void onChange( DateTime oldValue, DateTime newValue, Object modifierTag )
                {
                    DateSelectorDateBinding.this.view.setDate( newValue );
                }
            }, ExecutionLocale.MAIN_LOOP );

            if( direction == BindingDirection.TWO_WAY )
            {
                this.view.setDateChangeHandler( new Action<DateTime>()
                {
                    public void run( DateTime value )
                    {
                        property.setValue( value );
                    }
                } );

                undoable = Undoables.aggregate( undoable, new Undoable()
                {
                    public void undo()
                    {
                        DateSelectorDateBinding.this.view.setDateChangeHandler( null );
                    }
                } );
            }
        }

        return undoable;
    }

    public void updateValidationResults( List<ValidationError> errors ) {}
}
