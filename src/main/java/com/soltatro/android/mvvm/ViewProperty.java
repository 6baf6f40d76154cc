package com.soltatro.android.mvvm;

import android.graphics.Rect;
import android.view.View;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Enum of properties on view objects that can be bound to ScalarProperty instances.
 * 
 */
public class ViewProperty {
	private final List<Class<?>> supportedPropertyTypes;
	private final List<Class<?>> supportedViewTypes;
	private final String name;
	private final boolean supportsTwoWay;

	/**
	 * One-element type arrays shared by the constants below and by subclasses.
	 */
	protected static final Class<?>[] integerClass = new Class<?>[] {Integer.class};
	protected static final Class<?>[] floatClass = new Class<?>[] {Float.class};
	protected static final Class<?>[] booleanClass = new Class<?>[] {Boolean.class};
	protected static final Class<?>[] rectClass = new Class<?>[] {Rect.class};
	protected static final Class<?>[] stringClass = new Class<?>[] {String.class};
	protected static final Class<?>[] viewClass = new Class<?>[] {View.class};

	/**
	 * The arrays are wrapped as unmodifiable lists, so callers of the getters cannot change them.
	 * Arrays.asList stays backed by the passed array, so nothing may write into the shared arrays
	 * afterwards.
	 */
	protected ViewProperty(String name, Class<?>[] supportedPropertyTypes, Class<?>[] supportedViewTypes, boolean supportsTwoWay){
		this.supportedPropertyTypes = Collections.unmodifiableList(Arrays.asList(supportedPropertyTypes));
		this.supportedViewTypes = Collections.unmodifiableList(Arrays.asList(supportedViewTypes));
		this.name = name;
		this.supportsTwoWay = supportsTwoWay;
	}
	
	public List<Class<?>> getSupportedPropertyTypes(){
		return supportedPropertyTypes;
	}
	
	public List<Class<?>> getSupportedViewTypes(){
		return supportedViewTypes;
	}
	
	public String getName(){
		return name;
	}
	
	/**
	 * Every constant declared in this class passes false.
	 */
	public boolean supportsTwoWay(){
		return supportsTwoWay;
	}
	
	/**
	 * Identity is the concrete class plus the name. The type lists and the two-way flag play no
	 * part, so same class and same name means equal.
	 */
	public int hashCode(){
		return getClass().hashCode() ^ name.hashCode();
	}
	
	/**
	 * Exact class comparison rather than instanceof keeps equals symmetric across subclasses and
	 * in step with hashCode, which mixes in getClass().
	 */
	public boolean equals(Object other){
		return other != null && other.getClass().equals(getClass()) &&
				((ViewProperty)other).name.equals(name);
	}

	/** Opacity of the view. */
	public static final ViewProperty ALPHA = new ViewProperty("Alpha", floatClass, viewClass, false);
	
	/** Background color of the view. */
	public static final ViewProperty BACKGROUND_COLOR = new ViewProperty("BackgroundColor", integerClass, viewClass, false);
	
	/** Background resource of the view. */
	public static final ViewProperty BACKGROUND_RESOURCE = new ViewProperty("BackgroundResource", integerClass, viewClass, false);
	
	/** Sets the content description, which is used by screen-readers. */
	public static final ViewProperty CONTENT_DESCRIPTION = new ViewProperty("ContentDescription", stringClass, viewClass, false);
	
	/** Determines whether a view can be interacted with or not. */
	public static final ViewProperty ENABLED = new ViewProperty("Enabled", booleanClass, viewClass, false);
	
	/** Controls whether the view can take focus. */
	public static final ViewProperty FOCUSABLE = new ViewProperty("Focusable", booleanClass, viewClass, false);
	
	/** Pressed state of the view. */
	public static final ViewProperty PRESSED = new ViewProperty("Pressed", booleanClass, viewClass, false);

	/** Determines whether a view is selected or not. */
	public static final ViewProperty SELECTED = new ViewProperty("Selected", booleanClass, viewClass, false);
	
	/** Visibility of the view. */
	public static final ViewProperty VISIBILITY = new ViewProperty("Visibility", new Class<?>[] { Integer.class, Boolean.class }, viewClass, false);
}
