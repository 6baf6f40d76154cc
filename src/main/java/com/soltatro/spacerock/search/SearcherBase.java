/*
 * Base class for search views. Both constructors call initView, which runs the subclass's inflate
 * and then either the edit-mode preview or member injection followed by bind. Mode and entity
 * detail level live in the injected SearcherViewModel and are first read from layout attributes.
 * Instance state is saved by having the view model write into a Bundle carried by SavedState, and
 * children are frozen and thawed only as part of this view. Row creation and entity clicks are
 * forwarded to handlers that callers or SearcherCommandBinding set.
 */
package com.soltatro.spacerock.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.inject.Inject;
import com.soltatro.android.Action;
import com.soltatro.android.view.StyledAttributes;
import com.soltatro.spacerock.R;

import roboguice.RoboGuice;

public abstract class SearcherBase extends RelativeLayout
{
    /**
     * This is the key prefix under which the view model writes and reads its entries in the saved
     * Bundle.
     */
    private static final String VIEWMODEL_KEY = "VM";

	private SearcherMode mode;
    private Action<FoundEntity> onEntityClickHandler;
    private Action<View> onListItemViewCreatedHandler;

	/**
	 * This is injected in initView and stays null in edit mode, so code that touches it must run
	 * only after injection.
	 */
	@Inject protected SearcherViewModel viewModel;

    protected SearcherBase(Context context)
    {
        super(context);
        initView(context, null);
    }

    protected SearcherBase(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs)
    {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The attributes are recycled in the finally block even if inflate or bind throws.
        // Subclasses must therefore read every attribute during those calls.
        StyledAttributes styledAttributes = new StyledAttributes(attrs, context, R.styleable.Searcher);

        try
        {
            this.inflate(context, inflater, styledAttributes);

            if (this.isInEditMode())
            {
                bindForEditMode(context, styledAttributes);
            }
            else
            {
                // Injection has to come before bind, because bind and the setters it calls use
                // viewModel.
                RoboGuice.injectMembers(context, this);
                this.bind(context, styledAttributes);
            }
        }
        finally
        {
            styledAttributes.recycle();
        }
    }

    protected abstract void inflate(Context context, LayoutInflater inflater, StyledAttributes styledAttributes);

    protected void bind(Context context, StyledAttributes styledAttributes)
    {
        // An unknown searchMode value becomes CONVERSATION_PARTICIPANTS.
        this.setMode(SearcherMode.getByValue(styledAttributes.getInteger(R.styleable.Searcher_searchMode, SearcherMode.PROFILES.value)));
        // When the attribute is absent, the detail level defaults to ENTITY_KEY.
        this.setEntityDetailLevel(EntityDetailLevel.getByValue(styledAttributes.getInteger(R.styleable.Searcher_entityDetailLevel, EntityDetailLevel.ENTITY_KEY.value)));
    }

    protected void bindForEditMode(Context context, StyledAttributes styledAttributes)
    {
    }

    @Override
    protected Parcelable onSaveInstanceState()
    {
        Parcelable state = super.onSaveInstanceState();
        // The superclass state is wrapped together with an empty Bundle that the view model then
        // fills.
        SavedState myState = new SavedState(state);
        viewModel.saveState(myState.bundle, VIEWMODEL_KEY);
        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state)
    {
        // The cast assumes the state was produced by onSaveInstanceState above. Any other
        // Parcelable throws ClassCastException.
        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        viewModel.restoreState(myState.bundle, VIEWMODEL_KEY);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container)
    {
        // Only this view's own state is saved, not separate entries for each child. Child content
        // such as the query text comes back through the view model instead.
        super.dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container)
    {
        super.dispatchThawSelfOnly(container);
    }

    protected abstract ListView getSearchView();

    protected void onListItemViewCreated(View view)
    {
        if (onListItemViewCreatedHandler != null)
        {
            onListItemViewCreatedHandler.run(view);
        }
    }

    public final void setOnListItemViewCreatedHandler(Action<View> handler) {
        onListItemViewCreatedHandler = handler;
    }

    /**
     * The click is ignored when no handler is set. The detail level is read when getDetailLevel is
     * called, not when the click happens.
     */
    protected final void selectEntity(final ResultItemViewModel entity)
    {
        if (onEntityClickHandler != null)
        {
            onEntityClickHandler.run(new FoundEntity()
            {
                @Override
                public String getEntityKey()
                {
                    return entity.entityKey;
                }

                @Override
                public Object getDto()
                {
                    return entity.dto;
                }

                @Override
                public EntityDetailLevel getDetailLevel()
                {
                    return viewModel.entityDetailLevel.getValue();
                }
            });
        }
    }

	public final void setOnEntityClickHandler(Action<FoundEntity> handler)
	{
		onEntityClickHandler = handler;
	}

	/**
	 * A null mode throws IllegalArgumentException and leaves the current mode unchanged.
	 */
	public final void setMode(SearcherMode mode)
	{
		if (mode == null)
		{
			throw new IllegalArgumentException("The argument mode is required.");
		}
		
		viewModel.mode.setValue(mode);
	}

	public final SearcherMode getMode()
	{
		return viewModel.mode.getValue();
	}

	/**
	 * The divider setters delegate to the list, so they work only after inflate has created it.
	 */
	public void setDivider(Drawable drawable)
	{
        getSearchView().setDivider(drawable);
	}

	public void setDividerHeight(int height)
	{
        getSearchView().setDividerHeight(height);
	}
	
	public void setEntityDetailLevel(EntityDetailLevel detailLevel)
	{
		if (detailLevel == null)
		{
			throw new IllegalArgumentException("The argument detailLevel is required.");
		}
		
		viewModel.entityDetailLevel.setValue(detailLevel);
	}

    /**
     * SavedState parcels the superclass state followed by the Bundle. writeToParcel and the Parcel
     * constructor must keep that same order.
     */
    private static class SavedState extends BaseSavedState
    {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>()
        {
            public SavedState createFromParcel(Parcel in)
            {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size)
            {
                return new SavedState[size];
            }
        };

        public final Bundle bundle;

        public SavedState(Parcelable superState)
        {
            super(superState);
            this.bundle = new Bundle();
        }

        public SavedState(Parcel in)
        {
            super(in);
            this.bundle = in.readBundle();
        }

        @Override
        public void writeToParcel(Parcel out, int flags)
        {
            super.writeToParcel(out, flags);
            out.writeBundle(bundle);
        }
    }
}
