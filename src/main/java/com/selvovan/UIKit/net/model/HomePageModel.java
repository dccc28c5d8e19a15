package com.selvovan.UIKit.net.model;

import java.util.List;

/**
 * One home tab's video list.
 */
public class HomePageModel {
    private List<VideoItemModel> videoEntitys;

    public List<VideoItemModel> getVideoEntitys() {
        return videoEntitys;
    }
}
