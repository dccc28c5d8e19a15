// Stand-in for Firebase (com.google.firebase), whose served build needs components not merged here: the named
// apps of this process. An app whose options have no application id is refused (not created: null, and the
// reason is logged); a name can be used once. No Google service is reached.
package com.google.firebase;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseApp {
    public static final String DEFAULT_APP_NAME = "[DEFAULT]";
    private static final Map<String, FirebaseApp> sApps = new LinkedHashMap<>();

    private final String name;
    private final FirebaseOptions options;

    private FirebaseApp(String name, FirebaseOptions options) {
        this.name = name;
        this.options = options;
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        return new ArrayList<>(sApps.values());
    }

    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options, String name) {
        String key = name == null ? "" : name.trim();
        if (options == null || TextUtils.isEmpty(options.applicationId) || options.applicationId.trim().isEmpty()) {
            Log.e("FirebaseApp", "FirebaseApp " + key + " refused: ApplicationId must be set.");
            return null;
        }
        if (sApps.containsKey(key)) {
            throw new IllegalStateException("FirebaseApp name " + key + " already exists!");
        }
        FirebaseApp app = new FirebaseApp(key, options);
        sApps.put(key, app);
        return app;
    }

    public String getName() {
        return name;
    }
}
