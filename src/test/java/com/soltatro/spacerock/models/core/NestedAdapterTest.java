/*
 * Checks how NestedAdapter combines child adapters. Children are ordered by key, not by the order
 * they are added, so the header, added second under key 1, still comes first. Rows records every
 * view handed back for reuse and notes any view whose tag names another adapter or view type. The
 * test scrolls a short ListView over all rows so that views recycle, then asserts that both
 * children reused views and neither was handed one it did not make.
 */
package com.soltatro.spacerock.models.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The rules StreamFragment relies on: a profile header adapter (key 1) above the stream adapter
 * (key 2), each getting its own positions and only the row views it made itself back for reuse.
 */
@RunWith(RobolectricTestRunner.class)
public class NestedAdapterTest {

	/** Rows of the given view types, each made as a text view tagged with its adapter's name. */
	private static final class Rows extends BaseAdapter {
		/**
		 * The name and the row's view type together form the tag on each view this adapter makes.
		 */
		final String name;
		final int[] types;
		final int typeCount;
		/**
		 * Reuse mismatches, each written as "old tag for wanted tag". Empty means every recycled
		 * view matched.
		 */
		final List<String> misused = new ArrayList<String>();
		/**
		 * Counts the getView calls that got a non-null convertView.
		 */
		int reused;

		Rows(String name, int typeCount, int... types) {
			this.name = name;
			this.typeCount = typeCount;
			this.types = types;
		}

		@Override
		public int getCount() {
			return types.length;
		}

		@Override
		public Object getItem(int position) {
			return name + position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return typeCount;
		}

		@Override
		public int getItemViewType(int position) {
			return types[position];
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The view is tagged before it is returned, so when the list hands it back the tag
			// shows which adapter and type made it.
			final String tag = name + "/" + types[position];
			if (convertView != null) {
				reused++;
				if (!tag.equals(convertView.getTag())) {
					misused.add(convertView.getTag() + " for " + tag);
				}
			}
			final TextView row = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
			row.setTag(tag);
			row.setText(name + position);
			row.setHeight(40);
			return row;
		}
	}

	@Test
	public void keepsChildPositionsAndViewTypesApart() {
		// Ten stream rows of one type, plus header rows of types 0 and 1, give 12 rows and 2 + 1 =
		// 3 view types. The stream's own type 0 is shifted past the header's two types, to 2.
		final Rows stream = new Rows("stream", 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
		final Rows header = new Rows("header", 2, 0, 1);
		final NestedAdapter adapter = new NestedAdapter();
		adapter.addAdapter(2, stream);
		adapter.addAdapter(1, header);

		assertEquals(12, adapter.getCount());
		assertEquals("header1", adapter.getItem(1));
		// Position 2 is the first stream row, because the header holds positions 0 and 1.
		assertEquals("stream0", adapter.getItem(2));
		assertEquals(3, adapter.getViewTypeCount());
		assertEquals(1, adapter.getItemViewType(1));
		assertEquals("the stream's own type comes after the header's", 2, adapter.getItemViewType(2));

		final int[] changes = new int[1];
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		// A change notified on a child must reach the observer registered on the nested adapter.
		stream.notifyDataSetChanged();
		assertEquals("a child's change is the nested adapter's", 1, changes[0]);

		final ListView list = new ListView(RuntimeEnvironment.getApplication());
		list.setAdapter(adapter);
		// Rows are 40 pixels high in a 100-pixel list, so showing every second row from 0 to 10
		// pushes rows off screen into the recycler. Returning to 0 then makes header rows reuse
		// recycled views.
		for (int first = 0; first < adapter.getCount(); first += 2) {
			show(list, first);
		}
		show(list, 0);
		assertEquals("header0", ((TextView) list.getChildAt(0)).getText().toString());
		assertTrue(stream.reused > 0 && header.reused > 0);
		assertTrue("rows reused only by the adapter that made them: " + header.misused + stream.misused,
				header.misused.isEmpty() && stream.misused.isEmpty());
	}

	/** Scrolls the list, 100 pixels high, to show the given row first. */
	private static void show(ListView list, int first) {
		// setSelection takes effect only at layout, so each call measures and lays the list out at
		// 320 by 100.
		list.setSelection(first);
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 100);
	}
}
