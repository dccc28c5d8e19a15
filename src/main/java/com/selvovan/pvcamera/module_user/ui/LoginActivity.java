/*
 * Runs a login screen with two modes, phone number and email, and shows one mode's layout while
 * hiding the other. In each mode, text watchers recompute validity flags on every edit, and those
 * flags decide whether the get-code and login buttons are enabled. Taps go through the presenter,
 * whose callbacks drive the UI: a sent code starts a 60-second countdown, and a successful login
 * binds push, marks the app logged in and finishes the activity. A single countdown timer, its
 * isCountdown flag and the agreement flag are shared by both modes, so switching modes resets
 * both. A country list loaded at start feeds a popup that sets the dialing code and country names
 * used in requests.
 */
package com.selvovan.pvcamera.module_user.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.mvp.activity.AbsMvpActivity;
import com.selvovan.UIKit.net.model.CountryListModel;
import com.selvovan.UIKit.net.model.UserDataModel;
import com.selvovan.UIKit.utils.DensityUtils;
import com.selvovan.UIKit.utils.KeyBoardUtils;
import com.selvovan.UIKit.utils.LanguageUtils;
import com.selvovan.UIKit.utils.NavigationBarUtil;
import com.selvovan.UIKit.utils.RegexUtils;
import com.selvovan.UIKit.utils.ToastUtils;
import com.selvovan.lib_ali_push.manager.AliPushManager;
import com.selvovan.lib_ali_push.manager.PushTagUtils;
import com.selvovan.lib_common.utils.LogUtils;
import com.selvovan.pvcamera.module_user.R;
import com.selvovan.pvcamera.module_user.adapter.CountrySelectAdapter;
import com.selvovan.pvcamera.module_user.entity.CountryListEntity;
import com.selvovan.pvcamera.module_user.presenter.LoginPresenter;
import com.selvovan.pvcamera.module_user.view.LoginMvpView;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends AbsMvpActivity<LoginPresenter> implements LoginMvpView, View.OnClickListener {

    /**
     * Log tag, taken from the simple class name.
     */
    private final static String Tag = LoginActivity.class.getSimpleName();

    /**
     * Country code assumed until location or the picker sets another; updateCountryList compares
     * against it to decide whether to fill the dialing-code label.
     */
    private  final static String DEFAULT_COUNTRY_CODE = "CN";

    private TextView mCountryNameTv, mPhoneCodeTv, mSwitchToEmailModeTv, mSwitchToPhoneModeTv, mGetVerificationTv, mPhoneLoginTv,
            mMailUserAgreementTv, mPhoneUserAgreementTv, mEmailLoginTv, mGetEmailVerificationTv;
    private ConstraintLayout mRootLayout;
    private ConstraintLayout mEmailRootLayout, mPhoneRootLayout;
    private ConstraintLayout mPhoneCityLayout;
    private ImageView mBackIv, mPhoneNumClearIv, mPhoneNumCodeClearIv, mPhoneCheckIv, mEmailAddressClearIv, mEmailVerificationIv, mMailCheckIv;
    private EditText mPhoneNumEt, mPhoneVerificationInputEt;
    private EditText mEmailAddressEt, mEmailVerificationEt;

    /**
     * True once the trimmed phone number has more than 5 characters; recomputed on every edit of
     * the phone field.
     */
    boolean phoneNumberConform = false;
    /**
     * True only when the trimmed phone code is exactly 6 characters long.
     */
    boolean phonePhoneVerificationCodeConform = false;
    /**
     * Set when the user opens the picker before the list has loaded, so that getCountryListSuccess
     * opens the popup when the data arrives; cleared on success and on failure.
     */
    private boolean mHandleGetCountryList = false;

    /**
     * Sent with phone code requests; replaced by onCountryCodeSuccess (only once a list exists)
     * and by setCountryPhoneCodeAndName.
     */
    private String mCountryCode = DEFAULT_COUNTRY_CODE;
    private String mPhoneNumber;
    /**
     * Dialing code sent with the number until a country is picked from the popup.
     */
    private String mPhoneCode = "86";
    /**
     * One timer serves both the phone and email get-code buttons, so starting either countdown
     * cancels any running one.
     */
    private CountDownTimer mCountDownTimer = null;
    private PopupWindow mPopupWindow;
    private CountrySelectAdapter mAdapter;

    /**
     * Raw models from the server; countryListEntityList holds the rows the adapter shows, built
     * from these by updateCountryList.
     */
    private List<CountryListModel> mCountryList = new ArrayList<>();
    /**
     * The adapter wraps this exact list object, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<CountryListEntity> countryListEntityList = new ArrayList<>();
    /**
     * Starts true because initPhoneViews shows the phone layout first.
     */
    boolean phoneMode = true;
    private boolean emailConform = false;
    private boolean emailverificationCodeConform = false;
    private String mEmailAddress;
    /**
     * Both spans are shared by the phone and email agreement texts. They open the agreement screen
     * with the same two link strings; the final boolean is true here and false in
     * privacyPolicySpan, which is how that screen tells them apart.
     */
    private ClickableSpan userAgreementSpan = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
            // Removes the default link underline and applies a fixed link color.
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#E30614"));
        }


        @Override
        public void onClick(View widget) {

            // Opens the agreement screen with the boolean set to true, which marks this span as
            // the user agreement.
            LoginAgreementActivity.jumpToWebViewActivity(LoginActivity.this
                    , getString(R.string.APP_Link_2)
                    , getString(R.string.APP_Link_5)
                    , true);
        }
    };

    /**
     * Same styling as userAgreementSpan; only the final boolean passed on click differs.
     */
    private ClickableSpan privacyPolicySpan = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#E30614"));
        }


        @Override
        public void onClick(View widget) {
            // Opens the agreement screen with the boolean set to false, which marks this span as
            // the privacy policy.
            LoginAgreementActivity.jumpToWebViewActivity(LoginActivity.this
                    , getString(R.string.APP_Link_2)
                    , getString(R.string.APP_Link_5)
                    , false);
        }
    };
    /**
     * One flag serves both checkboxes. setCheckStatus writes it, and changeLoginMode clears it.
     */
    private boolean isCheckedUserAgreement;
    /**
     * Stays "N/A" until a country is picked, and is sent as-is with both login requests in that
     * case; countryEnName behaves the same.
     */
    public String countryZhName = "N/A";
    public String countryEnName = "N/A";
    /**
     * True from startCountdown until the timer finishes or stopCountdown cancels it; while true,
     * the text watchers keep the get-code buttons disabled.
     */
    private boolean isCountdown = false;

    @Override
    protected LoginPresenter createPresenter(Context context) {
        return new LoginPresenter(context);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Both mode layouts must be found before the init helpers run, because every later lookup
        // searches inside them.
        mEmailRootLayout = findViewById(R.id.login_mail_mode_layout);
        mPhoneRootLayout = findViewById(R.id.login_phone_num_mode_layout);
        mBackIv = findViewById(R.id.login_back_iv);

        // Phone views go first because initPhoneViews also sets the initial visibility, so the
        // screen opens in phone mode.
        initPhoneViews();
        initEmailModeViews();


    }

    @Override
    protected int getLayoutResId() {
        // Hides the navigation bar as a side effect every time the layout id is requested.
        NavigationBarUtil.hideNavigationBar(getWindow());
        return R.layout.layout_login_layout;
    }

    private void initPhoneViews() {


        // Phone mode is the starting state, matching phoneMode = true.
        mPhoneRootLayout.setVisibility(View.VISIBLE);
        mEmailRootLayout.setVisibility(View.GONE);

        mPhoneCityLayout = mPhoneRootLayout.findViewById(R.id.login_mode_city_layout);
        mPhoneNumEt = mPhoneRootLayout.findViewById(R.id.login_phone_number_et);
        mPhoneVerificationInputEt = mPhoneRootLayout.findViewById(R.id.login_verification_et);
        mGetVerificationTv = mPhoneRootLayout.findViewById(R.id.login_verification_tv);
        mPhoneLoginTv = mPhoneRootLayout.findViewById(R.id.login_phone_num_login_tv);
        mSwitchToEmailModeTv = mPhoneRootLayout.findViewById(R.id.login_switch_to_mail_mode_tv);

        mPhoneCodeTv = mPhoneRootLayout.findViewById(R.id.login_phone_tv);
        mCountryNameTv = mPhoneRootLayout.findViewById(R.id.login_city_value_tv);
        mPhoneNumClearIv = mPhoneRootLayout.findViewById(R.id.login_phone_num_clear_iv);
        mPhoneNumCodeClearIv = mPhoneRootLayout.findViewById(R.id.login_verification_clear_iv);
        mPhoneCheckIv = mPhoneRootLayout.findViewById(R.id.login_phone_select_icon);

        mPhoneUserAgreementTv = mPhoneRootLayout.findViewById(R.id.login_phone_check_user_agreement_tv);
        // Order matters: initUserAgreements writes the text that initLinkText then reads back and
        // decorates with links.
        initUserAgreements(mPhoneUserAgreementTv);
        initLinkText(mPhoneUserAgreementTv);

        // Both buttons start disabled; only the text watchers and the countdown re-enable them.
        enableTvClick(false, mGetVerificationTv);
        mPhoneLoginTv.setEnabled(false);

    }

    private void initEmailModeViews() {

        mEmailAddressEt = mEmailRootLayout.findViewById(R.id.login_mail_address_et);
        mEmailVerificationEt = mEmailRootLayout.findViewById(R.id.login_mail_verification_et);
        mGetEmailVerificationTv = mEmailRootLayout.findViewById(R.id.login_mail_verification_tv);
        mEmailLoginTv = mEmailRootLayout.findViewById(R.id.login_mail_login_tv);

        mSwitchToPhoneModeTv = mEmailRootLayout.findViewById(R.id.login_switch_to_phone_mode_tv);

        mEmailAddressClearIv = mEmailRootLayout.findViewById(R.id.login_mail_clear_iv);
        mEmailVerificationIv = mEmailRootLayout.findViewById(R.id.login_mail_verification_clear_iv);
        mMailCheckIv = mEmailRootLayout.findViewById(R.id.login_mail_select_icon);

        mMailUserAgreementTv = mEmailRootLayout.findViewById(R.id.login_mail_check_user_agreement_tv);
        // Gives the email layout its own copy of the same agreement text and links.
        initUserAgreements(mMailUserAgreementTv);
        initLinkText(mMailUserAgreementTv);

        enableTvClick(false, mGetEmailVerificationTv);
        mEmailLoginTv.setEnabled(false);
    }

    private void initUserAgreements(TextView textView) {
        String preStr = getResources().getString(R.string.Register_Login_37);
        String middleStr = getResources().getString(R.string.Register_Login_38);

        // Joins the four strings with single spaces. The two link phrases are the same resources
        // initLinkText later searches for, which guarantees it finds both.
        String stringBuilder = preStr + " " +
                getResources().getString(R.string.General_3) +
                " " + middleStr + " " +
                getResources().getString(R.string.General_4);
        textView.setText(stringBuilder);
    }

    private void initLinkText(TextView textView) {
        //给userAgreementAndPrivacyPolicy赋值并且增加超链接
        String linkText = textView.getText().toString();
        SpannableString spannedString = new SpannableString(linkText);
        String textUserAgreement = getResources().getString(R.string.General_3);
        String textPrivacyPolicy = getResources().getString(R.string.General_4);

        // indexOf finds the first occurrence, so if a link phrase also appears inside one of the
        // surrounding strings, the span lands on that earlier copy.
        int indexUserAgreement = linkText.indexOf(textUserAgreement);
        int indexPrivacyPolicy = linkText.indexOf(textPrivacyPolicy);
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span; each span covers
        // exactly its phrase, from its index to index plus length.
        spannedString.setSpan(userAgreementSpan, indexUserAgreement, indexUserAgreement + textUserAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannedString.setSpan(privacyPolicySpan, indexPrivacyPolicy, indexPrivacyPolicy + textPrivacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, taps on the spans would not reach ClickableSpan.onClick. The
        // transparent highlight hides the press flash.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setText(spannedString);
    }

    @Override
    protected void initData() {
        // Does nothing if no presenter is attached.
        LoginPresenter loginPresenter = getPresenter();
        if (loginPresenter == null) {
            return;
        }
        // Starts a location lookup and a country list fetch. Their callbacks, onCountryCodeSuccess
        // and getCountryListSuccess, may come back in either order.
        loginPresenter.onStartLocation(this);
        loginPresenter.getCountryList();
    }

    @Override
    protected void initActions() {
        // Listeners for both modes are attached now, even though one layout is hidden.
        mBackIv.setOnClickListener(this);
        mPhoneCityLayout.setOnClickListener(this);
        mGetVerificationTv.setOnClickListener(this);
        mPhoneLoginTv.setOnClickListener(this);
        mSwitchToEmailModeTv.setOnClickListener(this);
        mSwitchToPhoneModeTv.setOnClickListener(this);
        mPhoneNumClearIv.setOnClickListener(this);
        mPhoneNumCodeClearIv.setOnClickListener(this);
        mPhoneNumEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {

                // Updates the clear icon on every edit, so it appears and disappears as the field
                // fills or empties.
                updateClearIcon(mPhoneNumEt, mPhoneNumClearIv);
                mPhoneNumber = sequence.toString().trim();
                // Accepts any trimmed input of at least 6 characters, with no format check:
                // "12345" gives false and "123456" gives true.
                phoneNumberConform = mPhoneNumber.length() > 5;
                // If the number changes while a countdown runs and the new number is valid, the
                // timer is cancelled and the label reset, which lets a code be requested for the
                // new number at once.
                if (phoneNumberConform && isCountdown) {
                    stopCountdown();
                    mGetVerificationTv.setText(getResources().getString(R.string.Register_Login_6));
                }
                // Enabled only for a valid number while no countdown runs.
                enableTvClick(phoneNumberConform && !isCountdown, mGetVerificationTv);
                updatePhoneLoginTvClick();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mPhoneVerificationInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                updateClearIcon(mPhoneVerificationInputEt, mPhoneNumCodeClearIv);
                String vc = sequence.toString().trim();
                // Exactly 6 characters after trimming; "12345" and "1234567" both fail.
                phonePhoneVerificationCodeConform = vc.length() == 6;
                updatePhoneLoginTvClick();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEmailAddressClearIv.setOnClickListener(this);
        mEmailVerificationIv.setOnClickListener(this);
        mGetEmailVerificationTv.setOnClickListener(this);
        mEmailLoginTv.setOnClickListener(this);


        mEmailAddressEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                updateClearIcon(mEmailAddressEt, mEmailAddressClearIv);

                mEmailAddress = sequence.toString().trim();
                String regexEmail = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}";
                if (mEmailAddress.length() > 5 && RegexUtils.match(regexEmail, mEmailAddress)) {

                    emailConform = true;
                    // Like the phone field: a valid new address cancels a running countdown so a
                    // code can be requested for it.
                    if (isCountdown) {
                        stopCountdown();
                        mGetEmailVerificationTv.setText(getResources().getString(R.string.Register_Login_6));
                    }
                    enableTvClick(!isCountdown, mGetEmailVerificationTv);

                } else {
                    // An invalid address always disables get-code, whether or not a countdown is
                    // running.
                    emailConform = false;
                    enableTvClick(false, mGetEmailVerificationTv);
                }
                updateEmailLoginTvClick();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEmailVerificationEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon(mEmailVerificationEt, mEmailVerificationIv);
                String code = s.toString().trim();
                // Exactly 6 characters after trimming.
                emailverificationCodeConform = code.length() == 6;
                updateEmailLoginTvClick();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mPhoneCheckIv.setOnClickListener(this);
        mMailCheckIv.setOnClickListener(this);
    }

    private void updatePhoneLoginTvClick() {
        // Login needs a valid number, a 6-character code and the shared agreement flag; every
        // change to any of these calls this again.
        enableTvClick(phoneNumberConform && phonePhoneVerificationCodeConform && isCheckedUserAgreement, mPhoneLoginTv);
    }

    private void updateEmailLoginTvClick() {
        // Same rule as the phone button, using the email flags and the same shared agreement flag.
        enableTvClick(emailConform && emailverificationCodeConform && isCheckedUserAgreement, mEmailLoginTv);
    }

    private void updateClearIcon(EditText editText, View clearView) {
        // Hides the icon when the trimmed text is empty or the field lacks focus. INVISIBLE keeps
        // the icon's layout space, so nearby views do not shift.
        if (TextUtils.isEmpty(editText.getText().toString().trim()) || !editText.isFocused()) {
            clearView.setVisibility(View.INVISIBLE);
        } else {
            clearView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Every listener set in initActions points here.
        int i1 = v.getId();
        if (i1 == R.id.login_back_iv) {
            onBackPressed();

        } else if (i1 == R.id.login_mode_city_layout) {
            showCountryList();

        } else if (i1 == R.id.login_verification_tv) {
            sendPhoneValidation();

        } else if (i1 == R.id.login_phone_num_login_tv) {
            loginByPhoneNum();

        } else if (i1 == R.id.login_switch_to_mail_mode_tv) {
            changeLoginMode(false);

        } else if (i1 == R.id.login_phone_num_clear_iv) {
            // Clearing the field runs its text watcher, which recomputes the validity flags and
            // button states.
            mPhoneNumEt.getText().clear();

        } else if (i1 == R.id.login_verification_clear_iv) {
            mPhoneVerificationInputEt.getText().clear();

        } else if (i1 == R.id.login_switch_to_phone_mode_tv) {
            changeLoginMode(true);

        } else if (i1 == R.id.login_mail_clear_iv) {
            mEmailAddressEt.getText().clear();

        } else if (i1 == R.id.login_mail_verification_clear_iv) {
            mEmailVerificationEt.getText().clear();

        } else if (i1 == R.id.login_mail_verification_tv) {
            sendEmailValidation();

        } else if (i1 == R.id.login_mail_login_tv) {
            loginByEmail();

        } else if (i1 == R.id.login_phone_select_icon) {
            // Toggles the shared flag; the login button must then be refreshed, because
            // setCheckStatus does not do that itself.
            setCheckStatus(mPhoneCheckIv,!isCheckedUserAgreement);
            updatePhoneLoginTvClick();
        } else if (i1 == R.id.login_mail_select_icon) {
            setCheckStatus(mMailCheckIv,!isCheckedUserAgreement);
            updateEmailLoginTvClick();

        }
    }

    private void changeLoginMode(boolean toPhoneMode) {
        // Both modes are reset whichever way the switch goes, so no input, countdown or agreement
        // tick carries over.
        phoneMode = toPhoneMode;
        mPhoneRootLayout.setVisibility(phoneMode ? View.VISIBLE : View.GONE);
        mEmailRootLayout.setVisibility(phoneMode ? View.GONE : View.VISIBLE);

        // Also set by the setCheckStatus calls inside the reset methods; the checkbox icons are
        // reset there as well.
        isCheckedUserAgreement = false;
        resetPhoneModeViews();
        resetEmailModeViews();

    }

    private void resetPhoneModeViews() {
        // Clearing text runs the text watchers, which drop the validity flags and disable the
        // login button.
        mPhoneNumEt.getText().clear();
        mPhoneNumEt.setEnabled(true);
        mPhoneVerificationInputEt.getText().clear();
        mPhoneVerificationInputEt.setEnabled(true);

        // Runs after the clears so that the disabled state and default label set here are the
        // final state.
        stopCountdown();
        mGetVerificationTv.setText(getResources().getString(R.string.Register_Login_6));
        enableTvClick(false, mGetVerificationTv);
        mPhoneNumClearIv.setEnabled(true);
        setCheckStatus(mPhoneCheckIv,false);
    }

    private void resetEmailModeViews() {
        mEmailAddressEt.getText().clear();
        mEmailAddressEt.setEnabled(true);
        mEmailVerificationEt.getText().clear();
        mEmailVerificationEt.setEnabled(true);

        // Stops the shared timer, so this also ends a phone countdown; after resetPhoneModeViews
        // it is a no-op.
        stopCountdown();
        mGetEmailVerificationTv.setText(getResources().getString(R.string.Register_Login_6));
        enableTvClick(false, mGetEmailVerificationTv);
        mEmailAddressClearIv.setEnabled(true);
        setCheckStatus(mMailCheckIv,false);

    }

    private void showCountryList() {

        // With no data yet, it starts a fetch and sets the flag so the success callback opens the
        // popup; with data, it opens the popup at once.
        if (mCountryList.isEmpty()) {
            showLoadingDialog(true);
            getPresenter().getCountryList();
            mHandleGetCountryList = true;
        } else {
            KeyBoardUtils.closeKeybord(this);
            showPopupWindow();
        }

    }

    @Override
    public void getCountryListSuccess(List<CountryListModel> countryList) {
        //成功获取国家编号
        dismissLoadingDialog();

        // Both lists are cleared before refilling, so a repeated fetch replaces the rows instead
        // of adding duplicates.
        mCountryList.clear();
        countryListEntityList.clear();
        mCountryList.addAll(countryList);

        updateCountryList();

        // Opens the popup only if the user asked for it while the list was loading.
        if (mHandleGetCountryList) {
            mHandleGetCountryList = false;
            KeyBoardUtils.closeKeybord(this);
            showPopupWindow();
        }

    }

    @Override
    public void getCountryListFailed(int code, String errorMessage) {
        LogUtils.d(Tag, " activity ....getCountryListFailed   code=" + code + " msg=" + errorMessage);
        // Clears the pending-open flag so a later successful fetch does not open the popup
        // unasked.
        mHandleGetCountryList = false;
        ToastUtils.shortToast(errorMessage);
        dismissLoadingDialog();
    }


    @Override
    public void onCountryCodeSuccess(String countryCode) {
        //成功获取地理位置信息
        LogUtils.d(Tag, "....onCountryCodeResult().countrCode=" + countryCode);
        // The location result is dropped if no country list has arrived yet.
        if (mCountryList.isEmpty()) {
            return;
        }

        // Only the stored code changes; the popup rows reflect it the next time updateCountryList
        // runs.
        mCountryCode = countryCode;


    }

    private void updateCountryList() {

        for (CountryListModel countryListModel : mCountryList) {
            // The dialing-code label is filled here only when the current code is the default one
            // and a model matches it exactly.
            if (TextUtils.equals(mCountryCode.toUpperCase(), DEFAULT_COUNTRY_CODE)) {
                if (TextUtils.equals(mCountryCode, countryListModel.countryCode)) {
                    mPhoneCodeTv.setText("+" + countryListModel.phoneCode);
                }
            }

            // The matching country gets an extra row inserted at the top, and every country is
            // also appended in order. For models [US, CN] with code CN, the rows become [location
            // CN, US, CN].
            if (!TextUtils.isEmpty(mCountryCode) && TextUtils.equals(countryListModel.countryCode, mCountryCode)) {
                CountryListEntity countryListEntity = CountryListEntity.getLocationCountry(countryListModel);
                countryListEntityList.add(0, countryListEntity);
            }
            CountryListEntity countryListEntity = CountryListEntity.getDefaultCountry(countryListModel);
            countryListEntityList.add(countryListEntity);
        }
        // The adapter is null until the popup is first built; it reads the same list object, so a
        // notify is enough.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }


    }

    private void showPopupWindow() {
        // Built once and reused; later calls only show it.
        if (mPopupWindow == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.login_popup_view_select_country, null);
            // Full-screen and focusable; together with the background and outside-touchable
            // settings, a tap outside dismisses it.
            mPopupWindow = new PopupWindow(contentView, RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT, true);
            mPopupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.transparent));
            mPopupWindow.setOutsideTouchable(true);

            RecyclerView rvSelectCountry = contentView.findViewById(R.id.rv_select_country);
            rvSelectCountry.setLayoutManager(new LinearLayoutManager(this));
            rvSelectCountry.setMinimumWidth(DensityUtils.dp2px(280.0F));

            mAdapter = new CountrySelectAdapter(countryListEntityList);
            rvSelectCountry.setAdapter(mAdapter);
            // The position indexes countryListEntityList, the same list the adapter shows, so the
            // top location row maps to its own entity.
            mAdapter.setAdapterListener(position -> {
                CountryListEntity entity = countryListEntityList.get(position);
                setCountryPhoneCodeAndName(entity);
                mPopupWindow.dismiss();
            });

        }

        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    public void setCountryPhoneCodeAndName(CountryListEntity entity) {
        // Updates the label and the fields read later by sendPhoneValidation and both login
        // requests.
        mPhoneCodeTv.setText("+" + entity.phoneCode);

        // Shows the Chinese name when the language helper reports Chinese, and the English name
        // otherwise.
        if (LanguageUtils.getLanguageisChina()) {
            mCountryNameTv.setText(entity.zhName);
        } else {
            mCountryNameTv.setText(entity.enName);
        }
        mPhoneCode = entity.phoneCode;
        countryZhName = entity.zhName;
        countryEnName = entity.enName;
        mCountryCode = entity.countryCode;
    }

    public void startCountdown(final TextView view, EditText editText, ImageView clear) {
        // Cancels any running timer first, so at most one countdown exists across both modes.
        stopCountdown();

        isCountdown = true;
        // Runs for 60 seconds and ticks every second, so the label counts down from about "59s" as
        // whole seconds.
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                view.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                // Restores the default label when time runs out and re-enables the button if the
                // current input is valid.
                view.setText(getResources().getString(R.string.Register_Login_6));
                // Picks which validity flag applies by checking which button this timer drives.
                enableTvClick(view == mGetVerificationTv ? phoneNumberConform : emailConform, view);
                isCountdown = false;

            }
        }.start();
    }

    private void stopCountdown() {
        // Leaves isCountdown untouched when there is no timer; onFinish clears it itself while the
        // finished timer object stays set.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
            isCountdown = false;
        }
    }

    public void sendPhoneValidation() {
        // Until a country is picked, the defaults "CN" and "86" are sent.
        LogUtils.d(Tag, "mCountryCode =" + mCountryCode + "   mPhoneCode= " + mPhoneCode + "   mPhoneNumber=" + mPhoneNumber);
        showLoadingDialog(false);
        getPresenter().sendValidationCode(mCountryCode, mPhoneCode, mPhoneNumber);

    }

    @Override
    public void sendValidationSuccess(String phone, String verificationCode) {
        LogUtils.e(Tag, "  sendValidationSuccess()....phone=" + phone);
        dismissLoadingDialog();
        // Stays disabled during the countdown; onFinish re-enables it if the number is still
        // valid.
        enableTvClick(false, mGetVerificationTv);
        startCountdown(mGetVerificationTv, mPhoneNumEt, mPhoneNumClearIv);
    }

    @Override
    public void sendValidationFailed(int code, String errorMessage) {
        dismissLoadingDialog();
        ToastUtils.shortToast(errorMessage);
        LogUtils.e(Tag, "  sendValidationFailed()....code=" + code + "  errorMessage=" + errorMessage);

    }

    /**
     * Reads the code straight from the field rather than from a stored value.
     */
    private void loginByPhoneNum() {

        LoginPresenter presenter = getPresenter();
        if (presenter == null) {
            return;
        }

        showLoadingDialog(false);

        String verificationCode = mPhoneVerificationInputEt.getText().toString().trim();
        presenter.sendLoginRequest(this, mPhoneNumber, verificationCode, countryEnName, countryZhName);

    }
    //phone 成功
    @Override
    public void onLoginByPhoneNumSuccess(UserDataModel userData) {
        LogUtils.d("LoginPresenter", " activity ....UI  登录验证结果 ...111111111111");
        onLoginSuccess(userData);
    }
    //phone 验证码 失败
    @Override
    public void onLoginByPhoneNumFailed(int code, String errorMessage) {
        LogUtils.d(Tag, " activity ....onLoginByPhoneNumFailed   code=" + code + " errorMessage=" + errorMessage);
        // Clears isCountdown and restores get-code, enabled for a valid number.
        stopCountdown();
        mGetVerificationTv.setText(getResources().getString(R.string.Register_Login_6));
        // Re-enabled only if the number is still valid.
        enableTvClick(phoneNumberConform, mGetVerificationTv);
        ToastUtils.shortToast(errorMessage);
        dismissLoadingDialog();
    }

    private void sendEmailValidation() {
        // Unlike the phone request, this passes true to the loading dialog, as the email login
        // does.
        showLoadingDialog(true);
        getPresenter().sendEmailValidationCode(mEmailAddress);

    }

    @Override
    public void onSendEmailValidationSuccess() {
        dismissLoadingDialog();
        enableTvClick(false, mGetEmailVerificationTv);
        startCountdown(mGetEmailVerificationTv, mEmailAddressEt, mEmailAddressClearIv);
    }

    @Override
    public void onSendEmailValidationFailed(int code, String errorMessage) {
        dismissLoadingDialog();
        ToastUtils.shortToast(errorMessage);
        // Re-enabled without checking whether the address is valid.
        enableTvClick(true, mGetEmailVerificationTv);

    }

    private void loginByEmail() {

        LoginPresenter presenter = getPresenter();
        if (presenter == null) {
            return;
        }
        showLoadingDialog(true);

        String verificationCode = mEmailVerificationEt.getText().toString().trim();
        presenter.sendEmailLoginRequest(this, mEmailAddress, verificationCode, countryEnName, countryZhName);
    }

    //邮箱成功回调
    @Override
    public void onLoginByEmailSuccess(UserDataModel userData) {
        onLoginSuccess(userData);
    }

    /**
     * Stops the timer first so no tick touches the UI after finish. The push binding needs
     * userData.user to be set.
     */
    private void onLoginSuccess(UserDataModel userData) {
        stopCountdown();
        setAliasAndTars(userData);
        BaseApplication.getInstanceApp().setLogin(true);
        dismissLoadingDialog();
        finish();
    }

    private void setAliasAndTars(UserDataModel userData) {
        // Binds the user id as the push account, then sets the alias and tags from PushTagUtils.
        AliPushManager.getInstance().bindAccount(LoginActivity.this, userData.user.getUserId());
        AliPushManager.getInstance().setAlias(LoginActivity.this, PushTagUtils.getAlias());
        AliPushManager.getInstance().setTags(LoginActivity.this, PushTagUtils.getTag());
    }

    @Override
    public void onLoginByEmailFailed(int code, String errorMessage) {
        // Unlike the phone failure, this leaves any running countdown as it is.
        dismissLoadingDialog();
        ToastUtils.shortToast(errorMessage);
    }

    private void enableTvClick(boolean enable, TextView textView) {

        // Enabled buttons use the plain color and disabled ones use the 80%-alpha color, so the
        // two states look different.
        textView.setEnabled(enable);

        textView.setTextColor(enable ? ContextCompat.getColor(this, R.color.color_white) : ContextCompat.getColor(this, R.color.white_alpha_80));


    }

    private void setCheckStatus(ImageView imageView, boolean isCheckedUserAgreement) {
        // The parameter shadows the shared field; the icon shows the new state, but the caller
        // must refresh the login button.
        this.isCheckedUserAgreement = isCheckedUserAgreement;
        if (isCheckedUserAgreement) {
            imageView.setImageResource(R.mipmap.login_select_active);
        } else {
            imageView.setImageResource(R.mipmap.login_select_default);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // Cancels the timer when the screen is destroyed.
        stopCountdown();
        super.onDestroy();
    }
}
