package com.soltatro.android.mvvm;

import java.util.HashSet;
import java.util.Set;

/**
 * Represents an event that occurs on a View or some other Android object.
 */
public abstract class ObjectEvent
{
	/**
	 * Initializes a new instance of the ObjectEvent class.
	 */
	protected ObjectEvent()
	{
	}
	
	/**
	 * Gets a new instance of the {@link Set Set&lt;ObjectEvent&gt;} class
	 * initialized with the specified items.
	 * @param events The items to be put in the set.
	 * @return A new instance of the {@link Set Set&lt;ObjectEvent&gt;} class
	 * initialized with the specified items.
	 */
	public static Set<ObjectEvent> of(ObjectEvent... events)
	{
		if (events == null)
			throw new IllegalArgumentException("The argument events is required.");
		HashSet<ObjectEvent> retval = new HashSet<ObjectEvent>(events.length);
		for(ObjectEvent event : events)
		{
			if (event == null)
				throw new IllegalArgumentException(
					"The argument events contains one or more null values.");
			else
				retval.add(event);
		}
		return retval;
	}
}
