/*
 * Turns signup-related enum values into user-facing text by looking up Android string resources
 * through the injected Resources. Password and email validation results come back as resolved
 * strings. Signup status comes back as a raw resource id for the caller to resolve. Gender is
 * handled as a pair: populateGenderNames fills a list whose position 0 is the no-gender entry,
 * followed by each Gender in declaration order, and mapGenderFromIndex turns a position in that
 * list back into a Gender. Each switch throws IllegalArgumentException for a constant it does not
 * list.
 */
package com.soltatro.spacerock.signup;

import android.content.res.Resources;

import com.google.inject.Inject;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.signup.EmailValidationResult;
import com.soltatro.spacerock.models.signup.Gender;
import com.soltatro.spacerock.models.signup.PasswordPolicyValidationError;
import com.soltatro.spacerock.models.signup.SignupStatus;

import java.util.List;

final class SignupMapperImpl implements SignupMapper {

    /**
     * Source of every string this class returns; the class only reads from it through getString.
     */
    private final Resources resources;

    @Inject
    public SignupMapperImpl(Resources resources) {
        this.resources = resources;
    }

    @Override
    public String map(PasswordPolicyValidationError passwordError) {
        String message;
        // A null error makes the switch throw NullPointerException before any case runs; NONE maps
        // to the success message, so every listed constant yields some text.
        switch (passwordError) {
            case EMPTY:
                message = resources.getString(R.string.password_validation_empty);
                break;
            case TOO_SHORT:
                message = resources.getString(R.string.password_validation_too_short);
                break;
            case TOO_LONG:
                message = resources.getString(R.string.password_validation_too_long);
                break;
            case CONTAINS_INVALID_CHARACTER:
                message = resources.getString(R.string.password_validation_contains_invalid_character);
                break;
            case RESEMBLES_USER_NAME:
                message = resources.getString(R.string.password_validation_resembles_username);
                break;
            case RESEMBLES_EMAIL:
                message = resources.getString(R.string.password_validation_resembles_email_address);
                break;
            case RESEMBLES_FULL_NAME:
                message = resources.getString(R.string.password_validation_resembles_full_name);
                break;
            case CONTAINS_COMMON_PATTERN:
                message = resources.getString(R.string.password_validation_contains_common_pattern);
                break;
            case NONE:
                message = resources.getString(R.string.password_validation_success);
                break;
            // Reached only by a constant not listed above; the tests call map for every constant,
            // so an unlisted one fails them here.
            default:
                throw new IllegalArgumentException("The following password error is not supported: " + passwordError);
        }
        return message;
    }

    @Override
    public String map(EmailValidationResult emailValidationResult) {
        String message;
        // Each result gets its own resource, so the text can tell apart an invalid, blacklisted,
        // duplicate, archived or badly formatted address.
        switch (emailValidationResult) {
            case SUCCESS:
                message = resources.getString(R.string.email_validation_success);
                break;
            case FAILED:
                message = resources.getString(R.string.email_validation_invalid);
                break;
            case FAILED_BLACKLISTED_EMAIL_DOMAIN:
                message = resources.getString(R.string.email_validation_blacklisted_domain);
                break;
            case FAILED_BLACKLISTED_EMAIL:
                message = resources.getString(R.string.email_validation_blacklisted);
                break;
            case FAILED_DUPLICATE_EMAIL:
                message = resources.getString(R.string.email_validation_duplicate_address);
                break;
            case FAILED_ARCHIVED_EMAIL:
                message = resources.getString(R.string.email_validation_archived_address);
                break;
            case FAILED_INVALID_EMAIL_FORMAT:
                message = resources.getString(R.string.email_validation_invalid_format);
                break;
            default:
                throw new IllegalArgumentException(
                        "The following email validation result is not supported: " + emailValidationResult);
        }
        return message;
    }

    @Override
    public void populateGenderNames(List<String> addToThisList) {
        addToThisList.add(resources.getString(R.string.gender_null));
        // The order of Gender.values() sets the list order, and mapGenderFromIndex relies on that
        // same order.
        for (Gender gender : Gender.values()) {
            String genderName = resources.getString(gender.getNameId());
            addToThisList.add(genderName);
        }
    }

    @Override
    public Gender mapGenderFromIndex(int i) {
        // Index 0 is the "no gender" entry added first by populateGenderNames
        return (i == 0) ? null : Gender.values()[i - 1];
    }

    @Override
    public int map(SignupStatus signupStatus) {
        int messageId;
        // Several failure statuses reuse the email and password validation strings, so a signup
        // rejection reads the same as the matching email or password check; FAILED is the generic
        // message.
        switch (signupStatus) {
            case SUCCESS:
                messageId = R.string.signup_success;
                break;
            case FAILED_EXTERNAL_MAPPING_ALREADY_EXISTS:
                messageId = R.string.signup_failed_external_mapping_already_exists;
                break;
            case FAILED_INVALID_TOKEN:
                messageId = R.string.signup_failed_invalid_token;
                break;
            case FAILED_INVALID_TOKEN_AND_EMAIL_COMBO:
                messageId = R.string.signup_failed_invalid_token_and_email_combo;
                break;
            case FAILED_USED_TOKEN:
                messageId = R.string.signup_failed_used_token;
                break;
            case FAILED_AGE_RESTRICTED:
                messageId = R.string.signup_failed_age_retricted;
                break;
            case FAILED_INVALID_USERNAME_FORMAT:
                messageId = R.string.username_invalid;
                break;
            case FAILED_USERNAME_TAKEN:
                messageId = R.string.username_not_available;
                break;
            case FAILED_PASSWORD_STRENGTH:
                messageId = R.string.password_validation_invalid_strength;
                break;
            case FAILED_BLACKLISTED_EMAIL_DOMAIN:
                messageId = R.string.email_validation_blacklisted_domain;
                break;
            case FAILED_BLACKLIST_EMAIL:
                messageId = R.string.email_validation_blacklisted;
                break;
            case FAILED_DUPLICATE_EMAIL:
                messageId = R.string.email_validation_duplicate_address;
                break;
            case FAILED_ARCHIVE_EMAIL:
                messageId = R.string.email_validation_archived_address;
                break;
            case FAILED_INVALID_EMAIL_FORMAT:
                messageId = R.string.email_validation_invalid_format;
                break;
            case FAILED:
                messageId = R.string.signup_failed;
                break;
            default:
                throw new IllegalArgumentException("The following signup result is not supported: " + signupStatus);
        }
        return messageId;
    }
}
