/*
 * Pop-up window that lists countries in a RecyclerView through CountrySelectAdapter. The
 * constructor stores the given CountryListModel list and converts it into countryListEntityList
 * before the adapter exists. It then sets up the list view with a 280dp minimum width and attaches
 * an adapter built over the filled list. The country whose code equals mCountryCode, which starts
 * as "CN", is placed at the top as a location entry and also appears in its normal place among the
 * default entries.
 */
package com.selvovan.pvcamera.module_user.ui.customview;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvovan.UIKit.net.model.CountryListModel;
import com.selvovan.UIKit.utils.DensityUtils;
import com.selvovan.UIKit.widget.BasePopFunction;
import com.selvovan.UIKit.widget.BaserUserPopWindow;
import com.selvovan.pvcamera.module_user.R;
import com.selvovan.pvcamera.module_user.adapter.CountrySelectAdapter;
import com.selvovan.pvcamera.module_user.entity.CountryListEntity;

import java.util.ArrayList;
import java.util.List;

public class CountryPopUpWindow extends BaserUserPopWindow {

    private String mCountryCode = DEFAULT_COUNTRY_CODE;

    /**
     * This is a compile-time constant, so mCountryCode can take its value even though it is
     * declared below.
     */
    private static final String DEFAULT_COUNTRY_CODE = "CN";

    private List<CountryListModel> mCountryList = new ArrayList<>();

    private List<CountryListEntity> countryListEntityList = new ArrayList<>();

    private CountrySelectAdapter mAdapter;
    private final RecyclerView tvSelectCountry;

    /**
     * countryList must be non-null, because updateCountryList iterates it straight away.
     */
    public CountryPopUpWindow(Activity context, int layoutId, BasePopFunction popFunCallBack, List<CountryListModel> countryList) {
        super(context, layoutId, popFunCallBack);
        mCountryList = countryList;
        updateCountryList();

        tvSelectCountry = (RecyclerView) (conentView.findViewById(R.id.country_list));
        tvSelectCountry.setLayoutManager(new LinearLayoutManager(context));
        tvSelectCountry.setMinimumWidth(DensityUtils.dp2px(280.0F));
        // The adapter is built from countryListEntityList only after updateCountryList has filled
        // it.
        mAdapter = new CountrySelectAdapter(countryListEntityList);
        mAdapter.setClickHightLight(true);
        tvSelectCountry.setAdapter(mAdapter);

        // 确定按钮
        conentView.findViewById(R.id.user_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The position reported here indexes countryListEntityList, which is one longer than
        // mCountryList when a location entry was added at the top.
        mAdapter.setAdapterListener(position -> {

            Log.w("lzq", "position:" + position);

            CountryListEntity countryListEntity = countryListEntityList.get(position);
            mAdapter.getItemId(position);
        });


    }

    /**
     * Example: for codes US, CN, JP with mCountryCode "CN", the list becomes location CN, default
     * US, default CN, default JP. Entries are appended without clearing, so each call adds the
     * whole set again.
     */
    private void updateCountryList() {

        for (CountryListModel countryListModel : mCountryList) {
            if (TextUtils.equals(mCountryCode.toUpperCase(), DEFAULT_COUNTRY_CODE)) {
                TextUtils.equals(mCountryCode, countryListModel.countryCode);
            }

            // 是否是默认地区
            if (!TextUtils.isEmpty(mCountryCode)) {
                // The match is case-sensitive, and every matching code is inserted at index 0, so
                // with duplicate matches the last one ends up first.
                if (TextUtils.equals(countryListModel.countryCode, mCountryCode)) {
                    CountryListEntity locationCountry = CountryListEntity.getLocationCountry(countryListModel);
                    countryListEntityList.add(0, locationCountry);
                }
            }

            // Every country, including the matched one, gets a default entry in input order.
            CountryListEntity defaultCountry = CountryListEntity.getDefaultCountry(countryListModel);
            countryListEntityList.add(defaultCountry);
        }


        // updateCountryList is only called from the constructor, before mAdapter is assigned, so
        // this notify is skipped there.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

    }

}
