/*
 * Tests PropertyListImpl<String> against a mocked ListParent. Each mutation (add, addAll,
 * addAllConverted, clear, removeAll, remove, set) must change the contents the way a List would
 * and report to the parent through notifyChange(operation, start index, count). setUp builds the
 * fixtures, creates a fresh empty list and stubs the Converter mock so an Integer becomes its
 * decimal string. That makes converted input comparable with the string fixtures. Mockito counts
 * every call since setUp, so each times(n) check includes all earlier mutations in the same test.
 * Null input must throw IllegalArgumentException, a bad index IndexOutOfBoundsException, and empty
 * input must return false without notifying.
 */
package com.soltatro.android.mvvm;

import static org.mockito.Matchers.any;
import static org.mockito.Matchers.eq;
import static org.mockito.Matchers.notNull;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.mockito.Mock;
import org.mockito.MockitoAnnotations;
import org.mockito.invocation.InvocationOnMock;
import org.mockito.stubbing.Answer;

public class PropertyListTest extends MySpaceTestCase
{
	/**
	 * The list under test, rebuilt empty with the mocked parent in every setUp, so notifications
	 * never carry over between tests.
	 */
	private PropertyList<String> target;

	/**
	 * Distinct single values, so contains and indexOf can locate each one after inserts and
	 * removals.
	 */
	private String firstValue;
	private String secondValue;
	private String thirdValue;
	private String fourthValue;

	/**
	 * stringCollection0/1 hold "5" to "9" and stringArray0/1 hold "10" to "14", which is exactly
	 * the toString output of the Integer fixtures. That lets converted adds be compared against
	 * them; the empty variants exercise the no-op path.
	 */
	private Collection<String> stringCollection0;
	private Collection<String> stringCollection1;
	private Collection<String> emptyCollection;
	private String[] stringArray0;
	private String[] stringArray1;
	private String[] emptyArray;

	/**
	 * Integer sources for addAllConverted, mirroring the string fixtures element for element.
	 */
	private Collection<Integer> intCollection0;
	private Collection<Integer> intCollection1;
	private Collection<Integer> emptyIntCollection;
	private Integer[] intArray0;
	private Integer[] intArray1;
	private Integer[] emptyIntArray;

	/**
	 * Receives every notifyChange; all assertions about change events are verified against this
	 * mock.
	 */
	@Mock
	private PropertyListImpl.ListParent parent;

	/**
	 * Stubbed in setUp to return the argument's toString, so conversions are deterministic.
	 */
	@Mock
	private Converter<Integer, String> converter;

	@Override
	protected void setUp() throws Exception
	{
		super.setUp();
		// Mocks must be initialised before target is built, otherwise the constructor would
		// receive a null parent.
		MockitoAnnotations.initMocks(this);

		firstValue = "1";
		secondValue = "2";
		thirdValue = "3";
		fourthValue = "4";

		stringCollection0 = Arrays.asList("5", "6", "7");
		stringCollection1 = Arrays.asList("8", "9");
		emptyCollection = new ArrayList<String>(0);
		stringArray0 = new String[] { "10", "11", "12" };
		stringArray1 = new String[] { "13", "14" };
		emptyArray = new String[0];

		intCollection0 = Arrays.asList(5, 6, 7);
		intCollection1 = Arrays.asList(8, 9);
		emptyIntCollection = new ArrayList<Integer>(0);
		intArray0 = new Integer[] { 10, 11, 12 };
		intArray1 = new Integer[] { 13, 14 };
		emptyIntArray = new Integer[0];

		target = new PropertyListImpl<String>(parent);
		// ensure the list starts out as empty
		assertEquals(0, target.size());
		// ensure there were no interactions with the parent at this point
		verify(parent, never()).notifyChange(any(ListOperation.class), any(Integer.class), any(Integer.class));

		// setup the converter mock
		doAnswer(new Answer<String>()
		{
			// Reads the first argument, so convert(5) yields "5"; intCollection0 (5, 6, 7)
			// therefore converts to exactly stringCollection0.
			public String answer(InvocationOnMock invocation) throws Throwable
			{
				Object[] args = invocation.getArguments();
				Integer from = (Integer) args[0];
				return from.toString();
			}
		}).when(converter).convert(any(Integer.class));
	}

	@Override
	protected void tearDown() throws Exception
	{
		super.tearDown();
	}

	/**
	 * Traces insert positions: "1" at 0 gives ["1"], "2" at 0 gives ["2","1"], then "3" at 1 gives
	 * ["2","3","1"]. Each insert must report ADD with its insert index and a count of 1.
	 */
	public void testAddWithIndex()
	{
		assertFalse(target.contains(firstValue));
		target.add(0, firstValue);
		assertTrue(target.contains(firstValue));
		assertEquals(0, target.indexOf(firstValue));
		verify(parent, times(1)).notifyChange(any(ListOperation.class), any(Integer.class), any(Integer.class));
		// The any-matcher line above pins the total call count, while this line pins the exact
		// arguments.
		verify(parent, times(1)).notifyChange(ListOperation.ADD, 0, 1);

		assertFalse(target.contains(secondValue));
		target.add(0, secondValue);
		assertTrue(target.contains(secondValue));
		assertEquals(0, target.indexOf(secondValue));
		assertEquals(1, target.indexOf(firstValue));
		verify(parent, times(2)).notifyChange(any(ListOperation.class), any(Integer.class), any(Integer.class));
		// times(2) because both the first and the second insert reported ADD at index 0.
		verify(parent, times(2)).notifyChange(ListOperation.ADD, 0, 1);

		assertFalse(target.contains(thirdValue));
		target.add(1, thirdValue);
		assertTrue(target.contains(thirdValue));
		assertEquals(0, target.indexOf(secondValue));
		assertEquals(1, target.indexOf(thirdValue));
		assertEquals(2, target.indexOf(firstValue));
		verify(parent, times(3)).notifyChange(any(ListOperation.class), any(Integer.class), any(Integer.class));
		// Third call in total, but the only one at index 1.
		verify(parent, times(1)).notifyChange(ListOperation.ADD, 1, 1);
	}

	/**
	 * Appending must report ADD at the size before the append: 0 for the first value, 1 for the
	 * second.
	 */
	public void testAdd()
	{
		assertFalse(target.contains(firstValue));
		target.add(firstValue);
		assertTrue(target.contains(firstValue));
		assertEquals(0, target.indexOf(firstValue));
		verify(parent, times(1)).notifyChange(any(ListOperation.class), any(Integer.class), any(Integer.class));
		verify(parent, times(1)).notifyChange(ListOperation.ADD, 0, 1);

		assertFalse(target.contains(secondValue));
		target.add(secondValue);
		assertTrue(target.contains(secondValue));
		assertEquals(1, target.indexOf(secondValue));
		verify(parent, times(2)).notifyChange(any(ListOperation.class), any(Integer.class), any(Integer.class));
		verify(parent, times(1)).notifyChange(ListOperation.ADD, 1, 1);
	}

	/**
	 * A bulk append must report one ADD covering the whole batch, starting at the previous size:
	 * (0, 3) and then (3, 2).
	 */
	public void testAddAllCollection()
	{
		assertEquals(0, target.size());
		assertTrue(target.addAll(stringCollection0));
		// The expected side goes through toArray and asList so it is a List, whatever the
		// Collection's runtime type.
		Assertions.assertListsEqual(Arrays.asList(stringCollection0.toArray(new String[0])), target);
		verify(parent, times(1)).notifyChange(any(ListOperation.class), any(Integer.class), any(Integer.class));
		verify(parent, times(1)).notifyChange(ListOperation.ADD, 0, stringCollection0.size());

		assertTrue(target.addAll(stringCollection1));
		Assertions.assertListsEqual(Arrays.asList(stringCollection0.toArray(new String[0])),
				target.subList(0, stringCollection0.size()));
		Assertions.assertListsEqual(Arrays.asList(stringCollection1.toArray(new String[0])),
				target.subList(stringCollection0.size(), target.size()));
		verify(parent, times(2)).notifyChange(any(ListOperation.class), any(Integer.class), any(Integer.class));
		verify(parent, times(1)).notifyChange(ListOperation.ADD, stringCollection0.size(), stringCollection1.size());

		// An empty collection returns false and the total stays at 2, so an empty batch must not
		// notify.
		assertFalse(target.addAll(emptyCollection));
		verify(parent, times(2)).notifyChange(any(ListOperation.class), any(Integer.class), any(Integer.class));
	}

	/**
	 * A null collection must be rejected with IllegalArgumentException rather than failing later.
	 */
	public void testAddAllCollectionExceptions()
	{
		Assertions.assertThrows(IllegalArgumentException.class, new Runnable()
		{
			public void run()
			{
				target.addAll((Collection<String>) null);
			}
		});
	}

	/**
	 * Prepending stringCollection1 at index 0 must put "8","9" before "5","6","7" and report ADD
	 * at 0 with count 2.
	 */
	public void testAddAllCollectionWithIndex()
	{
		assertEquals(0, target.size());
		assertTrue(target.addAll(0, stringCollection0));
		Assertions.assertListsEqual(Arrays.asList(stringCollection0.toArray(new String[0])), target);
		verify(parent, times(1)).notifyChange(any(ListOperation.class), any(Integer.class), any(Integer.class));
		verify(parent, times(1)).notifyChange(ListOperation.ADD, 0, stringCollection0.size());

		assertTrue(target.addAll(0, stringCollection1));
		Assertions.assertListsEqual(Arrays.asList(stringCollection1.toArray(new String[0])),
				target.subList(0, stringCollection1.size()));
		Assertions.assertListsEqual(Arrays.asList(stringCollection0.toArray(new String[0])),
				target.subList(stringCollection1.size(), target.size()));
		verify(parent, times(2)).notifyChange(any(ListOperation.class), any(Integer.class), any(Integer.class));
		// Both events were recorded at index 0; only their counts (3 and 2) tell them apart.
		verify(parent, times(1)).notifyChange(ListOperation.ADD, 0, stringCollection0.size());
		verify(parent, times(1)).notifyChange(ListOperation.ADD, 0, stringCollection1.size());

		// The empty case goes through the appending overload, and it still must not notify.
		assertFalse(target.addAll(emptyCollection));
		verify(parent, times(2)).notifyChange(any(ListOperation.class), any(Integer.class), any(Integer.class));
	}

	/**
	 * Valid insert indices run from 0 to size inclusive, so -1 and size+1 must both throw.
	 */
	public void testAddAllCollectionWithIndexExceptions()
	{
		Assertions.assertThrows(IllegalArgumentException.class, new Runnable()
		{
			public void run()
			{
				target.addAll(0, (Collection<String>) null);
			}
		});

		// give the list a nonzero size before checking the index bounds
		target.addAll(0, stringCollection0);

		Assertions.assertThrows(IndexOutOfBoundsException.class, new Runnable()
		{
			public void run()
			{
				target.addAll(-1, stringCollection1);
			}
		});
		Assertions.assertThrows(IndexOutOfBoundsException.class, new Runnable()
		{
			public void run()
			{
				// size()+1 is evaluated when run executes, after the three-item add, so the index
				// is 4.
				target.addAll(target.size() + 1, stringCollection1);
			}
		});
	}

	/**
	 * Same contract as the indexed collection overload, but taking an array: prepending
	 * stringArray1 must report ADD at 0 with count 2.
	 */
	public void testAddAllArrayWithIndex()
	{
		assertEquals(0, target.size());
		assertTrue(target.addAll(0, stringArray0));
		Assertions.assertListsEqual(Arrays.asList(stringArray0), target);
		verify(parent, times(1)).notifyChange(any(ListOperation.class), any(Integer.class), any(Integer.class));
		verify(parent, times(1)).notifyChange(ListOperation.ADD, 0, stringArray0.length);

		assertTrue(target.addAll(0, stringArray1));
		Assertions.assertListsEqual(Arrays.asList(stringArray1), target.subList(0, stringArray1.length));
		Assertions.assertListsEqual(Arrays.asList(stringArray0), target.subList(stringArray1.length, target.size()));
		verify(parent, times(2)).notifyChange(any(ListOperation.class), any(Integer.class), any(Integer.class));
		verify(parent, times(1)).notifyChange(ListOperation.ADD, 0, stringArray0.length);
		verify(parent, times(1)).notifyChange(ListOperation.ADD, 0, stringArray1.length);

		// The empty array goes through the appending overload and must return false without a
		// third notification.
		assertFalse(target.addAll(emptyArray));
		verify(parent, times(2)).notifyChange(any(ListOperation.class), any(Integer.class), any(Integer.class));
	}

	/**
	 * The array overload must reject both null input and out-of-range indices, like the collection
	 * version.
	 */
	public void testAddAllArrayWithIndexExceptions()
	{
		Assertions.assertThrows(IllegalArgumentException.class, new Runnable()
		{
			public void run()
			{
				target.addAll(0, (String[]) null);
			}
		});

		// give the list a nonzero size before checking the index bounds
		target.addAll(0, stringArray0);

		Assertions.assertThrows(IndexOutOfBoundsException.class, new Runnable()
		{
			public void run()
			{
				target.addAll(-1, stringArray1);
			}
		});
		Assertions.assertThrows(IndexOutOfBoundsException.class, new Runnable()
		{
			public void run()
			{
				target.addAll(target.size() + 1, stringArray1);
			}
		});
	}

	/**
	 * Appending arrays must report (0, 3) and then (3, 2), the start being the size before each
	 * append.
	 */
	public void testAddAllArray()
	{
		assertEquals(0, target.size());
		assertTrue(target.addAll(stringArray0));
		Assertions.assertListsEqual(Arrays.asList(stringArray0), target);
		verify(parent, times(1)).notifyChange(any(ListOperation.class), any(Integer.class), any(Integer.class));
		verify(parent, times(1)).notifyChange(ListOperation.ADD, 0, stringArray0.length);

		assertTrue(target.addAll(stringArray1));
		Assertions.assertListsEqual(Arrays.asList(stringArray0), target.subList(0, stringArray0.length));
		Assertions.assertListsEqual(Arrays.asList(stringArray1), target.subList(stringArray0.length, target.size()));
		verify(parent, times(2)).notifyChange(any(ListOperation.class), any(Integer.class), any(Integer.class));
		verify(parent, times(1)).notifyChange(ListOperation.ADD, stringArray0.length, stringArray1.length);

		assertFalse(target.addAll(emptyArray));
		verify(parent, times(2)).notifyChange(any(ListOperation.class), any(Integer.class), any(Integer.class));
	}

	/**
	 * A null array must raise IllegalArgumentException.
	 */
	public void testAddAllArrayExceptions()
	{
		Assertions.assertThrows(IllegalArgumentException.class, new Runnable()
		{
			public void run()
			{
				target.addAll((String[]) null);
			}
		});
	}

	/**
	 * Each source element must be converted exactly once; the converter count accumulates to 3 and
	 * then to 5.
	 */
	public void testAddAllConvertedCollection()
	{
		target.addAllConverted(intCollection0, converter);
		Assertions.assertListsEqual(Arrays.asList(stringCollection0.toArray(new String[0])), target);
		verify(parent, times(1)).notifyChange(any(ListOperation.class), any(Integer.class), any(Integer.class));
		verify(parent, times(1)).notifyChange(ListOperation.ADD, 0, stringCollection0.size());
		// notNull also confirms the list never passes a null element to the converter.
		verify(converter, times(intCollection0.size())).convert(notNull(Integer.class));

		target.addAllConverted(intCollection1, converter);
		Assertions.assertListsEqual(Arrays.asList(stringCollection0.toArray(new String[0])),
				target.subList(0, stringCollection0.size()));
		Assertions.assertListsEqual(Arrays.asList(stringCollection1.toArray(new String[0])),
				target.subList(stringCollection0.size(), target.size()));
		verify(parent, times(2)).notifyChange(any(ListOperation.class), any(Integer.class), any(Integer.class));
		verify(parent, times(1)).notifyChange(ListOperation.ADD, stringCollection0.size(), stringCollection1.size());
		verify(converter, times(intCollection0.size() + intCollection1.size())).convert(notNull(Integer.class));

		// The empty case uses plain addAll, so the converter count staying at 5 confirms no stray
		// conversions.
		assertFalse(target.addAll(emptyCollection));
		verify(parent, times(2)).notifyChange(any(ListOperation.class), any(Integer.class), any(Integer.class));
		verify(converter, times(intCollection0.size() + intCollection1.size())).convert(notNull(Integer.class));
	}

	/**
	 * Both a null source and a null converter must be rejected.
	 */
	public void testAddAllConvertedCollectionExceptions()
	{
		Assertions.assertThrows(IllegalArgumentException.class, new Runnable()
		{
			public void run()
			{
				target.addAllConverted((Collection<Integer>) null, converter);
			}
		});
		Assertions.assertThrows(IllegalArgumentException.class, new Runnable()
		{
			public void run()
			{
				target.addAllConverted(intCollection0, null);
			}
		});
	}

	/**
	 * Converting (10, 11, 12) must give stringArray0 and report ADD (0, 3); appending (13, 14)
	 * must then report ADD (3, 2).
	 */
	public void testAddAllConvertedArray()
	{
		assertEquals(0, target.size());
		assertTrue(target.addAllConverted(intArray0, converter));
		Assertions.assertListsEqual(Arrays.asList(stringArray0), target);
		verify(parent, times(1)).notifyChange(any(ListOperation.class), any(Integer.class), any(Integer.class));
		verify(parent, times(1)).notifyChange(ListOperation.ADD, 0, intArray0.length);
		verify(converter, times(intArray0.length)).convert(notNull(Integer.class));

		assertTrue(target.addAllConverted(intArray1, converter));
		Assertions.assertListsEqual(Arrays.asList(stringArray0), target.subList(0, intArray0.length));
		Assertions.assertListsEqual(Arrays.asList(stringArray1), target.subList(intArray0.length, target.size()));
		verify(parent, times(2)).notifyChange(any(ListOperation.class), any(Integer.class), any(Integer.class));
		verify(parent, times(1)).notifyChange(ListOperation.ADD, intArray0.length, intArray1.length);
		verify(converter, times(intArray0.length + intArray1.length)).convert(notNull(Integer.class));

		// An empty array must return false with no convert call and no notification.
		assertFalse(target.addAllConverted(emptyIntArray, converter));
		verify(parent, times(2)).notifyChange(any(ListOperation.class), any(Integer.class), any(Integer.class));
		verify(converter, times(intArray0.length + intArray1.length)).convert(notNull(Integer.class));
	}

	/**
	 * The array overload must reject a null source and a null converter, like the collection
	 * overload.
	 */
	public void testAddAllConvertedArrayExceptions()
	{
		Assertions.assertThrows(IllegalArgumentException.class, new Runnable()
		{
			public void run()
			{
				target.addAllConverted((Integer[]) null, converter);
			}
		});
		Assertions.assertThrows(IllegalArgumentException.class, new Runnable()
		{
			public void run()
			{
				target.addAllConverted(intArray0, null);
			}
		});
	}

	/**
	 * clear must report a single REMOVE from index 0 spanning the whole list (count 3), not one
	 * event per element.
	 */
	public void testClear()
	{
		target.addAll(stringArray0);
		// Guards that the preceding addAll emitted no REMOVE, so the count below comes only from
		// clear.
		verify(parent, never()).notifyChange(eq(ListOperation.REMOVE), any(Integer.class), any(Integer.class));
		target.clear();
		verify(parent, times(1)).notifyChange(eq(ListOperation.REMOVE), any(Integer.class), any(Integer.class));
		verify(parent, times(1)).notifyChange(ListOperation.REMOVE, 0, stringArray0.length);
	}

	/**
	 * Removing "11" and "12" from ["10","11","12"] must report two REMOVE events with a count of 1
	 * each.
	 */
	public void testRemoveAll()
	{
		target.addAll(stringArray0);
		verify(parent, never()).notifyChange(eq(ListOperation.REMOVE), any(Integer.class), any(Integer.class));

		// copyOfRange from 1 to the array length takes the elements at indices 1 and 2.
		List<String> subList = Arrays.asList(Arrays.copyOfRange(stringArray0, 1, stringArray0.length));
		assertTrue(target.removeAll(subList));
		verify(parent, times(2)).notifyChange(eq(ListOperation.REMOVE), any(Integer.class), any(Integer.class));
		// The loop requires one REMOVE with count 1 at each index from 1 to length-1, that is at
		// index 1 and at index 2.
		for (int i = 1; i < stringArray0.length; i++)
		{
			verify(parent, times(1)).notifyChange(ListOperation.REMOVE, i, 1);
		}

		// call removeAll() again with the same sublist to ensure no additional notification events fire
		assertFalse(target.removeAll(subList));
		// The repeated call returns false because nothing matches, and the REMOVE total must stay
		// at 2.
		verify(parent, times(2)).notifyChange(eq(ListOperation.REMOVE), any(Integer.class), any(Integer.class));
		for (int i = 1; i < stringArray0.length; i++)
		{
			verify(parent, times(1)).notifyChange(ListOperation.REMOVE, i, 1);
		}
	}

	/**
	 * Starting from ["1","2","3","4"], removing "2" must report REMOVE (1, 1). That leaves
	 * ["1","3","4"], so "4" then sits at index 2.
	 */
	public void testRemove()
	{
		target.add(firstValue);
		target.add(secondValue);
		target.add(thirdValue);
		target.add(fourthValue);
		verify(parent, never()).notifyChange(eq(ListOperation.REMOVE), any(Integer.class), any(Integer.class));

		target.remove(secondValue);
		verify(parent, times(1)).notifyChange(eq(ListOperation.REMOVE), any(Integer.class), any(Integer.class));
		verify(parent, times(1)).notifyChange(ListOperation.REMOVE, 1, 1);
		// now that it's been removed, do it again to make sure no further notification events are being fired
		target.remove(secondValue);
		// Removing an absent value must not add a REMOVE event.
		verify(parent, times(1)).notifyChange(eq(ListOperation.REMOVE), any(Integer.class), any(Integer.class));
		verify(parent, times(1)).notifyChange(ListOperation.REMOVE, 1, 1);

		target.remove(fourthValue);
		verify(parent, times(2)).notifyChange(eq(ListOperation.REMOVE), any(Integer.class), any(Integer.class));
		// The index reflects the list after the earlier removal: "4" moved from index 3 to index
		// 2.
		verify(parent, times(1)).notifyChange(ListOperation.REMOVE, 2, 1);
	}

	/**
	 * set must return the element it replaced and report SET with the replaced index and a count
	 * of 1.
	 */
	public void testSet()
	{
		target.add(firstValue);
		target.add(secondValue);
		verify(parent, never()).notifyChange(eq(ListOperation.SET), any(Integer.class), any(Integer.class));

		assertEquals(firstValue, target.set(0, thirdValue));
		verify(parent, times(1)).notifyChange(eq(ListOperation.SET), any(Integer.class), any(Integer.class));
		verify(parent, times(1)).notifyChange(ListOperation.SET, 0, 1);

		assertEquals(secondValue, target.set(1, fourthValue));
		verify(parent, times(2)).notifyChange(eq(ListOperation.SET), any(Integer.class), any(Integer.class));
		// Only one SET was at index 1; together with the total of 2, this confirms one event per
		// set call.
		verify(parent, times(1)).notifyChange(ListOperation.SET, 1, 1);
	}
}
