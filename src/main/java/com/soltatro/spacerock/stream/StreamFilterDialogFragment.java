/*
 * Shows the filter choices in a dialog and connects them to the injected view model. onViewCreated
 * restores any saved flags, puts an adapter over the view model's list and binds row clicks to
 * selectFilter; onStart then loads the flags from preferences once for a fresh dialog. A chosen
 * filter string reaches updateStream through the filterStream action and goes on to the fragment
 * tagged "home_fragment". Closing the dialog writes the flags back to preferences.
 */
package com.soltatro.spacerock.stream;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.inject.Inject;
import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.android.mvvm.Binder;
import com.soltatro.android.mvvm.BinderFactory;
import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.android.mvvm.bindings.AdapterViewEvent;
import com.soltatro.spacerock.R;

import roboguice.fragment.RoboDialogFragment;
import roboguice.inject.InjectView;

public class StreamFilterDialogFragment extends RoboDialogFragment 
{
  private static final String KEY_FILTERS = "StreamFilterDialogViewModel";
  
  @Inject
  private BinderFactory binderFactory;
  
  @Inject
  private TypefaceProvider typefaceProvider;
  
  @InjectView(R.id.stream_filter_list)
  private ListView filterList;
 
  @Inject
  private StreamFilterDialogViewModel viewModel;
  
  OnFilterStreamListener filterStream;
  
  /**
   * Set by the first onStart or by restoring a saved bundle. It keeps initialize from overwriting
   * flags restored after recreation with the stored preferences.
   */
  private boolean initialized;
  
  public StreamFilterDialogFragment newInstance() 
  {
    return new StreamFilterDialogFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) 
  {
    // The style takes effect only if set before the dialog is created, so it comes ahead of
    // super.onCreate.
    setStyle(STYLE_NO_TITLE, 0);
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.stream_filter_dialog, container, false);
    return view;
  }
  
  // Generate list of filters and respective checkmarks on Dialog
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState); 
    
    // Restoring first rebuilds the list from the saved flags before the adapter is attached, and
    // marks the dialog initialized.
    restoreState(savedInstanceState);
    
    filterList.setAdapter(new StreamFilterAdapter(getActivity(), viewModel.filters, typefaceProvider));
    
    bind();
  }

  @Override
  public void onStart()
  {
    super.onStart();
    // Runs on the first start of a fresh dialog. It loads the four flags from preferences and
    // rebuilds the item list.
    if (!initialized)
    {
      initialized = true;
      viewModel.initialize.execute(null);
    }
  }
  
  // Binding element of stream filter dialog with ViewModel
  private void bind()
  {
    Binder binder = binderFactory.createForFragment(this);

    // selectFilter reads its Integer argument as the clicked row's index into the view model's
    // list.
    binder.bindCommand(filterList, AdapterViewEvent.ON_ITEM_CLICK, viewModel.selectFilter, null);
    binder.bindViewAction(viewModel.filterStream, new ViewLogic<String, Void>()
    {
      public Void execute(String filter)
      {
        updateStream(filter);
        return null;
      }
    });
    
    binder.bindViewAction(viewModel.exit, new ViewLogic<Void, Void>()
    {
      public Void execute(Void parameter)
      {
        dismiss();
        return null;
      } 
    });
    try
    {
      // Requires a fragment tagged home_fragment that implements OnFilterStreamListener; any other
      // fragment under that tag raises a ClassCastException here.
      filterStream = (OnFilterStreamListener) getFragmentManager().findFragmentByTag("home_fragment");
    }
    catch (ClassCastException e)
    {
      throw new ClassCastException("fragment not found");
    }
  }
  
  private void updateStream(String filter)
  {
     filterStream.filterStreamUrl(filter);
  }
  
  // Save selected filter from filter dialog
  @Override
  public void onDismiss(DialogInterface dialog) 
  {
    super.onDismiss(dialog);
    // Called whenever the dialog closes, including through the exit action's dismiss, so each
    // close writes the four flags to preferences.
    viewModel.saveFilters.execute(null);
  }

  @Override
  public void onSaveInstanceState(Bundle bundle)
  {
    super.onSaveInstanceState(bundle);
    saveState(bundle);
  }
  
  private void restoreState(Bundle bundle)
  {
    // The bundle is null on first creation, so only a recreated dialog restores flags here.
    if (bundle != null)
    {
      this.viewModel.restoreState(bundle, StreamFilterDialogFragment.KEY_FILTERS);
      initialized = true;
    }
  }

  private void saveState(Bundle bundle)
  {
    this.viewModel.saveState(bundle, StreamFilterDialogFragment.KEY_FILTERS);
  }

  public interface OnFilterStreamListener
  {
    public void filterStreamUrl(String url);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    binderFactory.undo();
  }
}
