package com.soltatro.spacerock.models.core;

import java.io.Serializable;

/**
 * <p>
 * The passport for the currently signed in user.
 * </p>
 * 
 */
public final class PassportDto implements Serializable
{
    /**
     * A fixed serialVersionUID keeps serialized passports readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -1340254237580116316L;

    public TermsDto termsOfService;
    public int loginId;
}
