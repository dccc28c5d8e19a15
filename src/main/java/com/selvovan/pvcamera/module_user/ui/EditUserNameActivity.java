/*
 * Edits a nickname under a length cap measured in weighted units and returns it to the caller. An
 * InputFilter uses getTextLength to work out what the text would weigh after each edit and rejects
 * edits that reach the cap in num. The confirm button returns non-empty text under the key
 * user_nick with result code 12, while the back icon closes without a result.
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

import com.selvovan.UIKit.mvp.activity.AbsMvpActivity;
import com.selvovan.pvcamera.module_user.R;
import com.selvovan.pvcamera.module_user.presenter.EditNamePresenter;

public class EditUserNameActivity extends AbsMvpActivity<EditNamePresenter> {

    private EditText editText;

    /**
     * 临时字符串
     */
    CharSequence temp;
    /**
     * 输入框内多余字符检查结果
     */
    boolean isLeagle = true;

    /**
     * 最大输入英文数量
     */
    int num =26;

    /**
     * 记录光标的位置
     */
    int selectionStart = 0;
    int selectionEnd = 0;

    @Override
    protected EditNamePresenter createPresenter(Context context) {
        return new EditNamePresenter(context);
    }

    /**
     * Weighs a string: characters with a code above 255 count 2 and all others count 1, so "ab"
     * weighs 2 and two CJK characters weigh 4.
     */
    public double getTextLength(String str){
        double result = 0;
        for(int i = 0 ; i < str.length(); i++){
            result += str.charAt(i) > 255 ? 2 : 1;
        }
        return result;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        editText = findViewById(R.id.edit_content);
        editText.setSelection(0);

        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        editText.setFilters(new InputFilter[]{new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                // Projected weight is the current text, minus the span being replaced, plus the
                // incoming text. With num at 26, a 25-unit text plus one letter reaches 26 and is
                // refused, so accepted text stays at 25 units or less. Returning "" drops the
                // whole insertion, so an overflowing paste is discarded rather than cut short;
                // null keeps the input as typed.
                if ((getTextLength(dest.toString()) - getTextLength(dest.subSequence(dstart, dend).toString())
                        + getTextLength(source.subSequence(start, end).toString())) >= num) {
                    return "";// 达到长度上限，不再接受输入
                }
                return null;
            }
        }});

        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.user_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text does nothing and the screen stays open.
                if( !TextUtils.isEmpty(editText.getText())&&editText.getText().length()>0){
                    if(isLeagle){
                        if(!TextUtils.isEmpty(editText.getText())){
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            Log.w("lzq","after muli des:"+editText.getText().toString());
                            bundle.putString("user_nick", editText.getText().toString());
                            intent.putExtras(bundle);
                            setResult(12, intent);
                        }
                        finish();
                    }
                }
            }
        });

        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initActions() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutResId() {

        return R.layout.user_edit_name_activity;
    }
}
