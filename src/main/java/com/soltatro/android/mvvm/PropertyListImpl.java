package com.soltatro.android.mvvm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * The list held by a {@link ListProperty}: an {@link ArrayList} that reports every change to its
 * parent. The parent is transient, so the list itself can be serialized when state is saved.
 * @param <T> The type of data stored in the list.
 */
public class PropertyListImpl<T> extends ArrayList<T> implements PropertyList<T> {

	private static final long serialVersionUID = 1L;

	/**
	 * Receives the changes made to a {@link PropertyListImpl}.
	 */
	public interface ListParent {
		/**
		 * Reports a change to the list.
		 * @param operation The kind of change.
		 * @param startIndex The index of the first item changed.
		 * @param count The number of items changed.
		 */
		void notifyChange(ListOperation operation, int startIndex, int count);
	}

	private final transient ListParent parent;

	public PropertyListImpl(ListParent parent) {
		this.parent = parent;
	}

	private void notifyChange(ListOperation operation, int startIndex, int count) {
		if (this.parent != null) {
			this.parent.notifyChange(operation, startIndex, count);
		}
	}

	private static void requireArgument(Object value, String name) {
		if (value == null) {
			throw new IllegalArgumentException("The argument " + name + " is required.");
		}
	}

	private void checkInsertIndex(int index) {
		if (index < 0 || index > size()) {
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size());
		}
	}

	@Override
	public boolean add(T value) {
		super.add(value);
		notifyChange(ListOperation.ADD, size() - 1, 1);
		return true;
	}

	@Override
	public void add(int index, T value) {
		super.add(index, value);
		notifyChange(ListOperation.ADD, index, 1);
	}

	@Override
	public boolean addAll(Collection<? extends T> values) {
		requireArgument(values, "values");
		return addAll(size(), values);
	}

	@Override
	public boolean addAll(int index, Collection<? extends T> values) {
		requireArgument(values, "values");
		checkInsertIndex(index);
		if (values.isEmpty()) {
			return false;
		}
		super.addAll(index, values);
		notifyChange(ListOperation.ADD, index, values.size());
		return true;
	}

	@Override
	public boolean addAll(T[] values) {
		requireArgument(values, "values");
		return addAll(size(), Arrays.asList(values));
	}

	@Override
	public boolean addAll(int index, T[] values) {
		requireArgument(values, "values");
		return addAll(index, Arrays.asList(values));
	}

	@Override
	public <TFromType> boolean addAllConverted(Collection<TFromType> values, Converter<TFromType, T> conversion) {
		return addAllConverted(size(), values, conversion);
	}

	@Override
	public <TFromType> boolean addAllConverted(TFromType[] values, Converter<TFromType, T> conversion) {
		requireArgument(values, "values");
		return addAllConverted(size(), Arrays.asList(values), conversion);
	}

	@Override
	public <TFromType> boolean addAllConverted(int index, Collection<TFromType> values,
			Converter<TFromType, T> conversion) {
		requireArgument(values, "values");
		requireArgument(conversion, "conversion");
		final ArrayList<T> converted = new ArrayList<T>(values.size());
		for (TFromType value : values) {
			converted.add(conversion.convert(value));
		}
		return addAll(index, converted);
	}

	@Override
	public <TFromType> boolean addAllConverted(int index, TFromType[] values, Converter<TFromType, T> conversion) {
		requireArgument(values, "values");
		return addAllConverted(index, Arrays.asList(values), conversion);
	}

	@Override
	public void clear() {
		final int count = size();
		super.clear();
		if (count > 0) {
			notifyChange(ListOperation.REMOVE, 0, count);
		}
	}

	@Override
	public T remove(int index) {
		final T removed = super.remove(index);
		notifyChange(ListOperation.REMOVE, index, 1);
		return removed;
	}

	@Override
	public boolean remove(Object value) {
		final int index = indexOf(value);
		if (index < 0) {
			return false;
		}
		remove(index);
		return true;
	}

	@Override
	public boolean removeAll(Collection<?> values) {
		requireArgument(values, "values");
		boolean changed = false;
		// Back to front, so each removal reports the index the item had before any removal.
		for (int i = size() - 1; i >= 0; --i) {
			if (values.contains(get(i))) {
				remove(i);
				changed = true;
			}
		}
		return changed;
	}

	@Override
	public T set(int index, T value) {
		final T previous = super.set(index, value);
		notifyChange(ListOperation.SET, index, 1);
		return previous;
	}
}
