package com.soltatro.spacerock.models.core;

/**
 * File utility methods.
 *
 */
public interface FilenameUtils
{
    /**
     * Removes the extension from the filename.
     * 
     * If the filename is null, the function throws an illegal argument exception.
     * 
     * @param fileName	The filename whose extension is to be removed.
     * 
     * @return		The filename without its extension.
     */
    String removeExtension(String fileName);
}
