/*
 * Unit tests for ListProperty, a named, typed list holder. Its list reports each change to
 * registered observers, it runs property validators, and it saves and restores its items through a
 * Bundle under a key. setUp builds fresh properties before each test: a bare one, one with two
 * mocked validators, one filled by a ListPopulator, and two whose item types are the view model
 * classes at the end of the file. Tests drive a property only through getList(), addObserver,
 * saveState/restoreState and validate. They check contents with Assertions.assertListsEqual and
 * check observer, validator and injector calls with Mockito verification counts, which add up
 * across each test.
 */
package com.soltatro.android.mvvm;

import android.content.res.Resources;
import android.os.Bundle;

import com.google.inject.Injector;
import com.soltatro.android.Undoable;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;
import org.mockito.invocation.InvocationOnMock;
import org.mockito.stubbing.Answer;

public class ListPropertyTest extends MySpaceTestCase {

    /**
     * Created by MockitoAnnotations.initMocks in setUp. Observers are registered per test and
     * verified against the exact arguments of each change event, so a stray extra event makes a
     * times() check fail.
     */
    @Mock private ListPropertyObserver<String> observer0;
    @Mock private ListPropertyObserver<String> observer1;
    /**
     * Given to the validated property. Each validation test stubs validate to return a completed
     * Task holding either null or one of the error mocks.
     */
    @Mock private PropertyValidator validator0;
    @Mock private PropertyValidator validator1;
    @Mock private ValidationError error0;
    @Mock private ValidationError error1;
    /**
     * Only forwarded: the validation tests verify that validate hands this same object to every
     * validator alongside the property's list.
     */
    @Mock private Resources resources;
    /**
     * Stubbed only in the rich view model test, where getInstance builds items during restore. Its
     * call count shows how many items were recreated.
     */
    @Mock private Injector injector;

    /**
     * Shared by all five properties, so testGetName can check that each constructor form stores
     * it.
     */
    private String name;
    /**
     * Filled before initialized is constructed in setUp, so its populator sees all three items
     * whenever it runs. Tests compare initialized's list against it.
     */
    private ArrayList<String> initialList;
    private ListProperty<String> property;
    private ListProperty<String> initialized;
    private ListProperty<String> validated;
    /**
     * Used by every saveState/restoreState pair, so a restore reads back what the last save under
     * this key wrote into the shared bundle.
     */
    private String key;
    private Bundle bundle;
    private String value0;
    private String value1;
    private String value2;
    /**
     * Each pair holds two different values, so restore tests can tell by equality which items came
     * back and in what order.
     */
    private ThinViewModelImpl thinViewModel0;
    private ThinViewModelImpl thinViewModel1;
    private RichViewModelImpl richViewModel0;
    private RichViewModelImpl richViewModel1;
    private ListProperty<ThinViewModelImpl> thinViewModelProperty;
    private ListProperty<RichViewModelImpl> richViewModelProperty;
    
    @Override
    protected void setUp() throws Exception {
        super.setUp();
        // Recreates every @Mock field for each test, so stubbing and invocation counts from one
        // test never carry into the next.
        MockitoAnnotations.initMocks(this);
        name = "euaeuaesuatnuehasohuas";
        key = "euatehoaus";
        bundle = new Bundle();
        value0 = "aeuaeuaeuaeua";
        value1 = "euaeuaheosuhasuheaoushaesu";
        value2 = "341.php1324132";
        thinViewModel0 = new ThinViewModelImpl("abc");
        thinViewModel1 = new ThinViewModelImpl("xyz");
        richViewModel0 = new RichViewModelImpl("abc");
        richViewModel1 = new RichViewModelImpl("xyz");
        initialList = new ArrayList<String>();
        initialList.add("euhateohuaseo");
        initialList.add("eoautaseuhatseuhas");
        initialList.add("euatheusahtusaoehua");

        property = new ListProperty<String>(String.class, name);
        // Passes null where initialized passes a ListPopulator, so this property starts empty and
        // only carries the two validators that validate runs in order.
        validated = new ListProperty<String>(String.class, name, null, validator0, validator1);
        // The anonymous populator copies initialList into the property's list. testGetList shows
        // the property then exposes exactly those three items in insertion order.
        initialized = new ListProperty<String>(String.class, name, new ListPopulator<String>() {
            @Override
            public void populate(List<String> list) {
                list.addAll(initialList);
            }
        });
        // Item types are the view model classes below. The rich test gives its property an
        // injector before restoring; the thin test restores without one.
        richViewModelProperty = new ListProperty<RichViewModelImpl>(RichViewModelImpl.class, name);
        thinViewModelProperty = new ListProperty<ThinViewModelImpl>(ThinViewModelImpl.class, name);
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * The item type is whatever Class the constructor received, whichever constructor form was
     * used.
     */
    public void testGetItemType() {
        assertEquals(String.class, property.getItemType());
        assertEquals(String.class, validated.getItemType());
        assertEquals(String.class, initialized.getItemType());
    }
    
    public void testGetName() {
        assertEquals(name, property.getName());
        assertEquals(name, validated.getName());
        assertEquals(name, initialized.getName());
    }
    
    /**
     * assertSame shows getList hands back one list instance every time, so a reference a caller
     * keeps goes on seeing later changes.
     */
    public void testGetList() {
        assertEquals(0, property.getList().size());
        assertSame(property.getList(), property.getList());

        // The populator has run by the time getList returns, giving the three setUp items in the
        // order they were added.
        Assertions.assertListsEqual(initialList, initialized.getList());
    }
    
    /**
     * Checks that each mutator behaves like an ordinary java.util.List and tracks contents after
     * every step. For example, removing index 0 from [value0, value1, value2] leaves [value1,
     * value2].
     */
    public void testListOperations() {
        assertEquals(0, property.getList().size());
        
        property.getList().add(value0);
        assertEquals(1, property.getList().size());
        Assertions.assertListsEqual(getArrayList(value0), property.getList());

        property.getList().add(value1);
        assertEquals(2, property.getList().size());
        Assertions.assertListsEqual(getArrayList(value0, value1), property.getList());
        
        property.getList().add(value2);
        assertEquals(3, property.getList().size());
        Assertions.assertListsEqual(getArrayList(value0, value1, value2), property.getList());
        
        // remove with a String argument takes the object-removal overload, not the index one, so
        // value1 is removed by equality.
        property.getList().remove(value1);
        assertEquals(2, property.getList().size());
        Assertions.assertListsEqual(getArrayList(value0, value2), property.getList());
        
        property.getList().clear();
        assertEquals(0, property.getList().size());
        
        property.getList().addAll(getArrayList(value0, value1, value2));
        assertEquals(3, property.getList().size());
        Assertions.assertListsEqual(getArrayList(value0, value1, value2), property.getList());
        
        property.getList().remove(0);
        assertEquals(2, property.getList().size());
        Assertions.assertListsEqual(getArrayList(value1, value2), property.getList());
        
        // value0 is already gone after the index removal above, so removeAll only takes out value1
        // and leaves value2 alone.
        property.getList().removeAll(getArrayList(value0, value1));
        assertEquals(1, property.getList().size());
        Assertions.assertListsEqual(getArrayList(value2), property.getList());
        
        // Inserting at index 0 puts value0 and value1 ahead of value2, bringing the list back to
        // its earlier three-item order.
        property.getList().addAll(0, getArrayList(value0, value1));
        assertEquals(3, property.getList().size());
        Assertions.assertListsEqual(getArrayList(value0, value1, value2), property.getList());
                
    }
    
    /**
     * Builds a mutable ArrayList from the varargs in the given order. It serves both as expected
     * contents and as input to addAll/removeAll; no arguments gives an empty list.
     */
    private ArrayList<String> getArrayList(String... items) {
        ArrayList<String> list = new ArrayList<String>();
        for (String item : items) {
            list.add(item);
        }
        return list;
    }
    
    /**
     * Round trip of an empty list: restoring into a fresh property under the same key still yields
     * zero items.
     */
    public void testSerializationEmptyList() {
        property.saveState(bundle, key);
        
        ListProperty<String> deserialized = new ListProperty<String>(String.class, name);
        assertEquals(0, deserialized.getList().size());
        deserialized.restoreState(bundle, key);
        assertEquals(0, deserialized.getList().size());
    }
    
    /**
     * Saves the populated list and restores it into a new bare property, which starts with zero
     * items. The restored list must then match item for item, in order.
     */
    public void testSerializationPopulatedList() {
        initialized.saveState(bundle, key);
        
        ListProperty<String> deserialized = new ListProperty<String>(String.class, name);
        assertEquals(0, deserialized.getList().size());
        deserialized.restoreState(bundle, key);
        
        Assertions.assertListsEqual(initialized.getList(), deserialized.getList());
    }
    
    /**
     * Rich view models are rebuilt through the injector on restore, with one getInstance call per
     * saved item. restoreState replaces the current contents rather than merging with them, so
     * items added after a save are dropped.
     */
    public void testSerializationRichViewModel() {
        // Each getInstance call returns a new instance whose value is empty. A restored item can
        // only equal richViewModel0 once its value has been read back from the bundle.
        Mockito.doAnswer(new Answer<Object>() {
            @Override
            public Object answer(InvocationOnMock invocation) throws Throwable {
                return new RichViewModelImpl("");
            }
        }).when(injector).getInstance(RichViewModelImpl.class);

        // Set before the first restoreState, since every item restored in this test is built
        // through this injector.
        richViewModelProperty.setInjector(injector);

        Bundle bundle = new Bundle();
                
        // Initial state.
        richViewModelProperty.saveState(bundle, key);

        // Add an item to be serialized.
        richViewModelProperty.getList().add(richViewModel0);
        Assertions.assertListsEqual(Arrays.asList(richViewModel0), richViewModelProperty.getList());
        // The bundle holds the empty list saved above, so restoring drops the item added
        // afterwards and builds no instances.
        richViewModelProperty.restoreState(bundle, key);
        // Should have cleared the items that had previously been there.
        assertEquals(0, richViewModelProperty.getList().size());

        // Clearing the bundle discards the earlier snapshot, so the next saveState starts from an
        // empty bundle.
        bundle.clear();
        richViewModelProperty.getList().add(richViewModel0);
        Assertions.assertListsEqual(Arrays.asList(richViewModel0), richViewModelProperty.getList());

        // Add a second item but then rollback
        richViewModelProperty.saveState(bundle, key);
        richViewModelProperty.getList().add(richViewModel1);
        Assertions.assertListsEqual(Arrays.asList(richViewModel0, richViewModel1), richViewModelProperty.getList());
        // Restores the one-item snapshot, discarding richViewModel1, which was added after the
        // save. This restore is the first getInstance call.
        richViewModelProperty.restoreState(bundle, key);
        // Since only one had been saved, only one should be restored (and it should be the first one).
        Assertions.assertListsEqual(Arrays.asList(richViewModel0), richViewModelProperty.getList());

        // Verify that injector.getInstance is called only once.
        Mockito.verify(injector, Mockito.times(1)).getInstance(RichViewModelImpl.class);
        
        bundle.clear();
        richViewModelProperty.getList().clear();
        
        // Add two items and save them both.
        richViewModelProperty.getList().add(richViewModel0);
        richViewModelProperty.getList().add(richViewModel1);
        Assertions.assertListsEqual(Arrays.asList(richViewModel0, richViewModel1), richViewModelProperty.getList());
        richViewModelProperty.saveState(bundle, key);
        // Now remove them both.
        richViewModelProperty.getList().clear();
        assertEquals(0, richViewModelProperty.getList().size());
        // Both should be restored.
        richViewModelProperty.restoreState(bundle, key);
        // Order survives the round trip: the first restored item matches richViewModel0 and the
        // second matches richViewModel1.
        Assertions.assertListsEqual(Arrays.asList(richViewModel0, richViewModel1), richViewModelProperty.getList());

        // Verify that injector.getInstance is called twice more, since two objects had to be created.
        Mockito.verify(injector, Mockito.times(3)).getInstance(RichViewModelImpl.class);

        bundle.clear();        
        richViewModelProperty.getList().clear();
        assertEquals(0, richViewModelProperty.getList().size());

        // Save an empty list
        richViewModelProperty.saveState(bundle, key);
        // Add an item to the list.
        richViewModelProperty.getList().add(richViewModel1);
        Assertions.assertListsEqual(Arrays.asList(richViewModel1), richViewModelProperty.getList());
        // The snapshot is empty, so the restore removes richViewModel1 without building any
        // instance, leaving the injector count unchanged.
        richViewModelProperty.restoreState(bundle, key);
        // The list should have been rolled back to empty, since this was the state that had been saved.
        assertEquals(0, richViewModelProperty.getList().size());

        // Verify that injector.getInstance() was NOT again called.
        Mockito.verify(injector, Mockito.times(3)).getInstance(RichViewModelImpl.class);
    }

    /**
     * Same sequence as the rich test, but no injector is ever set. Thin items come back from what
     * saveState wrote alone, and their equality compares the value strings.
     */
    public void testSerializationThinViewModel() {
        Bundle bundle = new Bundle();
                
        // Initial state.
        thinViewModelProperty.saveState(bundle, key);

        // Add an item to be serialized.
        thinViewModelProperty.getList().add(thinViewModel0);
        Assertions.assertListsEqual(Arrays.asList(thinViewModel0), thinViewModelProperty.getList());
        thinViewModelProperty.restoreState(bundle, key);
        // Should have cleared the items that had previously been there.
        assertEquals(0, thinViewModelProperty.getList().size());

        bundle.clear();
        thinViewModelProperty.getList().add(thinViewModel0);
        Assertions.assertListsEqual(Arrays.asList(thinViewModel0), thinViewModelProperty.getList());

        // Add a second item but then rollback
        thinViewModelProperty.saveState(bundle, key);
        thinViewModelProperty.getList().add(thinViewModel1);
        Assertions.assertListsEqual(Arrays.asList(thinViewModel0, thinViewModel1), thinViewModelProperty.getList());
        // The snapshot holds only thinViewModel0, so thinViewModel1, added after the save, is gone
        // after the restore.
        thinViewModelProperty.restoreState(bundle, key);
        // Since only one had been saved, only one should be restored (and it should be the first one).
        Assertions.assertListsEqual(Arrays.asList(thinViewModel0), thinViewModelProperty.getList());

        // Remove them both and then restore both of them.
        bundle.clear();
        thinViewModelProperty.getList().clear();
        thinViewModelProperty.getList().add(thinViewModel0);
        thinViewModelProperty.getList().add(thinViewModel1);
        Assertions.assertListsEqual(Arrays.asList(thinViewModel0, thinViewModel1), thinViewModelProperty.getList());
        thinViewModelProperty.saveState(bundle, key);
        // Now remove them both.
        thinViewModelProperty.getList().clear();
        assertEquals(0, thinViewModelProperty.getList().size());
        // Both should be restored.
        thinViewModelProperty.restoreState(bundle, key);
        Assertions.assertListsEqual(Arrays.asList(thinViewModel0, thinViewModel1), thinViewModelProperty.getList());

        // Remove both items, store an empty list, and then add an item.
        bundle.clear();        
        thinViewModelProperty.getList().clear();
        assertEquals(0, thinViewModelProperty.getList().size());

        // Save an empty list
        thinViewModelProperty.saveState(bundle, key);
        // Add an item to the list.
        thinViewModelProperty.getList().add(thinViewModel1);
        Assertions.assertListsEqual(Arrays.asList(thinViewModel1), thinViewModelProperty.getList());
        thinViewModelProperty.restoreState(bundle, key);
        // The list should have been rolled back to empty, since this was the state that had been saved.
        assertEquals(0, thinViewModelProperty.getList().size());
    }

    /**
     * Each mutation sends one onChanged(list, operation, start index, count) to every observer on
     * the calling thread, so each verification holds right after its call. Counts add up across
     * the test: add(0, value1) is the second ADD at index 0 with count 1, hence times(2).
     */
    public void testObserversForChanges() {
        assertNotNull(property.addObserver(observer0, ExecutionLocale.CURRENT_THREAD));
        assertNotNull(property.addObserver(observer1, ExecutionLocale.CURRENT_THREAD));
        
        property.getList().add(value0);
        Mockito.verify(observer0, Mockito.times(1)).onChanged(property.getList(), ListOperation.ADD, 0, 1);
        Mockito.verify(observer1, Mockito.times(1)).onChanged(property.getList(), ListOperation.ADD, 0, 1);
        
        property.getList().add(0, value1);
        Mockito.verify(observer0, Mockito.times(2)).onChanged(property.getList(), ListOperation.ADD, 0, 1);
        Mockito.verify(observer1, Mockito.times(2)).onChanged(property.getList(), ListOperation.ADD, 0, 1);
        
        // The list is [value1, value0] here, so inserting at index 1 reports an ADD at index 1
        // with count 1.
        property.getList().add(1, value2);
        Mockito.verify(observer0, Mockito.times(1)).onChanged(property.getList(), ListOperation.ADD, 1, 1);
        Mockito.verify(observer1, Mockito.times(1)).onChanged(property.getList(), ListOperation.ADD, 1, 1);

        // The list is now [value1, value2, value0]. Removing index 0 leaves [value2, value0], and
        // removing index 1 then leaves [value2].
        property.getList().remove(0);
        Mockito.verify(observer0, Mockito.times(1)).onChanged(property.getList(), ListOperation.REMOVE, 0, 1);
        Mockito.verify(observer1, Mockito.times(1)).onChanged(property.getList(), ListOperation.REMOVE, 0, 1);

        property.getList().remove(1);
        Mockito.verify(observer0, Mockito.times(1)).onChanged(property.getList(), ListOperation.REMOVE, 1, 1);
        Mockito.verify(observer1, Mockito.times(1)).onChanged(property.getList(), ListOperation.REMOVE, 1, 1);
        
        // Only value2 is present, at index 0, so removeAll reports a single REMOVE at 0 of count
        // 1, the second such event overall.
        property.getList().removeAll(getArrayList(value0, value1, value2));
        Mockito.verify(observer0, Mockito.times(2)).onChanged(property.getList(), ListOperation.REMOVE, 0, 1);
        Mockito.verify(observer1, Mockito.times(2)).onChanged(property.getList(), ListOperation.REMOVE, 0, 1);

        // addAll into the empty list is one ADD event covering all three items from index 0, not
        // three separate events.
        property.getList().addAll(getArrayList(value0, value1, value2));
        Mockito.verify(observer0, Mockito.times(1)).onChanged(property.getList(), ListOperation.ADD, 0, 3);
        Mockito.verify(observer1, Mockito.times(1)).onChanged(property.getList(), ListOperation.ADD, 0, 3);

        // set reports SET even when the stored value does not change. The second call writes
        // value2 over value2 and still notifies, hence times(2).
        property.getList().set(1, value2);
        Mockito.verify(observer0, Mockito.times(1)).onChanged(property.getList(), ListOperation.SET, 1, 1);
        Mockito.verify(observer1, Mockito.times(1)).onChanged(property.getList(), ListOperation.SET, 1, 1);

        property.getList().set(1, value2);
        Mockito.verify(observer0, Mockito.times(2)).onChanged(property.getList(), ListOperation.SET, 1, 1);
        Mockito.verify(observer1, Mockito.times(2)).onChanged(property.getList(), ListOperation.SET, 1, 1);

        // clear is one REMOVE event from index 0 spanning all three items.
        property.getList().clear();
        Mockito.verify(observer0, Mockito.times(1)).onChanged(property.getList(), ListOperation.REMOVE, 0, 3);
        Mockito.verify(observer1, Mockito.times(1)).onChanged(property.getList(), ListOperation.REMOVE, 0, 3);
    }
    
    /**
     * addObserver returns an Undoable; undoing it unregisters the observer. The second add
     * therefore leaves the count at one instead of raising it to two.
     */
    public void testUndoingAddObserver() {
        Undoable undoable = property.addObserver(observer0, ExecutionLocale.CURRENT_THREAD);
        property.getList().add("xxx");
        Mockito.verify(observer0, Mockito.times(1)).onChanged(
                Matchers.eq(property.getList()),
                Matchers.notNull(ListOperation.class),
                Matchers.anyInt(),
                Matchers.anyInt());
        undoable.undo();
        property.getList().add("yyy");
        Mockito.verify(observer0, Mockito.times(1)).onChanged(
                Matchers.eq(property.getList()),
                Matchers.notNull(ListOperation.class),
                Matchers.anyInt(),
                Matchers.anyInt());
    }

    /**
     * addAllConverted maps each source item through the Converter and appends the results in
     * source order as one ADD event. The event starts at the list size before the call: five items
     * give (0, 5), then three more give (5, 3).
     */
    public void testListAddAllConvertedWithCollection() {
        property.addObserver(observer0, ExecutionLocale.CURRENT_THREAD);
        // Registering an observer sends no ADD event by itself; this baseline makes the later
        // times(1) counts meaningful.
        Mockito.verify(observer0, Mockito.never()).onChanged(
                Matchers.eq(property.getList()),
                Matchers.eq(ListOperation.ADD),
                Matchers.any(Integer.class),
                Matchers.any(Integer.class));

        List<Integer> source0 = new ArrayList<Integer>();
        source0.add(1);
        source0.add(2);
        source0.add(3);
        source0.add(4);
        source0.add(5);

        List<Integer> source1 = new ArrayList<Integer>();
        source1.add(11);
        source1.add(12);
        source1.add(13);

        Converter<Integer, String> converter = new Converter<Integer, String>() {
            @Override
            public String convert(Integer item) {
                return item.toString();
            }
        };
        property.getList().addAllConverted(source0, converter);
        assertEquals(source0.size(), property.getList().size());
        for (int i = 0; i < source0.size(); i++) {
            assertEquals(
                    source0.get(i).toString(),
                    property.getList().get(i));
        }

        // any(Integer.class) matches every ADD event whatever its indices, so times(1) shows one
        // event per call rather than one per item.
        Mockito.verify(observer0, Mockito.times(1)).onChanged(
                Matchers.eq(property.getList()),
                Matchers.eq(ListOperation.ADD),
                Matchers.any(Integer.class),
                Matchers.any(Integer.class));
        Mockito.verify(observer0, Mockito.times(1)).onChanged(
                Matchers.eq(property.getList()),
                Matchers.eq(ListOperation.ADD),
                Matchers.eq(0),
                Matchers.eq(source0.size()));

        property.getList().addAllConverted(source1, converter);
        assertEquals(
                source0.size() + source1.size(),
                property.getList().size());
        for (int i = 0; i < source1.size(); i++) {
            assertEquals(
                    source1.get(i).toString(),
                    property.getList().get(source0.size() + i));
        }

        // Two ADD events in total after two calls, and the exact-argument check below places the
        // second one at the old size of five.
        Mockito.verify(observer0, Mockito.times(2)).onChanged(
                Matchers.eq(property.getList()),
                Matchers.eq(ListOperation.ADD),
                Matchers.any(Integer.class),
                Matchers.any(Integer.class));
        Mockito.verify(observer0, Mockito.times(1)).onChanged(
                Matchers.eq(property.getList()),
                Matchers.eq(ListOperation.ADD),
                Matchers.eq(source0.size()),
                Matchers.eq(source1.size()));
    }

    /**
     * A null source collection and a null converter are each rejected with
     * IllegalArgumentException.
     */
    public void testListAddAllConvertedExceptionsWithCollection() {
        Assertions.assertThrows(
                IllegalArgumentException.class,
                new Runnable() {
                    @Override
                    public void run() {
                        // The cast to Collection selects the collection overload, since a bare
                        // null would match both overloads.
                        property.getList().addAllConverted(
                                (Collection<Integer>) null,
                                new Converter<Integer, String>() {
                                    @Override
                                    public String convert(Integer item) {
                                        return null;
                                    }
                                });
                    }
                });
        Assertions.assertThrows(
                IllegalArgumentException.class,
                new Runnable() {
                    @Override
                    public void run() {
                        property.getList().addAllConverted(
                                new ArrayList<Integer>(),
                                null);
                    }
                });
    }

    /**
     * Array overload of addAllConverted, with the same one-event-per-call behaviour: five items
     * give ADD (0, 5), then four more give (5, 4).
     */
    public void testListAddAllConvertedWithArray() {
        property.addObserver(observer0, ExecutionLocale.CURRENT_THREAD);
        Mockito.verify(observer0, Mockito.never()).onChanged(
                Matchers.eq(property.getList()),
                Matchers.eq(ListOperation.ADD),
                Matchers.any(Integer.class),
                Matchers.any(Integer.class));

        Integer[] source0 = new Integer[] { 1, 2, 3, 4, 5 };
        Integer[] source1 = new Integer[] { 10, 11, 12, 13 };

        Converter<Integer, String> converter = new Converter<Integer, String>() {
            @Override
            public String convert(Integer item) {
                return item.toString();
            }
        };
        property.getList().addAllConverted(source0, converter);
        assertEquals(source0.length, property.getList().size());
        for (int i = 0; i < source0.length; i++) {
            assertEquals(
                    source0[i].toString(),
                    property.getList().get(i));
        }

        Mockito.verify(observer0, Mockito.times(1)).onChanged(
                Matchers.eq(property.getList()),
                Matchers.eq(ListOperation.ADD),
                Matchers.any(Integer.class),
                Matchers.any(Integer.class));
        Mockito.verify(observer0, Mockito.times(1)).onChanged(
                Matchers.eq(property.getList()),
                Matchers.eq(ListOperation.ADD),
                Matchers.eq(0),
                Matchers.eq(source0.length));

        property.getList().addAllConverted(source1, converter);
        assertEquals(
                source0.length + source1.length,
                property.getList().size());
        for (int i = 0; i < source1.length; i++) {
            assertEquals(
                    source1[i].toString(),
                    property.getList().get(source0.length + i));
        }

        Mockito.verify(observer0, Mockito.times(2)).onChanged(
                Matchers.eq(property.getList()),
                Matchers.eq(ListOperation.ADD),
                Matchers.any(Integer.class),
                Matchers.any(Integer.class));
        Mockito.verify(observer0, Mockito.times(1)).onChanged(
                Matchers.eq(property.getList()),
                Matchers.eq(ListOperation.ADD),
                Matchers.eq(source0.length),
                Matchers.eq(source1.length));
    }

    /**
     * The array overload rejects a null array and a null converter the same way. The empty array
     * in the second case leaves only the converter missing.
     */
    public void testListAddAllConvertedExceptionsWithArray() {
        Assertions.assertThrows(
                IllegalArgumentException.class,
                new Runnable() {
                    @Override
                    public void run() {
                        // The cast to Integer[] selects the array overload, since a bare null
                        // would match both overloads.
                        property.getList().addAllConverted(
                                (Integer[]) null,
                                new Converter<Integer, String>() {
                                    @Override
                                    public String convert(Integer item) {
                                        return null;
                                    }
                                });
                    }
                });
        Assertions.assertThrows(
                IllegalArgumentException.class,
                new Runnable() {
                    @Override
                    public void run() {
                        property.getList().addAllConverted(
                                new Integer[0],
                                null);
                    }
                });
    }

    /**
     * Validators whose completed Tasks hold null add nothing, so the error list is empty. Each
     * validator still runs once on the property's list with the given resources, and each observer
     * receives that same list through onValidationResult.
     */
    public void testValidateWithNoErrors() {
        validated.addObserver(observer0, ExecutionLocale.CURRENT_THREAD);
        validated.addObserver(observer1, ExecutionLocale.CURRENT_THREAD);

        Mockito.doReturn(Task.getCompleted(ValidationError.class, null)).when(validator0).validate(validated.getList(), resources);
        Mockito.doReturn(Task.getCompleted(ValidationError.class, null)).when(validator1).validate(validated.getList(), resources);

        // validate returns a Task, and getValue yields its ValidationErrorList, which is verified
        // against the observers below.
        ValidationErrorList errors = validated.validate(resources, false).getValue();
        assertEquals(0, errors.size());
        Mockito.verify(validator0, Mockito.times(1)).validate(validated.getList(), resources);
        Mockito.verify(validator1, Mockito.times(1)).validate(validated.getList(), resources);
        Mockito.verify(observer0, Mockito.times(1)).onValidationResult(errors);
        Mockito.verify(observer1, Mockito.times(1)).onValidationResult(errors);
    }

    /**
     * Each non-null error from a validator is collected. Validators yielding error0 and error1
     * give a list of size two that contains both, with each observer notified once with that list.
     */
    public void testValidateWithErrors() {
        validated.addObserver(observer0, ExecutionLocale.CURRENT_THREAD);
        validated.addObserver(observer1, ExecutionLocale.CURRENT_THREAD);

        Mockito.doReturn(Task.getCompleted(ValidationError.class, error0)).when(validator0).validate(validated.getList(), resources);
        Mockito.doReturn(Task.getCompleted(ValidationError.class, error1)).when(validator1).validate(validated.getList(), resources);

        ValidationErrorList errors = validated.validate(resources, false).getValue();
        assertEquals(2, errors.size());
        assertTrue(errors.contains(error0));
        assertTrue(errors.contains(error1));
        Mockito.verify(validator0, Mockito.times(1)).validate(validated.getList(), resources);
        Mockito.verify(validator1, Mockito.times(1)).validate(validated.getList(), resources);
        Mockito.verify(observer0, Mockito.times(1)).onValidationResult(errors);
        Mockito.verify(observer1, Mockito.times(1)).onValidationResult(errors);
    }

    // Private Classes

    private class RichViewModelImpl implements ViewModel {

        /**
         * The only state. saveState writes it under the key it is given, and restoreState reads it
         * back from that key.
         */
        private String value;

        public RichViewModelImpl(String value) {
            this.value = value;
        }

        /**
         * Stores the value as a Bundle string under the caller's key. restoreState must be given
         * the same key to read it back.
         */
        @Override
        public void saveState(Bundle bundle, String key) {
            bundle.putString(key, value);
        }

        @Override
        public void restoreState(Bundle bundle, String key) {
            // Replaces the value built by the injector's empty instance with the saved string.
            value = bundle.getString(key);
        }

        @Override
        public boolean equals(Object o) {
            return (o instanceof RichViewModelImpl) && (((RichViewModelImpl) o).value == value);
        }

        @Override
        public int hashCode() {
            return value.hashCode();
        }
    }

    /**
     * Carries its value through Java serialization hooks instead of a Bundle save/restore pair,
     * and is restored in the tests without an injector.
     */
    private class ThinViewModelImpl implements ThinViewModel {
        private String value;

        public ThinViewModelImpl(String value) {
            this.value = value;
        }
        
        /**
         * Java serialization calls this private hook reflectively, hence the unused warning
         * suppression. writeUTF throws on a null string, so value must be set when the object is
         * written.
         */
        @SuppressWarnings("unused")
        private void writeObject(ObjectOutputStream out) throws IOException {
            out.writeUTF(value);
        }

        /**
         * Reads the single string written by writeObject; the two hooks must stay in step, field
         * for field and in the same order.
         */
        @SuppressWarnings("unused")
        private void readObject(ObjectInputStream in) throws IOException {
            value = in.readUTF();
        }

        /**
         * Called when the stream holds no data for this class, which leaves value null.
         */
        @SuppressWarnings("unused")
        private void readObjectNoData() {
            value = null;
        }

        @Override
        public boolean equals(Object o) {
            // Equal when the other object is a ThinViewModelImpl with an equal value string.
            // hashCode uses the same string, which keeps the two consistent.
            return (o instanceof ThinViewModelImpl) && (((ThinViewModelImpl) o).value.equals(value));
        }

        @Override
        public int hashCode() {
            return value.hashCode();
        }
    }
}
