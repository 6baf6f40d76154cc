/*
 * Serializable terms-of-service version held as numeric major and minor parts and a version
 * string.
 */
package com.soltatro.spacerock.models.core;

import java.io.Serializable;

public final class TermsDto implements Serializable {
    private static final long serialVersionUID = -9043843225622108704L;
    
    public int majorVersion;
    public int minorVersion;
    public String version;
}
