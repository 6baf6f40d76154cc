/*
 * Resolves views by ID through a ViewContainer chosen by the constructor, asks the BindingProvider
 * for a binding matched to the target's runtime class, and keeps the Undoable returned by each
 * bind. The overloads funnel into a few core methods. ID-based variants look the view up with
 * findView and delegate, and single-event variants wrap the event in a one-element set. Observer
 * bindings bypass the provider and store the Undoable from addObserver directly. undo reverses
 * everything recorded and forgets it.
 */
package com.soltatro.android.mvvm;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.soltatro.android.Func;
import com.soltatro.android.Undoable;
import com.soltatro.android.threading.ExecutionLocale;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class BinderImpl implements Binder
{
	private final BindingProvider bindingProvider;

    /**
     * Handles from every successful bind or addObserver call, kept in call order; undo replays and
     * clears them.
     */
    private final List<Undoable> undoables = new ArrayList<Undoable>();

    /**
     * Set by whichever public constructor ran, and every ID lookup goes through it, so the root
     * that is searched depends on how this binder was built.
     */
    private ViewContainer viewContainer;

	/**
	 * Shared first step of the public constructors; it leaves viewContainer null, so it is never
	 * used on its own.
	 */
	private BinderImpl(BindingProvider bindingProvider)
	{
		this.bindingProvider = bindingProvider;
	}

	public BinderImpl(BindingProvider bindingProvider, final Activity activity)
	{
		this(bindingProvider);

		if (activity == null) throw new IllegalArgumentException("The argument activity is required.");

		this.viewContainer = new ViewContainer()
		{
			@Override
			public View findViewById(int id)
			{
				return activity.findViewById(id);
			}
		};
	}

	public BinderImpl(BindingProvider bindingProvider, final View compoundView)
	{
		this(bindingProvider);

		if (compoundView == null) throw new IllegalArgumentException("The argument compoundView is required.");

		this.viewContainer = new ViewContainer()
		{
			@Override
			public View findViewById(int id)
			{
				return compoundView.findViewById(id);
			}
		};
	}

	public BinderImpl(BindingProvider bindingProvider, final Fragment fragment)
	{
		this(bindingProvider);

		if (fragment == null) throw new IllegalArgumentException("The argument fragment is required.");

		this.viewContainer = new ViewContainer()
		{
			@Override
			public View findViewById(int id)
			{
				// The fragment's view is read at lookup time, not captured at construction, so
				// binding by ID needs the fragment to have its view by then.
				return fragment.getView().findViewById(id);
			}
		};
	}

    /**
     * Resolves the view before the events are checked, so an unknown ID fails first; the object
     * overload then validates events and picks a binding for the view's runtime class.
     */
    @Override
    public <TParam> void bindCommand(int viewId, Set<ObjectEvent> events, Command<TParam> command, Func<TParam> paramGetter)
    {
        if (command == null) throw new IllegalArgumentException("The argument command is required.");

        View view = this.findView(viewId, View.class);

        this.bindCommand(view, events, command, paramGetter);
    }

    @Override
	public <TParam> void bindCommand(int viewId, ViewEvent event, Command<TParam> command, Func<TParam> paramGetter)
	{
		if (event == null) throw new IllegalArgumentException("The argument event is required.");

        // A one-element set lets single-event calls reuse the set-based path: an event e becomes
        // the set {e}, with the ViewEvent stored as an ObjectEvent.
        HashSet<ObjectEvent> objectEvents = new HashSet<ObjectEvent>(1);

        objectEvents.add(event);

        this.bindCommand(viewId, objectEvents, command, paramGetter);
	}

    @Override
	public <TParam> void bindCommand(Object obj, ObjectEvent event, Command<TParam> command, Func<TParam> paramGetter)
	{
		if (event == null) throw new IllegalArgumentException("The argument event is required.");

        HashSet<ObjectEvent> objectEvents = new HashSet<ObjectEvent>(1);

        objectEvents.add(event);

        this.bindCommand(obj, objectEvents, command, paramGetter);
	}

    @Override
    public <TParam> void bindCommand(Object obj, Set<ObjectEvent> events, Command<TParam> command, Func<TParam> paramGetter)
    {
        if(obj == null) throw new IllegalArgumentException("The argument obj is required.");
        if(events == null) throw new IllegalArgumentException("The argument events is required.");
        if(command == null) throw new IllegalArgumentException("The argument command is required.");

        // The binding is chosen by the object's concrete class, not the declared type, and a null
        // result means that class has no command binding.
        CommandBinding binding = this.bindingProvider.getCommandBinding(obj.getClass());

        if(binding == null) {

            throw new IllegalArgumentException(String.format("Object type %s is not bindable to a command.", obj.getClass()));
        }

        // Storing the returned Undoable is what later lets undo detach the command from the
        // object.
        this.undoables.add(binding.bind(obj, events, command, paramGetter));
    }

    /**
     * Finds the ID in the container, then checks the result against viewClass. A missing ID and a
     * wrong widget kind therefore fail with separate IllegalArgumentExceptions instead of a
     * NullPointerException or ClassCastException later. For example, bindList on an ID that names
     * a TextView fails the AdapterView check here.
     */
    private <T extends View> T findView(int viewId, Class<T> viewClass) {

        View view = this.viewContainer.findViewById(viewId);

        if(view == null) {

            throw new IllegalArgumentException("The failed to find any view under the specified viewId " + viewId);
        }

        if(!viewClass.isAssignableFrom(view.getClass())) {

            throw new IllegalArgumentException(String.format("The view ID %d did not resolve to the desired view type %s", viewId, viewClass.getSimpleName()));
        }

        return viewClass.cast(view);
    }

	@Override
	public <T> void bindList(int viewId, ListProperty<T> property, int itemTemplateResourceId, int itemLabelId)
	{
        AdapterView<?> view = this.findView(viewId, AdapterView.class);

        this.bindList(view, property, itemTemplateResourceId, itemLabelId);
	}

    @Override
    public <T> void bindList(AdapterView<?> view, ListProperty<T> property, int itemTemplateResourceId, int itemLabelId)
    {
        if(view == null) throw new IllegalArgumentException("The argument view is required.");
        if(property == null) throw new IllegalArgumentException("The argument property is required.");

        // The provider lookup is keyed by the adapter view's runtime class.
        ListPropertyBinding binding = this.bindingProvider.getListPropertyBinding(view.getClass());

        this.undoables.add(binding.bind(view, property, itemTemplateResourceId, itemLabelId));
    }

    @Override
    public <T> void bindList(AdapterView<?> view, ListProperty<T> property, int itemTemplateResourceId) {

        // Passes 0 as itemLabelId; how a 0 label ID is treated is left to the ListPropertyBinding.
        this.bindList(view, property, itemTemplateResourceId, 0);
    }

    @Override
	public <T> void bindList(int viewId, ListProperty<T> property, int itemTemplateResourceId) {

        this.bindList(viewId, property, itemTemplateResourceId, 0);
	}

	/**
	 * Touches no view and records nothing in undoables, so undo does not reverse this call; it
	 * only hands the logic to the action.
	 */
	@Override
	public <TParameter, TReturnValue, TLogic extends ViewLogic<TParameter, TReturnValue>> void bindViewAction(final ViewAction<TParameter, TReturnValue> action,
		final TLogic logic)
	{
		if (action == null) throw new IllegalArgumentException("The argument action is required.");

		if (logic == null) throw new IllegalArgumentException("The argument logic is required.");

		action.setLogic(logic);
	}

	@Override
	public <T> void bindScalar(int viewId, ViewProperty viewProperty, ScalarProperty<T> property, BindingDirection direction)
	{
        View view = this.findView(viewId, View.class);

        this.bindScalar(view, viewProperty, property, direction);
	}

    @Override
    public <T> void bindScalar(View view, ViewProperty viewProperty, ScalarProperty<T> property, BindingDirection direction) {

        if(view == null) throw new IllegalArgumentException("The argument view is required.");
        if(viewProperty == null) throw new IllegalArgumentException("The argument viewProperty is required.");
        if(property == null) throw new IllegalArgumentException("The argument property is required.");

        // The value type is checked before the direction is defaulted. A property whose value type
        // is missing from the view property's supported types fails here whatever direction was
        // asked for.
        if(!viewProperty.getSupportedPropertyTypes().contains(property.getValueType())) {

            throw new IllegalArgumentException(String.format("The viewProperty %s does not support property of type %s", viewProperty, property.getValueType()));
        }

        // A null direction means one-way, so callers may pass null to get the default.
        if (direction == null) {

            direction = BindingDirection.ONE_WAY;
        }

        // Checked after defaulting, so only an explicit TWO_WAY request can fail here.
        if (!viewProperty.supportsTwoWay() && direction == BindingDirection.TWO_WAY) {

            throw new IllegalArgumentException(String.format("The viewProperty %s does not support two-way binding.", viewProperty));
        }

        // The lookup is keyed by both the view's runtime class and the view property.
        ScalarPropertyBindingEx binding = this.bindingProvider.getScalarPropertyBinding(view.getClass(), viewProperty);

        if (binding == null) {

            throw new IllegalArgumentException(
                    String.format("Binding between view property %s on %s and view model properties of %s is currently not supported.", viewProperty, view.getClass().getSimpleName(), property.getValueType()));
        }

        this.undoables.add(binding.bind(view, viewProperty, property, direction));
    }

    /**
     * Undoes bindings in the order they were made, then clears the list. Calling it twice is
     * harmless, and the binder keeps its view container, so it can take new bindings afterwards.
     */
    @Override
    public void undo() {

        for (Undoable undoable : this.undoables) {

            undoable.undo();
        }

        this.undoables.clear();
    }

    @Override
    public <TParam> void bindObserver(Command<TParam> command, CommandObserver<TParam> observer, ExecutionLocale executionLocale)
    {
        if(command == null) throw new IllegalArgumentException("The argument command is required.");
        if(observer == null) throw new IllegalArgumentException("The argument observer is required.");
        if(executionLocale == null) throw new IllegalArgumentException("The argument executionLocale is required.");

        // The command itself registers the observer with the given execution locale; the returned
        // handle is kept so that undo removes the observer.
        this.undoables.add(command.addObserver(observer, executionLocale));
    }

    @Override
    public <T> void bindObserver(ScalarProperty<T> property, ScalarPropertyObserver<T> observer, ExecutionLocale executionLocale)
    {
        if(property == null) throw new IllegalArgumentException("The argument property is required.");
        if(observer == null) throw new IllegalArgumentException("The argument observer is required.");
        if(executionLocale == null) throw new IllegalArgumentException("The argument executionLocale is required.");

        this.undoables.add(property.addObserver(observer, executionLocale));
    }

    @Override
    public <T> void bindObserver(ListProperty<T> property, ListPropertyObserver<T> observer, ExecutionLocale executionLocale)
    {
        if(property == null) throw new IllegalArgumentException("The argument property is required.");
        if(observer == null) throw new IllegalArgumentException("The argument observer is required.");
        if(executionLocale == null) throw new IllegalArgumentException("The argument executionLocale is required.");

        this.undoables.add(property.addObserver(observer, executionLocale));
    }

    /**
     * Hides which root (activity, compound view or fragment) is searched, so findView needs no
     * knowledge of it.
     */
    private interface ViewContainer
    {
        View findViewById( int id );
    }
}
