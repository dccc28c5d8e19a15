/*
 * Binds an email address to the user's account. Typing an address that contains "@" makes the code
 * button usable, and a tap requests a validation code and starts a 60-second countdown on that
 * button. A code of six or more characters enables the confirm button, which sends user ID, email
 * and code to the bind call. On success the email is written into the user record from the
 * "user_info" extra and saved; on failure the server message is shown and the countdown stopped.
 * One timer field is shared by startCountdown, stopCountdown and onDestroy.
 */
package com.selvovan.pvcamera.module_user.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selvovan.UIKit.dao.GreenDaoManager;
import com.selvovan.UIKit.dao.bean.UserData;
import com.selvovan.UIKit.mvp.activity.AbsMvpActivity;
import com.selvovan.UIKit.net.NetManager;
import com.selvovan.UIKit.net.SimpleObserver;
import com.selvovan.UIKit.net.exception.ApiException;
import com.selvovan.UIKit.net.model.EmptyModel;
import com.selvovan.UIKit.utils.LanguageUtils;
import com.selvovan.UIKit.utils.ToastUtils;
import com.selvovan.pvcamera.module_user.R;
import com.selvovan.pvcamera.module_user.presenter.MailConfirmPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UserMailConfirmActivity extends AbsMvpActivity<MailConfirmPresenter> {
    private TextView get_code_bt;
    private TextView confirm_bt;
    private EditText check_code_edit;
    private UserData mUserData;
    private EditText login_mail_address_et;
    private CountDownTimer mCountDownTimer;

    /**
     * Cancels any earlier timer first so only one updates the button. The label is the remaining
     * milliseconds divided by 1000 as an integer, for example 45300 ms shows "45s", and onFinish
     * restores the default label after 60000 ms.
     */
    public void startCountdown(TextView tv) {
        stopCountdown(); // ensure no overlap
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                tv.setEnabled(true); // re-enable the button
                // Restoring this exact string matters because the code button only sends when its
                // text equals it.
                tv.setText(getResources().getString(R.string.Register_Login_6));
                tv.setTextColor(getResources().getColor(R.color.color_white)); // reset text color
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Resets the label at once because sends are gated on the default label; without this a
     * cancelled countdown would leave a seconds value and block new requests. Enabled state and
     * color are not touched here.
     */
    private void stopCountdown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            if (get_code_bt != null) {
                get_code_bt.setText(getResources().getString(R.string.Register_Login_6));
            }
            mCountDownTimer = null;
        }
    }

    @Override
    protected MailConfirmPresenter createPresenter(Context context) {
        return new MailConfirmPresenter(context);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Log.w("lzq", "mail activity");
        // The account being edited comes from the caller; both the confirm tap and the bind
        // success handler use this object.
        mUserData = getIntent().getParcelableExtra("user_info");
        findViewById(R.id.login_switch_to_phone_mode_tv).setVisibility(View.INVISIBLE);
        confirm_bt = findViewById(R.id.login_mail_login_tv);
        confirm_bt.setText(getText(R.string.Register_Login_23));
        get_code_bt = findViewById(R.id.login_mail_verification_tv);
        findViewById(R.id.login_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        login_mail_address_et = findViewById(R.id.login_mail_address_et);
        check_code_edit = findViewById(R.id.login_mail_verification_et);
        // Confirm starts disabled until the code field passes the length check below.
        canclick(false);
        check_code_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Both conditions read the code field, since s is its current text, so confirm
                // turns on once the code has at least six characters: "12345" keeps it off,
                // "123456" turns it on. The email field is not checked here.
                if (s.toString().length() > 5 && check_code_edit.getText().length() > 5) {
                    canclick(true);
                } else canclick(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        login_mail_address_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The only test is the presence of "@", so "a@" already passes; this toggles
                // clickability and color rather than the enabled state.
                if (login_mail_address_et.getText().toString().contains("@")) {
                    get_code_bt.setClickable(true);
                    get_code_bt.setTextColor(getColor(R.color.color_white));
                } else {
                    get_code_bt.setClickable(false);
                    get_code_bt.setTextColor(getColor(R.color.gray_tran_dd));
                }
            }
        });
        get_code_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (login_mail_address_et != null && login_mail_address_et.getText().toString().contains("@")
                ) {
                    // The label check guards against repeat sends: during a countdown the text
                    // shows seconds, so taps are ignored until onFinish or stopCountdown restores
                    // the default label.
                    if (get_code_bt.getText().equals(getString(R.string.Register_Login_6))) {
                        sendEmailValidationCode(login_mail_address_et.getText().toString());
                        Log.w("lzq", "222222222");
                    }
                } else {
                    Log.w("lzq", "11111111");
                }

            }
        });
        confirm_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (check_code_edit != null) {
                    // Sends whatever is in the email field at tap time, which may differ from the
                    // address the code was sent to.
                    bandemail(mUserData.getUserId(), login_mail_address_et.getText().toString(), check_code_edit.getText().toString());
                }
            }
        });

    }

    @Override
    protected void initData() {

    }

    /**
     * Sets the enabled state and pairs it with white or gray text so the look matches whether taps
     * work.
     */
    public void canclick(boolean z) {

        confirm_bt.setEnabled(z);
        if (z) {
            confirm_bt.setTextColor(Color.WHITE);
        } else {
            confirm_bt.setTextColor(Color.GRAY);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_email_confirm;
    }

    @Override
    protected void initActions() {

    }

    public void bandemail(String userId, String email, String code) {
        showLoadingDialog(true);
        // The request runs on the io scheduler and results arrive on the main thread, so the
        // callbacks can touch views and show toasts.
        NetManager.getInstance().getNetApi().bandEmail(userId, email, code).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<String>() {
            @Override
            protected void onSucceed(String s) {
                Log.w("lzq", "band sucess:   " + s);
                // The in-memory record is updated first and then persisted, so the saved copy
                // carries the new email.
                mUserData.setUseremail(email);
                GreenDaoManager.getInstance().updateUserData(mUserData);
                dismissLoadingDialog();
                ToastUtils.shortToast(R.string.Follow_19);
                finish();
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                Log.w("lzq", " onFailed:   ");
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                // After a failed bind, the code button is reset to its default label so a new code
                // can be requested.
                stopCountdown();
            }
        });
    }

    //language:  ja-日语，zh-汉语，en-英语
    public void sendEmailValidationCode(String email) {
        showLoadingDialog(true);
        // The language argument is "ja" when the app language is Japanese, otherwise "zh" when it
        // is Chinese, otherwise "en"; the "1" is passed through as is.
        NetManager.getInstance().getNetApi().sendUserEmailValidation(email, "1", LanguageUtils.getLanguageIsJapan() ? "ja" : (LanguageUtils.getLanguageisChina() ? "zh" : "en")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<EmptyModel>() {
            @Override
            protected void onSucceed(EmptyModel emptyModel) {
                dismissLoadingDialog();
                if (get_code_bt != null) {
                    // The countdown starts only after the server accepts the request, so a failed
                    // send leaves the button ready for another try.
                    startCountdown(get_code_bt);
                }
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                dismissLoadingDialog();
                stopCountdown();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps timer callbacks from updating views after the activity is
        // destroyed.
        stopCountdown();
    }
}
