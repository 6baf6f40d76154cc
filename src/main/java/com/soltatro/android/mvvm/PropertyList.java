package com.soltatro.android.mvvm;

import java.util.Collection;
import java.util.List;

/**
 * Represents a list of properties.
 * @param <T> The type of data stored in the property.
 */
public interface PropertyList<T> extends List<T>
{
	/**
	 * Adds all of the values in the specified array to the list.
	 * @param values The array of values to add to the list.
	 * @return True if the list was modified, false otherwise. 
	 */
	public boolean addAll(T[] values);
	
	/**
	 * Adds all of the values in the specified array to the list.
	 * @param index index at which to insert the first element from the specified item list.
	 * @param values The array of values to add to the list.
	 * @return True if the list was modified, false otherwise. 
	 */
	public boolean addAll(int index, T[] values);
	
	/**
	 * Adds the specified values to the list, converting each item as each item is added.
	 * @param values The values to add to the list.
	 * @param conversion The converter used to convert each value.
	 * @return True if the list was changed as a result of this call.
	 */
	public <TFromType> boolean addAllConverted(Collection<TFromType> values,
		Converter<TFromType, T> conversion);
	
	/**
	 * Adds the specified values to the list, converting each item as each item is added.
	 * @param values The values to add to the list.
	 * @param conversion The converter used to convert each value.
	 * @return True if the list was changed as a result of this call.
	 */
	public <TFromType> boolean addAllConverted(TFromType[] values,
		Converter<TFromType, T> conversion);
	
	/**
	 * Adds the specified values to the list, converting each item as each item is added.
	 * @param index index at which to insert the first element from the specified collection
	 * @param values The values to add to the list.
	 * @param conversion The converter used to convert each value.
	 * @return True if the list was changed as a result of this call.
	 */
	public <TFromType> boolean addAllConverted(int index, Collection<TFromType> values,
		Converter<TFromType, T> conversion);
	
	/**
	 * Adds the specified values to the list, converting each item as each item is added.
	 * @param index index at which to insert the first element from the specified array
	 * @param values The values to add to the list.
	 * @param conversion The converter used to convert each value.
	 * @return True if the list was changed as a result of this call.
	 */
	public <TFromType> boolean addAllConverted(int index, TFromType[] values,
		Converter<TFromType, T> conversion);		
}
