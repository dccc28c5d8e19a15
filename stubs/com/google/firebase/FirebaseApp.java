// Stand-in for Firebase (com.google.firebase), whose served build needs components not merged here: the
// named apps of this process, each with its options. No Google service is reached.
package com.google.firebase;

import android.content.Context;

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
