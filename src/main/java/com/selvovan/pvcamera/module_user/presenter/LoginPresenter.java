/*
 * Drives the login screen: it requests phone and email validation codes, fetches the country list,
 * logs in by phone or email, and works out the user's country. Every network call runs on the io
 * scheduler and reports on the main thread to the LoginMvpView from getView(), skipping the report
 * when that is null. A successful login goes through saveUserInfo, which stores the user in the
 * application and the database before the matching success callback fires. Only the country lookup
 * and save subscriptions are kept, and onDestroy disposes them.
 */
package com.selvovan.pvcamera.module_user.presenter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.dao.GreenDaoManager;
import com.selvovan.UIKit.dao.bean.UserData;
import com.selvovan.UIKit.mvp.presenter.AbsPresenter;
import com.selvovan.UIKit.net.NetManager;
import com.selvovan.UIKit.net.SimpleObserver;
import com.selvovan.UIKit.net.exception.ApiException;
import com.selvovan.UIKit.net.model.CountryListModel;
import com.selvovan.UIKit.net.model.EmptyModel;
import com.selvovan.UIKit.net.model.UserDataModel;
import com.selvovan.UIKit.net.response.SendValidationResponse;
import com.selvovan.UIKit.utils.LanguageUtils;
import com.selvovan.UIKit.utils.ObjectUtils;
import com.selvovan.UIKit.utils.UMengEventUtils;
import com.selvovan.lib_common.utils.LogUtils;
import com.selvovan.pvcamera.module_user.view.LoginMvpView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;

public class LoginPresenter extends AbsPresenter<LoginMvpView> {

    public static final String Tag = LoginPresenter.class.getSimpleName();

    /**
     * Subscription of the country lookup started by onStartLocation. A second call overwrites it
     * without disposing the first.
     */
    private Disposable mUserDisposable;
    /**
     * Subscription of the save step started by saveUserInfo. It is disposed in onDestroy so a
     * pending save stops delivering to the view.
     */
    private Disposable mCollectDisposable;
    /**
     * Fetched from the context on the first lookup that has location permission, then reused. The
     * update listener also uses it to unregister itself.
     */
    LocationManager locationManager;


    public LoginPresenter(Context context) {
        super(context);
    }

    //-----------------------------获取验证码------------------------------------------------------------------------------
    public void sendValidationCode(String phoneNum, String countryId, String action) {
        // Phone number, country id and action are sent unchanged. On success the view receives the
        // phone number and code carried by the response; on failure it receives the error's status
        // and message.
        NetManager.getInstance().getNetApi().sendUserValidation(phoneNum, countryId, action)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<SendValidationResponse.DataRes>() {
                    @Override
                    protected void onSucceed(SendValidationResponse.DataRes data) {
                        LoginMvpView view = getView();
                        if (view != null) {
                            view.sendValidationSuccess(data.userPhone, data.vCode);
                        }
                    }

                    @Override
                    public void onFailed(ApiException e) {
                        super.onFailed(e);
                        LoginMvpView view = getView();
                        if (view != null) {
                            view.sendValidationFailed(e.getStatus(), e.getMessage());
                        }
                    }
                });
    }


    //-----------------------------获取国家列表------------------------------------------------------------------------------
    public void getCountryList() {
        LogUtils.d(Tag, "getCountryList().....");

        // Unlike CountryManager.getCountrys, this does not cache the result; the list only goes to
        // the view.
        NetManager.getInstance().getNetApi().getCountryList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<CountryListModel>>() {
                    @Override
                    protected void onSucceed(List<CountryListModel> countryListRes) {
                        LoginMvpView view = getView();
                        if (view != null) {
                            view.getCountryListSuccess(countryListRes);
                        }
                    }

                    @Override
                    public void onFailed(ApiException e) {
                        super.onFailed(e);
                        LoginMvpView view = getView();
                        if (view != null) {
                            view.getCountryListFailed(e.getStatus(), e.getMessage());
                        }
                    }
                });
    }

    //-----------------------------------手机号密码登陆----------------------------------------------------------------------------
    public void sendLoginRequest(Context context, String phoneNum, String uPwd, String enName, String zhName) {
        LogUtils.d(Tag, "sendLoginRequest().....");

        // On success the user is saved with isPhoneLogin true, so saveUserInfo later reports
        // through the phone callbacks. The two country names are passed along to be stored with
        // the user.
        NetManager.getInstance().getNetApi().loginByPhoneNum(phoneNum, uPwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<UserDataModel>() {
                    @Override
                    protected void onSucceed(UserDataModel userDataModel) {
                        LogUtils.d(Tag, "parse UserData");
                        saveUserInfo(context, userDataModel, true, enName, zhName);
                    }

                    @Override
                    public void onFailed(ApiException e) {
                        super.onFailed(e);
                        LoginMvpView view = getView();
                        if (view != null) {
                            view.onLoginByPhoneNumFailed(e.getStatus(), e.getMessage());
                        }
                    }
                });

    }

    public void onStartLocation(Context context) {
        // Emits one country code. The emitter runs on the io thread and delivers to
        // onGetCountryCode on the main thread. The code comes from the device locale when there is
        // no location permission or no usable provider. Otherwise it comes from geocoding the last
        // known location when one is cached, or else from geocoding the first fresh fix.
        mUserDisposable = Observable
                .create(
                        (ObservableEmitter<String> emitter) -> {

//                           判断权限

                            if (ActivityCompat.checkSelfPermission(context,
                                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                                    ActivityCompat.checkSelfPermission(context,
                                            Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                // without location permission, fall back to the locale's country
                                emitter.onNext(getCountryZipCode(context));
                                // The locale's country stands in for the location when neither
                                // fine nor coarse permission is granted.
                                emitter.onComplete();
                                // Returning here stops the emitter from going on to the location
                                // manager after it has completed.
                                return;

                            }

                            if (locationManager == null) {
                                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                            }
                            // Asks for fine accuracy at low power with cost allowed and no
                            // altitude or bearing. Passing true to getBestProvider limits the
                            // choice to enabled providers.
                            Criteria criteria = new Criteria();
                            criteria.setAccuracy(Criteria.ACCURACY_FINE);
                            criteria.setAltitudeRequired(false);    //不要求海拔
                            criteria.setBearingRequired(false);     //不要求方位
                            criteria.setCostAllowed(true);          //允许有花销
                            criteria.setPowerRequirement(Criteria.POWER_LOW);

                            String locationProvider = locationManager.getBestProvider(criteria, true);

                            // A missing or disabled provider falls back to the locale country,
                            // just as a missing permission does.
                            if (TextUtils.isEmpty(locationProvider) || locationProvider == null || !locationManager.isProviderEnabled(locationProvider)) {

                                emitter.onNext(getCountryZipCode(context));
                                emitter.onComplete();

                            } else {
                                // This may be null when the provider has no cached fix, in which
                                // case updates are requested below.
                                Location location = locationManager.getLastKnownLocation(locationProvider);
                                if (location != null) {
                                    double latitude = location.getLatitude();
                                    double longitude = location.getLongitude();
                                    LogUtils.d(Tag, " latitude=" + latitude + "  longitude=" + longitude);

                                    // Geocoding runs here, still on the emitter's io thread.
                                    getCountryCode(latitude, longitude, emitter);

                                } else {
                                    // Zero minimum time and distance let the first fix come as
                                    // soon as possible, and the callbacks arrive on the main
                                    // looper. Until a fix arrives nothing is emitted, so the view
                                    // gets no country code from this lookup.
                                    locationManager.requestLocationUpdates(locationProvider, 0L, 0.0F,
                                            new LocationListener() {
                                                @Override
                                                public void onLocationChanged(Location location) {
                                                    LogUtils.d(Tag, "onLocationChanged: ");
                                                    // Unregistering at the first fix stops later fixes
                                                    // from emitting again after the emitter has
                                                    // completed.
                                                    locationManager.removeUpdates(this);

                                                    // A null fix emits nothing. Because updates were
                                                    // already removed, no further fix will arrive for
                                                    // this lookup.
                                                    if (location != null) {
                                                        double latitude = location.getLatitude();
                                                        double longitude = location.getLongitude();

                                                        // The fix comes on the main looper; the geocoder
                                                        // call goes back to the io thread.
                                                        Schedulers.io().scheduleDirect(() ->
                                                                getCountryCode(latitude, longitude, emitter));

                                                    }
                                                }

                                                @Override
                                                public void onStatusChanged(String provider, int status, Bundle extras) {
                                                    LogUtils.d(Tag, "onStatusChanged: ");

                                                }

                                                @Override
                                                public void onProviderEnabled(String provider) {
                                                    LogUtils.d(Tag, "onProviderEnabled: ");
                                                }

                                                @Override
                                                public void onProviderDisabled(String provider) {
                                                    LogUtils.d(Tag, "onProviderDisabled: ");
                                                }
                                            }, Looper.getMainLooper());
                                }
                            }


                        }
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(countryCode -> {

                    // Runs on the main thread with the code from the locale or the geocoder.
                    onGetCountryCode(countryCode);

                }, e -> {
                    // Any error becomes an empty code, which onGetCountryCode turns into the
                    // default.
                    onGetCountryCode("");

                });

    }

    /**
     * Empty or null input is replaced with "CN" before it reaches the view. For example, when the
     * geocoder finds no address it emits "", and the view receives "CN".
     */
    public void onGetCountryCode(String countryCode) {
         LoginMvpView loginMvpView = getView();

        if (TextUtils.isEmpty(countryCode)) {
            countryCode = "CN";
        }
        if (loginMvpView != null) {
            loginMvpView.onCountryCodeSuccess(countryCode);
        }

    }

    /**
     * Returns the region of the configuration's locale, for example "US" for an en_US locale, or
     * "" when the locale has no region.
     */
    public static String getCountryZipCode(Context context) {
        String CountryID = "";

        CountryID = context.getResources().getConfiguration().locale.getCountry();

        return CountryID;
    }

    public void getCountryCode(double latitude, double longitude, ObservableEmitter<String> emitter) {
        // Uses the application context and the default locale. Only the country code of the first
        // address is read.
        Geocoder geocoder = new Geocoder(BaseApplication.getInstanceApp(), Locale.getDefault());

        //解析经纬度
        try {
            // Asks for at most one address. The call blocks, which is why both callers run it on
            // the io scheduler.
            List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
            // When no address comes back, "" is emitted so the default country is used.
            if (ObjectUtils.nonNull(addressList) && !addressList.isEmpty()) {
                String countryCode = addressList.get(0).getCountryCode();
                emitter.onNext(countryCode);
                emitter.onComplete();

            } else {
                emitter.onNext("");
                emitter.onComplete();
            }

        } catch (Exception e) {
            // Any exception still emits "" and completes, so the view gets the default country
            // rather than nothing.
            e.printStackTrace();

            LogUtils.e(Tag, " getCountryCode() .... e= " + e.toString());
            emitter.onNext("");
            emitter.onComplete();

        }
    }

    //---------------------------获取邮箱验证码-----------------------------------------------------------------------------
    public void sendEmailValidationCode(String email) {
        LogUtils.d(Tag, "sendEmailValidationCode().....");

        // The language from LanguageUtils is sent with the request. Success and failure are both
        // forwarded to the view.
        NetManager.getInstance().getNetApi().sendUserEmailValidation(email, "1", LanguageUtils.getCountryLanguge())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<EmptyModel>() {
                    @Override
                    protected void onSucceed(EmptyModel emptyModel) {
                        LoginMvpView view = getView();
                        if (view != null) {
                            view.onSendEmailValidationSuccess();
                        }

                    }

                    @Override
                    public void onFailed(ApiException e) {
                        super.onFailed(e);
                        LoginMvpView view = getView();
                        if (view != null) {
                            view.onSendEmailValidationFailed(e.getStatus(), e.getMessage());
                        }
                    }
                });
    }


    //-----------------------------------------------------邮箱密码登陆------------------------------------------------
    public void sendEmailLoginRequest(Context context, String email, String uPwd, String enName, String zhName) {

        LogUtils.d(Tag, "sendEmailLoginRequest()....email....");

        // Same as the phone login except that isPhoneLogin is false, which routes the later result
        // to the email callbacks.
        NetManager.getInstance().getNetApi().loginByEmail(email, uPwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<UserDataModel>() {
                    @Override
                    protected void onSucceed(UserDataModel userDataModel) {
                        LogUtils.d(Tag, "email parse UserData");

                        saveUserInfo(context, userDataModel, false, enName, zhName);
                    }

                    @Override
                    public void onFailed(ApiException e) {
                        super.onFailed(e);
                        LoginMvpView view = getView();
                        if (view != null) {
                            view.onLoginByEmailFailed(e.getStatus(), e.getMessage());
                        }

                    }
                });

    }


    /**
     * Records the login event on the calling thread. Then, on the io thread, it converts the
     * response to a UserData, attaches the country names, stores it in the application and inserts
     * it into the database. The insert result is only logged. The emitted flag carries the login
     * kind to the main thread, where the view gets the phone or email success callback.
     */
    private void saveUserInfo(Context context, UserDataModel userDataModel, boolean isPhoneLogin, String enName, String zhName) {

        LogUtils.d(Tag, "    saveUserInfo () ..1111111111=");

        // Runs before the save, so the event is recorded even if saving fails.
        UMengEventUtils.toLoginClick(context, userDataModel.user.getUserId(), userDataModel.user.getUserphone(), userDataModel.user.getUseremail());

        mCollectDisposable = Observable.create(
                (ObservableEmitter<Boolean> emitter) -> {
                    UserData userData = userDataModel.parseUserDaoBean(userDataModel);
                    userData.setEnName(enName);
                    userData.setZhName(zhName);

                    // The application-wide user id and data are set before the insert, so they
                    // stay in place whatever the insert returns.
                    BaseApplication.getInstanceApp().setUserId(userData.getUserId());
                    BaseApplication.getInstanceApp().setUserData(userData);
                    boolean isInsert = GreenDaoManager.getInstance().insertUserData(userData);

                    LogUtils.d(Tag, "    saveUserInfo () ..isInsert=" + isInsert);

                    // Emitting the login kind rather than the data lets the consumer pick the
                    // callback. The response itself is captured from the method parameter.
                    emitter.onNext(isPhoneLogin);
                    emitter.onComplete();
                }
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isPhoneEmail -> {

                    LoginMvpView view = getView();
                    // True means a phone login and false an email login, matching the flag passed
                    // by the two login methods.
                    if (isPhoneEmail) {
                        if (view != null) {
                            view.onLoginByPhoneNumSuccess(userDataModel);
                        }
                    } else {
                        if (view != null) {
                            view.onLoginByEmailSuccess(userDataModel);
                        }
                    }
                }, error -> {
                    // Any exception while converting or storing the user becomes a failure
                    // callback of the same login kind.
                    onLoginError(isPhoneLogin);
                });

    }

    /**
     * Called from saveUserInfo's error path. It reports status -1 and message "-1" to the phone or
     * email failure callback, chosen by isPhoneLogin.
     */
    public void onLoginError(boolean isPhoneLogin) {
        LogUtils.e(Tag, "   error ....saveUserInfo()  ");

        LoginMvpView view = getView();

        if (isPhoneLogin) {
            if (view != null) {
                view.onLoginByPhoneNumFailed(-1, "-1");
            }
        } else {
            if (view != null) {
                view.onLoginByEmailFailed(-1, "-1");
            }
        }
    }

    /**
     * Disposes the two kept subscriptions and clears them. The network requests are not kept, so
     * their callbacks can still run, and each checks getView() for null.
     */
    @Override
    public void onDestroy() {
        if (mCollectDisposable != null && !mCollectDisposable.isDisposed()) {
            mCollectDisposable.dispose();
            mCollectDisposable = null;
        }

        if (mUserDisposable != null && !mUserDisposable.isDisposed()) {
            mUserDisposable.dispose();
            mUserDisposable = null;
        }
        // Runs after the local subscriptions are released.
        super.onDestroy();
    }

}
