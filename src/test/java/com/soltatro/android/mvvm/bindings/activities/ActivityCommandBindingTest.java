/*
 * Unit tests for ActivityCommandBinding, using Mockito mocks for the activity, the results, the
 * parameter provider and the command's logic. Each test builds a real Command around the mocked
 * CommandLogic, captures the ActivityObserver that bind registers, then calls onActivityResult by
 * hand and verifies which value reached the logic. The three cases are an unsupported event, which
 * must register nothing and return null, the plain path where the result itself is passed, and the
 * provider path where the provider's value replaces the result.
 */
package com.soltatro.android.mvvm.bindings.activities;

import com.soltatro.android.Func;
import com.soltatro.android.Undoable;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.CommandLogic;
import com.soltatro.android.mvvm.ObjectEvent;
import com.soltatro.android.mvvm.ViewEvent;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;

import org.mockito.ArgumentCaptor;
import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class ActivityCommandBindingTest extends MySpaceTestCase
{
    private ActivityCommandBinding target;
    
    private Command<ActivityResult> command;
    
    @Mock
    private CommandLogic<ActivityResult> commandLogic;
    
    @Mock
    private ObservableActivity activity;
    @Mock
    private ActivityResult result;
    /**
     * A second result that stands apart from result, so a test can tell whether the provider's
     * value or the delivered result reached the logic.
     */
    @Mock
    private ActivityResult result2;
    @Mock
    private Undoable undoable;
    @Mock
    private Func<ActivityResult> parameterProvider;
    
    @Override
    protected void setUp() throws Exception
    {
        super.setUp();
        // The mocks must exist before the Command is built, because the Command receives the
        // mocked commandLogic.
        MockitoAnnotations.initMocks(this);
        command = new Command<ActivityResult>("command", commandLogic);
        target = new ActivityCommandBinding();
    }
    
    @Override
    protected void tearDown() throws Exception
    {
        super.tearDown();
    }
    
    public void testBindUnsupportedEvent()
    {
        // ON_CLICK stands for any event other than ON_ACTIVITY_RESULT, which the binding must
        // ignore.
        assertNull(target.bind(activity, ObjectEvent.of(ViewEvent.ON_CLICK), command, null));
        Mockito.verify(activity, Mockito.never()).addObserver(Matchers.any(ActivityObserver.class), Matchers.any(ExecutionLocale.class));
    }
    
    public void testBindOnActivityResult()
    {
        final ArgumentCaptor<ActivityObserver> observerCaptor = ArgumentCaptor.forClass(ActivityObserver.class);
        // The captor records the observer that bind registers, and the stub returns undoable,
        // which bind must pass back unchanged.
        Mockito.doReturn(undoable).when(activity).addObserver(observerCaptor.capture(), Matchers.eq(ExecutionLocale.CURRENT_THREAD));
        
        assertEquals(undoable, target.bind(activity, ObjectEvent.of(ActivityEvent.ON_ACTIVITY_RESULT), command, null));
        Mockito.verify(activity, Mockito.times(1)).addObserver(Matchers.notNull(ActivityObserver.class), Matchers.eq(ExecutionLocale.CURRENT_THREAD));
        
        final ActivityObserver observer = observerCaptor.getValue();
        
        // The logic is stubbed to return an already completed task, so executing the command has a
        // finished task to hand back.
        Mockito.doReturn(Task.getCompleted(Void.class, null)).when(commandLogic).execute(result);
        observer.onActivityResult(result);
        Mockito.verify(commandLogic, Mockito.times(1)).execute(result);
    }
    
    public void testBindOnActivityResultWithParameterProvider()
    {
        final ArgumentCaptor<ActivityObserver> observerCaptor = ArgumentCaptor.forClass(ActivityObserver.class);
        Mockito.doReturn(undoable).when(activity).addObserver(observerCaptor.capture(), Matchers.eq(ExecutionLocale.CURRENT_THREAD));
        Mockito.doReturn(result2).when(parameterProvider).run();
        
        assertEquals(undoable,
            target.bind(activity, ObjectEvent.of(ActivityEvent.ON_ACTIVITY_RESULT), command, parameterProvider));
        Mockito.verify(activity, Mockito.times(1)).addObserver(Matchers.notNull(ActivityObserver.class), Matchers.eq(ExecutionLocale.CURRENT_THREAD));
        
        final ActivityObserver observer = observerCaptor.getValue();
        
        Mockito.doReturn(Task.getCompleted(Void.class, null)).when(commandLogic).execute(result2);
        // The observer is fired with result, yet the test expects result2, which proves the
        // provider's value wins over the delivered result.
        observer.onActivityResult(result);
        Mockito.verify(commandLogic, Mockito.times(1)).execute(result2);
    }
}
