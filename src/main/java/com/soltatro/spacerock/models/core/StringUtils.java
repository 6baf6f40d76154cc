package com.soltatro.spacerock.models.core;

/**
 * Static string helpers.
 */
public final class StringUtils
{
    private StringUtils()
    {
    }
    
    /**
     * @param value	The string to check; may be null.
     * 
     * @return		True if the string is null or has no characters.
     */
    public static boolean isNullOrEmpty(String value)
    {
        return value == null || value.length() == 0;
    }
    
    /**
     * @param value	The string to check; may be null.
     * 
     * @return		True if the string has at least one character.
     */
    public static boolean isNotNullOrEmpty(String value)
    {
        return !isNullOrEmpty(value);
    }
    
    /**
     * Joins the parts in order, with the separator between each two of them.
     * 
     * @param parts		The strings to join.
     * @param separator	The text put between the parts.
     * 
     * @return			The joined string; empty if there are no parts.
     */
    public static String join(String[] parts, String separator)
    {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < parts.length; i++)
        {
            if (i > 0)
            {
                builder.append(separator);
            }
            builder.append(parts[i]);
        }
        return builder.toString();
    }
}
