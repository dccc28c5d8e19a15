package com.veltatix.engine.pv;

import java.util.ArrayList;

/** One page of the editMedia music type list. */
public class EditMediaMusicTypeResponse {
    public int currPage;
    public int totalPage;
    public ArrayList<EditMediaMusicTypeBean> list;
}
