/*
 * Pop-up window with three buttons: cancel dismisses it, while the camera and album buttons call
 * openCamera or openAlbum on the callback. The callback is typed as BasePopFunction and cast to
 * MediaPopFunCallBack on each click, so a callback of another type compiles but throws
 * ClassCastException when either of those buttons is pressed.
 */
package com.selvovan.pvcamera.module_user.ui.customview;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.selvovan.UIKit.widget.BasePopFunction;
import com.selvovan.UIKit.widget.BaserUserPopWindow;
import com.selvovan.pvcamera.module_user.R;

public class MediaPopWindow extends BaserUserPopWindow {

    public MediaPopWindow(Activity context, int layoutId, BasePopFunction<MediaPopFunCallBack> popFunCallBack) {
        super(context, layoutId, popFunCallBack);

        conentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Neither action button dismisses the window here.
        conentView.findViewById(R.id.open_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.w("lzq_", "open_from_camera");

                ((MediaPopFunCallBack) popFunCallBack).openCamera();
            }
        });

        conentView.findViewById(R.id.open_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MediaPopFunCallBack) popFunCallBack).openAlbum();
            }
        });

    }
}
