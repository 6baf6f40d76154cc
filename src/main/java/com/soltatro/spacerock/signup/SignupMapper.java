package com.soltatro.spacerock.signup;

import com.soltatro.spacerock.models.signup.EmailValidationResult;
import com.soltatro.spacerock.models.signup.Gender;
import com.soltatro.spacerock.models.signup.PasswordPolicyValidationError;
import com.soltatro.spacerock.models.signup.SignupStatus;

import java.util.List;

/**
 * Turns signup statuses and validation results into display values, and a gender index into a
 * Gender.
 */
interface SignupMapper {
    int map(SignupStatus status);

    String map(EmailValidationResult result);

    String map(PasswordPolicyValidationError error);

    Gender mapGenderFromIndex(int index);

    /**
     * Adds the gender names to the given list
     *
     * @param genderNames list of strings to add gender name into
     */
    void populateGenderNames(List<String> genderNames);
}
