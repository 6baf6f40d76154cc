/*
 * Strips a trailing file extension with one shared precompiled regex.
 */
package com.soltatro.spacerock.models.core;

import java.util.regex.Pattern;

final class FilenameUtilsImpl implements FilenameUtils
{
    /**
     * Matches the last dot and the non-dot characters after it, so "a.tar.gz" becomes "a.tar",
     * while "xxx" and "a." stay unchanged.
     */
    private static final Pattern extensionPattern = Pattern.compile("\\.[^\\.]+$");
        
    public FilenameUtilsImpl()
    {
    }
    
    @Override
    public String removeExtension(String filename)
    {
        if (filename == null)
        {
            throw new IllegalArgumentException("The argument fileName is required.");
        }
        
        return extensionPattern.matcher(filename).replaceAll("");
    }
}
