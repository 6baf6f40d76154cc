/*
 * Drives a PropertyListImpl whose ListParent logs each notifyChange call as "OPERATION start
 * count" in events, then compares the list contents with that log. The tests show one event per
 * add call carrying the insertion index and item count, one single-item REMOVE per removed
 * element, nothing for an empty add or a missing item, and refusals for a null converter and an
 * out-of-range index.
 */
package com.soltatro.android.mvvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The changes a {@link PropertyListImpl} reports to its {@link ListProperty}.
 */
public class PropertyListNotificationsTest {

	private final List<String> events = new ArrayList<String>();
	private PropertyListImpl<String> list;

	@Before
	public void setUp() {
		list = new PropertyListImpl<String>(new PropertyListImpl.ListParent() {
			@Override
			public void notifyChange(ListOperation operation, int startIndex, int count) {
				events.add(operation + " " + startIndex + " " + count);
			}
		});
	}

	@Test
	public void addsReportWhereTheItemsWent() {
		list.add("a");
		list.addAll(Arrays.asList("b", "c"));
		list.addAll(0, new String[] { "x", "y" });
		list.add(1, "z");

		assertEquals(Arrays.asList("x", "z", "y", "a", "b", "c"), list);
		// Traced: "a" goes to index 0; "b","c" are appended at 1 as two items; "x","y" are
		// inserted at 0; "z" is inserted at 1, between "x" and "y".
		assertEquals(Arrays.asList("ADD 0 1", "ADD 1 2", "ADD 0 2", "ADD 1 1"), events);
		assertFalse(list.addAll(new ArrayList<String>()));
		// An empty collection returns false and adds no event, so the log still holds the four
		// from above.
		assertEquals(4, events.size());
	}

	@Test
	public void convertedItemsArriveInOneEvent() {
		list.add("a");
		list.addAllConverted(new Integer[] { 1, 2 }, new Converter<Integer, String>() {
			@Override
			public String convert(Integer value) {
				return "n" + value;
			}
		});

		assertEquals(Arrays.asList("a", "n1", "n2"), list);
		// Event 0 is the add of "a"; both converted items follow as a single event at index 1.
		assertEquals("ADD 1 2", events.get(1));
	}

	@Test
	public void removalsReportIndicesBeforeRemoval() {
		list.addAll(new String[] { "a", "b", "c", "d" });
		events.clear();

		assertTrue(list.removeAll(Arrays.asList("b", "c")));
		list.remove("a");
		list.remove("missing");
		assertEquals("d", list.set(0, "e"));
		list.clear();

		// removeAll gives two single-item events, "c" at 2 and then "b" at 1, so each index is
		// still valid when reported. Removing "missing" logs nothing, set logs SET, and clear of
		// the one remaining item logs one REMOVE.
		assertEquals(Arrays.asList("REMOVE 2 1", "REMOVE 1 1", "REMOVE 0 1", "SET 0 1", "REMOVE 0 1"), events);
	}

	@Test(expected = IllegalArgumentException.class)
	public void nullConverterIsRefused() {
		list.addAllConverted(Arrays.asList(1), null);
	}

	@Test(expected = IndexOutOfBoundsException.class)
	public void insertPastTheEndIsRefused() {
		// The list is empty, so 0 is the only valid insertion index and 1 is past the end.
		list.addAll(1, Arrays.asList("a"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void serializesWithoutItsParent() throws Exception {
		list.addAll(new String[] { "a", "b" });
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(list);

		final Object copy = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

		assertEquals(Arrays.asList("a", "b"), (ArrayList<String>) copy);
	}
}
