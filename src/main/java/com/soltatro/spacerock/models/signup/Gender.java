/*
 * Lists the genders a sign-up can carry, pairing each Gson wire name with a string resource id
 * that getNameId returns for display.
 */
package com.soltatro.spacerock.models.signup;

import com.google.gson.annotations.SerializedName;
import com.soltatro.spacerock.R;

public enum Gender
{
    @SerializedName("Male")
    MALE(R.string.gender_male),

    @SerializedName("Female")
    FEMALE(R.string.gender_female),

    @SerializedName("NotApplicable")
    NOT_APPLICABLE(R.string.gender_unspecified);

    private final int nameId;

    public int getNameId()
    {
        return nameId;
    }

    Gender(int nameId)
    {
        this.nameId = nameId;
    }
}
