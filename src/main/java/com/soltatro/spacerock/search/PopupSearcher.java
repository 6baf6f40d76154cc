/*
 * Search box whose results appear in a drop-down PopupWindow instead of inline. bind wires the
 * query text, the clear button and the clear command, then hands the result list to a
 * SearchResultsAdapter placed in the popup's ListView. getPopup builds the popup lazily on first
 * use. The popup opens when the result list becomes non-empty and closes after clearQuery runs,
 * after a result is picked, or when the view is detached from its window.
 */
package com.soltatro.spacerock.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.inject.Inject;
import com.soltatro.android.Action;
import com.soltatro.android.mvvm.Binder;
import com.soltatro.android.mvvm.BinderFactory;
import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.CommandObserver;
import com.soltatro.android.mvvm.ListOperation;
import com.soltatro.android.mvvm.ListPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.mvvm.ViewEvent;
import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.android.mvvm.ViewProperty;
import com.soltatro.android.mvvm.bindings.TextViewProperty;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.android.view.StyledAttributes;
import com.soltatro.spacerock.R;

import java.util.List;

public class PopupSearcher extends SearcherBase {
	@Inject private BinderFactory binderFactory;
	private PopupWindow popup;
	private ListView searchView;
	
	public PopupSearcher(Context context) {
        super(context);
    }

    public PopupSearcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void inflate(Context context, LayoutInflater inflater, StyledAttributes attributes) {
    	// queryEntryLayout overrides the query entry layout; resultItemLayout, read below,
    	// overrides the result item layout.
    	int queryEntryLayout = attributes.getResourceId(R.styleable.Searcher_queryEntryLayout, R.layout.searcher_popup_query_entry);
        inflater.inflate(queryEntryLayout, this, true);
    }

    @Override
	protected void bind(Context context, StyledAttributes attributes) {
    	super.bind(context, attributes);
    	
    	Binder binder = binderFactory.createForCompoundView(this);
    	// Two-way: edits in the field update searchQuery, and changes to searchQuery rewrite the
    	// field.
    	binder.bindScalar(R.id.search_query, TextViewProperty.TEXT, viewModel.searchQuery, BindingDirection.TWO_WAY);
    	binder.bindScalar(R.id.clear_search, ViewProperty.VISIBILITY, viewModel.clearQueryVisibility, BindingDirection.ONE_WAY);
    	binder.bindCommand(R.id.clear_search, ViewEvent.ON_CLICK, viewModel.clearQuery, null);
    	binder.bindViewAction(viewModel.toggleProgress, new ViewLogic<Boolean, Void>() {
			@Override
			public Void execute(Boolean parameter) {
				return null;
			}
		});

		viewModel.resultItems.addObserver(new ListPropertyObserver<ResultItemViewModel>() {
			@Override public void onValidationResult(List<ValidationError> errors) { }
			@Override public void onChanged(List<ResultItemViewModel> items, ListOperation operation, int index, int count) {
				PopupWindow popup = getPopup();
				
				// The popup opens only when it is hidden and has at least one result; an empty
				// result list leaves an open popup as it is.
				if (!popup.isShowing() && items.size() > 0) {
					popup.showAsDropDown(PopupSearcher.this);
				}
			}
		}, ExecutionLocale.MAIN_LOOP);
		
		viewModel.clearQuery.addObserver(new CommandObserver<Void>() {
			@Override
			public void beforeExecution(Void param) {
			}
			
			@Override
			public void afterExecution(Void param, Task<Void> logicTask) {
				// Runs after every clearQuery, including the one a result pick triggers, so
				// picking a result also closes the popup.
				getPopup().dismiss();
			}
		}, ExecutionLocale.MAIN_LOOP);
		
    	int itemLayout = attributes.getResourceId(R.styleable.Searcher_resultItemLayout, R.layout.searcher_popup_result_item);
    	SearchResultsAdapter searchResultsAdapter = new SearchResultsAdapter(
    		context,
    		viewModel.resultItems,
    		itemLayout,
    		new Action<View>() {
				@Override public void run(View param) { onListItemViewCreated(param); }
			},
    		new Action<ResultItemViewModel>() {
				@Override public void run(ResultItemViewModel param) {
					// The query is cleared first, which also closes the popup, and its task is
					// checked with assertNotFaulted before selectEntity runs.
					viewModel.clearQuery.execute(null).assertNotFaulted();
					selectEntity(param);
				}
			});
    	// Getting the search view here creates the popup and its content, though the popup is not
    	// shown yet.
    	getSearchView().setAdapter(searchResultsAdapter);
    }

	@Override
	protected ListView getSearchView() {
		if (this.searchView == null) {
			// The list lives in the popup's content, not in this view's hierarchy, so it is looked
			// up there.
			this.searchView = (ListView)getPopup().getContentView().findViewById(R.id.search_view);
		}
		
		return this.searchView;
	}

	private PopupWindow getPopup() {
		if (this.popup == null) {
			Context context = getContext();
			LayoutInflater inflater = LayoutInflater.from(context);
			
			// Inflated against this view for its layout parameters but not attached to it; the
			// popup owns the content.
			View contentView = inflater.inflate(R.layout.searcher_popup_results, this, false);
			
			// The popup is created non-focusable, so focus and typing stay in the query field.
			this.popup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
		}
		
		return this.popup;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// every child fills the whole bounds; the results are shown in the popup
		for (int i = 0; i < getChildCount(); i++) {
			View childView = getChildAt(i);
			childView.layout(0, 0, right - left, bottom - top);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// Closes the popup so it does not stay on screen after its anchor leaves the window.
		getPopup().dismiss();
	}
}
