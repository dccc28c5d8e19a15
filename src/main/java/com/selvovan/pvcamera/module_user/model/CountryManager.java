/*
 * Process-wide holder of the last country list fetched from the network, with lookups of a
 * country's English or Chinese name by its code. getInstance creates the single instance on its
 * first call. getCountrys replaces the held list and notifies registered listeners on success.
 * Until a fetch succeeds, the list is the empty one created with the instance, so both lookups
 * return null.
 */
package com.selvovan.pvcamera.module_user.model;

import com.selvovan.UIKit.net.NetManager;
import com.selvovan.UIKit.net.SimpleObserver;
import com.selvovan.UIKit.net.exception.ApiException;
import com.selvovan.UIKit.net.model.CountryListModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CountryManager {

    private static CountryManager countryManager;
    private List<CountryListModel> mCountryList = new ArrayList<>();
    ArrayList<CountrySuccessListener> listeners = new ArrayList<>();

    public static CountryManager getInstance(){

        if(countryManager==null){
            countryManager = new CountryManager();
        }
        return countryManager;
    }

    public List<CountryListModel> getList(){
        // Returns the held list itself rather than a copy.
        return mCountryList;
    }

    /**
     * The result arrives on the main thread. Success swaps in the new list and hands it to the
     * listeners; failure keeps whatever list was held before.
     */
    public void getCountrys(){

        NetManager.getInstance().getNetApi().getCountryList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<CountryListModel>>() {
                    @Override
                    protected void onSucceed(List<CountryListModel> data) {
                        mCountryList = data;
                        // The loop runs over a copy, so a listener may add or remove listeners,
                        // itself included, from its callback without disturbing the iteration.
                        for (CountrySuccessListener listener : new ArrayList<>(listeners)) {
                            listener.getCountrySuccess(data);
                        }

                    }

                    @Override
                    public void onFailed(ApiException e) {
                        super.onFailed(e);
                    }
                });
    }
    public synchronized void addListeners(CountrySuccessListener listener){
        listeners.add(listener);
    }
    public synchronized void removeListener(CountrySuccessListener listener){
        // Removing an absent listener does nothing. A listener added twice stays registered until
        // it has been removed twice.
        if (listeners.contains(listener)){
            listeners.remove(listener);
        }
    }

    /**
     * Linear search that returns the enName of the first entry whose countryCode equals the
     * argument. It returns null when nothing matches or the list is null.
     */
    public String findEnNameByCode(String countryCode){
        if(mCountryList==null)return null;
        String engName = null ;
        for(CountryListModel countryListModel:mCountryList ){
            if(countryListModel.countryCode.equals(countryCode)){
                engName = countryListModel.enName;
                break;
            }

        }

        return engName;
    }

    /**
     * Same search as findEnNameByCode, but it returns zhName instead.
     */
    public String findzHNameByCode(String countryCode){
        if(mCountryList==null)return null;
        String zHName = null ;
        for(CountryListModel countryListModel:mCountryList ){
            if(countryListModel.countryCode.equals(countryCode)){
                zHName = countryListModel.zhName;
                break;
            }

        }

        return zHName;
    }

    public interface CountrySuccessListener{
        public void getCountrySuccess(List<CountryListModel> countryListModelList);
    }
}
