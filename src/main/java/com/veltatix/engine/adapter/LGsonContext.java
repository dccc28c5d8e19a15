package com.veltatix.engine.adapter;

import com.google.gson.Gson;

/**
 * Holds the one Gson instance used to write and read the local draft data.
 */
public class LGsonContext {
    private static final LGsonContext INSTANCE = new LGsonContext();
    private final Gson gson = new Gson();

    public static LGsonContext getInstance() {
        return INSTANCE;
    }

    public Gson getGson() {
        return gson;
    }
}
