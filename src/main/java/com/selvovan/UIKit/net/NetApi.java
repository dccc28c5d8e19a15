/*
 * Retrofit service interface: each method names an endpoint and returns an RxJava Observable that
 * performs the request when subscribed. Relative paths resolve against the base URL given to
 * Retrofit, while absolute URLs in an annotation or an @Url argument replace it. Most calls are
 * POSTs whose arguments travel as URL query parameters rather than a request body, and most
 * responses are wrapped in BaseResponse around the model type.
 */
package com.selvovan.UIKit.net;

import com.selvovan.UIKit.model.LogoutModel;
import com.selvovan.UIKit.net.model.AdInfoModel;
import com.selvovan.UIKit.net.model.AppNewestInfo;
import com.selvovan.UIKit.net.model.BannerDataModel;
import com.selvovan.UIKit.net.model.CountryListModel;
import com.selvovan.UIKit.net.model.EmptyModel;
import com.selvovan.UIKit.net.model.HomePageModel;
import com.selvovan.UIKit.net.model.TutorialVideoDetailModel;
import com.selvovan.UIKit.net.model.UpLoadHeadModel;
import com.selvovan.UIKit.net.model.UserDataModel;
import com.selvovan.UIKit.net.response.BaseResponse;
import com.selvovan.UIKit.net.response.FireBaseResponse;
import com.selvovan.UIKit.net.response.MessageResponse;
import com.selvovan.UIKit.net.response.MsgDetailResponse;
import com.selvovan.UIKit.net.response.NoDataResponse;
import com.selvovan.UIKit.net.response.SendValidationResponse;
import com.selvovan.UIKit.ota.OtaResponse;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface NetApi {

    //Get OpeningInfo
    @POST("queryOpeningImages")
    Observable<BaseResponse<List<AdInfoModel>>>
    queryOpeningInfo(@Query("countryCode") String countryCode,
                     @Query("languageCode") String languageCode,
                     @Query("deviceType") String deviceType,
                     @Query("resolution") String resolution);

    @POST("queryTutorialVideoDetail")
    Observable<BaseResponse<TutorialVideoDetailModel>> queryTutorialVideoDetail(@Query("id") String id);

    /**
     * Takes no parameters; the home page list comes back as one wrapped response.
     */
    @POST("queryHomePage")
    Observable<BaseResponse<List<HomePageModel>>> queryHomePageData();

    @POST("queryMarketingBanner")
    Observable<BaseResponse<List<BannerDataModel>>> queryMarketingBanner(@Query("countryCode") String countryCode);


    /**
     * Posts to changeUserInfo; the argument named phone is sent as userId, and the nickname goes
     * out under the key nikeName.
     */
    @POST("changeUserInfo")
    Observable<BaseResponse<UserDataModel>>//
    getUserInfo(@Query("userId") String phone,
                @Query("headImage") String headImage,
                @Query("nikeName") String nikeName,
                @Query("country") String country,
                @Query("birthday") String birthday,
                @Query("signature") String signature,
                @Query("sex") String sex);


    //最新版本检测
    @POST("checkAppVersion")
    Observable<BaseResponse<AppNewestInfo>>//
    requeryNewestApp(@Query("app_version") String app_version,
                     @Query("mobile_system") String mobile_system);

    /**
     * Each part in the list becomes one multipart section, and the reply is parsed straight into
     * UpLoadHeadModel with no BaseResponse wrapper.
     */
    @Multipart
    @POST("upload")
    Observable<UpLoadHeadModel> postFile(@Part List<MultipartBody.Part> hashMap);

    @POST("countryList")
    Observable<BaseResponse<List<CountryListModel>>> getCountryList();

    /**
     * Same endpoint as getCountryList, but the wrapped data is typed as String instead of a model
     * list.
     */
    @POST("countryList")
    Observable<BaseResponse<String>> getCountryList1();

    /**
     * The action_type argument is sent under the key actionType.
     */
    @POST("sendEmail")
    Observable<BaseResponse<EmptyModel>> sendUserEmailValidation(
            @Query("userEmail") String userEmail,
            @Query("actionType") String action_type,
            @Query("language") String language);

    /**
     * Sends the snake_case keys country_code and phone_code alongside userPhone; the data comes
     * back as SendValidationResponse.DataRes.
     */
    @POST("sendValidation")
    Observable<BaseResponse<SendValidationResponse.DataRes>> sendUserValidation(
            @Query("country_code") String countryCode,
            @Query("phone_code") String phoneCode,
            @Query("userPhone") String phone);

    @POST("phoneValidationLogin")
    Observable<BaseResponse<UserDataModel>> loginByPhoneNum(@Query("mobile") String phone, @Query("code") String code);

    @POST("emailValidationLogin")
    Observable<BaseResponse<UserDataModel>> loginByEmail(@Query("email") String email, @Query("code") String code);


    @POST
    Observable<String> requestDownLoad(@Url String url, @Query("ota_obj") String otaObj,
                                       @Query("app_version") String version,
                                       @Query("app_type") String appType);

    @POST("userLogOut")
    Observable<BaseResponse<LogoutModel>> userLogout(@Query("userId") String userId);

    @POST("loginOut")
    Observable<BaseResponse<LogoutModel>> logout(@Query("storeToken") String storeToken,
                                                 @Query("appToken") String appToken);

    @POST("bindEmail")
    Observable<BaseResponse<String>> bandEmail(@Query("userId") String userId,
                                               @Query("email") String email,
                                               @Query("code") String code);

    /**
     * bandPhone1 and bandPhone both post to bindPhone; this one returns the raw String and the
     * other returns the wrapped response.
     */
    @POST("bindPhone")
    Observable<String> bandPhone1(@Query("userId") String userId,
                                  @Query("mobile") String mobile,
                                  @Query("code") String code);


    /**
     * An absolute URL in the annotation overrides the base URL, so the three message calls go to
     * their own host.
     */
    @POST("https://msg.vendor.example/api/message/queryTotalUnreadMessages")
    Observable<MessageResponse> getMessageList(@Query("userId") String userId);

    @POST("https://msg.vendor.example/api/message/queryUserTypeMessages")
    Observable<MsgDetailResponse> getMessageListByType(@Query("userId") String userId, @Query("type") String type);


    @POST("https://msg.vendor.example/api/message/updateUserMessageState")
    Observable<MessageResponse> updateMessageStatus(@Query("userId") String userId, @Query("type") String type);

    @POST("bindPhone")
    Observable<BaseResponse<String>> bandPhone(@Query("userId") String userId,
                                               @Query("mobile") String mobile,
                                               @Query("code") String code);

    /**
     * Every map entry becomes one query parameter; Retrofit rejects a null key or value at call
     * time.
     */
    @POST("mg/queryFirmware")
    Observable<OtaResponse> queryOta(@QueryMap HashMap<String, String> params);


    /**
     * Activation sends the encrypted string, user id, psn and activation time as query parameters
     * and expects a NoDataResponse.
     */
    @POST("proActivation")
    Observable<NoDataResponse> bleDeviceActivate(@Query("encryptStr") String encryptStr,
                                                 @Query("userId") String userId,
                                                 @Query("psn") String psn,
                                                 @Query("activationTime") String activationTime);


    @POST("saveUserIdAndGoogleToken")
    Observable<FireBaseResponse> registerFirebase(@Query("userId") String userId, @Query("token") String token);//firebase注册


    @Streaming
    @GET
    Observable<ResponseBody> downloadTest(@Header("Range") String range, @Url String url);


}
