/*
 * Gender filter values; the int code, not the name, is what a request sends as gender.
 */
package com.soltatro.spacerock.models.peoplebrowse;

public enum PeopleBrowseGender {
    All(0),
    Male(1),
    Female(2);

    private final int value;

    private PeopleBrowseGender(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
