/*
 * Feeds the option view models of a ListProperty into a list view as one text row each. The
 * adapter reads the property's list on every call instead of keeping its own copy, and an observer
 * registered in the constructor calls notifyDataSetChanged whenever the list changes, so the list
 * view asks again for the count and rows once the view model fills the options.
 */
package com.soltatro.spacerock.moreoptions;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.android.mvvm.ListOperation;
import com.soltatro.android.mvvm.ListProperty;
import com.soltatro.android.mvvm.ListPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.spacerock.R;

import java.util.List;

/**
 * Adapter for the displaying the more options.
 */
public class MoreOptionsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Resources resources;
    private ListProperty<MoreOptionsItemViewModel> options;
    private TypefaceProvider typefaceProvider;

    public MoreOptionsAdapter(Context context, ListProperty<MoreOptionsItemViewModel> options, TypefaceProvider typefaceProvider) {
        this.inflater = LayoutInflater.from(context);
        this.resources = context.getResources();
        this.options = options;
        this.typefaceProvider = typefaceProvider;
        // The observer runs on the main loop because adapter change notifications must reach the
        // list view on the UI thread.
        this.options.addObserver(new ListPropertyObserver<MoreOptionsItemViewModel>() {
            // Validation errors do not change any row, so this callback does nothing.
            @Override
            public void onValidationResult(List<ValidationError> errors) {
            }
            @Override
            public void onChanged(List<MoreOptionsItemViewModel> value, ListOperation operation, int startingIndex, int itemCount) {
                notifyDataSetChanged();
            }
        }, ExecutionLocale.MAIN_LOOP);
    }

    public View getView(int position, View view, ViewGroup parent)
    {
        MoreOptionsItemViewModel optionItem = options.getList().get(position);
        TextView option;

        // Only a newly inflated row gets the typeface, because a recycled row already has it; the
        // layout's root must be a TextView or the cast fails.
        if(view == null)
        {
            view = inflater.inflate(R.layout.white_list_item, parent, false);
            option = (TextView)view;
            option.setTypeface(typefaceProvider.getTypeface("Regular.ttf"));
        }
        else
            option = (TextView)view;

        // The text is set on every call because a recycled row may still show another option's
        // title.
        option.setText(resources.getString(optionItem.titleResourceId));

        return view;
    }

    public int getCount()
    {
        return options.getList().size();
    }

    public MoreOptionsItemViewModel getItem(int position)
    {
        return options.getList().get(position);
    }

    public long getItemId(int position)
    {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }
}
