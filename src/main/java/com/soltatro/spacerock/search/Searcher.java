/*
 * Concrete search view. inflate builds the layout, adds the query entry as a list header, and
 * applies the divider and background attributes. In the layout editor, bindForEditMode shows
 * placeholder rows instead. Otherwise bind wires the header controls, the progress dots and the
 * results adapter to the injected SearcherViewModel. onLayout stretches every child over the full
 * bounds.
 */
package com.soltatro.spacerock.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.inject.Inject;
import com.soltatro.android.Action;
import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.android.mvvm.Binder;
import com.soltatro.android.mvvm.BinderFactory;
import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ListOperation;
import com.soltatro.android.mvvm.ListPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.mvvm.ViewEvent;
import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.android.mvvm.ViewProperty;
import com.soltatro.android.mvvm.bindings.TextViewProperty;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.view.StyledAttributes;
import com.soltatro.spacerock.R;

import java.util.ArrayList;
import java.util.List;

public class Searcher extends SearcherBase
{

    /**
     * The list is looked up lazily and cached by getSearchView on first use.
     */
    private ListView searchView;
    private View headerView;

	/**
	 * These are filled by RoboGuice.injectMembers in SearcherBase before bind runs. They stay null
	 * in edit mode.
	 */
	@Inject private BinderFactory binderFactory;
    @Inject private TypefaceProvider typefaceProvider;
	
	public Searcher(Context context)
	{
		super(context);
	}

	public Searcher(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

    @Override
    protected void inflate(Context context, LayoutInflater inflater, StyledAttributes styledAttributes)
    {
        // This must run first, because the setters below reach the list through getSearchView,
        // which finds R.id.search_view inside this inflated layout.
        inflater.inflate(R.layout.searcher, this, true);

        // The divider height is 4 px by default.
        int queryEntryLayout = styledAttributes.getResourceId(R.styleable.Searcher_queryEntryLayout, R.layout.searcher_query_entry);
        setQueryEntryDividerEnabled(styledAttributes.getBoolean(R.styleable.Searcher_headerDividers, true));
        setDivider(styledAttributes.getDrawable(R.styleable.Searcher_searchDivider, R.drawable.list_divider_light));
        setDividerHeight(styledAttributes.getDimensionPixelSize(R.styleable.Searcher_searchDividerHeight, 4));

        // The list is passed as parent so the header gets the right layout params, but attach is
        // false because addHeaderView adds it.
        headerView = inflater.inflate(queryEntryLayout, getSearchView(), false);
        getSearchView().addHeaderView(headerView);

        // The default search background is applied only when the layout attributes did not already
        // set one.
        if (getBackground() == null) {
            setBackground(context.getResources().getDrawable(R.drawable.search_background));
        }
    }

    @Override
    protected void bindForEditMode(Context context, StyledAttributes styledAttributes)
    {
        super.bindForEditMode(context, styledAttributes);

        List<String> items = new ArrayList<String>();

        // There are twenty placeholder rows, "Item 0" through "Item 19", because the view model is
        // not injected in edit mode.
        for (int index = 0; index < 20; index++)
        {
            items.add("Item " + index);
        }

        int searchResultLayout = styledAttributes.getResourceId(R.styleable.Searcher_resultItemLayout, R.layout.searcher_result_item);
        // ArrayAdapter writes each string into the R.id.item_name TextView of the chosen result
        // layout.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, searchResultLayout, R.id.item_name, items);

        getSearchView().setAdapter(adapter);
    }

    @Override
	protected void bind(Context context, StyledAttributes styledAttributes)
	{
        super.bind(context, styledAttributes);

        // This binder resolves ids inside the header view, where the query field and clear button
        // live.
        final Binder headerBinder = binderFactory.createForCompoundView(headerView);

        // With TWO_WAY, typing updates searchQuery, and setting searchQuery updates the field.
        headerBinder.bindScalar(R.id.search_query, TextViewProperty.TEXT, viewModel.searchQuery, BindingDirection.TWO_WAY);
        headerBinder.bindScalar(R.id.clear_search, ViewProperty.VISIBILITY, viewModel.clearQueryVisibility, BindingDirection.ONE_WAY);
        headerBinder.bindCommand(R.id.clear_search, ViewEvent.ON_CLICK, viewModel.clearQuery, null);

        final View progressDots = this.findViewById(R.id.progress_dots);
        // When true, the dots are shown and brought to the front so they draw above the list. When
        // false, INVISIBLE keeps their space in the layout.
        headerBinder.bindViewAction(viewModel.toggleProgress, new ViewLogic<Boolean, Void>() {
            @Override
            public Void execute(Boolean val) {
                if (val) {
                    progressDots.setVisibility(View.VISIBLE);
                    progressDots.bringToFront();
                } else {
                    progressDots.setVisibility(View.INVISIBLE);
                }
                return null;
            }
        });

        // The header divider is shown only while there are results. This observer keeps that rule
        // true as the list changes.
        viewModel.resultItems.addObserver(new ListPropertyObserver<ResultItemViewModel>() {
            @Override
            public void onValidationResult(List<ValidationError> errors) {
            }

            @Override
            public void onChanged(List<ResultItemViewModel> list, ListOperation operation, int startIndex, int endIndex) {
                getSearchView().setHeaderDividersEnabled(list.size() > 0);
            }
        }, ExecutionLocale.MAIN_LOOP);

        // Applies the same rule to the current list. This overrides the divider flag read from
        // headerDividers in inflate.
        getSearchView().setHeaderDividersEnabled(viewModel.resultItems.getList().size() > 0);
        int searchResultLayout = styledAttributes.getResourceId(R.styleable.Searcher_resultItemLayout, R.layout.searcher_result_item);

        // The adapter observes resultItems on its own. Row creation goes to onListItemViewCreated,
        // and row clicks go to selectEntity, which wraps the item as a FoundEntity for the entity
        // click handler.
        SearchResultsAdapter adapter = new SearchResultsAdapter(
                context,
                viewModel.resultItems,
                searchResultLayout,
                new Action<View>() {
                    @Override
                    public void run(View view) {
                        onListItemViewCreated(view);
                    }
                },
                new Action<ResultItemViewModel>()
                {
                    @Override
                    public void run(ResultItemViewModel resultItem)
                    {
                        selectEntity(resultItem);
                    }
                });
        // This lets focusable children inside rows, such as the connect button, take focus and
        // clicks.
        getSearchView().setItemsCanFocus(true);
        getSearchView().setAdapter(adapter);
	}

    @Override
    protected ListView getSearchView() {
        if (searchView == null) {
            searchView = (ListView)findViewById(R.id.search_view);
        }
        return searchView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each child is laid out over the whole area, ignoring RelativeLayout rules. For example,
        // l=10 and r=330 gives every child a width of 320.
        for (int index = 0; index < getChildCount(); index++) {
            getChildAt(index).layout(0, 0, r - l, b - t);
        }
    }

    public void setQueryEntryDividerEnabled(boolean enabled) {
        getSearchView().setHeaderDividersEnabled(enabled);
    }
}
