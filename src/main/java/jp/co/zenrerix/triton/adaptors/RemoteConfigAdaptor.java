/*
 * Loads Firebase Remote Config with local defaults for the house ad settings, starts a fetch of
 * server values, and returns values as int or String. Either getter calls init first if no
 * instance exists yet, so callers need not call init themselves.
 */
package jp.co.zenrerix.triton.adaptors;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfigAdaptor {
    static FirebaseRemoteConfig mFirebaseRemoteConfig = null;
    public static void init(){
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Fetched values are reused for 3600 seconds before the server is asked again. Developer
        // mode drops this to 0, so every fetch goes to the server.
        long cacheExpiration = 3600;
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);

        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        Map<String, Object> defaultConfigMap = new HashMap<String, Object>();
        // These defaults answer a key until fetched values are activated, and they still apply for
        // any key the server does not send.
        defaultConfigMap.put("AD_HOUSE_SHOW_RATE", 100);
        defaultConfigMap.put("AD_HOUSE_SHOW_TIME_MINUTE", 180);
        defaultConfigMap.put("AD_HOUSE_SHOW_TIME_COUNT", 1);
        mFirebaseRemoteConfig.setDefaults(defaultConfigMap);
        // The fetch is asynchronous, so getters called before it completes still see the defaults
        // or earlier activated values.
        mFirebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    // On success the fetched values are activated, making them visible to later
                    // getters. The log shows whether activation changed anything.
                    Log.d("odin2","RemoteConfigAdaptor Fetch Succeeded: "+mFirebaseRemoteConfig.activateFetched());
                } else {
                    Log.d("odin2","RemoteConfigAdaptor Fetch failed");
                }
            }
        });
    }
    public static int getIntValue(String key){
        if(mFirebaseRemoteConfig == null)RemoteConfigAdaptor.init();
        // The long value is cast to int, so values outside the int range wrap around.
        return (int)mFirebaseRemoteConfig.getLong(key);
    }
    public static String getStringValue(String key){
        if(mFirebaseRemoteConfig == null)RemoteConfigAdaptor.init();
        return mFirebaseRemoteConfig.getString(key);
    }

}
