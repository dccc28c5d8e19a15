/*
 * Lets the user pick a country from a list and hands the choice back to the caller. Country models
 * come from the CountryManager singleton: if its cached list is empty, this screen registers a
 * listener and asks the manager to fetch, otherwise it builds the rows at once. Either path ends
 * in updateCountryList, which turns models into the adapter's entity list. Tapping a row only
 * records it in result; the confirm button returns it with result code 10, and onDestroy
 * unregisters the listener.
 */
package com.selvovan.pvcamera.module_user.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvovan.UIKit.mvp.activity.AbsMvpActivity;
import com.selvovan.UIKit.net.NetManager;
import com.selvovan.UIKit.net.SimpleObserver;
import com.selvovan.UIKit.net.exception.ApiException;
import com.selvovan.UIKit.net.model.CountryListModel;
import com.selvovan.UIKit.utils.DensityUtils;
import com.selvovan.pvcamera.module_user.R;
import com.selvovan.pvcamera.module_user.adapter.CountrySelectAdapter;
import com.selvovan.pvcamera.module_user.entity.CountryListEntity;
import com.selvovan.pvcamera.module_user.model.CountryManager;
import com.selvovan.pvcamera.module_user.presenter.CountrySelectPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CountrySelectActivity extends AbsMvpActivity<CountrySelectPresenter> {

    /**
     * Code of the country pinned to the top of the list; mCountryCode starts from it and nothing
     * here changes it.
     */
    private static final String DEFAULT_COUNTRY_CODE = "CN";

    private RecyclerView tvSelectCountry;

    private String mCountryCode = DEFAULT_COUNTRY_CODE;

    private List<CountryListModel> mCountryList = new ArrayList<>();
    /**
     * Backing list shared with mAdapter, so an adapter position indexes straight into it.
     */
    private List<CountryListEntity> countryListEntityList = new ArrayList<>();

    private CountrySelectAdapter mAdapter;

    /**
     * Last tapped row; stays null until a row is tapped, and while null, confirm closes without
     * setting a result.
     */
    CountryListEntity result;

    @Override
    protected CountrySelectPresenter createPresenter(Context context) {
        return new CountrySelectPresenter(context);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        tvSelectCountry = findViewById(R.id.country_list);
        tvSelectCountry.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.img_back).setOnClickListener(view -> finish());

        tvSelectCountry.setMinimumWidth(DensityUtils.dp2px(280));
        mAdapter = new CountrySelectAdapter(countryListEntityList);
        mAdapter.setClickHightLight(true);
        tvSelectCountry.setAdapter(mAdapter);


        findViewById(R.id.user_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras user_country and user_phoneCode come from the tapped entity; with no
                // selection the screen still finishes, so the caller receives RESULT_CANCELED.
                if(result != null){
                    Intent intent = new Intent();
                    Log.w("lzq","country_select finish :"+result.countryCode);
                    Bundle bundle = new Bundle();
                    bundle.putString("user_country", result.countryCode);
                    bundle.putString("user_phoneCode", result.phoneCode);
                    intent.putExtras(bundle);
                    setResult(10, intent);
                }
                finish();
            }
        });
        mAdapter.setAdapterListener(position -> {
            result = countryListEntityList.get(position);
            mAdapter.getItemId(position);
        });

        mCountryList = CountryManager.getInstance().getList();
        if(mCountryList==null || mCountryList.isEmpty()){
            // The listener is added before the fetch starts so the list it delivers reaches
            // getCountrySuccess, which rebuilds the rows; onDestroy removes it again.
            CountryManager.getInstance().addListeners(countrySuccessListener);
            CountryManager.getInstance().getCountrys();
        }else{
            updateCountryList();
        }
    }

    @Override
    protected void initActions() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutResId() {

        return R.layout.user_country_list_pop_win;
    }

    public void getCountryList(){
        // The request runs on the io scheduler and results arrive on the main thread, where the
        // loading dialog is dismissed on success and on failure alike; only success replaces
        // mCountryList and rebuilds the rows.
        showLoadingDialog(true);
        Log.w("lzq","getCountryList");
        NetManager.getInstance().getNetApi().getCountryList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<CountryListModel>> (){
                    @Override
                    protected void onSucceed(List<CountryListModel> countryListModels) {
                        mCountryList = countryListModels;
                        dismissLoadingDialog();
                        updateCountryList();
                    }

                    @Override
                    public void onFailed(ApiException e) {
                        super.onFailed(e);
                        dismissLoadingDialog();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unregistering here means CountryManager no longer holds this screen's listener once it
        // is destroyed.
        CountryManager.getInstance().removeListener(countrySuccessListener);
        super.onDestroy();
    }

    CountryManager.CountrySuccessListener countrySuccessListener = new CountryManager.CountrySuccessListener() {
        @Override
        public void getCountrySuccess(List<CountryListModel> list) {
            mCountryList = list;
            updateCountryList();
        }
    };


    private void updateCountryList() {
        /**
         * 将用户所在国家置顶，其余国家按原顺序加入列表
         */

        for(CountryListModel model : mCountryList){
            if(TextUtils.equals(mCountryCode.toUpperCase(), DEFAULT_COUNTRY_CODE)){
                if(TextUtils.equals(mCountryCode, model.countryCode)){
                }
            }
            // Each model is appended in its original order, and the one whose code equals
            // mCountryCode is also inserted at index 0 as a location entry. Example: models US,
            // CN, JP give rows CN (location), US, CN, JP. Rows are added to whatever the list
            // already holds.
            if(!TextUtils.isEmpty(mCountryCode)&&TextUtils.equals(model.countryCode, mCountryCode)){
                CountryListEntity countryEntity = CountryListEntity.getLocationCountry(model);
                countryListEntityList.add(0, countryEntity);
            }
            CountryListEntity countryListEntity = CountryListEntity.getDefaultCountry(model);
            countryListEntityList.add(countryListEntity);
        }
        // The adapter is notified once after the whole loop rather than once per row.
        if(mAdapter!=null) mAdapter.notifyDataSetChanged();
    }

}
