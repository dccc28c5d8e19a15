/*
 * Plain holder for one country's code, phone code, English and Chinese names, plus a checked flag
 * used by the selection list. The two static factories copy the same four fields from a
 * CountryListModel, so both leave defaultCountry at 0 and the entity unchecked.
 */
package com.selvovan.pvcamera.module_user.entity;

import com.selvovan.UIKit.net.model.CountryListModel;

public class CountryListEntity {

    public String countryCode;
    public String phoneCode;
    public String enName;
    public String zhName;
    public int defaultCountry;

    private boolean isChecked = false;


    public CountryListEntity(String countryCode, String phoneCode, String enName, String zhName){
        this.countryCode = countryCode;
        this.phoneCode = phoneCode;
        this.enName = enName;
        this.zhName = zhName;

    }

    public boolean isDefaultCountry(){

        // True for 0, which is also the value every freshly constructed entity has.
        return 0 == defaultCountry;
    }


    public void setCheckedState(boolean state){
        this.isChecked = state;
    }

    public boolean isChecked(){

        return isChecked;
    }

    public static CountryListEntity getDefaultCountry(CountryListModel countryListModel){
        return new CountryListEntity(countryListModel.countryCode,countryListModel.phoneCode,countryListModel.enName,countryListModel.zhName);
    }

    public static CountryListEntity getLocationCountry(CountryListModel countryListModel){
        return new CountryListEntity(countryListModel.countryCode,countryListModel.phoneCode,countryListModel.enName,countryListModel.zhName);
    }



}
