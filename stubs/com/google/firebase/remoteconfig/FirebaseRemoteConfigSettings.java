/*
 * Stand-in for Firebase Remote Config's settings, which no registry serves here; the app sets none.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {}

    /**
     * This Builder has no setters, unlike Firebase's.
     */
    public static class Builder {
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
