/*
 * Edit screen for a personal description, with a live weighted character count capped below a
 * limit of 100. An InputFilter recomputes the weighted length on every edit using getTextLength,
 * updates the counter label, and rejects any insertion that would reach the limit. Confirm returns
 * non-empty text to the caller under result code 0x0d and the key "user_des", then closes the
 * screen in either case.
 */
package com.selvovan.pvcamera.module_user.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvovan.UIKit.mvp.activity.AbsMvpActivity;
import com.selvovan.pvcamera.module_user.R;
import com.selvovan.pvcamera.module_user.presenter.UserDesPresenter;

import java.util.Locale;

//个人简介
public class UserDesActivity extends AbsMvpActivity<UserDesPresenter> {


    private EditText editText;
    private TextView tv_limate;
    /**
     * Limit in weighted units, where wide characters count two; because the check is >=, accepted
     * text can reach at most 99 units.
     */
    private static final int num = 100; //最大输入字符数
    @Override
    protected UserDesPresenter createPresenter(Context context) {
        return new UserDesPresenter(context);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        editText = findViewById(R.id.edit_content);
        // Together with setSingleLine(false), lets long descriptions wrap across lines instead of
        // scrolling sideways.
        editText.setHorizontallyScrolling(false);
        editText.setSingleLine(false);

        tv_limate = findViewById(R.id.text_limate);
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The total adds the existing text outside the replaced range and the whole inserted text. The counter
                // is updated before the check, so a rejected input still shows its would-be total.
                int destLenght = getTextLength(dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString());
                int sourceLenght = getTextLength(source.toString());
                int length = destLenght + sourceLenght;
                // Produces a counter such as "37/100".
                String str = String.format(Locale.ENGLISH, "%d/" + num, length);
                if (tv_limate != null) {
                    tv_limate.setText(str);//动态显示已编辑字数
                }
                // Returning "" drops the whole insertion rather than trimming it: with 98 units
                // present, pasting "ab" gives 100 and is rejected, even though "a" alone would
                // fit. Returning null keeps the input as typed.
                if (length >= num) {
                    return "";
                }
                return null;
            }
        }});

        findViewById(R.id.user_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With empty text no result is set and the screen just finishes.
                if (!TextUtils.isEmpty(editText.getText())) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    Log.w("devlog","after muli des:"+ editText.getText().toString());
                    bundle.putString("user_des", editText.getText().toString());
                    intent.putExtras(bundle);
                    // The caller must check for this result code to read the "user_des" extra.
                    setResult(0x0d, intent);
                }
                finish();

            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.user_edit_des_activity;
    }

    @Override
    protected void initActions() {

    }


    // 字符超出 Latin-1 范围时按 2 计数
    public static int getTextLength(String text) {

        // Counts UTF-16 chars, e.g. "ab中" gives 1 + 1 + 2 = 4; a character outside the BMP is two
        // chars and counts 4.
        int length = 0;
        for (int i = 0; i < text.length(); i++) {

            if (((int) text.charAt(i)) > 255) {
                length += 2;
            } else {
                length++;
            }
        }

        return length;
    }
}
