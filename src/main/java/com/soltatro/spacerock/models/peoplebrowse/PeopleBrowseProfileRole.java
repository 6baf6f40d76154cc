/*
 * Role filter choices, each with the string sent as profileRole in the request body. Member is the
 * one constant whose sent string differs from its name: it sends "None".
 */
package com.soltatro.spacerock.models.peoplebrowse;

public enum PeopleBrowseProfileRole {
    Member("None"),
    Musician("Musician"),
    Photographer("Photographer"),
    Model("Model"),
    Filmmaker("Filmmaker"),
    Designer("Designer"),
    Entertainer("Entertainer"),
    DJ("DJ"),
    Brand("Brand"),
    Venue("Venue"),
    Writer("Writer"),
    Promoter("Promoter"),
    Curator("Curator"),
    Comedian("Comedian"),
    Developer("Developer");

    private final String value;

    private PeopleBrowseProfileRole(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
