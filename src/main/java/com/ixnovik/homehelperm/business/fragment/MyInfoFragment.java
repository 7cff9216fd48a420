/*
 * Shows the worker's own profile (avatar, audit status, name, sex, ID number and address), copies
 * verified data into the cached user, and lets the user start avatar upload, identity verification
 * or an address change. The setup runs in this order: initData builds the Glide options and view
 * model, initView finds the views, and bindListener registers with EventBus and sets the row
 * clicks. getData then loads the profile into the shared masterInfo field, which the click
 * handlers read. A new avatar goes from the pick dialog to onActivityResult, then to the base
 * upload, then to handleMsg, then to addHead. A new address comes back through onActivityResult
 * and is sent with alterAddress.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.activity.AuthToActivity;
import com.ixnovik.homehelperm.business.activity.UpHeadActivity;
import com.ixnovik.homehelperm.business.bean.AddressSearchBean;
import com.ixnovik.homehelperm.business.bean.MasterInfo;
import com.ixnovik.homehelperm.business.bean.User;
import com.ixnovik.homehelperm.business.dialog.PickTakePictureDialog;
import com.ixnovik.homehelperm.business.event.RefreshInfoEvent;
import com.ixnovik.homehelperm.business.event.SaveUserDbEvent;
import com.ixnovik.homehelperm.business.fragment.base.BaseUpImageFragment;
import com.ixnovik.homehelperm.business.net.UserInfoApi;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.response.PostParam;
import com.ixnovik.homehelperm.business.singleton.Constants;
import com.ixnovik.homehelperm.business.singleton.ImageLoader;
import com.ixnovik.homehelperm.business.singleton.UserInfoManager;
import com.ixnovik.homehelperm.business.viewmodel.MyViewModel;
import com.ixnovik.homehelperm.common.activity.GetFragmentActivity;
import com.ixnovik.homehelperm.common.viewmodel.BaseVM;
import com.ixnovik.homehelperm.core.net.RetrofitManager;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的信息Fragment
 */

public class MyInfoFragment extends BaseUpImageFragment implements View.OnClickListener {

    /**
     * Created in initData and used by both getData and the address change in onActivityResult, so
     * initData must run before either.
     */
    MyViewModel viewModel;

    TextView tv_nick;
    TextView tv_sex;
    View iv_nick;
    View iv_sex;
    ImageView iv_head;
    TextView tv_status;
    TextView tv_id;
    TextView tv_head_status;
    TextView tv_address;

    /**
     * Stays null until the first successful load, so every click handler returns early when it is
     * null.
     */
    MasterInfo masterInfo;
    /**
     * Circle-cropped avatar options that skip both Glide's memory and disk caches, so each load
     * fetches the image again instead of reusing an old copy.
     */
    RequestOptions mRequestOptions;
    /**
     * Request code for the avatar pick dialog, matched in onActivityResult; it is also sent as the
     * KEY_TYPE extra to UpHeadActivity and AuthToActivity.
     */
    public static final int REQ_HEAD = 0x01;
    private static final int REQUEST_CODE_HEAD = 0x10;

    @Override
    protected void initData() {
        super.initData();
        mRequestOptions = RequestOptions.circleCropTransform()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);

        viewModel = BaseVM.getViewModel(this, MyViewModel.class);
    }

    @Override
    protected void initView() {
        initTitle(getString(R.string.my_info));

        tv_nick = FC(R.id.tv_nick);
        iv_nick = FC(R.id.iv_enter_nick);
        tv_sex = FC(R.id.tv_sex);
        iv_sex = FC(R.id.iv_enter_sex);
        iv_head = FC(R.id.iv_head);
        tv_head_status = FC(R.id.tv_head_status);
        tv_status = FC(R.id.tv_status);
        tv_id = FC(R.id.tv_id);
        tv_address = FC(R.id.tv_address);
    }

    @Override
    protected void bindListener() {
        // Subscribes onRefresh to RefreshInfoEvent; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        tv_nick.setOnClickListener(this);
        iv_nick.setOnClickListener(this);
        tv_sex.setOnClickListener(this);
        iv_sex.setOnClickListener(this);

        tv_address.setOnClickListener(this);
    }

    @Override
    protected void getData() {
        showLoadingView(true);
        // The Observer first hands the response to CodeResp.doResult, which calls one of the two
        // callbacks below.
        viewModel.getMasterInfo().observe(this, new Observer<ApiResponse<DataResp<MasterInfo>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataResp<MasterInfo>> dataRespApiResponse) {
                CodeResp.doResult(mContext, dataRespApiResponse, new ApiResponse.onResult<DataResp<MasterInfo>>() {
                    @Override
                    public void onSuccess(DataResp<MasterInfo> masterInfoDataResp) {
                        // The loading view is hidden on success and on failure alike.
                        showLoadingView(false);
                        masterInfo = masterInfoDataResp.getData();
                        // With no photo, the status shows the not-uploaded text and iv_head keeps
                        // whatever image the layout gives it.
                        if (!TextUtils.isEmpty(masterInfo.getPhoto())) {
                            //加载头像
                            ImageLoader.loadImage(mRequestOptions, iv_head, masterInfo.getPhoto());
                            tv_head_status.setText(masterInfo.getPhoto_state_name());
                        } else {
                            tv_head_status.setText("未上传");
                        }

                        setAddress(masterInfo.getLocation()+masterInfo.getAddress());

                        // Name, sex, verified status and ID number are filled only when
                        // idcard_state is 1; any other value leaves those views as the layout set
                        // them.
                        if (masterInfo.getIdcard_state()==1){//已认证
                            tv_sex.setText(masterInfo.getSex_name());
                            tv_nick.setText(masterInfo.getName());
                            tv_status.setText("已认证");
                            tv_id.setText(masterInfo.getIdcard());
                        }

                        // Runs after the views are filled and works on the masterInfo that was
                        // just stored.
                        judgeSaveInfo();
                    }

                    @Override
                    public void onFail() {
                        showLoadingView(false);
                    }
                });
            }
        });
        // The listener is set again on each getData call and replaces the one before. No photo
        // opens the upload screen, a photo in state AuditUnThrough or AuditThrough opens the pick
        // dialog, and any other photo state does nothing.
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (masterInfo == null) return;
                if (TextUtils.isEmpty(masterInfo.getPhoto())) {
                    startActivity(new Intent(mContext, UpHeadActivity.class).putExtra("KEY_TYPE",REQ_HEAD));
                } else if (masterInfo.getPhoto_state().equals("AuditUnThrough")
                        || masterInfo.getPhoto_state().equals("AuditThrough")) {
                    showPickDialog(REQ_HEAD);
                }
            }
        });
    }

    private void setAddress(String s) {
        tv_address.setText(s);
    }

    private void judgeSaveInfo() {
        // Compares the freshly loaded profile with the cached user and copies only what differs.
        User user = UserInfoManager.getInstance().getUser();
        // Set to 1 by either block below, and both events fire at most once per call.
        int isChange = 0;
        // Only a photo that passed audit is copied; a photo still under review or rejected, or no
        // photo state at all, never replaces the cached one.
        if ("AuditThrough".equals(masterInfo.getPhoto_state())){
            if (TextUtils.isEmpty(user.getPhoto()) || !user.getPhoto().equals(masterInfo.getPhoto())){
                user.setPhoto(masterInfo.getPhoto());
                user.setPhoto_state(masterInfo.getPhoto_state());
                user.setPhoto_state_name(masterInfo.getPhoto_state_name());
                isChange = 1;
            }
        }

        if (masterInfo.getIdcard_state()==1){
            // An empty cached name counts as different, so the first verified load always copies
            // the name.
            if (TextUtils.isEmpty(user.getName()) || !user.getName().equals(masterInfo.getName())){
                user.setName(masterInfo.getName());
                isChange = 1;
            }
        }

        if (isChange==1){
            // Example: the cached name is empty and the verified name is non-empty, so isChange
            // becomes 1 and both events are posted. The RefreshInfoEvent calls getData again, but
            // now the names match, so isChange stays 0 and the reload does not repeat.
            EventBus.getDefault().post(new SaveUserDbEvent());
            EventBus.getDefault().post(new RefreshInfoEvent());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_enter_nick:
            case R.id.iv_enter_sex:
            case R.id.tv_nick:
            case R.id.tv_sex:
                // The nick and sex rows can't be changed once verified (idcard_state 1). Before
                // that, a user with a photo goes to verification, and one without goes to the
                // photo upload first.
                if (masterInfo == null) return;
                if (masterInfo.getIdcard_state() == 1) return;
                if (!TextUtils.isEmpty(masterInfo.getPhoto())) {
                    startActivity(new Intent(mContext, AuthToActivity.class).putExtra("KEY_TYPE",REQ_HEAD));
                } else {
                    startActivity(new Intent(mContext, UpHeadActivity.class).putExtra("KEY_TYPE",REQ_HEAD));
                }
                break;
            case R.id.tv_address:
                // The request code is matched by the REQ_LIVE_ADDRESS branch in onActivityResult.
                startActivityForResult(GetFragmentActivity.getIntent(mContext, SelectAddressFragment.class)
                                .putExtra("KEY_TYPE",1),
                        Constants.REQ_LIVE_ADDRESS);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_my_info;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must pair with the register in bindListener, or EventBus would keep a reference to this
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because getData touches views and observes LiveData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(RefreshInfoEvent event) {
        getData();
    }

    @Override
    protected void showPickDialog(int requestCode) {
        PickTakePictureDialog dialog =new PickTakePictureDialog();
        dialog.setBundle(false,true,1,1);
        // The target fragment plus REQ_HEAD send the dialog's result to this fragment's
        // onActivityResult.
        dialog.setTargetFragment(this,requestCode);
        // Falls back to UpHeadFragment's simple name as the tag only when TAG has not been set.
        if (TAG==null)TAG = UpHeadFragment.class.getSimpleName();
        dialog.show(getFragmentManager(),TAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped, so data is read only on RESULT_OK.
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case REQ_HEAD:
                    // getPath must run first, because it sets the path field that upImage uploads.
                    getPath(data);
                    upImage(path);
                    break;
                case Constants.REQ_LIVE_ADDRESS:
                    // The picked place comes back as a Serializable under "data"; address, name,
                    // adcode and coordinates are all sent to the server.
                    AddressSearchBean bean = (AddressSearchBean) data.getSerializableExtra("data");
                    viewModel.alterAddress(bean.getAddress(),bean.getName(),bean.getAdcode(),
                            bean.getLatitude(),bean.getLongitude()).observe(this, new Observer<ApiResponse<CodeResp>>() {
                        @Override
                        public void onChanged(@Nullable ApiResponse<CodeResp> response) {
                            CodeResp.doResult(mContext, response, new ApiResponse.onResult<CodeResp>() {
                                @Override
                                public void onFail() {
                                }

                                @Override
                                public void onSuccess(CodeResp codeResp) {
                                    // On success the label is updated in place from the picked
                                    // place (address followed by name) without loading the profile
                                    // again.
                                    setAddress(bean.getAddress()+bean.getName());
                                }
                            });
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void getPath(Intent intent) {
        path = intent.getStringExtra("KEY_PATH");
    }

    /**
     * Sends the uploaded photo reference to updateHead2. setSuccess runs for every response; only
     * on success does the status change to under review, a toast shows, and the cached user's
     * photo is replaced.
     */
    void addHead(final String path){
        setLoading();
        RetrofitManager.getInstance().getServiceClass(UserInfoApi.class)
                .updateHead2(PostParam.getParamData(PostParam.getPhoto(path)))
                .observe(this, new Observer<ApiResponse<CodeResp>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<CodeResp> response) {
                        setSuccess();
                        ApiResponse.doResult(mContext, response, new ApiResponse.onResult<CodeResp>() {
                            @Override
                            public void onFail() {
                            }

                            @Override
                            public void onSuccess(CodeResp codeResp) {
                                tv_head_status.setText("审核中");
                                showToast("头像已上传！");
                                savePhoto(path);
                            }
                        });
                    }
                });
    }

    /**
     * Updates only the cached photo, not its audit state, and asks for the user to be saved
     * through SaveUserDbEvent. No RefreshInfoEvent is posted here.
     */
    void savePhoto(String photo){
        User user = UserInfoManager.getInstance().getUser();
        user.setPhoto(photo);
        EventBus.getDefault().post(new SaveUserDbEvent());
    }

    @Override
    protected boolean handleMsg(Message msg) {
        switch (msg.what){
            // The base class sends these messages; here MSG_FAIL carries a toast text and MSG_SUCCESS
            // a photo reference.
            case MSG_FAIL:
                showToast((String)msg.obj);
                break;
            case MSG_SUCCESS:
                String photo = (String) msg.obj;
                // The photo is sent to the server and also shown at once from the same reference,
                // before the server answers.
                addHead(photo);

                ImageLoader.loadImage(mRequestOptions, iv_head, photo);

                break;
            default:
                return false;
        }
        return true;
    }
}
