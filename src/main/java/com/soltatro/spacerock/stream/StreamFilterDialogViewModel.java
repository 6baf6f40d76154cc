/*
 * Keeps four boolean filter flags and derives from them the four-row list the dialog shows. Each
 * flag has an observer, run on the calling thread, that rebuilds the whole list, so the list
 * already mirrors a new flag once its setValue returns. initialize loads the flags from
 * SharedPreferences and saveFilters writes them back. selectFilter toggles one flag, keeps the
 * all-types flag in step with the others, builds the comma-separated filter string and hands it to
 * the filterStream action. Only the flags travel through a Bundle; the list is rebuilt from them
 * on restore.
 */
package com.soltatro.spacerock.stream;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.inject.Inject;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.CommandLogic;
import com.soltatro.android.mvvm.ListProperty;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ScalarPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.mvvm.ViewAction;
import com.soltatro.android.mvvm.ViewModel;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;

import java.util.ArrayList;
import java.util.List;

public class StreamFilterDialogViewModel implements ViewModel 
{
  /**
   * initializeFilters fills this with four items in the order All Types, Posts, Photos, Profiles,
   * so a row position maps to one filter type.
   */
  public final ListProperty<StreamFilterItemViewModel> filters = new ListProperty<StreamFilterItemViewModel>(StreamFilterItemViewModel.class, "filters");
  public final ViewAction<String, Void> filterStream = new ViewAction<String, Void>(String.class, Void.class, "filterStream");
  public final ViewAction<Void, Void> exit = new ViewAction<Void, Void>(Void.class, Void.class, "exit");
  /**
   * Every flag starts true, and the preference reads also default to true, so a first initialize
   * shows all types checked.
   */
  public final ScalarProperty<Boolean> isAllTypes = new ScalarProperty<Boolean>(Boolean.class, "isAllTypes", true);
  public final ScalarProperty<Boolean> isPosts = new ScalarProperty<Boolean>(Boolean.class, "isPosts", true);
  public final ScalarProperty<Boolean> isPhotos = new ScalarProperty<Boolean>(Boolean.class, "isPhotos", true);
  public final ScalarProperty<Boolean> isProfiles = new ScalarProperty<Boolean>(Boolean.class, "isProfiles", true);
  private final SharedPreferences preferences;
  
  public final Command<Void> initialize = new Command<Void>("initialize", new CommandLogic<Void>() 
  {
    public Task<Void> execute(Void filterSettings)
    {
      // Preferences are keyed by the filter type's enum name, the same keys saveFilters writes.
      isAllTypes.setValue(preferences.getBoolean(StreamItemFilterType.Alltypes.name(), true));
      isPosts.setValue(preferences.getBoolean(StreamItemFilterType.Posts.name(), true));
      isPhotos.setValue(preferences.getBoolean(StreamItemFilterType.Photos.name(), true));
      isProfiles.setValue(preferences.getBoolean(StreamItemFilterType.Profiles.name(), true));
      
      initializeFilters();
      return Task.getCompleted(Void.class, null);
    }
  });

  public final Command<Void> saveFilters = new Command<Void>("saveFilters", new CommandLogic<Void>() 
  {
    public Task<Void> execute(Void filterSettings)
    {
      // getValue is unboxed into a boolean here, so each flag must be non-null when saving.
      saveSharedPreferences(StreamItemFilterType.Alltypes.name(), isAllTypes.getValue());
      saveSharedPreferences(StreamItemFilterType.Posts.name(), isPosts.getValue());
      saveSharedPreferences(StreamItemFilterType.Profiles.name(), isProfiles.getValue());
      saveSharedPreferences(StreamItemFilterType.Photos.name(), isPhotos.getValue());
      
      return Task.getCompleted(Void.class, null);
    }
  });
  
  public final Command<Integer> selectFilter = new Command<Integer>("selectFilter", new CommandLogic<Integer>() 
  {
    public Task<Void> execute(Integer position)
    {
      // Captured before any flag changes. Each setValue below rebuilds the list with new items, so
      // this object keeps the old checked state that the toggle is based on.
      StreamFilterItemViewModel selectedFilter = filters.getList().get(position);
      StringBuilder selectedFilterQuery = new StringBuilder();
      
      switch(selectedFilter.type)
      {
        case Alltypes:
          // Checking All Types also checks the other three, while unchecking it leaves them as
          // they are. Example: with all four checked, tapping All Types turns only isAllTypes
          // false, so the loop below yields status,image,profile,profiledetails,profilecollection.
          isAllTypes.setValue(!selectedFilter.isChecked);
          if (isAllTypes.getValue())
          {
            isPosts.setValue(true);
            isPhotos.setValue(true);
            isProfiles.setValue(true);
          }
          break;
          
        case Posts: 
          // As with Photos and Profiles, unchecking a single type also unchecks All Types.
          // Checking one never turns All Types back on, even when all three are then checked.
          isPosts.setValue(!selectedFilter.isChecked);
          if (!isPosts.getValue())
          {
            isAllTypes.setValue(false);
          }
          break;

        case Photos:
          isPhotos.setValue(!selectedFilter.isChecked);
          if (!isPhotos.getValue())
          {
            isAllTypes.setValue(false);
          }
          break;

        case Profiles:
          isProfiles.setValue(!selectedFilter.isChecked);
          if (!isProfiles.getValue())
          {
            isAllTypes.setValue(false);
          }
          break;

      }
      
      if (isAllTypes.getValue())
      {
        selectedFilterQuery.setLength(0);
        selectedFilterQuery.append(FilterValues.ALLTYPES.getValue());
      }
      else
      {
        // The flag observers have already rebuilt the list, so this walks the updated items in row
        // order. Example: with all checked, tapping Posts turns isPosts and isAllTypes false, and
        // the result is image,profile,profiledetails,profilecollection.
        for (int i = 0; i < filters.getList().size(); i++)
        {
          StreamFilterItemViewModel updatedFilter = filters.getList().get(i);
          if (updatedFilter.isChecked)
          {
            if (selectedFilterQuery.length() > 0)
            {
              selectedFilterQuery.append(",");
            }
            selectedFilterQuery.append(updatedFilter.filterValue);
          }
        }
      }
      
      // With nothing checked, the query falls back to every type while the flags stay false, so
      // the dialog still shows no row checked.
      if (selectedFilterQuery.length() == 0 || selectedFilterQuery == null)
      {
        selectedFilterQuery.append(FilterValues.ALLTYPES.getValue());
      }
      return filterStream.execute(selectedFilterQuery.toString());
    }
  });
  private final ViewModelSerializer serializer;
  
  @Inject
  public StreamFilterDialogViewModel(ViewModelSerializer serializer, SharedPreferences preferences)
  {
    this.serializer = serializer;
    this.preferences = preferences;
    
    // CURRENT_THREAD makes the rebuild happen inside setValue, which selectFilter relies on when
    // it reads the list right after changing flags.
    isAllTypes.addObserver(new ScalarPropertyObserver<Boolean>() 
    {
      public void onValidationResult(List<ValidationError> errors) 
      {          
      }
      
      public void onChange(Boolean oldValue, Boolean newValue, Object modifierTag)
      {
        initializeFilters();
      }
    }, ExecutionLocale.CURRENT_THREAD); 
    
    isPosts.addObserver(new ScalarPropertyObserver<Boolean>() 
    {
      public void onValidationResult(List<ValidationError> errors) 
      {          
      }
      
      public void onChange(Boolean oldValue, Boolean newValue, Object modifierTag)
      {
        initializeFilters();
      }
    }, ExecutionLocale.CURRENT_THREAD); 

    isPhotos.addObserver(new ScalarPropertyObserver<Boolean>() 
    {
      public void onValidationResult(List<ValidationError> errors) 
      {          
      }
      
      public void onChange(Boolean oldValue, Boolean newValue, Object modifierTag)
      {
        initializeFilters();
      }
    }, ExecutionLocale.CURRENT_THREAD); 

    isProfiles.addObserver(new ScalarPropertyObserver<Boolean>() 
    {
      public void onValidationResult(List<ValidationError> errors) 
      {          
      }
      
      public void onChange(Boolean oldValue, Boolean newValue, Object modifierTag)
      {
        initializeFilters();
      }
    }, ExecutionLocale.CURRENT_THREAD); 
  }

  private void saveSharedPreferences(String settingsName, boolean settingValue) 
  {
    // commit writes synchronously on the calling thread and its success result is ignored;
    // saveFilters opens one editor per flag.
    SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean(settingsName, settingValue);
    editor.commit();
  }
  
  private void initializeFilters()
  {
    // The rows are built fresh and swapped in with clear then addAll, so each rebuild replaces
    // every item object rather than updating checked flags in place.
    List<StreamFilterItemViewModel> filtersList = new ArrayList<StreamFilterItemViewModel>();
    
    filtersList.add(new StreamFilterItemViewModel("All Types", this.isAllTypes.getValue(), StreamItemFilterType.Alltypes, FilterValues.ALLTYPES.getValue()));
    filtersList.add(new StreamFilterItemViewModel("Posts", this.isPosts.getValue(), StreamItemFilterType.Posts, FilterValues.POSTS.getValue()));
    filtersList.add(new StreamFilterItemViewModel("Photos", this.isPhotos.getValue(), StreamItemFilterType.Photos, FilterValues.PHOTOS.getValue())); 
    filtersList.add(new StreamFilterItemViewModel("Profiles", this.isProfiles.getValue(), StreamItemFilterType.Profiles, FilterValues.PROFILES.getValue()));

    this.filters.getList().clear();
    this.filters.getList().addAll(filtersList);
  }

  @Override
  public void saveState(Bundle bundle, String tag)
  {
    this.serializer.saveState(bundle, 
                              tag, 
                              isAllTypes,
                              isPosts,
                              isPhotos,
                              isProfiles);
  }

  @Override
  public void restoreState(Bundle bundle, String tag)
  {
    this.serializer.restoreState(bundle,
                                 tag,                                  
                                 isAllTypes,
                                 isPosts,
                                 isPhotos,
                                 isProfiles);
    initializeFilters();
  }
}
