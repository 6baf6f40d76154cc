package com.soltatro.android.mvvm;

/**
 * Represents a unique key for a view property of a specific type.
 */
public final class PropertyBindingKey
{
	private final ViewProperty viewProperty;
	private final Class<?> viewType;
	
	/**
	 * Initializes a new instance of the PropertyBindingKey class.
	 * @param viewProperty The view property for this binding.
	 * @param viewType The type of the view to bind to.
	 * @throws IllegalArgumentException If any of the arguments are null.
	 */
	public PropertyBindingKey(ViewProperty viewProperty, Class<?> viewType)
	{
		if (viewProperty == null)
			throw new IllegalArgumentException("The argument viewProperty is required.");
		if (viewType == null)
			throw new IllegalArgumentException("The argument viewType is required.");
		this.viewProperty = viewProperty;
		this.viewType = viewType;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		return viewProperty.hashCode() ^ viewType.hashCode();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o)
	{
		return o instanceof PropertyBindingKey && 
			((PropertyBindingKey)o).viewProperty.equals(viewProperty) && 
			((PropertyBindingKey)o).viewType.equals(viewType);
	}
}
