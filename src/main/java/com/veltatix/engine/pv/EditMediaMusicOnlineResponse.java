package com.veltatix.engine.pv;

import java.util.ArrayList;

/** One page of the editMedia music online list. */
public class EditMediaMusicOnlineResponse {
    public int currPage;
    public int totalPage;
    public ArrayList<EditMediaMusicOnlineBean> list;
}
