/*
 * Feeds the more-options dialog list from a ListProperty of option view models, one TextView row
 * per option showing its title. The constructor registers an observer, so any change the property
 * reports triggers notifyDataSetChanged on the main loop. Every count, item and row lookup reads
 * the property's current list directly.
 */
package com.soltatro.spacerock.report;

import android.content.Context;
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

public class MoreOptionsAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private ListProperty<MoreOptionsItemViewModel> options;
    private TypefaceProvider typefaceProvider;

    public MoreOptionsAdapter(Context context, 
                             ListProperty<MoreOptionsItemViewModel> options,
                             TypefaceProvider typefaceProvider) {
        this.inflater = LayoutInflater.from(context);
        this.options = options;
        this.typefaceProvider = typefaceProvider;

        options.addObserver(new ListPropertyObserver<MoreOptionsItemViewModel>() {
            @Override
            public void onValidationResult(List<ValidationError> validationErrors) {
            }

            @Override
            public void onChanged(List<MoreOptionsItemViewModel> list, ListOperation operation, int index, int items) {
                // Redraws the whole list, whatever operation, index or count changed.
                notifyDataSetChanged();
            }
        }, ExecutionLocale.MAIN_LOOP);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TextView textView;
        MoreOptionsItemViewModel optionItem = options.getList().get(position);
        // A null view means a fresh row. The typeface is set only here because a recycled row
        // already carries it. The cast requires the item layout's root to be a TextView.
        if (view == null) {
            view = inflater.inflate(R.layout.conversation_options_dialog_item, parent, false);
            textView = (TextView)view;
            textView.setTypeface(typefaceProvider.getTypeface("Regular.ttf"));
        } else {
            textView = (TextView)view;
        }
        textView.setText(optionItem.title);
        return view;
    }

    @Override
    public int getCount() {
        return options.getList().size();
    }

    @Override
    public MoreOptionsItemViewModel getItem(int index) {
        return options.getList().get(index);
    }

    @Override
    public long getItemId(int index) {
        // Ids are positions, so an id names a different option once the list changes.
        return index;
    }
}
