package com.soltatro.android.mvvm;

import com.soltatro.android.Undoable;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.threading.ExecutionLocale;

import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

/**
 * Unit tests for the {@link ObserverList ObserverList} class.
 */
public class ObserverListTest extends MySpaceTestCase
{
	@Mock private ObserverExecutor<String> executor;
	private String observer0;
	private String observer1;
	private ObserverList<String> list;
	
	/* (non-Javadoc)
	 * @see com.soltatro.android.testing.MySpaceTestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception 
	{
		super.setUp();
		MockitoAnnotations.initMocks(this);
		observer0 = ".eouaeouaeoua";
		observer1 = "euaoeuaueau";
		list = new ObserverList<String>();
	}

	/* (non-Javadoc)
	 * @see com.soltatro.android.testing.MySpaceTestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception
	{
		super.tearDown();
	}
	
	// Tests the executeAllObservers method with an empty list.
	public void testObserverExecutionEmpty()
	{
		// Verify the executor isn't called on an empty list.
		list.executeAllObservers(executor).waitForCompletion();
		Mockito.verify(executor, Mockito.never()).execute(Matchers.anyString());
	}
	
	// Tests the addObserver and executeAllObservers methods with some content.
	public void testObserverExecutionPopulated()
	{
		// Add several observers
		assertNotNull(list.addObserver(observer0, ExecutionLocale.BACKGROUND_THREAD));
		assertNotNull(list.addObserver(observer0, ExecutionLocale.BACKGROUND_THREAD));
		assertNotNull(list.addObserver(observer1, ExecutionLocale.MAIN_LOOP));

		// Execute and verify
		list.executeAllObservers(executor).waitForCompletion();
		Mockito.verify(executor, Mockito.times(1)).execute(observer0);
		Mockito.verify(executor, Mockito.times(1)).execute(observer1);
		
		// Remove the second observer and execute and verify.
		list.removeObserver(observer1);
		list.executeAllObservers(executor).waitForCompletion();
		Mockito.verify(executor, Mockito.times(2)).execute(observer0);
		Mockito.verify(executor, Mockito.times(1)).execute(observer1);
		
		// Remove the second observer again and execute and verify.
		list.removeObserver(observer1);
		list.executeAllObservers(executor).waitForCompletion();
		Mockito.verify(executor, Mockito.times(3)).execute(observer0);
		Mockito.verify(executor, Mockito.times(1)).execute(observer1);
	}
	
	// Tests the undo object returned from the addObserver method.
	public void testUndoing()
	{
		// Add an observer
		Undoable undoable = list.addObserver(observer0, ExecutionLocale.BACKGROUND_THREAD);
		
		// Execute and verify
		list.executeAllObservers(executor).waitForCompletion();
		Mockito.verify(executor, Mockito.times(1)).execute(observer0);
		list.executeAllObservers(executor).waitForCompletion();
		Mockito.verify(executor, Mockito.times(2)).execute(observer0);
		
		// Undo the operation and execute again and verify.  No new execution should occur.
		undoable.undo();
		list.executeAllObservers(executor).waitForCompletion();
		Mockito.verify(executor, Mockito.times(2)).execute(observer0);
		
		// Undo the operation a second time.  Again, no new execution should occur.
		undoable.undo();
		list.executeAllObservers(executor).waitForCompletion();
		Mockito.verify(executor, Mockito.times(2)).execute(observer0);
	}
}
