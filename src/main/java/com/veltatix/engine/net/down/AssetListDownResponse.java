package com.veltatix.engine.net.down;

import java.util.ArrayList;

/** One page of the material list. */
public class AssetListDownResponse {
    public ArrayList<Object> data;
    public boolean hasNext;
}
