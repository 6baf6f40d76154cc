/*
 * Checks Undoables.aggregate: a null array is rejected, an empty array or a lone empty instance
 * returns the shared empty instance itself, and a composite undoes each member exactly once, only
 * when its own undo runs, even when members throw. setUp creates fresh mocks for each test.
 */
package com.soltatro.android;

import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

import junit.framework.Assert;

import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

/**
 * Test class for Undoables.
 */
public class UndoablesTest extends MySpaceTestCase {

	/**
	 * The first abstract action mock.
	 */
	@Mock
	private Undoable undoable0;
	
	/**
	 * The second abstract action mock.
	 */
	@Mock
	private Undoable undoable1;
	
	/* (non-Javadoc)
	 * @see com.soltatro.android.testing.MySpaceTestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		
		MockitoAnnotations.initMocks(this);
	}
	
	/* (non-Javadoc)
	 * @see com.soltatro.android.testing.MySpaceTestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * Tests the aggregate method throws exceptions appropriately.
	 */
	public void testAggregateArgumentExceptions() {
		Assertions.assertThrowsIllegalArgument("undoables", new Runnable() {
			@Override
			public void run() {
				// The cast passes null as the array itself; casting to Undoable instead would
				// build a one-element array holding null, which aggregate accepts.
				Undoables.aggregate((Undoable[])null);
			}
		});
	}

	/**
	 * Tests the aggregate method.
	 */
	public void testAggregateEmptyArray() {
		Assert.assertSame(Undoables.empty, Undoables.aggregate(new Undoable[0]));
	}
	
	/**
	 * Tests the aggregate method.
	 */
	public void testAggregateSingleEmptyUndoable() {
		// assertSame checks identity, so the shortcut must return the shared instance, not a new
		// no-op.
		Assert.assertSame(Undoables.empty, Undoables.aggregate(Undoables.empty));
	}
	
	/**
	 * Tests the aggregate method.
	 */
	public void testAggregateTwoUndoables() {
		Undoable agg = Undoables.aggregate(this.undoable0, this.undoable1);
		// Aggregating alone must not run any undo.
		Mockito.verify(this.undoable0, Mockito.never()).undo();
		Mockito.verify(this.undoable1, Mockito.never()).undo();
		
		agg.undo();
		Mockito.verify(this.undoable0, Mockito.times(1)).undo();
		Mockito.verify(this.undoable1, Mockito.times(1)).undo();
	}
	
	/**
	 * Tests the aggregate method.
	 */
	public void testAggregateExceptions() {
		RuntimeException ex = new RuntimeException();
		Mockito.doThrow(ex).when(this.undoable0).undo();
		// Both members throw; the aggregate logs each failure and keeps going, so the second is
		// still called and agg.undo itself does not throw.
		Mockito.doThrow(ex).when(this.undoable1).undo();
		
		Undoable agg = Undoables.aggregate(this.undoable0, this.undoable1);
		Mockito.verify(this.undoable0, Mockito.never()).undo();
		Mockito.verify(this.undoable1, Mockito.never()).undo();
		
		agg.undo();
		Mockito.verify(this.undoable0, Mockito.times(1)).undo();
		Mockito.verify(this.undoable1, Mockito.times(1)).undo();
	}
}
