package com.veltatix.engine.pv;

/** One entry of the editMedia music type list; its fields are read by no code yet. */
public class EditMediaMusicTypeBean {
}
