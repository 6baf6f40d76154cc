/*
 * Binds a ListView to a three-item ListProperty, then checks that every position shows the list's
 * item. After a fourth item is added, it checks again. The binding is built with the test
 * context's Application.
 */
package com.soltatro.android.mvvm.bindings;

import android.app.Application;
import android.widget.ListView;

import com.soltatro.android.mvvm.ListProperty;
import com.soltatro.android.testing.MySpaceTestCase;

/** Unit tests for {@link AdapterViewBinding}. */
public class AdapterViewBindingTest extends MySpaceTestCase {

	private ListProperty<String> property;
	private AdapterViewBinding binding;
	private ListView view;
	@Override
	protected void setUp() throws Exception {
		super.setUp();
        this.view = new ListView(getContext());
		this.property = new ListProperty<String>(String.class, "xxx");
		this.binding = new AdapterViewBinding((Application)getContext().getApplicationContext());
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}
	
	public void testUpdatingView(){
		property.getList().add("a");
		property.getList().add("b");
		property.getList().add("c");
		// A non-zero resource id takes the branch that looks up the TextView inside
		// simple_list_item_1.
		assertNotNull(binding.bind(view, property, android.R.layout.simple_list_item_1, android.R.id.text1));
		for(int i = 0; i < property.getList().size(); i ++){
			assertEquals(property.getList().get(i), view.getItemAtPosition(i));
		}
		// The adapter wraps this same list, so the new item "d" is reachable at position 3.
		property.getList().add("d");
		for(int i = 0; i < property.getList().size(); i ++){
			assertEquals(property.getList().get(i), view.getItemAtPosition(i));
		}
	}
}
