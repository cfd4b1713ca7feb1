/* Part of the Firebase Remote Config stand-in (see FirebaseRemoteConfig): what getInfo() answers. */
package com.google.firebase.remoteconfig;

/**
 * Holds only the settings; Firebase's info also reports fetch time and status.
 */
public class FirebaseRemoteConfigInfo {
    private final FirebaseRemoteConfigSettings configSettings;

    FirebaseRemoteConfigInfo(FirebaseRemoteConfigSettings configSettings) {
        this.configSettings = configSettings;
    }

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return configSettings;
    }
}
