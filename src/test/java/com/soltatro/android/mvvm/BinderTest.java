/*
 * Unit tests for how the binder finds a target view, asks the provider for a binding by that
 * view's runtime class, and passes its arguments on, for scalar properties, list properties and
 * commands. Each test stubs the host's id lookup and the provider, calls one bind method, then
 * uses Mockito to verify each lookup and the bind call with the exact arguments. setUp builds the
 * shared properties, a command, and three binders over one provider mock. It also stubs each
 * binding mock's bind so it returns its own Undoable. Undo tests call undo twice, and argument
 * tests pass null or unresolvable input and expect IllegalArgumentException.
 */
package com.soltatro.android.mvvm;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.soltatro.android.Func;
import com.soltatro.android.Undoable;
import com.soltatro.android.mvvm.bindings.AdapterViewEvent;
import com.soltatro.android.mvvm.bindings.TextViewEvent;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.threading.Task;

import java.util.EnumSet;
import java.util.Set;

import org.mockito.ArgumentMatcher;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

import static com.soltatro.android.testing.Assertions.assertThrows;
import static com.soltatro.android.testing.Assertions.assertThrowsIllegalArgument;
import static org.mockito.Matchers.any;
import static org.mockito.Matchers.anyInt;
import static org.mockito.Matchers.argThat;
import static org.mockito.Matchers.eq;
import static org.mockito.Matchers.isNull;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

/**
 * Tests BinderImpl against a mocked BindingProvider for each of the three host kinds it accepts: a
 * compound View, an Activity and a Fragment. The binder looks up views by id in the host and asks
 * the provider for a binding keyed by the view's class.
 */
public class BinderTest extends MySpaceTestCase {
	/**
	 * Shared by all three binders, so a stub set in one test applies to whichever binder that test
	 * uses. Lookups that are not stubbed return null, because that is the Mockito default for
	 * object results.
	 */
	@Mock
	private BindingProvider	bindingProvider;
	/**
	 * Host for fragmentBinder. Only getView is stubbed, and it returns compoundView, so fragment
	 * lookups reuse the compound view's findViewById stubs.
	 */
	@Mock
	private Fragment fragment;
	private Binder fragmentBinder;
	/**
	 * Host for activityBinder. Its findViewById is stubbed per test, and an id with no stub
	 * resolves to null.
	 */
	@Mock
	private Activity activity;
	private Binder activityBinder;
	/**
	 * Serves both as the host of viewBinder and as the root view that the fragment mock returns
	 * from getView.
	 */
	@Mock
	private View compoundView;
	private Binder viewBinder;
	/**
	 * Id values matter only as keys: each is the argument a findViewById stub matches and a
	 * verification checks.
	 */
	private int viewId0;
	private int viewId1;
	private int adapterViewId0;
	/**
	 * Passed through unchanged, and verified as the third argument of the list binding's bind.
	 */
	private int layoutResourceId0;
	/**
	 * Forwarded as the fourth bind argument when given; when it is omitted the binder sends 0
	 * instead.
	 */
	private int textViewId0;
	private EnumSet<PropertyBindingOption> noUpdateOptions;
	private EnumSet<PropertyBindingOption> noRenderValidationResultsOptions;
	private EnumSet<PropertyBindingOption> noPropertyOptions;
	private EnumSet<PropertyBindingOption> allPropertyOptions;
	/**
	 * Handed to the String properties' constructors. No test stubs or verifies them.
	 */
	@Mock
	private PropertyValidator validator0;
	@Mock
	private PropertyValidator validator1;
	private String value0;
	private String value1;
	/**
	 * The Float property is the one the ALPHA bindings accept one-way. scalarProperty0, typed
	 * String, is the one rejected for ALPHA.
	 */
	private ScalarProperty<String> scalarProperty0;
	private ScalarProperty<String> scalarProperty1;
	private ScalarProperty<Float> scalarProperty2;
	private ListProperty<String> listProperty0;
	private ListProperty<String> listProperty1;
	/**
	 * Tests never execute it. They only check that the binder forwards this instance, matched with
	 * eq.
	 */
	private Command command;
	/**
	 * Its runtime class TestView is the key for every scalar and command provider stub, and
	 * findViewById stubs return it.
	 */
	private TestView view0;
	private OtherTestView view1;
	/**
	 * The target of the list tests. Its class TestAdapterView keys getListPropertyBinding.
	 */
	private TestAdapterView adapterView0;
	/**
	 * Returned by the provider for TestView.class. setUp stubs its bind to return
	 * commandBindingUndoable, which the command undo test checks.
	 */
	@Mock
	private CommandBinding commandBinding;
	@Mock
	private Undoable commandBindingUndoable;
	/**
	 * Verified with eq in the tests that pass it. The other command tests pass null and match it
	 * with isNull.
	 */
	@Mock
	private Func<Object> parameterProvider;
	@Mock
	private ScalarPropertyBinding scalarPropertyBinding0;
	@Mock
	private Undoable scalarPropertyBindingUndoable0;
	@Mock
	private ScalarPropertyBinding scalarPropertyBinding1;
	@Mock
	private Undoable scalarPropertyBindingUndoable1;
	/**
	 * The scalar binding the provider hands out for TestView and ALPHA. Its bind returns
	 * scalarPropertyBindingUndoable0.
	 */
	@Mock
	private ScalarPropertyBindingEx scalarPropertyBindingEx0;
	@Mock
	private ScalarPropertyBindingEx scalarPropertyBindingEx1;
	/**
	 * The list binding the provider hands out for TestAdapterView. Its bind returns
	 * listPropertyBindingUndoable0.
	 */
	@Mock
	private ListPropertyBinding listPropertyBinding0;
	@Mock
	private Undoable listPropertyBindingUndoable0;
	@Mock
	private ListPropertyBinding listPropertyBinding1;
	@Mock
	private Undoable listPropertyBindingUndoable1;
	@Mock
	private ValidationError error0;
	@Mock
	private ValidationError error1;

	/**
	 * Its own subclass so that provider stubs keyed on TestView.class match only this view's
	 * runtime class.
	 */
	private class TestView extends View{
		public TestView(Context context) {
			super(context);
		}
	}
	/**
	 * A second, distinct View class, so stubs keyed on TestView.class do not match it.
	 */
	private class OtherTestView extends View{
		public OtherTestView(Context context) {
			super(context);
		}
	}
	/**
	 * Minimal AdapterView whose class is the key for getListPropertyBinding. Adapter and selection
	 * are never exercised, so the overrides do nothing.
	 */
	private class TestAdapterView<T extends Adapter> extends AdapterView<T>{
		public TestAdapterView(Context context) {
			super(context);
		}

		@Override
		public T getAdapter() {
			return null;
		}

		@Override
		public void setAdapter(T adapter) {
		}

		@Override
		public View getSelectedView() {
			return null;
		}

		@Override
		public void setSelection(int position) {
			
		}
	}
	
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		
		// Must run before the BinderImpl instances are built below, since they capture the mock
		// fields and would otherwise receive null.
		MockitoAnnotations.initMocks(this);
		
		viewId0 = 134134122;
		viewId1 = 34433;
		adapterViewId0 = 98888;
		layoutResourceId0 = 3412345;
		textViewId0 = 879292;
		// Each of these sets holds exactly one flag.
		noUpdateOptions = EnumSet.of(PropertyBindingOption.DO_NOT_UPDATE_PROPERTY_VALUE);
		noRenderValidationResultsOptions = EnumSet.of(PropertyBindingOption.DO_NOT_RENDER_VALIDATION_RESULTS);
		// noneOf gives an empty set, and allOf holds every PropertyBindingOption constant.
		noPropertyOptions = EnumSet.noneOf(PropertyBindingOption.class);
		allPropertyOptions = EnumSet.allOf(PropertyBindingOption.class);
		
		// The String element type is what makes ALPHA reject this property in the unsupported-type
		// test.
		scalarProperty0 = new ScalarProperty<String>(String.class,"xxx",validator0);
		scalarProperty0.setValue(value0);
		scalarProperty1 = new ScalarProperty<String>(String.class,"aaa",validator1);
		scalarProperty1.setValue(value1);
		// Built without a validator. Float is the value type that the successful ALPHA bindings
		// use.
		scalarProperty2 = new ScalarProperty<Float>(Float.class,"float");
		listProperty0 = new ListProperty<String>(String.class,"xxx");
		listProperty1 = new ListProperty<String>(String.class,"yyy");
		// A real instance is needed because the provider stubs match on its runtime class,
		// TestAdapterView.
		adapterView0 = new TestAdapterView(getContext());
		// The logic returns an already completed Task with a null result, so running the command
		// would finish at once. The tests never run it.
		command = new Command<String>("yyy", new CommandLogic() {
			@Override
			public Task<Void> execute(Object param) {
				return Task.getCompleted(Void.class,null);
			}
		});
		
		// Real View subclasses need a Context, so they are built from the test case's getContext.
		view0 = new TestView(getContext());
		view1 = new OtherTestView(getContext());		
		
		// One binder per host kind. The id-based tests stub findViewById on the matching host
		// mock.
		viewBinder = new BinderImpl(bindingProvider, compoundView);
		activityBinder = new BinderImpl(bindingProvider, activity);
		fragmentBinder = new BinderImpl(bindingProvider, fragment);
		
		// Each bind stub returns a distinct Undoable so the undo tests can verify that the binder
		// undoes exactly what bind handed back.
		doReturn(scalarPropertyBindingUndoable0).when(scalarPropertyBindingEx0).bind(any(View.class),any(ViewProperty.class),any(ScalarProperty.class),any(BindingDirection.class));
		doReturn(scalarPropertyBindingUndoable1).when(scalarPropertyBindingEx1).bind(any(View.class),any(ViewProperty.class),any(ScalarProperty.class),any(BindingDirection.class));
		// anyInt matches both int arguments, so the same Undoable comes back whether or not a text
		// view id is given.
		doReturn(listPropertyBindingUndoable0).when(listPropertyBinding0).bind(any(AdapterView.class),any(ListProperty.class),anyInt(),anyInt());
		doReturn(listPropertyBindingUndoable1).when(listPropertyBinding1).bind(any(AdapterView.class),any(ListProperty.class),anyInt(),anyInt());
		// In this Mockito API any(Func.class) also matches null. The stub therefore applies when a
		// test passes no parameter provider.
		doReturn(commandBindingUndoable).when(commandBinding).bind(any(View.class), any(Set.class), any(Command.class), any(Func.class));
	}

	/**
	 * Only delegates to the base class. There is nothing of this test's own to release.
	 */
	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}
	
	/**
	 * Checks that a null view property, a null scalar property or a null direction each raises
	 * IllegalArgumentException when binding by id through the compound view host.
	 */
	public void testBindToScalarPropertyExWithViewIdExceptions() {
        // The view id resolves, so each failure below comes from the null argument and not from a
        // missing view.
        Mockito.doReturn(view0).when(compoundView).findViewById(viewId0);     
        
        // Each assertThrows runs its Runnable on its own, so one bad argument is checked per call.
        assertThrows(IllegalArgumentException.class, new Runnable() {	
			@Override
			public void run() {
		        viewBinder.bindScalar(viewId0, null, scalarProperty0, BindingDirection.ONE_WAY);
			}
		});        
        assertThrows(IllegalArgumentException.class, new Runnable() {	
			@Override
			public void run() {
		        viewBinder.bindScalar(viewId0, ViewProperty.ALPHA, null, BindingDirection.ONE_WAY);
			}
		});        
        assertThrows(IllegalArgumentException.class, new Runnable() {	
			@Override
			public void run() {
		        viewBinder.bindScalar(viewId0, ViewProperty.ALPHA, scalarProperty0, null);
			}
		});        
	}
	/**
	 * Binding a View object directly needs no id stub. A null view is rejected along with each of
	 * the other null arguments.
	 */
	public void testBindToScalarPropertyExWithViewExceptions() {
        assertThrows(IllegalArgumentException.class, new Runnable() {	
			@Override
			public void run() {
		        viewBinder.bindScalar(null, ViewProperty.ALPHA, scalarProperty0, BindingDirection.ONE_WAY);
			}
		});        
        assertThrows(IllegalArgumentException.class, new Runnable() {	
			@Override
			public void run() {
		        viewBinder.bindScalar(view0, null, scalarProperty0, BindingDirection.ONE_WAY);
			}
		});        
        assertThrows(IllegalArgumentException.class, new Runnable() {	
			@Override
			public void run() {
		        viewBinder.bindScalar(view0, ViewProperty.ALPHA, null, BindingDirection.ONE_WAY);
			}
		});        
        assertThrows(IllegalArgumentException.class, new Runnable() {	
			@Override
			public void run() {
		        viewBinder.bindScalar(view0, ViewProperty.ALPHA, scalarProperty0, null);
			}
		});        
	}
	/**
	 * The parameter provider may be null, as other tests pass null successfully. Only a null event
	 * or a null command is rejected.
	 */
	public void testBindToCommandExceptions() {
        Mockito.doReturn(view0).when(compoundView).findViewById(viewId0);     
        // The null event is cast to ViewEvent so that the null argument has a definite static
        // type.
        assertThrows(IllegalArgumentException.class, new Runnable() {	
			@Override
			public void run() {
		        viewBinder.bindCommand(viewId0,(ViewEvent)null, command,null);
			}
		});        
        assertThrows(IllegalArgumentException.class, new Runnable() {	
			@Override
			public void run() {
		        viewBinder.bindCommand(viewId0,ViewEvent.ON_CLICK, null,null);
			}
		});        
	}
	
	/**
	 * Binding by id through a compound view: the lookup runs on the host view itself. The provider
	 * is then queried with TestView.class, the runtime class of the found view, not the declared
	 * View type.
	 */
	public void testBindViewInViewToScalarPropertyExByViewId() {
        Mockito.doReturn(view0).when(compoundView).findViewById(viewId0);     
        doReturn(scalarPropertyBindingEx0).when(bindingProvider).getScalarPropertyBinding(TestView.class,ViewProperty.ALPHA);
        
        viewBinder.bindScalar(viewId0, ViewProperty.ALPHA, scalarProperty2, BindingDirection.ONE_WAY);
        
        // times(1) on each step checks that the binder looks up the view and the binding exactly
        // once.
        verify(compoundView, times(1)).findViewById(viewId0);        
        verify(bindingProvider, times(1)).getScalarPropertyBinding(TestView.class,ViewProperty.ALPHA);
        verify(scalarPropertyBindingEx0, times(1)).bind(view0,ViewProperty.ALPHA, scalarProperty2, BindingDirection.ONE_WAY);
	}	

	/**
	 * The same flow as the compound view case, but the id resolves through Activity.findViewById.
	 */
	public void testBindViewInActivityToScalarPropertyExByViewId() {
        Mockito.doReturn(view0).when(activity).findViewById(viewId0);     
        doReturn(scalarPropertyBindingEx0).when(bindingProvider).getScalarPropertyBinding(TestView.class,ViewProperty.ALPHA);
        
        activityBinder.bindScalar(viewId0, ViewProperty.ALPHA, scalarProperty2, BindingDirection.ONE_WAY);
        
        verify(activity, times(1)).findViewById(viewId0);        
        verify(bindingProvider, times(1)).getScalarPropertyBinding(TestView.class,ViewProperty.ALPHA);
        verify(scalarPropertyBindingEx0, times(1)).bind(view0,ViewProperty.ALPHA, scalarProperty2, BindingDirection.ONE_WAY);
	}	

	public void testBindViewInFragmentToScalarPropertyExByViewId() {
        // A Fragment host resolves ids through getView() and then findViewById on the returned
        // view. Both steps are verified below.
        Mockito.doReturn(compoundView).when(fragment).getView();     
        Mockito.doReturn(view0).when(compoundView).findViewById(viewId0);     
        doReturn(scalarPropertyBindingEx0).when(bindingProvider).getScalarPropertyBinding(TestView.class,ViewProperty.ALPHA);
        
        fragmentBinder.bindScalar(viewId0, ViewProperty.ALPHA, scalarProperty2, BindingDirection.ONE_WAY);
        
        verify(fragment, times(1)).getView();        
        verify(compoundView, times(1)).findViewById(viewId0);        
        verify(bindingProvider, times(1)).getScalarPropertyBinding(TestView.class,ViewProperty.ALPHA);
        verify(scalarPropertyBindingEx0, times(1)).bind(view0,ViewProperty.ALPHA, scalarProperty2, BindingDirection.ONE_WAY);
	}	

	/**
	 * The provider returns null when no binding exists for the view class and property. That must
	 * surface as IllegalArgumentException, after the lookup has run once.
	 */
	public void testBindUnmappedViewToScalarPropertyExByViewId() {
        Mockito.doReturn(view0).when(compoundView).findViewById(viewId0);     
        doReturn(null).when(bindingProvider).getScalarPropertyBinding(TestView.class,ViewProperty.ALPHA);        

        assertThrows(IllegalArgumentException.class, new Runnable() {	
			@Override
			public void run() {
		        viewBinder.bindScalar(viewId0, ViewProperty.ALPHA, scalarProperty2, BindingDirection.ONE_WAY);
			}
		});        
        
        verify(compoundView, times(1)).findViewById(viewId0);        
        verify(bindingProvider, times(1)).getScalarPropertyBinding(TestView.class,ViewProperty.ALPHA);        
	}	
		
	/**
	 * Binding a View object skips the id lookup, so no findViewById stub is set. The activity host
	 * is never consulted.
	 */
	public void testBindViewToScalarPropertyEx() {
        doReturn(scalarPropertyBindingEx0).when(bindingProvider).getScalarPropertyBinding(TestView.class,ViewProperty.ALPHA);
        
        activityBinder.bindScalar(view0, ViewProperty.ALPHA, scalarProperty2, BindingDirection.ONE_WAY);

        verify(bindingProvider, times(1)).getScalarPropertyBinding(TestView.class,ViewProperty.ALPHA);
        verify(scalarPropertyBindingEx0, times(1)).bind(view0,ViewProperty.ALPHA, scalarProperty2, BindingDirection.ONE_WAY);
	}
	
	/**
	 * Undo releases each binding once. The second undo must not reach the inner Undoable again;
	 * times(1) counts all calls so far, so it catches a repeat.
	 */
	public void testUndoingScalarPropertyBinding() {
        doReturn(scalarPropertyBindingEx0).when(bindingProvider).getScalarPropertyBinding(TestView.class,ViewProperty.ALPHA);
        
        // A single bind registers one Undoable, scalarPropertyBindingUndoable0, with the binder.
        // undo then releases it.
        activityBinder.bindScalar(view0, ViewProperty.ALPHA, scalarProperty2, BindingDirection.ONE_WAY);
        activityBinder.undo();
        
        verify(scalarPropertyBindingUndoable0, times(1)).undo();
        
        activityBinder.undo();
        
        verify(scalarPropertyBindingUndoable0, times(1)).undo();        
	}
		
	/**
	 * No provider stub is set here. Binding a String property to ALPHA must fail with an exception
	 * naming the "viewProperty" argument.
	 */
	public void testBindViewToScalarPropertyExUnsupportedPropertyType(){
		// Final locals let the anonymous Runnable capture the view and the property.
		final View v0 = view0;
		final ScalarProperty<String> sp0 = scalarProperty0;
		
		assertThrowsIllegalArgument("viewProperty", new Runnable() {	
			@Override
			public void run() {
				// Because no provider stub is set, the mock provider would return null for any
				// lookup. The test passes only if the exception names the viewProperty argument.
				activityBinder.bindScalar(v0, ViewProperty.ALPHA, sp0, BindingDirection.ONE_WAY);
			}
		});
	}

	/**
	 * ALPHA with a Float property is accepted one-way elsewhere. Requesting TWO_WAY must instead
	 * be rejected, naming "viewProperty".
	 */
	public void testBindViewToScalarPropertyExUnsupportedDirection(){
		final View v0 = view0;
		// A wildcard type is enough here, since only the direction is under test.
		final ScalarProperty<?> sp0 = scalarProperty2;

		assertThrowsIllegalArgument("viewProperty", new Runnable() {	
			@Override
			public void run() {
				activityBinder.bindScalar(v0, ViewProperty.ALPHA, sp0, BindingDirection.TWO_WAY);
			}
		});
	}
	
	/**
	 * The list binding is looked up by the adapter view's runtime class alone, with no view
	 * property involved.
	 */
	public void testBindViewToListPropertyByViewIdWithLayoutResourceId() {
        Mockito.doReturn(adapterView0).when(activity).findViewById(viewId0);     
        doReturn(listPropertyBinding0).when(bindingProvider).getListPropertyBinding(TestAdapterView.class);
        
        activityBinder.bindList(viewId0,listProperty0, layoutResourceId0);
        
        verify(activity, times(1)).findViewById(viewId0);        
        verify(bindingProvider, times(1)).getListPropertyBinding(TestAdapterView.class);        
        // Without an explicit text view id the binder passes 0 to the list binding.
        verify(listPropertyBinding0, times(1)).bind(adapterView0, listProperty0, layoutResourceId0,0);        
	}
	/**
	 * An explicit text view id is forwarded unchanged as the last bind argument.
	 */
	public void testBindViewToListPropertyByViewIdWithLayoutResourceIdAndTextViewId() {
        Mockito.doReturn(adapterView0).when(activity).findViewById(viewId0);     
        doReturn(listPropertyBinding0).when(bindingProvider).getListPropertyBinding(TestAdapterView.class);
        
        activityBinder.bindList(viewId0,listProperty0, layoutResourceId0,textViewId0);
        
        verify(activity, times(1)).findViewById(viewId0);        
        verify(bindingProvider, times(1)).getListPropertyBinding(TestAdapterView.class);        
        verify(listPropertyBinding0, times(1)).bind(adapterView0, listProperty0, layoutResourceId0,textViewId0);        
	}

	/**
	 * Two failure cases: a null list property with a valid id, and an id that resolves to no view.
	 */
	public void testBindViewToListPropertyByViewIdArgumentExceptions() {
        Mockito.doReturn(adapterView0).when(activity).findViewById(viewId0);     
        assertThrows(IllegalArgumentException.class, new Runnable() {	
			@Override
			public void run() {
		        // Here the id does resolve to adapterView0, so the failure can only come from the
		        // null property.
		        activityBinder.bindList(viewId0, null, layoutResourceId0);
			}
		});        
        assertThrows(IllegalArgumentException.class, new Runnable() {	
			@Override
			public void run() {
		        // 12345 is not stubbed on the activity mock, so findViewById returns null. An
		        // unresolved id must raise IllegalArgumentException.
		        activityBinder.bindList(12345, listProperty0, layoutResourceId0);
			}
		});        
	}
	/**
	 * Binding a View object skips the lookup. With no text view id, 0 is again passed in its
	 * place.
	 */
	public void testBindViewToListPropertyWithLayoutResourceId() {
        doReturn(listPropertyBinding0).when(bindingProvider).getListPropertyBinding(TestAdapterView.class);
        
        activityBinder.bindList(adapterView0,listProperty0, layoutResourceId0);

        verify(bindingProvider, times(1)).getListPropertyBinding(TestAdapterView.class);        
        verify(listPropertyBinding0, times(1)).bind(adapterView0, listProperty0, layoutResourceId0,0);        
	}
	public void testBindViewToListPropertyWithLayoutResourceIdAndTextViewId() {
        doReturn(listPropertyBinding0).when(bindingProvider).getListPropertyBinding(TestAdapterView.class);
        
        activityBinder.bindList(adapterView0,listProperty0, layoutResourceId0,textViewId0);

        verify(bindingProvider, times(1)).getListPropertyBinding(TestAdapterView.class);        
        verify(listPropertyBinding0, times(1)).bind(adapterView0, listProperty0, layoutResourceId0,textViewId0);        
	}
	
	/**
	 * Like the scalar case: the second undo must not release listPropertyBindingUndoable0 again,
	 * which times(1) would catch as a second call.
	 */
	public void testUndoingListPropertyBinding() {
        doReturn(listPropertyBinding0).when(bindingProvider).getListPropertyBinding(TestAdapterView.class);
        
        activityBinder.bindList(adapterView0,listProperty0, layoutResourceId0);
        activityBinder.undo();
        
        verify(listPropertyBindingUndoable0, times(1)).undo();
        
        activityBinder.undo();
        
        verify(listPropertyBindingUndoable0, times(1)).undo();
	}
	
	/**
	 * A null property and then a null adapter view, each checked in its own Runnable.
	 */
	public void testBindViewToListPropertyArgumentExceptions() {
        assertThrows(IllegalArgumentException.class, new Runnable() {	
			@Override
			public void run() {
		        activityBinder.bindList(adapterView0,null, layoutResourceId0);
			}
		});        
        assertThrows(IllegalArgumentException.class, new Runnable() {	
			@Override
			public void run() {
		        activityBinder.bindList(null,listProperty0, layoutResourceId0);
			}
		});      
	}
	
	/**
	 * The command binding is looked up by view class only. The event is passed on inside a Set
	 * rather than on its own.
	 */
	public void testBindViewInViewToCommandByViewId() {
        Mockito.doReturn(view0).when(compoundView).findViewById(viewId0);     
        doReturn(commandBinding).when(bindingProvider).getCommandBinding(TestView.class);
        
        viewBinder.bindCommand(viewId0,TextViewEvent.ON_ENTER_KEY_PRESSED, command, null);
        
        verify(compoundView, times(1)).findViewById(viewId0);        
        verify(bindingProvider, times(1)).getCommandBinding(TestView.class);
        // The binder hands events over as a Set. The matcher checks only that the requested event
        // is in it, not the set's size or order.
        verify(commandBinding, times(1)).bind(eq(view0), 
        		argThat(new ArgumentMatcher<Set<ObjectEvent>>() {
					@Override
					public boolean matches(Object arg0) {
						Set<?> set = (Set<?>)arg0;
						return set.contains(TextViewEvent.ON_ENTER_KEY_PRESSED);
					}
				}),
				eq(command), (Func)isNull());
	}

	public void testBindViewInActivityToCommandByViewId() {
        Mockito.doReturn(view0).when(activity).findViewById(viewId0);     
        doReturn(commandBinding).when(bindingProvider).getCommandBinding(TestView.class);
        
        // An AdapterView event is bound on a plain TestView. The binder forwards it with the
        // binding keyed by the view's class, without checking the event against the view type.
        activityBinder.bindCommand(viewId0,AdapterViewEvent.ON_ITEM_CLICK, command, null);
        
        verify(activity, times(1)).findViewById(viewId0);        
        verify(bindingProvider, times(1)).getCommandBinding(TestView.class);
        verify(commandBinding, times(1)).bind(eq(view0), 
        		argThat(new ArgumentMatcher<Set<ObjectEvent>>() {
					@Override
					public boolean matches(Object arg0) {
						Set<?> set = (Set<?>)arg0;
						return set.contains(AdapterViewEvent.ON_ITEM_CLICK);
					}
				}),
				eq(command), (Func)isNull());
	}

	/**
	 * Fragment host with a non-null parameter provider. The provider must reach the binding as the
	 * same instance, checked with eq.
	 */
	public void testBindViewInFragmentToCommandByViewId() {
        Mockito.doReturn(compoundView).when(fragment).getView();     
        Mockito.doReturn(view0).when(compoundView).findViewById(viewId0);     
        doReturn(commandBinding).when(bindingProvider).getCommandBinding(TestView.class);
        
        fragmentBinder.bindCommand(viewId0,AdapterViewEvent.ON_ITEM_SELECTED, command, parameterProvider);
        
        verify(fragment, times(1)).getView();        
        verify(compoundView, times(1)).findViewById(viewId0);        
        verify(bindingProvider, times(1)).getCommandBinding(TestView.class);
        verify(commandBinding, times(1)).bind(eq(view0), 
        		argThat(new ArgumentMatcher<Set<ObjectEvent>>() {
					@Override
					public boolean matches(Object arg0) {
						Set<?> set = (Set<?>)arg0;
						return set.contains(AdapterViewEvent.ON_ITEM_SELECTED);
					}
				}),
				eq(command), eq(parameterProvider));
	}

	/**
	 * Binding a view object through the fragment binder. No getView stub is set because no id has
	 * to be resolved.
	 */
	public void testBindViewToCommand() {
        doReturn(commandBinding).when(bindingProvider).getCommandBinding(TestView.class);
        
        fragmentBinder.bindCommand(view0,AdapterViewEvent.ON_ITEM_SELECTED, command, parameterProvider);
        
        verify(bindingProvider, times(1)).getCommandBinding(TestView.class);
        verify(commandBinding, times(1)).bind(eq(view0), 
        		argThat(new ArgumentMatcher<Set<ObjectEvent>>() {
					@Override
					public boolean matches(Object arg0) {
						Set<?> set = (Set<?>)arg0;
						return set.contains(AdapterViewEvent.ON_ITEM_SELECTED);
					}
				}),
				eq(command), eq(parameterProvider));
	}

	/**
	 * The command binding's Undoable must be released once, even though undo is called twice.
	 */
	public void testUndoingCommandBinding() {
        doReturn(commandBinding).when(bindingProvider).getCommandBinding(TestView.class);
        
        fragmentBinder.bindCommand(view0,AdapterViewEvent.ON_ITEM_SELECTED, command, parameterProvider);
        fragmentBinder.undo();
        
        verify(commandBindingUndoable, times(1)).undo();
        
        fragmentBinder.undo();
        
        verify(commandBindingUndoable, times(1)).undo();
	}
	
	/**
	 * A null command binding from the provider must raise IllegalArgumentException after the id
	 * lookup and the provider lookup each ran once.
	 */
	public void testBindUnmappedViewToCommandByViewId() {
        // The view resolves, so the only missing piece is the binding. The provider stub returns
        // null explicitly.
        Mockito.doReturn(view0).when(compoundView).findViewById(viewId0);     
        doReturn(null).when(bindingProvider).getCommandBinding(TestView.class);

        assertThrows(IllegalArgumentException.class, new Runnable() {	
			@Override
			public void run() {
		        viewBinder.bindCommand(viewId0, ViewEvent.ON_CLICK, command, null);
			}
		});        
        
        verify(compoundView, times(1)).findViewById(viewId0);        
        verify(bindingProvider, times(1)).getCommandBinding(TestView.class);        
	}	
}
