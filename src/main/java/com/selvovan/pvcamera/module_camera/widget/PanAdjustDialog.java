/*
 * A non-cancelable dialog for fine-adjusting a pan level, shown with one decimal place. The plus
 * and minus buttons do not change the shown value. They post a new integer target (current value
 * times ten, plus or minus one) on the RxBus under code 300. The display follows code-320 events,
 * which carry the value in tenths. A tap steps once, while a hold past 300 ms repeats the step
 * every 300 ms until release or cancel. The dialog registers with the bus in its constructor and,
 * when detached, stops any repeat and then unregisters.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvovan.UIKit.ble.util.GimSetManager;
import com.selvovan.UIKit.utils.UMengUtils;
import com.selvovan.UIKit.widget.BaseSpanDialog;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.rxbus.Subscribe;
import com.selvovan.lib_common.rxbus.ThreadMode;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.utils.CameraToastTipManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class PanAdjustDialog extends BaseSpanDialog implements View.OnClickListener, View.OnTouchListener {

    public PanAdjustDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Registering here means bus events can arrive before initView runs, which is why
        // setReallyValue checks mTvValue for null.
        RxBus.get().register(this);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.layout_dialog_pan_adjust;
    }

    @Override
    protected int getRootViewId() {
        return R.id.cv_dpa_corner_layout;
    }

    /**
     * Both limits are exclusive on the tenths value, so targets stay within -100..100, i.e. -10.0
     * to 10.0.
     */
    private static final int MIN_LIMIT_NUM = -101;
    private static final int MAX_LIMIT_NUM = 101;
    private static final int SINGLE_INTERVAL_NUM = 1;
    private static final int DELAY_TIME_INTERVAL = 300;
    /**
     * The value in display units, set from the stored fine-adjust level at init and then from each
     * code-320 event.
     */
    private float mSetValue = Float.valueOf(0);
    private TextView mTvValue;
    private TextView mTvReset;
    private TextView mTvFinish;
    private ImageView mIvReduce;
    private ImageView mIvAdd;
    private long mTimeDown;
    private boolean mIsLongClick;

    @Override
    protected void initView() {
        super.initView();
        mIvReduce = findViewById(R.id.iv_dpa_corner_reduce);
        mIvAdd = findViewById(R.id.iv_dpa_corner_add);
        mTvValue = findViewById(R.id.tv_dpa_corner_value);
        mTvReset = findViewById(R.id.tv_dpa_corner_reset);
        mTvFinish = findViewById(R.id.tv_dpa_corner_finish);
    }

    @Override
    protected void initData() {
        super.initData();
        setReallyValue(GimSetManager.getInstance().getPanLevelFineAdjust());
    }

    @Override
    protected void initListener() {
        super.initListener();
        mTvFinish.setOnClickListener(this);
        mTvReset.setOnClickListener(this);
        mIvReduce.setOnTouchListener(this);
        mIvAdd.setOnTouchListener(this);
    }

    @Subscribe(code = 401, threadMode = ThreadMode.MAIN)
    public void monitorSpinState(Integer integer) {
        // mAngleValue and setAngleViewShow are inherited; the view update is skipped until the
        // root view exists.
        mAngleValue = integer;
        if (mRootView != null) {
            setAngleViewShow(mAngleValue);
        }
    }

    @Subscribe(code = 320, threadMode = ThreadMode.MAIN)
    public void panAdjustValueChange(Integer code) {
        // The event carries tenths, so 25 becomes 2.5.
        float values = ((float) code) / 10;
        setReallyValue(values);
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (R.id.tv_dpa_corner_reset == vId) {
            // Reset posts a target of 0; the shown value is not changed here and follows the next
            // code-320 event.
            workPanAdjustData(0);
        } else if (R.id.tv_dpa_corner_finish == vId) {
            dismiss();
        }
    }

    private void setReallyValue(float signValue) {
        mSetValue = signValue;
        if (mTvValue != null) {
            mTvValue.setText(String.format(Locale.ENGLISH, "%.1f", signValue));
        }
    }

    private void workPanAdjustData(int dest) {
        // Three-slot payload: slots 0 and 1 hold fixed values, and slot 2 carries the target.
        SparseArray<Object> objectMap = new SparseArray<>(3);
        objectMap.put(0, 1);
        objectMap.put(1, 19);
        objectMap.put(2, dest);
        RxBus.get().post(300, objectMap);
        UMengUtils.getInstance().setWorkPanParams(dest);
    }

    private void workAddFun() {
        // (int) truncates the tenths: 2.5 gives 25 + 1 = 26. At 10.0, 100 + 1 = 101 reaches the
        // limit, so a toast is shown and nothing is posted.
        int result = (int) (mSetValue * 10) + SINGLE_INTERVAL_NUM;
        if (result >= MAX_LIMIT_NUM) {
            CameraToastTipManager.getInstance().showShort(getContext().getString(R.string.Shooting_Settings_54));
            return;
        }
        workPanAdjustData(result);
    }

    private void workReduceFun() {
        // At -10.0, -100 - 1 = -101 reaches MIN_LIMIT_NUM and is rejected with the same toast.
        int result = (int) (mSetValue * 10) - SINGLE_INTERVAL_NUM;
        if (result <= MIN_LIMIT_NUM) {
            CameraToastTipManager.getInstance().showShort(getContext().getString(R.string.Shooting_Settings_54));
            return;
        }
        workPanAdjustData(result);
    }

    private void workAddReduceFun(boolean add) {
        if (add) {
            workAddFun();
        } else {
            workReduceFun();
        }
    }

    private void workValueChange(boolean addOrReduce) {
        // The interval first fires after 300 ms and then every 300 ms on the main thread. Each
        // tick computes from mSetValue as last updated by a code-320 event.
        mDisposable = Observable.interval(DELAY_TIME_INTERVAL, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> workAddReduceFun(addOrReduce));
    }

    /**
     * Non-null while a repeat runs; onTouch checks it so a long press starts only one interval.
     */
    private Disposable mDisposable;

    private void workCancelTask() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            // Clearing the field lets the next long press start a fresh interval.
            mDisposable = null;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int vId = view.getId();
        boolean addOrReduce;
        if (R.id.iv_dpa_corner_add == vId) {
            addOrReduce = true;
        } else {
            addOrReduce = false;
        }
        // Down records the time. A move more than 300 ms later marks a long press and starts the
        // repeat. Up steps once for a tap or stops the repeat.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsLongClick = false;
                mTimeDown = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                // A long press is detected only on move events, so a press with no moves counts as
                // a tap on release.
                if (System.currentTimeMillis() - mTimeDown > DELAY_TIME_INTERVAL) {
                    mIsLongClick = true;
                    if (mDisposable == null) {
                        workValueChange(addOrReduce);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mIsLongClick) {
                    workAddReduceFun(addOrReduce);
                } else {
                    workCancelTask();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                workCancelTask();
                break;
            default:
                break;
        }
        // Consuming the event keeps the following move and up events coming to this view.
        return true;
    }

    @Override
    protected boolean getIsCancelable() {
        return false;
    }

    @Override
    public void onDetachedFromWindow() {
        // The repeat is stopped before unregistering so no tick posts after detach.
        workCancelTask();
        RxBus.get().unRegister(this);
        super.onDetachedFromWindow();
    }
}
