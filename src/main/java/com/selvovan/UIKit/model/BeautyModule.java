/*
 * Builds a fixed catalogue of video filters plus a separate colour-correction effect, each a
 * BeautyItem with a numeric type, a name read from app resources and resource paths. The
 * constructor fills everything once. The getters then hand out the stored objects, and getItem
 * maps a type number back to its filter, falling back to the first entry.
 */
package com.selvovan.UIKit.model;

import com.selvovan.common_base.R;
import com.selvovan.lib_common.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import me.drarebex.icamera.model.BeautyItem;

/**
 * 美颜滤镜
 */

public class BeautyModule {

    /**
     * Ordered filter list with types 5 to 12; index 0 is the type 5 entry that getItem uses as its
     * fallback.
     */
    private List<BeautyItem> items = new ArrayList<>();
    /**
     * Kept outside the filter list, so getFilters and getItem never return it.
     */
    private BeautyItem colorCorrection = new BeautyItem();

    /**
     * Names are read from resources here, so they follow the locale in effect when the object is
     * built.
     */
    public BeautyModule() {
        BeautyItem item = new BeautyItem();
        // This first entry gets no resource or licence path here; the later entries each pair a
        // videofx path with a licence path in the same folder.
        item.type = 5;
        item.name = AppUtils.getApp().getResources().getString(R.string.Shooting_Parameters_5);
        item.image = R.mipmap.filter_origin;
        items.add(item);

        item = new BeautyItem();
        item.type = 6;
        item.name = AppUtils.getApp().getResources().getString(R.string.Shooting_Parameters_6);
        item.image = R.mipmap.filter_fair;
        item.resource = "fair/0FBCC8A1-C16E-4FEB-BBDE-D04B91D98A40.2.videofx";
        item.lic = "fair/0FBCC8A1-C16E-4FEB-BBDE-D04B91D98A40.lic";
        items.add(item);

        item = new BeautyItem();
        item.type = 7;
        item.name = AppUtils.getApp().getResources().getString(R.string.Shooting_Parameters_7);
        item.image = R.mipmap.filter_caramel;
        item.resource = "caramel/65471DAF-48EA-46CA-A873-6F8A6E5FBF17.3.videofx";
        item.lic = "caramel/65471DAF-48EA-46CA-A873-6F8A6E5FBF17.lic";
        items.add(item);

        item = new BeautyItem();
        item.type = 8;
        item.name = AppUtils.getApp().getResources().getString(R.string.Shooting_Parameters_8);
        item.image = R.mipmap.filter_peachgirl;
        item.resource = "peach_girl/2E50789E-C55E-4506-BDCB-DB5F105823A0.2.videofx";
        item.lic = "peach_girl/2E50789E-C55E-4506-BDCB-DB5F105823A0.lic";
        items.add(item);

        item = new BeautyItem();
        item.type = 9;
        item.name = AppUtils.getApp().getResources().getString(R.string.Shooting_Parameters_9);
        item.image = R.mipmap.filter_moisturize;
        item.resource = "tender/647136C2-D334-4FFC-8949-36F2B3CC94DC.2.videofx";
        item.lic = "tender/647136C2-D334-4FFC-8949-36F2B3CC94DC.lic";
        items.add(item);

        item = new BeautyItem();
        item.type = 10;
        item.name = AppUtils.getApp().getResources().getString(R.string.Shooting_Parameters_10);
        item.image = R.mipmap.filter_vogue;
        item.resource = "vogue/0D02908F-486C-48C3-823F-6B34A82CE0C8.4.videofx";
        item.lic = "vogue/0D02908F-486C-48C3-823F-6B34A82CE0C8.lic";
        items.add(item);

        item = new BeautyItem();
        item.type = 11;
        item.name = AppUtils.getApp().getResources().getString(R.string.Shooting_Parameters_11);
        item.image = R.mipmap.filter_foretime;
        item.resource = "vintage/9FBB0802-E420-4AEB-BA06-2CBB1E775F7F.2.videofx";
        item.lic = "vintage/9FBB0802-E420-4AEB-BA06-2CBB1E775F7F.lic";
        items.add(item);

        item = new BeautyItem();
        item.type = 12;
        item.name = AppUtils.getApp().getResources().getString(R.string.Shooting_Parameters_12);
        item.image = R.mipmap.filter_diary;
        item.resource = "fair/0FBCC8A1-C16E-4FEB-BBDE-D04B91D98A40.2.videofx";
        item.lic = "fair/0FBCC8A1-C16E-4FEB-BBDE-D04B91D98A40.lic";
        items.add(item);

        // Type 3 lies outside the 5 to 12 range of the list, and no image is set for this item.
        colorCorrection.type = 3;
        colorCorrection.name = AppUtils.getApp().getResources().getString(R.string.Shooting_Parameters_16);
        colorCorrection.resource = "color_correction/971C84F9-4E05-441E-A724-17096B3D1CBD.2.videofx";
        colorCorrection.lic = "color_correction/971C84F9-4E05-441E-A724-17096B3D1CBD.lic";
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes alter what getItem searches.
     */
    public List<BeautyItem> getFilters(){
        return items;
    }

    public BeautyItem getColorCorrection(){
        return colorCorrection;
    }

    /**
     * Linear scan that returns the first item whose type matches. An unknown type, for example 3
     * or 13, yields the type 5 entry rather than null; the list is filled in the constructor, so
     * get(0) has an entry to return.
     */
    public BeautyItem getItem(int type) {
        for (BeautyItem i : items) {
            if (type == i.type) {
                return i;
            }
        }
        return items.get(0);
    }
}
