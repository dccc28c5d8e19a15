/*
 * Shows the stored user's messages grouped by type and lets the user open a type or mark
 * everything read. initData reads the user from GreenDaoManager and asks MessagePresenter to fetch
 * with that id. The MsgView callbacks implemented here fill the list, post the unread count and
 * apply read-all. userId is shared state: the same value goes to fetch, to each item click and to
 * the clear dialog. showMessage needs recyclerView, which initView sets.
 */
package com.selvovan.pvcamera.module_user.ui.fragment;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.selvovan.UIKit.dao.GreenDaoManager;
import com.selvovan.UIKit.dao.bean.UserData;
import com.selvovan.UIKit.mvp.fragment.AbsMvpFragment;
import com.selvovan.UIKit.net.model.MessageBean;
import com.selvovan.UIKit.widget.CommonDialog;
import com.selvovan.lib_common.rxbus.LiveDataBusX;
import com.selvovan.pvcamera.module_user.R;
import com.selvovan.pvcamera.module_user.presenter.MessagePresenter;
import com.selvovan.pvcamera.module_user.ui.adapter.MessageAdapter;
import com.selvovan.pvcamera.module_user.view.MsgView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MessageFragment extends AbsMvpFragment<MessagePresenter> implements MsgView {

    private RecyclerView recyclerView;
    /**
     * Null until showMessage runs, which is why clearUnReadSuccess checks it.
     */
    private MessageAdapter adapter;
    private Toolbar mToolbar;
    private ImageView mImageClear;
    private TextView mTextTitle;
    private UserData mUserData;
    /**
     * Empty string when no user is stored or the stored user has no id, so fetch never receives
     * null.
     */
    private String userId;


    /**
     * Builds the presenter whose fetch and updateMsgStatus calls drive this screen.
     */
    @Override
    protected MessagePresenter createPresenter(Context context) {
        return new MessagePresenter(context);
    }

    @Override
    protected void initView() {

        Log.w("lzqFrmagment", "MessageFragment");
        initToolbar();
        recyclerView = mContentView.findViewById(R.id.recycler_view);
        // A default LinearLayoutManager lays the items out as a vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected void initData() {
        Log.w("lzqFrmagment", "initData");
        mUserData = GreenDaoManager.getInstance().getUserData();
        userId = "";
        // Example: a stored user whose getUserId() is null leaves userId as "", and fetch("") is
        // called.
        if (mUserData != null) {
            if (mUserData.getUserId() != null) {
                userId = mUserData.getUserId();
            }
        }
        getPresenter().fetch(userId);

    }


    @Override
    protected void initActions() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports analytics page timing under "MessageFragment"; onPause ends the same page name,
        // so the two must stay paired.
        MobclickAgent.onPageStart("MessageFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MessageFragment");
    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    protected int getResource() {
        // This layout must contain toolbar, text_title, image_clear and recycler_view, which
        // initView and initToolbar look up.
        return R.layout.user_fragment_message;
    }


    private void initToolbar() {
        mToolbar = mContentView.findViewById(R.id.toolbar);
        mTextTitle = mContentView.findViewById(R.id.text_title);
        mImageClear = mContentView.findViewById(R.id.image_clear);
        mToolbar.setNavigationIcon(R.mipmap.icon_arrow_left);
        mTextTitle.setText(getString(R.string.Message_1));
        mImageClear.setOnClickListener(v -> {
            showClearDialog();
        });

        // Installed as the support action bar only while attached to an activity; the cast
        // requires the host to be an AppCompatActivity.
        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        }

        // The navigation arrow acts as the back button.
        mToolbar.setNavigationOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void updateUnReadCount(int unReadMsgCount) {
        // postValue lets this run off the main thread; observers of "message_count" with type
        // Integer receive the count.
        LiveDataBusX.getInstance().with("message_count", Integer.class).postValue(unReadMsgCount);
    }

    @Override
    public void showMessage(List<MessageBean> data) {
        // Each call builds a fresh adapter, so read-all state set on an earlier adapter is not
        // carried over.
        adapter = new MessageAdapter(data);
        recyclerView.setAdapter(adapter);
        // Opening a type marks its messages read and shows them.
        adapter.setOnItemClickListener((view, bean, position) -> {
            // The mark-read request for this type is sent before navigating, and the same type
            // string becomes the msgType argument of the detail screen.
            mPresenter.updateMsgStatus(userId, bean.type);
            Navigation.findNavController(view).navigate(MessageFragmentDirections
                    .userActionUserMessagefragmentToUserMessagedetailfragment().setMsgType(bean.type));
        });


    }

    /**
     * Negative only closes the dialog; positive sends status "0" for userId, the same string
     * clearUnReadSuccess checks before showing its confirmation.
     */
    private void showClearDialog() {
        CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setMessage(getString(R.string.Message_5));
        dialog.setNegative(R.string.General_2);
        dialog.setPositive(R.string.General_1);
        dialog.setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                mPresenter.updateMsgStatus(userId, "0");
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void showLoadError(String msg) {
        // Hides any loading dialog, then shows a long toast with a fixed string resource.
        dismissLoading();
        Toast.makeText(getApplicationContext(), getString(R.string.Messgge_2), Toast.LENGTH_LONG).show();
    }

    @Override
    public void showLoading() {
        showLoadingDialog(true);
    }

    @Override
    public void dismissLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void clearUnReadSuccess(String status) {
        // Read-all is applied only once showMessage has created the adapter. It is applied for any
        // status, but only "0" shows the confirmation.
        if (adapter != null) {
            adapter.setReadAll(status);
        }
        // status must be non-null, since equals is called on it.
        if (status.equals("0")) {
            showClearSuccessDialog();
        }

    }


    /**
     * Only the positive button is configured and it just dismisses; the negative callback does
     * nothing.
     */
    private void showClearSuccessDialog() {
        CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setMessage(getString(R.string.Message_6));
        dialog.setPositive(R.string.General_1);
        dialog.setSingle(true);
        dialog.setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
            }
        });

        dialog.show();
    }
}
