/*
 * Text view that shows a date and opens a date picker dialog when tapped. Picking a date or
 * calling setDate stores it, reports it to one optional handler and rewrites the text. The dialog
 * and the click listener exist only outside the layout editor's edit mode.
 */
package com.soltatro.spacerock.core;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.soltatro.android.Action;

import org.joda.time.DateTime;

public final class DateSelector extends TextView
{
    private DateTime date;
    private DatePickerDialog dialog;
    private Action<DateTime> handler;

    public DateSelector( Context context )
    {
        super( context );
        initialize( context );
    }

    public DateSelector( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        initialize( context );
    }

    public DateSelector( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
        initialize( context );
    }

    private void initialize( Context context )
    {
        if( !isInEditMode() )
        {
            // The picker first opens thirteen years before today, until setDate moves it.
            DateTime now = DateTime.now().minusYears( 13 );

            this.dialog = new DatePickerDialog
            (
                context,
                new DatePickerDialog.OnDateSetListener()
                {
                    public void onDateSet( DatePicker view, int year, int monthOfYear, int dayOfMonth )
                    {
                        // DatePicker months run from 0 to 11 and Joda months from 1 to 12, so
                        // picking March (2) becomes month 3; the time is set to midnight.
                        setDate( new DateTime( year, monthOfYear + 1, dayOfMonth, 0, 0 ) );
                    }
                },
                now.getYear(),
                now.getMonthOfYear() - 1,
                now.getDayOfMonth()
            );

            this.setOnClickListener( new OnClickListener()
            {
                public void onClick( View v )
                {
                    dialog.show();
                }
            } );
        }
    }

    public DateTime getDate()
    {
        return this.date;
    }

    public void setDate( DateTime date )
    {
        // The setter acts only when the value really changes, null included. Setting the same date
        // again does nothing, which stops a two-way binding from echoing its own update back
        // through the handler.
        if( date == null && this.date != null ||
            date != null && this.date == null ||
            date != null && !date.equals( this.date ) )
        {
            this.date = date;

            if( this.handler != null )
            {
                // The handler runs after the field is updated, so getDate inside it already
                // returns the new value, but before the text changes.
                this.handler.run( date );
            }

            if( date != null )
            {
                this.setText( date.toString( "M/d/yyyy" ) );
                // Keeps the dialog on the shown date so that reopening it starts there. A null
                // date clears the text but leaves the dialog where it was.
                this.dialog.updateDate( date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth() );
            }
            else this.setText( "" );
        }
    }

    public void setDateChangeHandler( Action<DateTime> handler )
    {
        this.handler = handler;
    }
}
