// Stand-in for the Facebook SDK for Android (com.facebook.android: core, login, share), whose sign-in needs the Facebook app and its servers: only the members the app calls.
package com.facebook;

/** The stand-in fetches no profile after a login: the app takes the names from its own /me request. */
public final class Profile {
    private static volatile Profile current;

    private final String name;
    private final String firstName;
    private final String lastName;

    public Profile(String name, String firstName, String lastName) {
        this.name = name;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public static Profile getCurrentProfile() { return current; }

    public static void setCurrentProfile(Profile profile) { current = profile; }

    public String getName() { return name; }

    public String getFirstName() { return firstName; }

    public String getLastName() { return lastName; }
}
