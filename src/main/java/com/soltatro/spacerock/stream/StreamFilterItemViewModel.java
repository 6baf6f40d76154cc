/*
 * One row of the filter dialog: its title, whether it is checked, its filter type and the
 * comma-separated type list it adds to the query; the constructor's visibilityChecked becomes
 * isChecked.
 */
package com.soltatro.spacerock.stream;

import com.soltatro.android.mvvm.ThinViewModel;

public class StreamFilterItemViewModel implements ThinViewModel 
{
  private static final long serialVersionUID = 1L;
  
  public String title;
  public boolean isChecked;
  public StreamItemFilterType type;
  public String filterValue;
 
  public StreamFilterItemViewModel(String title, boolean visibilityChecked, StreamItemFilterType filterType, String filterValue)
  {
    this.title = title;
    this.isChecked = visibilityChecked;
    this.type = filterType;
    this.filterValue = filterValue;
  }
}
