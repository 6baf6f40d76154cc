/*
 * Feeds the filter dialog's list view from a ListProperty of item view models, reading the live
 * list on every call rather than a copy. An observer added in the constructor refreshes the view
 * after any list change. getView paints each row's title, check mark and background from the
 * item's checked flag.
 */
package com.soltatro.spacerock.stream;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.android.mvvm.ListOperation;
import com.soltatro.android.mvvm.ListProperty;
import com.soltatro.android.mvvm.ListPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.spacerock.R;

import java.util.List;

public class StreamFilterAdapter extends BaseAdapter
{
  private LayoutInflater inflater;
  private ListProperty<StreamFilterItemViewModel> filters;
  private Context context;
  private TypefaceProvider typefaceProvider;

  public StreamFilterAdapter(final Context context,ListProperty<StreamFilterItemViewModel> filters, final TypefaceProvider typefaceProvider)
  {
    this.inflater = LayoutInflater.from(context);
    this.filters = filters;
    this.typefaceProvider = typefaceProvider;
    this.context = context;
    
    // Posted to the main loop because the refresh redraws views. The operation and index range are
    // ignored, so every change refreshes the whole list.
    filters.addObserver(new ListPropertyObserver<StreamFilterItemViewModel>()
    {
      public void onChanged(List<StreamFilterItemViewModel> value, ListOperation operation, int startIndex, int endIndex)
      {
        notifyDataSetChanged();          
      }

      public void onValidationResult(List<ValidationError> errors)
      {
        
      }
    }, ExecutionLocale.MAIN_LOOP);    
 
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    FiltersViewHolder holder;
    // The position must lie within the current list; getCount reads the same list, so the two
    // agree as long as each change passes through the observer.
    StreamFilterItemViewModel filterItem = this.filters.getList().get(position);

    if (convertView == null)
    {
      convertView = inflater.inflate(R.layout.stream_filter_type_item, parent, false);
      holder = new FiltersViewHolder();

      holder.filterItem = (TextView) convertView.findViewById(R.id.filter_type);
      holder.filterCheck = (ImageView) convertView.findViewById(R.id.filter_check);
      convertView.setTag(holder);
    }
    else
    {
      holder = (FiltersViewHolder) convertView.getTag();
    }

    holder.filterItem.setText(filterItem.title);
    holder.filterItem.setTypeface(typefaceProvider.getTypeface("Regular.ttf"));
    
    // Set Filter check image for respective filter
    if (filterItem.isChecked)
    {
      // Each branch sets the check mark and both backgrounds, because a recycled row still shows
      // the state its previous item left behind.
      holder.filterCheck.setVisibility(View.VISIBLE);
      holder.filterItem.setBackgroundColor(context.getResources().getColor(R.color.white));
      convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
    }
    else
    {
      // INVISIBLE rather than GONE keeps the check mark's space in the row's layout.
      holder.filterCheck.setVisibility(View.INVISIBLE);
      holder.filterItem.setBackgroundColor(context.getResources().getColor(R.color.light_gray));
      convertView.setBackgroundColor(context.getResources().getColor(R.color.light_gray));
    }

    return convertView;
  }

  /**
   * Caches a row's child views so findViewById runs once per inflated row.
   */
  private class FiltersViewHolder
  {
    ImageView filterCheck;
    TextView filterItem;
  }

  @Override
  public int getCount()
  {
    return this.filters.getList().size();
  }

  @Override
  public StreamFilterItemViewModel getItem(int position)
  {
    return this.filters.getList().get(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }
}
