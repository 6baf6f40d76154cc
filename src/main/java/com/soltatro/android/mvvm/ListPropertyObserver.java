package com.soltatro.android.mvvm;

import java.util.List;

/**
 * An {@link ListPropertyObserver} of type <T> can observe property events and value set pertaining to the
 * {@link ListProperty} instance to which the {@link ListPropertyObserver} is added.
 *
 * @param <T> The type of items in the observed list.
 * @see ListProperty
 */
public interface ListPropertyObserver<T> extends PropertyObserver {
    /**
     * Observe changes to the list
     * @param list The list that was changed
     * @param operation The operation that was performed
     * @param startIndex The start index of the change
     * @param count The number of items that were affected by the change
     */
    public void onChanged(List<T> list, ListOperation operation, int startIndex, int count);
}
