/*
 * Lazily creates one shared Firebase Remote Config instance the first time getConfig is called,
 * applying its settings and an empty defaults map at that point; every later call returns the same
 * instance.
 */
package tk.lanvavo.log4asfull.data;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;

public class FireBaseConfig {

    public final static String REMOTE_LATEST_VERSION = "latestVersion";
    public final static String REMOTE_FORCE_UPGRADE_VERSION_CODE = "forceUpgradeVersion";
    public final static String REMOTE_UPLOAD_COUNT = "uploadCount";


    /**
     * Private, so no instance can be made from outside; all access goes through the static
     * getConfig.
     */
    private FireBaseConfig() {
        firebaseRemoteConfig = getConfig();
    }

    private static FirebaseRemoteConfig firebaseRemoteConfig;

    public static FirebaseRemoteConfig getConfig(){
        if(firebaseRemoteConfig==null) {
            firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .build();
            // Both setters return tasks that are not awaited, so settings and defaults may still
            // be applying when the instance is returned.
            firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
            firebaseRemoteConfig.setDefaultsAsync(new HashMap<String, Object>());
        }
        return firebaseRemoteConfig;
    }

}
