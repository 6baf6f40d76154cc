/*
 * Unit tests for FilenameUtilsImpl covering a simple extension, no extension, trailing spaces and
 * a null argument.
 */
package com.soltatro.spacerock.models.core;

import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

public class FilenameUtilsTest extends MySpaceTestCase
{

    private FilenameUtils utils;

    @Override
    protected void setUp() throws Exception
    {
        super.setUp();
        // Built directly, without injection, because the implementation has no dependencies.
        utils = new FilenameUtilsImpl();
    }

    public void testRemoveExtensionWithExtension()
    {
        assertEquals("xxx", utils.removeExtension("xxx.yyy"));
    }

    public void testRemoveExtensionWithoutExtension()
    {
        assertEquals("xxx", utils.removeExtension("xxx"));
    }
    
    public void testRemoveExtensionWithSpacesAtEnd()
    {
        // Spaces are not dots, so the regex takes ".yyy  " as the extension and removes it whole.
        assertEquals("xxx", utils.removeExtension("xxx.yyy  "));
    }
    
    public void testRemoveExtensionArgumentException()
    {
        Assertions.assertThrows
        (
            IllegalArgumentException.class,
            new Runnable()
            {
                @Override
                public void run()
                {
                    // A null name must be rejected before the regex sees it.
                    utils.removeExtension(null);
                }
            }
        );
    }

}
