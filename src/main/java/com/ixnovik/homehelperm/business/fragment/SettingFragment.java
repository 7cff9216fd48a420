/*
 * A settings screen with rows for an app update, cache clearing, a web page and a customer service
 * call. A button posts LoginEvent(1) and closes the activity. getData starts a RetrieverTask to
 * measure the cache and makes three ConfigViewModel requests that fill updateBean, linkBean and
 * phone. onItemClick acts only on whichever of these has arrived. RetrieverTask measures and
 * clears the cache off the main thread. DownloadApkCompose handles the APK download and receives
 * activity results, back presses and clear from this fragment.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.LinkBean;
import com.ixnovik.homehelperm.business.bean.SettingBean;
import com.ixnovik.homehelperm.business.bean.UpdateBean;
import com.ixnovik.homehelperm.business.customview.DownloadApkCompose;
import com.ixnovik.homehelperm.business.dialog.ConfirmDialog;
import com.ixnovik.homehelperm.business.dialog.VersionDialog;
import com.ixnovik.homehelperm.business.event.LoginEvent;
import com.ixnovik.homehelperm.business.fragment.base.SimpleItemRVFragment;
import com.ixnovik.homehelperm.business.fragment.base.WebFragment;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.singleton.Constants;
import com.ixnovik.homehelperm.business.viewmodel.BaseViewModel2;
import com.ixnovik.homehelperm.business.viewmodel.ConfigViewModel;
import com.ixnovik.homehelperm.common.activity.GetFragmentActivity;
import com.ixnovik.homehelperm.common.constant.CommonIntent;
import com.ixnovik.homehelperm.common.util.DeleteCacheUtil;
import com.ixnovik.homehelperm.common.util.StorageUtil;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SettingFragment extends SimpleItemRVFragment<SettingBean> {

    UpdateBean updateBean;
    LinkBean linkBean;
    String phone;
    /**
     * 应用的下载
     */
    DownloadApkCompose downloadApkCompose;

    /**
     * Cache directories from StorageUtil that existed when the fragment was set up. RetrieverTask
     * measures and clears only these.
     */
    List<File> files;
    /**
     * Last size text from RetrieverTask. It is shown in the cache row and checked before offering
     * to clear.
     */
    String cache;
    ConfigViewModel viewModel;

    /**
     * Row index of the cache entry. It must match case 1 in onItemClick and the position of the
     * cache name in ITEM_SETTING_NAMES.
     */
    static final int cachePosition = 1;
    static final int KEY_UPDATE_PROGRESS = 0x10;

    @Override
    protected void initData() {
        super.initData();
        TAG = SettingFragment.class.getSimpleName();
        files = new ArrayList<>();
        String[] paths = {StorageUtil.getGlideDir(mContext), StorageUtil.getAudioDir(mContext), StorageUtil.getImageDir(mContext)};
        // A directory missing at this point is skipped and never added later, even if it is
        // created afterwards.
        for (String path : paths) {
            File file = new File(path);
            if (file.exists()) {
                files.add(new File(path));
            }
        }
        downloadApkCompose = new DownloadApkCompose(mContext);
        viewModel = BaseViewModel2.getViewModel(this, ConfigViewModel.class);
    }

    @Override
    protected void setItemNames() {
        ITEM_NAMES = Constants.ITEM_SETTING_NAMES;
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle(R.string.setting_txt);
    }

    @Override
    protected void bindListener() {
        super.bindListener();
        FC(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts a LoginEvent with argument 1 on the default EventBus, then closes the
                // hosting activity.
                EventBus.getDefault().post(new LoginEvent(1));
                finishActivity();
            }
        });
    }

    @Override
    protected void setAdapter() {
        mAdapter = getDefaultAdapter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        downloadApkCompose.clear();
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        switch (position) {
            case 0:// 更新
                if (updateBean != null) {
                    showVersionDialog();
                } else
                    showToast("已是最新版本！");
                break;
            case 1://缓存
                // A size starting with "0" counts as empty. For example, the fallback "0k" from a
                // failed RetrieverTask shows the no-cache toast, while "12.5M" opens the clear
                // dialog.
                if (!TextUtils.isEmpty(cache) && !cache.substring(0, 1).equals("0")) {
                    clear();
                } else
                    showToast("暂无缓存！");
                break;
            case 2://网页
                // The web and call rows do nothing until their request has returned data.
                // linkBean's URL opens in WebFragment, and phone starts a dial intent.
                if (linkBean!=null) {
                    startActivity(GetFragmentActivity.getIntent(mContext, WebFragment.class)
                            .putExtra("KEY_URL",linkBean.getLink()));
                }
                break;
            case 3://联系客服
                if (!TextUtils.isEmpty(phone))
                    startActivity(CommonIntent.makeDialIntent(phone));
                break;
        }
    }

    private void showVersionDialog() {
        if (updateBean == null)
            return;
        // The dialog type is 1 for any non-empty model other than "default". Both "default" and an
        // empty or missing model give 0.
        int type = 0;
        if (!TextUtils.isEmpty(updateBean.getModel()))
            if (updateBean.getModel().equals("default"))
                type = 0;
            else
                type = 1;
        final VersionDialog confirmDialog = new VersionDialog(mContext, type);
        confirmDialog.setTv_title("发现新版本V" + updateBean.getVersion());
        confirmDialog.setStatusText(updateBean.getContent());
        confirmDialog.setOnPositiveClickListener(new VersionDialog.OnPositiveClickListener() {
            @Override
            public void onClick(int which) {
                // Only button 1 starts the download, using the link and version from updateBean.
                // Any button closes the dialog.
                if (which == 1) {
                    downloadApkCompose.downLoad(updateBean.getLaunch_link(), updateBean.getVersion());
                }
                confirmDialog.dismiss();
            }

        });
        confirmDialog.show();
    }


    @Override
    protected void getData() {
        super.getData();
        // Type 0 only measures the cache, and the size reaches the cache row through setCache.
        new RetrieverTask(this, 0).execute();
        viewModel.getVersion(downloadApkCompose.getVersionCode()).observe(this, new Observer<ApiResponse<DataResp<UpdateBean>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataResp<UpdateBean>> response) {
                ApiResponse.doResult(mContext, response, false, new ApiResponse.onResult<DataResp<UpdateBean>>() {
                    @Override
                    public void onSuccess(DataResp<UpdateBean> data) {
                        updateBean = data.getData();
                        setVersion();
                    }

                    @Override
                    public void onFail() {
                        // Clearing updateBean makes the update row report that the app is current.
                        updateBean = null;
                    }
                });

            }
        });
        viewModel.getAbout().observe(this, new Observer<ApiResponse<DataResp<List<LinkBean>>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataResp<List<LinkBean>>> response) {
              CodeResp.doResult(mContext, response, false, new ApiResponse.onResult<DataResp<List<LinkBean>>>() {
                    @Override
                    public void onSuccess(DataResp<List<LinkBean>> data) {
                        // Only the first link in the returned list is kept for the web row.
                        linkBean = data.getData().get(0);
                    }

                    @Override
                    public void onFail() {
                    }
                });
            }
        });

        viewModel.getPhone().observe(this, new Observer<ApiResponse<CodeResp>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<CodeResp> response) {
                CodeResp.doResult(mContext, response, false, new ApiResponse.onResult<CodeResp>() {
                    @Override
                    public void onSuccess(CodeResp data) {
                        // The service phone number is read from the message field of the code
                        // response.
                        phone = data.getMsg();
                    }

                    @Override
                    public void onFail() {
                    }
                });
            }
        });
    }

    /**
     * Labels row 0 as a new version, shows its red marker and redraws only that row. mData must
     * already hold row 0 when the response arrives.
     */
    private void setVersion() {
        if (updateBean == null)
            return;
        SettingBean bean = mData.get(0);
        bean.setTitle2("发现新版本");
        bean.setShowRightRed(true);
        mAdapter.notifyItemChanged(0);
    }

    /**
     * Stores the size text for the check in onItemClick and shows it as the cache row's second
     * title.
     */
    private void setCache(String cache0) {
        logD("getCacheSize " + cache0);
        cache = cache0;
        mData.get(cachePosition).setTitle2(cache0);
        mAdapter.notifyItemChanged(cachePosition);
    }


    /**
     * Runs a cache job off the main thread. Type 1 first deletes the files under files, then every
     * type measures what remains and returns the size text. onPreExecute and onPostExecute run on
     * the main thread and switch the loading state around the job.
     */
    class RetrieverTask extends AsyncTask<Void, Void, String> {

        int type;
        WeakReference<SettingFragment> viewWeakReference;

        public RetrieverTask(SettingFragment view, int type) {
            this.viewWeakReference = new WeakReference<>(view);
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            updateProgressStatus(com.ixnovik.homehelperm.core.net.response.Status.LOADING);
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                if (type == 1)
                    DeleteCacheUtil.deleteFilesByDirectory(files.toArray(new File[files.size()]));
                return DeleteCacheUtil.getCustomCacheSize(files.toArray(new File[files.size()]));
            } catch (Exception e) {
                e.printStackTrace();
                return "0k";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            updateProgressStatus(com.ixnovik.homehelperm.core.net.response.Status.SUCCESS);
            setCache(s);
            // Only a clearing run ends with a toast; the first measurement stays silent.
            if (type == 1)
                showToast("缓存已清理！");
        }
    }


    void clear() {
        final ConfirmDialog confirmDialog = new ConfirmDialog(mContext, 1);
        confirmDialog.setTv_title(getResourceS(R.string.reminder_nice));
        confirmDialog.setStatusText("确认要清除缓存吗？");
        confirmDialog.setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {
            @Override
            public void onClick(int which) {
                // Confirming starts a type 1 task, which deletes and then measures again, so the
                // row shows the new size.
                getTask(1);
                confirmDialog.dismiss();
            }

        });
        confirmDialog.show();
    }


    private void getTask(int type) {
        new RetrieverTask(this, type).execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to the downloader without filtering.
        downloadApkCompose.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public boolean backpress() {
        // The downloader's answer is returned as this fragment's back-press result.
        return downloadApkCompose.backpress();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_setting;
    }

}
