/*
 * Stand-in for the Firebase Remote Config client, which no registry serves here: it holds the
 * settings and defaults on this device; no Firebase server is asked for values.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings settings;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    /**
     * The app keeps no defaults of its own, so there is nothing to set.
     */
    public void setDefaultsAsync() {
    }
}
