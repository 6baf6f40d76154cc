/*
 * Adapts an observable list of conversation options to list rows, each a single TextView showing
 * the option's title. A full refresh runs on the main loop whenever the list property reports a
 * change. Recycled rows are reused by casting the convert view directly.
 */
package com.soltatro.spacerock.messages;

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

public class ConversationOptionsAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private ListProperty<ConversationOptionViewModel> options;
    private TypefaceProvider typefaceProvider;

    public ConversationOptionsAdapter(Context context, ListProperty<ConversationOptionViewModel> options, TypefaceProvider typefaceProvider)
    {
        inflater = LayoutInflater.from(context);
        this.options = options;
        this.typefaceProvider = typefaceProvider;

        // Every change triggers a full refresh on the main loop, keeping notifyDataSetChanged on
        // the UI thread.
        options.addObserver(new ListPropertyObserver<ConversationOptionViewModel>()
        {
            @Override
            public void onValidationResult(List<ValidationError> errors)
            {
                // no op
            }

            @Override
            public void onChanged(List<ConversationOptionViewModel> list, ListOperation operation, int startIndex, int count)
            {
                notifyDataSetChanged();
            }
        }, ExecutionLocale.MAIN_LOOP);
    }

    @Override
    public int getCount()
    {
        return options.getList().size();
    }

    @Override
    public Object getItem(int position)
    {
        return options.getList().get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Position is used as the id, since options carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        TextView optionItemTitle;

        // The row layout's root is itself the TextView, so no holder is needed; the typeface is
        // set once per inflated row and kept when the row is recycled.
        if(convertView == null)
        {
            convertView = inflater.inflate(R.layout.conversation_options_dialog_item, parent, false);

            optionItemTitle = (TextView)convertView;
            optionItemTitle.setTypeface(typefaceProvider.getTypeface("Regular.ttf"));
        }
        else
        {
            optionItemTitle = (TextView)convertView;
        }

        ConversationOptionViewModel viewModel = options.getList().get(position);

        optionItemTitle.setText(viewModel.title);

        return convertView;
    }
}
