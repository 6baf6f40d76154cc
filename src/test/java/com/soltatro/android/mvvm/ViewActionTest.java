package com.soltatro.android.mvvm;

import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.threading.Task;

import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class ViewActionTest extends MySpaceTestCase {
    /** the string to test with. */
    private String name;
    /** the string to test with. */
    private String parameter;
    /** The task value to use for tests. */
    private String taskValue;
    /** The object under test. */
    private ViewAction<String, String> action;
    /** The object under test. */
    private ViewAction<String, String> withoutLogicAction;
    /** Completed task holding the task value. */
    private Task<String> completedTask;

    @Mock
    private ViewLogic<String, String> logic;

    @Override
    protected void setUp() throws Exception {
        super.setUp();

        // Mocks must exist before setLogic below, which rejects null.
        MockitoAnnotations.initMocks(this);

        // These values are only compared for equality; their content does not matter.
        this.name = "eeuaeouaeouaoeu,.p'.,',";
        this.parameter = "thtntnhshs";
        this.taskValue = "euaoethuascoegas.p.";
        this.completedTask = Task.getCompleted(String.class, this.taskValue);
        this.action = new ViewAction<String, String>(String.class, String.class, this.name);
        // This action never receives logic, so it serves the null-logic and unbound tests.
        this.withoutLogicAction = new ViewAction<String, String>(String.class, String.class, this.name);
        this.action.setLogic(this.logic);
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }
    /** Test constructor exceptions. */
    public void testConstructorExceptions() {
        //Constructor null exceptions.
        Assertions.assertThrows(IllegalArgumentException.class, new Runnable() {
            public void run() {
                // Each constructor argument is checked on its own, one null at a time.
                new ViewAction<String, String>(null, String.class, name);
            }
        });
        Assertions.assertThrows(IllegalArgumentException.class, new Runnable() {
            public void run() {
                new ViewAction<String, String>(String.class, null, name);
            }
        });
        Assertions.assertThrows(IllegalArgumentException.class, new Runnable() {
            public void run() {
                new ViewAction<String, String>(String.class, String.class, null);
            }
        });
    }
    /** Test setup exceptions. */
    public void testSetupLogicExceptions() {
        //Set null logic exception.
        Assertions.assertThrows(IllegalArgumentException.class, new Runnable() {
            public void run() {
                // setLogic rejects null even on an action that has no logic yet.
                withoutLogicAction.setLogic(null);
            }
        });
    }
    /** Test getname. */
    public void testGetName() {
        // getName returns the name given to the constructor.
        assertEquals(this.name, action.getName());
    }
    /** Test execute. */
    public void testExecuteInitializedAction() {
        //Setup logic to return the task value.
        Mockito.doReturn(this.taskValue).when(this.logic).execute(parameter);

        //Execute action.
        assertEquals(this.taskValue, this.action.execute(parameter).getValue());

        //Verify calls.
        Mockito.verify(this.logic, Mockito.times(1)).execute(parameter);
    }
    /** Test execute. */
    public void testExecuteWithoutLogicAction() {
        //Execute with no logic.
        Assertions.assertThrows(IllegalStateException.class, new Runnable() {
            public void run() {
                // The exception comes from execute itself, so waitForCompletion is never reached.
                withoutLogicAction.execute(parameter).waitForCompletion();
            }
        });
    }
}
