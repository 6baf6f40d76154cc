/*
 * Holds one set of people browse filter choices as public mutable fields: an age range, a checked
 * gender radio button id and a profile role string.
 */
package com.soltatro.spacerock.peoplebrowse;

public class PeopleBrowseFilters
{
    public int minAge;
    public int maxAge;
    public int genderButtonId;
    public String profileRole;

    public PeopleBrowseFilters(int minAge, int maxAge, int genderButtonId, String profileRole)
    {
        this.minAge = minAge;
        this.maxAge = maxAge;
        this.genderButtonId = genderButtonId;
        this.profileRole = profileRole;
    }
}
