/*
 * Shows the messages of one category in a list under a toolbar titled for that category. initView
 * reads the category from the navigation arguments and, when a stored user with an id exists, asks
 * the presenter to fetch; the presenter answers through showMessage, showLoadError and the loading
 * callbacks. Tapping an item that has a link opens it in the web screen, and page start and end
 * are reported to analytics from onResume and onPause.
 */
package com.selvovan.pvcamera.module_user.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvovan.UIKit.dao.GreenDaoManager;
import com.selvovan.UIKit.dao.bean.UserData;
import com.selvovan.UIKit.mvp.fragment.AbsMvpFragment;
import com.selvovan.UIKit.net.response.MsgDetailResponse;
import com.selvovan.UIKit.router.RouterUtil;
import com.selvovan.pvcamera.module_user.R;
import com.selvovan.pvcamera.module_user.presenter.MessageDetailPresenter;
import com.selvovan.pvcamera.module_user.ui.WebActivity;
import com.selvovan.pvcamera.module_user.ui.adapter.MessageDetailAdapter;
import com.selvovan.pvcamera.module_user.view.MsgDetailView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MessageDetailFragment extends AbsMvpFragment<MessageDetailPresenter> implements MsgDetailView {

    private TextView mTextTitle;
    private Toolbar mToolbar;
    private RecyclerView recyclerView;

    @Override
    protected MessageDetailPresenter createPresenter(Context context) {
        return new MessageDetailPresenter(context);
    }

    @Override
    protected int getResource() {
        return R.layout.user_fragment_message_detail;
    }

    @Override
    protected void initView() {
        recyclerView = getContentView().findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The category is "0" when the bundle has no msgType; getArguments must not be null, since
        // fromBundle calls a method on it.
        String passedName = MessageDetailFragmentArgs.fromBundle(getArguments()).getMsgType();
        UserData userData = GreenDaoManager.getInstance().getUserData();
        // With no stored user or id, nothing is fetched and the list stays empty, but the toolbar
        // is still set up.
        if(userData != null && userData.getUserId() != null){
            mPresenter.fetch(userData.getUserId(),passedName);
        }

        initToolbar(passedName);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initActions() {

    }

    @Override
    protected void onLazyLoad() {

    }

    private void initToolbar(String msgType) {
        mToolbar = getContentView().findViewById(R.id.toolbar);
        mTextTitle = getContentView().findViewById(R.id.text_title);
        mToolbar.setNavigationIcon(R.mipmap.icon_arrow_left);
        mToolbar.setTitle("");


        // event_message maps to Message_3 and system_message to Message_2; everything else,
        // including the default "0", keeps Message_1.
        int result_string = R.string.Message_1;
        if(msgType.equals("event_message")) {
            result_string = R.string.Message_3;
        }else if(msgType.equals("system_message")){
            result_string = R.string.Message_2;
        }else if(msgType.equals("user_message")){
            result_string = R.string.Message_1;
        }
        mTextTitle.setText(getString(result_string));

        if (getActivity() != null) {
            ((AppCompatActivity) (AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        }

        // The back arrow pops this destination from the navigation back stack.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigation.findNavController(v).popBackStack();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MessageDetailFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MessageDetailFragment");
    }


    @Override
    public void showMessage(List<MsgDetailResponse.DataBean> msgDetailList) {
        MessageDetailAdapter messageDetailAdapter = new MessageDetailAdapter(msgDetailList);
        recyclerView.setAdapter(messageDetailAdapter);
        messageDetailAdapter.setOnItemClickListener(new MessageDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MsgDetailResponse.DataBean dataBean, int position) {
                if(!TextUtils.isEmpty(dataBean.getLink())){
                    RouterUtil.Web.getWebActivity(WebActivity.getWebBundle(dataBean.getLink(), true, ""));
                }
            }
        });
    }

    @Override
    public void showLoadError(String can_not_change_country) {
        Toast.makeText(getContext(),can_not_change_country,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading() {
        showLoadingDialog(true);
    }

    @Override
    public void dismissLoading() {
       dismissLoadingDialog();
    }
}
