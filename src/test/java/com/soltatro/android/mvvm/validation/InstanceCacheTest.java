/*
 * Checks that InstanceCache calls its creator once per key and afterwards returns the stored
 * object. A mocked creator maps two Integer keys to strings, and each key is fetched twice. After
 * every get, Mockito counts the create calls per key.
 */
package com.soltatro.android.mvvm.validation;

import com.soltatro.android.testing.MySpaceTestCase;

import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

/**
 * Tests the <see cref="InstanceCache&lt;TKey, TValidator>"/> class.
 *
 */
public class InstanceCacheTest extends MySpaceTestCase {

    /**
     * The mocked object that creates new validator instances.
     */
    @Mock
    private ValidatorCreator<Integer, String> creator;

    /**
     * The cache to test.
     */
    private InstanceCache<Integer, String> cache;

    @Override
    protected void setUp() throws Exception {
        super.setUp();

        // The mock must exist before the next line, or the cache would be built with a null
        // creator.
        MockitoAnnotations.initMocks(this);

        cache = new InstanceCache<Integer, String>(creator);
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * Tests the Get method.
     */
    public void testGet() {
        final Integer key0 = 12345;
        final Integer key1 = 23456;

        final String value0 = "etuaheosauhs";
        final String value1 = "euathesutaheosuthaseo";

        // Mock
        Mockito.doReturn(value0).when(creator).create(key0);
        Mockito.doReturn(value1).when(creator).create(key1);
        // ---

        assertSame(value0, cache.get(key0));

        // Verify
        Mockito.verify(creator, Mockito.times(1)).create(key0);
        // Getting key0 must not create anything for key1.
        Mockito.verify(creator, Mockito.never()).create(key1);
        // ---

        assertSame(value0, cache.get(key0));

        // Verify
        Mockito.verify(creator, Mockito.times(1)).create(key0);
        // The count stays at one after the second get, so the value came from the table rather
        // than a new create call.
        Mockito.verify(creator, Mockito.never()).create(key1);
        // ---

        assertSame(value1, cache.get(key1));

        // Verify
        Mockito.verify(creator, Mockito.times(1)).create(key0);
        Mockito.verify(creator, Mockito.times(1)).create(key1);
        // ---

        assertSame(value1, cache.get(key1));

        // Verify
        Mockito.verify(creator, Mockito.times(1)).create(key0);
        // Repeat lookups of key1 also leave key0's count unchanged.
        Mockito.verify(creator, Mockito.times(1)).create(key1);
        // ---
    }
}
