/*
 * A plain data holder for one session, combining the signed-in profile and passport with realtime
 * session data and several string attributes. It has no behavior of its own.
 */
package com.soltatro.spacerock.models.core;

import com.soltatro.spacerock.models.profiles.ProfileDto;
import com.soltatro.spacerock.models.realtime.RealtimeSessionDto;

/**
 * <p>
 * The representation of a current session.
 * </p>
 * 
 */
public final class SessionDto
{
    public String accountPlanCode;

    public ProfileDto profile;

    public PassportDto passport;

    public RealtimeSessionDto realtime;

    public String ipCountryCode;

    public String hash;
    
    public String assignedExperiments;
}
