/*
 * Builds the profile tab as one RecyclerView: row 0 is the user header and the next seven rows are
 * menu entries, with their clicks wired to other screens, a QR-code dialog, a share sheet and
 * daily sign-in. The fragment keeps its own `user` object, which it refreshes by copying from the
 * user held in UserInfoManager. Sign status is written to isSign, to that copy and to the stored
 * user together. EventBus events for login, logout, refresh and save drive updates, and the
 * registration in initData is paired with the unregister in onDestroy. getData needs mData from
 * initData and mAdapter from initView. It fills the list, checks sign status, and one second later
 * fetches master info, the public-account QR image and the share content.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.activity.LoginActivity;
import com.ixnovik.homehelperm.business.adapter.MyAdapter;
import com.ixnovik.homehelperm.business.bean.MasterInfo;
import com.ixnovik.homehelperm.business.bean.PublicBean;
import com.ixnovik.homehelperm.business.bean.SettingBean;
import com.ixnovik.homehelperm.business.bean.ShareBean;
import com.ixnovik.homehelperm.business.bean.SharePointBean;
import com.ixnovik.homehelperm.business.bean.User;
import com.ixnovik.homehelperm.business.dialog.QRCodeDialog;
import com.ixnovik.homehelperm.business.dialog.SignPointDialog;
import com.ixnovik.homehelperm.business.event.LoginEvent;
import com.ixnovik.homehelperm.business.event.RefreshInfoEvent;
import com.ixnovik.homehelperm.business.event.SaveUserDbEvent;
import com.ixnovik.homehelperm.business.net.ConfigApi;
import com.ixnovik.homehelperm.business.receiver.JPushReceiver;
import com.ixnovik.homehelperm.business.repository.UserRepo;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.response.PostParam;
import com.ixnovik.homehelperm.business.singleton.UserInfoManager;
import com.ixnovik.homehelperm.business.viewmodel.BaseViewModel2;
import com.ixnovik.homehelperm.business.viewmodel.MyViewModel;
import com.ixnovik.homehelperm.common.activity.GetFragmentActivity;
import com.ixnovik.homehelperm.common.adapter.OnMultiClickListener;
import com.ixnovik.homehelperm.common.fragment.BaseBarFragment;
import com.ixnovik.homehelperm.common.viewmodel.ExecutorManager;
import com.ixnovik.homehelperm.core.net.RetrofitManager;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;
import com.ixnovik.homehelperm.core.net.response.ApiSuccessResponse;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also serves as the click listener for the menu rows; clicks on the header row go through a
 * separate listener set in initView.
 */
public class MyFragment extends BaseBarFragment implements MultiItemTypeAdapter.OnItemClickListener {
    ConfigApi configApi;
    boolean isSign;
    MyViewModel viewModel;
    boolean show;
    User user;
    MyAdapter mAdapter;
    /**
     * The adapter is given this same list, so rows added here or changes to the User at index 0
     * appear after notifyDataSetChanged.
     */
    List mData;
    /**
     * Filled only when the server responds; it stays null until then, and showQRCode falls back to
     * a dialog with no URL.
     */
    PublicBean publicBean;
    /**
     * Also filled by an async response; showShare uses placeholder values while this is null.
     */
    ShareBean shareBean;

    PopupWindow popupWindow;
    private RecyclerView rv;

    /**
     * These three arrays are read in parallel by index in getData, so they must keep the same
     * length and order. Each entry lands at list position index+1 because the header takes
     * position 0, and onItemClick's case numbers depend on that order.
     */
    private static final String[] ITEM_NAMES = {"账号与安全", "我的钱包", "积分奖励", "邀请用户", "服务管理", "关注公众号", "意见反馈"};
    private static final int preOffset = 1;
    /**
     * 1 means the row draws a divider, 0 means it does not.
     */
    private static final int[] ITEM_SHOW_DIVIDER = {1, 0, 0, 1, 0, 0, 1};
    private static final int[] ITEM_IMG_RES = {R.drawable.ic_my_safe, R.drawable.ic_my_money,
            R.drawable.ic_my_point,
            R.drawable.ic_my_invite, R.drawable.ic_my_service, R.drawable.ic_my_follow,
            R.drawable.ic_my_advice};

    static int newpre = -1;

    @Override
    protected void initData() {
        // Must exist before initView passes it to the adapter.
        mData = new ArrayList();
        TAG = MyFragment.class.getSimpleName();
        // Subscribes the @Subscribe methods below; onDestroy removes the registration.
        EventBus.getDefault().register(this);
        // Fragment-owned display copy, separate from UserInfoManager's instance; it is the object
        // placed at index 0 of mData.
        user = new User();
        configApi = RetrofitManager.getInstance().getServiceClass(ConfigApi.class);
        viewModel = BaseViewModel2.getViewModel(this, MyViewModel.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void bindListener() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void initView() {
        initTitle("我的", false);
        rv = FC(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new MyAdapter(mContext, mData);
        mAdapter.setOnMultiClickListenerHead(new OnMultiClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, Object data, int pos, int id) {
                // The header row's data is the displayed User, and this local shadows the field of
                // the same name.
                User user = (User) data;
                if (id == R.id.iv_setting) { //跳转到系统设置页面
                    GetFragmentActivity.toFragmentActivity(mContext, SettingFragment.class);
                } else if (id == R.id.layout_1) {//跳转到个人信息页面
                    GetFragmentActivity.toFragmentActivity(mContext, MyInfoFragment.class);
                } else if (id == R.id.tv_sign) {
                    // Already signed today, so no request is sent and only a toast is shown.
                    if (user.isSign()) {
                        showToast("今日已签到！");
                    } else {
                        sign();
                    }
                }
            }

        });
        mAdapter.setOnItemClickListener(this);
        rv.setAdapter(mAdapter);
    }


    @Override
    protected void getData() {
        // Copies the stored user into the display copy before the copy is added as row 0; at this
        // point the notify call redraws an empty list.
        setUserInfo(1);
        mData.add(user);
        for (int i = 0; i < ITEM_NAMES.length; i++) {
            SettingBean bean = new SettingBean(ITEM_NAMES[i]);
            bean.setShowDivider(ITEM_SHOW_DIVIDER[i] == 1);
            bean.setImgRes(ITEM_IMG_RES[i]);
            mData.add(bean);
        }
        // Sign status is fetched right away, not delayed, so the header can show the correct sign
        // button early.
        judgeSign();
        // The three requests run after 1000 ms. Each one writes a different field or object, so
        // their responses can arrive in any order.
        postRootRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                getInfo();
                getPublic();
                getShare();
            }
        }, 1000);
    }

    /**
     * 获取师傅详情信息
     */
    private void getInfo() {
        viewModel.getMasterInfo().observe(this, new Observer<ApiResponse<DataResp<MasterInfo>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataResp<MasterInfo>> dataRespApiResponse) {
                CodeResp.doResult(mContext, dataRespApiResponse, new ApiResponse.onResult<DataResp<MasterInfo>>() {
                    @Override
                    public void onSuccess(DataResp<MasterInfo> resp) {
                        // Compares against the stored user, not the display copy. For example, if
                        // the server's name differs, the stored user gets the new name, is saved
                        // to the database, and setUserInfo copies it into the header.
                        boolean isChange = false;
                        User user = UserInfoManager.getInstance().getUser();
                        MasterInfo data = resp.getData();
                        // With no stored user, the response is ignored.
                        if (user == null) {
                            return;
                        }
                        // A null value on either side, such as no photo from the server, is
                        // compared like any other.
                        if (!TextUtils.equals(data.getName(), user.getName())) {
                            isChange = true;
                            user.setName(data.getName());
                        }
                        // Photo and photo state are replaced together when either one differs.
                        if (!TextUtils.equals(data.getPhoto(), user.getPhoto()) ||
                                !TextUtils.equals(data.getPhoto_state(), user.getPhoto_state())) {
                            isChange = true;
                            user.setPhoto(data.getPhoto());
                            user.setPhoto_state(data.getPhoto_state());
                        }
                        if (isChange) {
                            saveUser();
                            setUserInfo(3);
                        }
                    }

                    @Override
                    public void onFail() {
                    }
                });

            }
        });
    }

    /**
     * 获取微信公众号的二维码
     */
    private void getPublic() {
        // The result is only cached in publicBean; if the call fails, the field stays null.
        configApi.getPublicWX(PostParam.getParamData(PostParam.getSourceJson()))
                .observe(this, new Observer<ApiResponse<DataResp<PublicBean>>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<DataResp<PublicBean>> dataRespApiResponse) {
                        ApiResponse.doResult(mContext, dataRespApiResponse, false, new ApiResponse.onResult<DataResp<PublicBean>>() {
                            @Override
                            public void onSuccess(DataResp<PublicBean> resp) {
                                publicBean = resp.getData();
                            }

                            @Override
                            public void onFail() {

                            }
                        });
                    }
                });
    }


    private void sign() {
        // setSuccess runs on every response, success or failure, so the loading state always ends
        // once an answer arrives.
        setLoading();
        viewModel.sign().observe(this, new Observer<ApiResponse<DataResp<SharePointBean>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataResp<SharePointBean>> dataRespApiResponse) {
                setSuccess();
                ApiResponse.doResult(mContext, dataRespApiResponse, new ApiResponse.onResult<DataResp<SharePointBean>>() {
                    @Override
                    public void onSuccess(DataResp<SharePointBean> resp) {
                        // The awarded integral string is shown in a dialog that closes by itself.
                        showSign(resp.getData().getIntegral());
                        isSign = true;
                        // Both the display copy and the stored user are marked, so a later setUser
                        // copy does not turn the status back to unsigned.
                        user.setSign(isSign);
                        UserInfoManager.getInstance().getUser().setSign(isSign);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        });
    }

    /**
     * The dialog is dismissed by a runnable posted 2000 ms after it is shown.
     */
    private void showSign(String point) {
        SignPointDialog signPointDialog = new SignPointDialog();
        signPointDialog.setPoint(point);
        signPointDialog.show(getFragmentManager(), "");
        postRootRunnableDelayed(signPointDialog::dismiss, 2000);
    }

    private void judgeSign() {
        viewModel.judgeSign().observe(this, new Observer<ApiResponse<CodeResp>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<CodeResp> codeRespApiResponse) {
                // Sign status is read from the response message text: signed only if the message
                // contains the already-signed phrase. Any non-success response counts as not
                // signed.
                if ((codeRespApiResponse instanceof ApiSuccessResponse)) {
                    ApiSuccessResponse response = ((ApiSuccessResponse) codeRespApiResponse);
                    isSign = ((CodeResp) response.data).getMsg().contains("已签到");
                } else {
                    isSign = false;
                }

                // Both copies are kept in step, in the same way as after a successful sign().
                user.setSign(isSign);
                UserInfoManager.getInstance().getUser().setSign(isSign);

                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setUser() {
        // When no user is stored, the display copy keeps whatever values it already had.
        User storedUser = UserInfoManager.getInstance().getUser();
        if (storedUser != null) {
            user.setGuid(storedUser.getGuid());
            user.setPhone(storedUser.getPhone());
            user.setIsvip88(storedUser.isIsvip88());
            user.setPhoto(storedUser.getPhoto());
            user.setNick(storedUser.getNick());
            user.setReal(storedUser.getReal());
            user.setRecord(storedUser.getRecord());
            user.setSex(storedUser.getSex());
            user.setSign(storedUser.isSign());
            user.setName(storedUser.getName());
            user.setPhoto_state(storedUser.getPhoto_state());
        }

    }

    /**
     * Empties the display copy when the user logs out.
     */
    private void clearUser() {
        user.setGuid(null);
        user.setPhone(null);
        user.setIsvip88(false);
        user.setPhoto(null);
        user.setNick(null);
        user.setReal(null);
        user.setRecord(null);
        user.setSex(null);
        user.setSign(false);
    }


    /**
     * Copies the stored user into the display copy, then redraws; the argument is not read.
     */
    private void setUserInfo(int from) {
        setUser();
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Order matters: the push alias is removed and push is stopped, then the local, saved and
     * in-memory login data is cleared before the login screen opens and the host activity is
     * finished.
     */
    public void onLogout() {
        JPushReceiver.delAlias(mContext);
        JPushInterface.stopPush(mContext);
        clearUser();
        UserRepo.getInstance().clearLogin();
        UserInfoManager.getInstance().clear();
        LoginActivity.startLogin(mContext);
        finishActivity();
    }

    /**
     * 登录或者退出登录
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrOut(LoginEvent event) {
        // Type 0 means login, and any other type logs out. setUserInfo must run first so that
        // user.getGuid() holds the new user's guid when the push alias is set.
        if (event.getType() == 0) {
            setUserInfo(0);
            JPushInterface.resumePush(mContext);
            JPushReceiver.setAlias(mContext, user.getGuid());
        } else {
            onLogout();
        }
    }

    /**
     * 刷新个人信息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(RefreshInfoEvent event) {
        // Re-reads the stored user into the header, for example after another screen edits the
        // profile.
        setUserInfo(2);
    }

    /**
     * 保存用户信息到数据库
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveUserDb(SaveUserDbEvent event) {
        saveUser();
    }


    /**
     * Saves the stored user, not the display copy, on the disk executor so the database write
     * stays off the main thread; it does nothing if no user is stored.
     */
    private void saveUser() {
        User user = UserInfoManager.getInstance().getUser();
        if (user != null) {
            ExecutorManager.getInstance().disk().execute(new Runnable() {
                @Override
                public void run() {
                    UserRepo.getInstance().saveUserToDb(user);
                }
            });
        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        logD("position " + position);
        // Positions count the header as 0, so case 1 is the first menu row; position 0 matches no
        // case.
        switch (position) {
            case 1:
                GetFragmentActivity.toFragmentActivity(mContext, AccountFragment.class);
                break;
            case 2:
                GetFragmentActivity.toFragmentActivity(mContext, MyAccountFragment.class);
                break;
            case 3:
                GetFragmentActivity.toFragmentActivity(mContext, PointDetailFragment.class);
                break;
            case 4:
                showShare();
                break;
            case 5:
                GetFragmentActivity.toFragmentActivity(mContext, ServiceManageFragment.class);
                break;
            case 6:
                showQRCode();
                break;
            case 7:
                GetFragmentActivity.toFragmentActivity(mContext, FeedbackFragment.class);
                break;
        }
    }

    private void showQRCode() {
        QRCodeDialog dialog = new QRCodeDialog();
        // Attaches this fragment as the dialog's target with request code 17.
        dialog.setTargetFragment(this, 17);
        // Until getPublic has succeeded, the dialog is shown without an image URL.
        if (publicBean != null && publicBean.getImg_src() != null) {
            dialog.setUrl(publicBean.getImg_src());
        }
        dialog.show(getFragmentManager(), "");
    }

    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(getString(R.string.app_name));
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(shareBean != null ? shareBean.getLink() : "http://sharesdk.cn");
        // text是分享文本，所有平台都需要这个字段
        oks.setText(shareBean != null ? shareBean.getContent() : "");
        // url在微信、Facebook等平台中使用
        oks.setUrl(shareBean != null ? shareBean.getLink() : "http://sharesdk.cn");
        // imageUrl是图片的网络路径
        if (shareBean != null) {
            // No image is set when share content is missing.
            oks.setImageUrl(shareBean.getImg_src());
        }

        // Only completed shares are reported for points; errors and cancels do nothing.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                logShare(platform);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });

        // 启动分享GUI
        oks.show(mContext);
    }


    private void logShare(Platform platform) {
        logD("Platform " + platform.getName());
        String type = "";
        // Maps the SDK platform name to the type string the points API expects. Any other platform
        // leaves type empty, and the request is still sent.
        switch (platform.getName()) {
            case "QQ":
                type = "QQ";
                break;
            case "QZone":
                type = "QQZone";
                break;
            case "Wechat":
                type = "WeChatFriends";
                break;
            case "WechatMoments":
                type = "WechatCircle";
                break;
        }
        configApi.addSharePoint(PostParam.getParamData(PostParam.getSharePoint(type))).observe(this, new Observer<ApiResponse<DataResp<SharePointBean>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataResp<SharePointBean>> dataRespApiResponse) {
                ApiResponse.doResult(mContext, dataRespApiResponse, false, new ApiResponse.onResult<DataResp<SharePointBean>>() {
                    @Override
                    public void onSuccess(DataResp<SharePointBean> resp) {
                        SharePointBean data = resp.getData();
                        // The toast joins the returned title and the integral amount with no
                        // separator.
                        showToast(data.getTitle() + data.getIntegral());
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        });
    }

    /**
     * Caches the share link, text and image used by showShare; if the call fails, shareBean stays
     * null.
     */
    private void getShare() {
        configApi.getShare(PostParam.getParamData(PostParam.getUidJson()))
                .observe(this, new Observer<ApiResponse<DataResp<ShareBean>>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<DataResp<ShareBean>> dataRespApiResponse) {
                        ApiResponse.doResult(mContext, dataRespApiResponse, false, new ApiResponse.onResult<DataResp<ShareBean>>() {
                            @Override
                            public void onSuccess(DataResp<ShareBean> resp) {
                                shareBean = resp.getData();
                            }

                            @Override
                            public void onFail() {

                            }
                        });
                    }
                });
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Returning false leaves long clicks unconsumed.
        return false;
    }
}
