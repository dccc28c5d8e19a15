/*
 * Server reply whose data field hides the inherited one and holds a list of CountryListModel
 * entries.
 */
package com.selvovan.UIKit.net.response;

import com.selvovan.UIKit.net.model.CountryListModel;

import java.util.List;

public class CountryListResponse extends BaseResponse {
    public List<CountryListModel> data;
}
