/*
 * Plain holder for one country's code, two names and dialing code.
 */
package com.selvovan.UIKit.net.model;

public class CountryListModel {
    public String countryCode;
    public String enName;
    public String zhName;
    public String phoneCode;
}
