/*
 * Asks the user to confirm skipping the install guide, in a dialog that cannot be dismissed by
 * back or by touching outside. Both buttons close it, but only the confirm button calls the
 * registered OnSkipListener first, so a caller acts on skipping only through that listener.
 */
package com.selvovan.pvcamera.install;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.selvovan.pvcamera.R;
import com.selvovan.pvcamera.databinding.DialogSkipInstallGuideBinding;

public class SkipInstallGuideDialog extends Dialog implements View.OnClickListener{

    private OnSkipListener listener;

    public SkipInstallGuideDialog(@NonNull Context context) {
        super(context, R.style.TranslucentNoTitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogSkipInstallGuideBinding binding = DialogSkipInstallGuideBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.installDialogCancel.setOnClickListener(this);
        binding.installDialogOk.setOnClickListener(this);
        setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        // Any view other than the confirm button, in practice the cancel button, falls through to
        // a plain dismiss.
        if (view.getId() == R.id.install_dialog_ok) {
            if (listener != null) {
                listener.onSkip();
            }
        }
        dismiss();
    }

    /**
     * Set this before the user can press confirm; with no listener set, confirm just closes the
     * dialog.
     */
    public void setOnSkipListener(OnSkipListener l) {
        listener = l;
    }

    public interface OnSkipListener {
        void onSkip();
    }
}
