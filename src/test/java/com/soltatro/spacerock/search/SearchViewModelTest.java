/*
 * Tests that executing SearchViewModel.selectEntity asks the navigator, exactly once, for the
 * PROFILE target with the found entity's key.
 */
package com.soltatro.spacerock.search;

import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.navigation.NavigationTarget;
import com.soltatro.spacerock.navigation.Navigator;

import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class SearchViewModelTest extends MySpaceTestCase {

    private SearchViewModel target;

    /**
     * These fields are created by MockitoAnnotations.initMocks in setUp.
     */
    @Mock Navigator navigator;
    @Mock FoundEntity entity;

    private String entityKey;

    @Override
    protected void setUp() throws Exception
    {
        super.setUp();
        MockitoAnnotations.initMocks(this);
        entityKey = "5D1CF421-1F23-44B9-BF1F-B78E54839946";
        target = new SearchViewModel(navigator);
    }

    @Override
    protected void tearDown() throws Exception
    {
        super.tearDown();
    }

    public void testSelectEntity()
    {

        Mockito.doReturn(entityKey).when(entity).getEntityKey();
        // The stub returns an already completed task, so waitForCompletion below returns without
        // blocking.
        Mockito.doReturn(Task.getCompleted(Void.class, null)).when(navigator).navigate(NavigationTarget.PROFILE, entityKey);
        target.selectEntity.execute(entity).waitForCompletion();
        // This checks exactly one call with that target and key. A call with any other key would
        // not match.
        Mockito.verify(navigator, Mockito.times(1)).navigate(NavigationTarget.PROFILE, entityKey);
    }
}
