package com.soltatro.android.mvvm;

import java.util.List;

/**
 * Provides values for an {@link ListProperty}.
 * 
 * @param <T> The type of items in the {@link PropertyList}.
 */
public interface ListPopulator<T> {
	/**
	 * Prepopulates the list.
	 */
	public void populate(List<T> list);
}
