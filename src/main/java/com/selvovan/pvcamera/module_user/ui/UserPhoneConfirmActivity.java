/*
 * Binds a phone number to the user's account. The country row opens a picker whose result replaces
 * the dial and country codes, which default to 86 and CN. The code button asks the presenter to
 * send a code, and the presenter answers through sendValidationSuccess or sendValidationFailed,
 * which start or stop the shared 60-second countdown on that button. Editing the number cancels
 * any countdown and re-arms the button. Confirm posts user ID, number and code straight to the
 * bind call, and on success the number is written into the user record from "user_info" and saved.
 */
package com.selvovan.pvcamera.module_user.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.selvovan.UIKit.dao.GreenDaoManager;
import com.selvovan.UIKit.dao.bean.UserData;
import com.selvovan.UIKit.mvp.activity.AbsMvpActivity;
import com.selvovan.UIKit.net.NetManager;
import com.selvovan.UIKit.net.SimpleObserver;
import com.selvovan.UIKit.net.exception.ApiException;
import com.selvovan.UIKit.utils.LanguageUtils;
import com.selvovan.UIKit.utils.ToastUtils;
import com.selvovan.lib_common.utils.LogUtils;
import com.selvovan.pvcamera.module_user.R;
import com.selvovan.pvcamera.module_user.model.CountryManager;
import com.selvovan.pvcamera.module_user.presenter.PhoneConfirmPresenter;
import com.selvovan.pvcamera.module_user.view.UserPhoneConfirmView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UserPhoneConfirmActivity extends AbsMvpActivity<PhoneConfirmPresenter> implements UserPhoneConfirmView {

    private EditText phone_num_edit;
    private EditText check_code_edit;
    private TextView country_tv;
    private TextView phone_code_tv;
    private TextView login_verification_tv;
    private View tv_country_area;
    private TextView confirm_bt;
    private UserData mUserData;
    private CountDownTimer mCountDownTimer;

    /**
     * Cancels any earlier timer, then relabels the button each second as remaining milliseconds
     * divided by 1000 (for example 12800 ms shows "12s") in gray, and re-enables it with the
     * default label when time runs out.
     */
    public void startCountdown(TextView tv) {
        stopCountdown();
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv.setText(millisUntilFinished / 1000 + "s");
                tv.setTextColor(ContextCompat.getColor(UserPhoneConfirmActivity.this, R.color.color_979797));
            }

            @Override
            public void onFinish() {
                ui_sendCode(tv);
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Only cancels the timer and leaves the label showing its last seconds value, so callers that
     * want sending possible again follow up with ui_sendCode.
     */
    private void stopCountdown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    @Override
    protected PhoneConfirmPresenter createPresenter(Context context) {
        return new PhoneConfirmPresenter(context);
    }

    /**
     * The default label matters because sendCode only proceeds when the button text equals it.
     */
    public void ui_sendCode(TextView tv) {
        tv.setEnabled(true);
        tv.setText(getResources().getString(R.string.Register_Login_6));
        tv.setTextColor(ContextCompat.getColor(UserPhoneConfirmActivity.this, R.color.color_white));
    }

    /**
     * Keeps the default label but disables the view, so no clicks reach it even though the label
     * check in sendCode would pass.
     */
    public void ui_cantsend(TextView tv) {
        tv.setEnabled(false);
        tv.setText(getResources().getString(R.string.Register_Login_6));
        tv.setTextColor(ContextCompat.getColor(UserPhoneConfirmActivity.this, R.color.color_979797));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mUserData = getIntent().getParcelableExtra("user_info");
        findViewById(R.id.login_switch_to_mail_mode_tv).setVisibility(View.GONE);
        confirm_bt = findViewById(R.id.login_phone_num_login_tv);
        confirm_bt.setText(getString(R.string.Register_Login_23));
        canclick(false);
        country_tv = findViewById(R.id.login_city_value_tv);
        phone_num_edit = findViewById(R.id.login_phone_number_et);
        tv_country_area = findViewById(R.id.login_mode_city_layout);
        check_code_edit = findViewById(R.id.login_verification_et);
        phone_code_tv = findViewById(R.id.login_phone_tv);
        tv_country_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(UserPhoneConfirmActivity.this, CountrySelectActivity.class);
                // The request code is 100, but onActivityResult decides only on the result code.
                startActivityForResult(i, 100);
            }
        });
        login_verification_tv = findViewById(R.id.login_verification_tv);
        login_verification_tv.setOnClickListener(view -> {
            String num = phone_num_edit.getText().toString();
            // Focus moves to the code field so the user can type the code as soon as it arrives.
            check_code_edit.setFocusable(true);
            check_code_edit.requestFocus();
            Log.w("lzq", "获取验证码");
            // The loading dialog is shown before sendCode's checks; the too-short path dismisses
            // it directly, and otherwise the presenter callbacks dismiss it.
            showLoadingDialog(false);
            sendCode(num);
        });
        phone_num_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.w("lzq", "beforeTextChanged");
                // Any edit to the number cancels a running countdown, so a changed number can get
                // a fresh code at once; afterTextChanged then sets the button state.
                stopCountdown();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.w("lzq", "afterTextChanged s:" + s.toString());
                // An empty number disables the code button, and any text re-enables it with the
                // default label.
                if (TextUtils.isEmpty(s.toString())) {
                    Log.w("lzq", "afterTextChanged empty");
                    ui_cantsend(login_verification_tv);
                } else {
                    ui_sendCode(login_verification_tv);
                }
            }
        });
        findViewById(R.id.login_back_iv).setOnClickListener(view -> {
            finish();
        });
        check_code_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Confirm needs more than five characters in both the code and the number, so a
                // five-digit number such as "13800" keeps it off. The state is only re-evaluated
                // when the code field changes.
                if (s.toString().length() > 5 && phone_num_edit.getText().length() > 5) {
                    canclick(true);
                } else canclick(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        confirm_bt.setOnClickListener(view -> {
            Log.w("lzqCon", "onClick:" + confirm_bt.isClickable());
            Log.w("lzq", "验证码 length:" + check_code_edit.getText().length());
            confirm(mUserData.getUserId(), phone_num_edit.getText().toString(), check_code_edit.getText().toString());
        });

    }

    @Override
    protected void initData() {

    }

    private void sendCode(String num) {
        // During a countdown the label shows seconds, so this check blocks a resend until the
        // timer ends or the button is reset.
        if (login_verification_tv.getText().equals(getString(R.string.Register_Login_6))) {
            // Numbers shorter than five characters get a toast and no request; four digits are
            // rejected and five accepted.
            if (phone_num_edit.getText().length() < 5) {
                ToastUtils.shortToast(R.string.Register_Login_14);
                dismissLoadingDialog();
                return;
            } else {
                getPresenter().sendValidationCode(mCountry_code, mPhone_code, num);
            }
        }
    }

    /**
     * Defaults used when no country is picked; onActivityResult replaces both.
     */
    private String mPhone_code = "86";
    private String mCountry_code = "CN";

    public void canclick(boolean z) {
        Log.w("lzqCon", "canClick:" + z);
        confirm_bt.setEnabled(z);
        if (z) {
            confirm_bt.setTextColor(Color.WHITE);
        } else {
            confirm_bt.setTextColor(Color.GRAY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.w("lzq", "onActivityResult:" + requestCode);
        // Only result code 10 is handled, whatever the request code; the extras carry
        // "user_phoneCode" and "user_country".
        if (resultCode == 10) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            mPhone_code = bundle.getString("user_phoneCode");
            mCountry_code = bundle.getString("user_country");
            Log.w("lzq", "phone_code:" + mPhone_code);
            String countryName = null;
            // The country name is looked up in Chinese when the app language is Chinese and in
            // English otherwise; a null name leaves the old text in place.
            if (LanguageUtils.getLanguageisChina()) {
                countryName = CountryManager.getInstance().findzHNameByCode(mCountry_code);
            } else {
                countryName = CountryManager.getInstance().findEnNameByCode(mCountry_code);
            }
            if (country_tv != null && countryName != null) {
                country_tv.setText(countryName);
            }
            if (phone_code_tv != null && mPhone_code != null) {
                // The dial code is shown with a plus sign, so "81" becomes "+81".
                phone_code_tv.setText("+" + mPhone_code);
            }

        }
    }

    public void confirm(String userid, String moblie, String code) {
        showLoadingDialog(true);
        // Null arguments return before any request, while empty strings are still sent to the
        // server.
        if (moblie == null || code == null) {
            dismissLoadingDialog();
            return;
        }
        NetManager.getInstance().getNetApi().bandPhone(userid, moblie, code).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<String>() {
            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                Log.w("lzq", "验证失败:  " + e.getMessage() + " status " + e.getStatus());
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                stopCountdown();
                // After a failed bind, the countdown is stopped and the code button re-armed so
                // the user can ask for a new code.
                ui_sendCode(login_verification_tv);
            }

            @Override
            protected void onSucceed(String s) {
                Log.w("lzq", "验证通过:  " + s);
                ToastUtils.shortToast(R.string.Follow_19);
                mUserData.setUserphone(moblie);
                GreenDaoManager.getInstance().updateUserData(mUserData);
                dismissLoadingDialog();
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.w("lzq", "phone:" + new Gson().toJson(mUserData));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_phone_confirm;
    }

    @Override
    protected void initActions() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopCountdown();
    }

    @Override
    public void sendValidationSuccess(String phoneNum, String response) {
        LogUtils.e("lzq", "  sendValidationSuccess()....phone=" + phoneNum + "  ddx code=" + response);
        dismissLoadingDialog();
        // The button is disabled before the countdown starts, so taps are ignored until onFinish
        // re-enables it.
        ui_cantsend(login_verification_tv);
        startCountdown(login_verification_tv);
    }

    @Override
    public void sendValidationFailed(int responseCode, String errorMessage) {
        dismissLoadingDialog();
        ToastUtils.shortToast(errorMessage);
        // No countdown was started for this request, so stopping only clears any earlier timer,
        // and the button keeps its current label and state.
        stopCountdown();
        LogUtils.e("lzq", "  sendValidationFailed()....code=" + responseCode + "  errorMessage=" + errorMessage);
    }
}
