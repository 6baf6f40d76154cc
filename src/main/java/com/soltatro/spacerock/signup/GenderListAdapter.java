package com.soltatro.spacerock.signup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltatro.android.mvvm.ListOperation;
import com.soltatro.android.mvvm.ListProperty;
import com.soltatro.android.mvvm.ListPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.spacerock.R;

import java.util.List;

/**
 * Adapter for list of genders, filled from viewmodel ListProperty<String> availableGenders
 */
public class GenderListAdapter extends BaseAdapter {

    // Maintain Factory to inflate new item views
    private final LayoutInflater factory;

    // Reference to viewmodel property containing available genders
    private final ListProperty<String> availableGenders;

    // Item layout
    private final int itemLayout;

    // Typeface
    private final Typeface typeface;

    /**
     * Kept so getView can resolve color resources.
     */
    private final Context context;

    public GenderListAdapter(Context context, ListProperty<String> results, int itemLayout, Typeface typeface) {
        this.factory = LayoutInflater.from(context);
        this.availableGenders = results;
        this.itemLayout = itemLayout;
        this.typeface = typeface;
        this.context = context;

        // Take care of refreshing the list
        availableGenders.addObserver(new ListPropertyObserver<String>() {

            @Override
            public void onChanged(List<String> currentList, ListOperation op, int startIndex, int endIndex) {
                // Any list operation redraws the whole list, whatever its index range. Registering
                // on MAIN_LOOP keeps notifyDataSetChanged on the UI thread.
                notifyDataSetChanged();
            }

            @Override
            public void onValidationResult(List<ValidationError> errors) {
            }

        }, ExecutionLocale.MAIN_LOOP);

    }

    /**
     * The number of items in the list is determined by the number of genders
     * in the list property.
     *
     * @see android.widget.ListAdapter#getCount()
     */
    public int getCount() {
        // Read live from the property on every call, so the count cannot drift from the list the
        // observer reports.
        return availableGenders.getList().size();
    }

    /**
     * Returns the gender string at the specified position, which is the data
     * for that row
     *
     * @see android.widget.ListAdapter#getItem(int)
     */
    public String getItem(int position) {
        return availableGenders.getList().get(position);
    }

    /**
     * Use the list index as a unique id.
     *
     * @see android.widget.ListAdapter#getItemId(int)
     */
    public long getItemId(int position) {
        // Positions serve as ids, so an id follows the slot, not the gender, when the list
        // changes. BaseAdapter's hasStableIds stays false.
        return position;
    }

    /**
     * Make a view to hold each row.
     *
     * @see android.widget.ListAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ItemViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to reinflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            convertView = factory.inflate(itemLayout, parent, false);

            // Creates a ViewHolder and store a reference to the name view
            holder = new ItemViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.item_name);
            //This is an additional typeface set in code to gender list item layout.  Apply typeface here
            holder.name.setTypeface(typeface);

            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextView
            holder = (ItemViewHolder) convertView.getTag();
        }

        // Despite its name, this holds the gender string for the row.
        String viewModel = getItem(position);
        if (holder.name != null) {
            holder.name.setText(viewModel);
            Resources res = context.getResources();
            // The first entry is shown in gray, the rest in black
            if (position == 0) {
                // Both branches set a color because a recycled view keeps the color of the row it
                // last showed.
                holder.name.setTextColor(res.getColor(R.color.gray_text_color));
            } else {
                holder.name.setTextColor(res.getColor(R.color.black));
            }
        }

        return convertView;
    }

    /**
     * Class that holds references to objects in our list items layout
     */
    private static class ItemViewHolder {
        TextView name;
    }

}
