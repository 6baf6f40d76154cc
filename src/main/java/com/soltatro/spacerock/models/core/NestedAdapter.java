package com.soltatro.spacerock.models.core;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.TreeMap;

/**
 * An adapter that shows the rows of several child adapters one after another, in the order of
 * the keys they were added with. Each child keeps its own view types, and a change in any child
 * is reported as a change of this adapter.
 */
public class NestedAdapter extends BaseAdapter
{
    private final TreeMap<Integer, BaseAdapter> adapters = new TreeMap<Integer, BaseAdapter>();
    
    private final DataSetObserver childObserver = new DataSetObserver()
    {
        @Override
        public void onChanged()
        {
            notifyDataSetChanged();
        }
        
        @Override
        public void onInvalidated()
        {
            notifyDataSetInvalidated();
        }
    };
    
    /**
     * Adds a child adapter. Children are shown in ascending order of their keys; adding a second
     * adapter with the same key replaces the first.
     * 
     * @param order		The position key of the child.
     * @param adapter	The child adapter.
     */
    public void addAdapter(int order, BaseAdapter adapter)
    {
        BaseAdapter previous = adapters.put(order, adapter);
        if (previous != null)
        {
            previous.unregisterDataSetObserver(childObserver);
        }
        adapter.registerDataSetObserver(childObserver);
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount()
    {
        int count = 0;
        for (BaseAdapter adapter : adapters.values())
        {
            count += adapter.getCount();
        }
        return count;
    }
    
    @Override
    public Object getItem(int position)
    {
        for (BaseAdapter adapter : adapters.values())
        {
            int size = adapter.getCount();
            if (position < size)
            {
                return adapter.getItem(position);
            }
            position -= size;
        }
        return null;
    }
    
    @Override
    public long getItemId(int position)
    {
        for (BaseAdapter adapter : adapters.values())
        {
            int size = adapter.getCount();
            if (position < size)
            {
                return adapter.getItemId(position);
            }
            position -= size;
        }
        return -1;
    }
    
    @Override
    public int getViewTypeCount()
    {
        int count = 0;
        for (BaseAdapter adapter : adapters.values())
        {
            count += adapter.getViewTypeCount();
        }
        // A ListView needs at least one view type, even before any child is added.
        return Math.max(count, 1);
    }
    
    @Override
    public int getItemViewType(int position)
    {
        int typeOffset = 0;
        for (BaseAdapter adapter : adapters.values())
        {
            int size = adapter.getCount();
            if (position < size)
            {
                int type = adapter.getItemViewType(position);
                // Rows a child keeps out of recycling stay out of it here as well.
                return type == Adapter.IGNORE_ITEM_VIEW_TYPE ? type : typeOffset + type;
            }
            position -= size;
            typeOffset += adapter.getViewTypeCount();
        }
        return Adapter.IGNORE_ITEM_VIEW_TYPE;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        for (BaseAdapter adapter : adapters.values())
        {
            int size = adapter.getCount();
            if (position < size)
            {
                return adapter.getView(position, convertView, parent);
            }
            position -= size;
        }
        throw new IndexOutOfBoundsException("No row at the given position.");
    }
}
