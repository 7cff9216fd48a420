/*
 * Home screen showing an ad carousel above a list of tasks awaiting a quote, with pull-to-refresh
 * and load-more driven by HomeViewModel LiveData. getData asks for location permission and loads
 * both parts; the task observer either replaces or appends to tasks, and showList rebuilds the
 * adapter rows from tasks each time. Tapping a task asks the server for the master's
 * qualifications, and checkConditions either opens the task detail or shows a dialog pointing at
 * the first missing setup step. Two EventBus handlers re-run that check or reload the list, so the
 * fragment registers in initData and unregisters in onDestroy.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.activity.AuthToActivity;
import com.ixnovik.homehelperm.business.adapter.ItemBlankDele;
import com.ixnovik.homehelperm.business.adapter.ItemCurrentOrderDele;
import com.ixnovik.homehelperm.business.adapter.ItemNoOrderDele;
import com.ixnovik.homehelperm.business.adapter.ItemTopNoticeDele;
import com.ixnovik.homehelperm.business.bean.AdBean;
import com.ixnovik.homehelperm.business.bean.JudgeInfoBean;
import com.ixnovik.homehelperm.business.bean.TaskBean;
import com.ixnovik.homehelperm.business.customview.imgrollview.ImgRollView;
import com.ixnovik.homehelperm.business.dialog.ConfirmDialog;
import com.ixnovik.homehelperm.business.event.CheckConditionsEvent;
import com.ixnovik.homehelperm.business.event.TaskDoneEvent;
import com.ixnovik.homehelperm.business.fragment.base.WebFragment;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.singleton.Constants;
import com.ixnovik.homehelperm.business.viewmodel.BaseViewModel2;
import com.ixnovik.homehelperm.business.viewmodel.HomeViewModel;
import com.ixnovik.homehelperm.common.activity.GetFragmentActivity;
import com.ixnovik.homehelperm.common.adapter.OnMultiClickListener;
import com.ixnovik.homehelperm.common.fragment.SingleRVFragment;
import com.ixnovik.homehelperm.common.util.ViewUtil;
import com.ixnovik.homehelperm.common.viewmodel.BaseVM;
import com.ixnovik.homehelperm.common.viewmodel.Resource;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;
import com.ixnovik.homehelperm.core.net.response.Status;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：轮播图 + 待报价任务（下拉刷新、上拉加载）。
 * 列表行：顶部提示(NOTICE) + 任务(TaskBean)，无任务时为NO_ORDER，末尾留白(Integer)。
 * 点任务先查接单条件，满足才进入任务详情报价。
 */
public class HomeFragment extends SingleRVFragment<Object> {
    /**
     * 定位权限；MainActivity在PERMISSIONS[1]已授权时上传位置
     */
    public static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Marker rows stored directly in mData next to TaskBean rows; the notice delegate recognises
     * its row by equals against NOTICE.
     */
    private static final String NOTICE = "NOTICE";
    private static final String NO_ORDER = "NO_ORDER";
    /** 点开但还不能报价的任务，条件补齐后再打开 */
    private TaskBean pendingTask;

    /**
     * Created in initData; bindListener, getData and the click handlers all call it, so initData
     * must run first.
     */
    HomeViewModel viewModel;
    ImgRollView imgRollView;
    SmartRefreshLayout mRefreshLayout;
    TextView tv_count;
    /**
     * Holds the ads without the two extra wrap pages the carousel shows, so click positions have
     * to be shifted back by one.
     */
    List<AdBean> ads = new ArrayList<>();
    /**
     * Accumulates every loaded page and is the only source showList rebuilds the rows from.
     */
    List<TaskBean> tasks = new ArrayList<>();

    @Override
    protected void initData() {
        super.initData();
        viewModel = BaseViewModel2.getViewModel(this, HomeViewModel.class);
        // Needed for the two @Subscribe handlers; undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void setAdapter() {
        // The adapter wraps mData, so rows change only by showList rewriting mData and calling
        // notifyDataSet.
        mAdapter = new MultiItemTypeAdapter<Object>(mContext, mData);
        mAdapter.addItemViewDelegate(new ItemTopNoticeDele(mContext) {
            @Override
            public boolean isForViewType(Object item, int position) {
                return NOTICE.equals(item);
            }
        });
        ItemNoOrderDele noOrderDele = new ItemNoOrderDele();
        noOrderDele.setOnMultiClickListener(new OnMultiClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, Object data, int position, int viewId) {
                // The history button opens the quoted-records list; any other tap in the no-order
                // row reloads the first page of tasks with a loading state.
                if (viewId == R.id.tv_history) {
                    GetFragmentActivity.toFragmentActivity(mContext, QuotedRecordListFragment.class);
                } else {
                    setLoading();
                    viewModel.getQuoteOrders();
                }
            }
        });
        mAdapter.addItemViewDelegate(noOrderDele);
        ItemCurrentOrderDele orderDele = new ItemCurrentOrderDele(mContext);
        orderDele.setOnMultiClickListener(new OnMultiClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, Object data, int position, int viewId) {
                toTask((TaskBean) data);
            }
        });
        mAdapter.addItemViewDelegate(orderDele);
        mAdapter.addItemViewDelegate(new ItemBlankDele());
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("首页", false);
        tv_count = FC(R.id.tv_count);
        imgRollView = FC(R.id.img_roll);
        mRefreshLayout = FC(R.id.smartLayout);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        // Shows the notice and no-order rows before any data arrives; tv_count must already be
        // found here, since showList writes it.
        showList();
    }

    @Override
    protected void bindListener() {
        super.bindListener();
        FC(R.id.tv_learn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetFragmentActivity.toFragmentActivity(mContext, LearningFragment.class);
            }
        });
        // With three ads the carousel has pages 0 to 4; page 0, the copy of the last ad, gives
        // (0-1+3)%3 = 2, page 1 gives 0, and page 4, the copy of the first, gives (4-1+3)%3 = 0.
        // Adding ads.size() keeps page 0 from giving a negative index.
        imgRollView.setOnItemClickListener(new ImgRollView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // 首尾各有一页用于循环，页码减一才是广告的下标
                AdBean ad = ads.get((position - 1 + ads.size()) % ads.size());
                // An ad without a link does nothing when tapped.
                if (!TextUtils.isEmpty(ad.getLink())) {
                    startActivity(GetFragmentActivity.getIntent(mContext, WebFragment.class)
                            .putExtra("KEY_URL", ad.getLink()));
                }
            }
        });
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh reloads the ads and the first page of tasks; the results come back
                // through the two LiveData observers.
                viewModel.getDatas();
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more results arrive through the same task observer as the first page.
                viewModel.getQuoteOrdersMore();
            }
        });
        viewModel.getImgRollLiveData().observe(this, new Observer<Resource<List<AdBean>>>() {
            @Override
            public void onChanged(@Nullable Resource<List<AdBean>> resource) {
                showAds(resource.data);
            }
        });
        viewModel.getTaskLiveData().observe(this, new Observer<Resource<List<TaskBean>>>() {
            @Override
            public void onChanged(@Nullable Resource<List<TaskBean>> resource) {
                // Loading updates are skipped, so the loading view and the refresh spinners stay
                // until a final status comes.
                if (resource.status == Status.LOADING) return;
                setSuccess();
                // Both spinners are checked because one observer serves both refresh and
                // load-more; finishLoadmore(0) ends it without delay.
                if (mRefreshLayout.isRefreshing()) mRefreshLayout.finishRefresh();
                if (mRefreshLayout.isLoading()) mRefreshLayout.finishLoadmore(0);
                if (resource.status == Status.FAIL) {
                    showToast(resource.message);
                } else if (resource.status == Status.SUCCESS) {
                    // 第一页：替换
                    tasks.clear();
                    tasks.addAll(resource.data);
                    showList();
                } else if (resource.data == null || resource.data.isEmpty()) {
                    showToast(BaseVM.NO_DATA);
                } else {
                    // 更多：接受后页码才加一
                    viewModel.addPage();
                    tasks.addAll(resource.data);
                    showList();
                }
            }
        });
    }

    @Override
    protected void getData() {
        // The permission request does not block loading; data loads whether or not location is
        // granted.
        ViewUtil.hasPermissionOrRequest(this, PERMISSIONS, Constants.REQ_PERMISSION);
        setLoading();
        viewModel.getDatas();
    }

    private void showAds(List<AdBean> data) {
        ads.clear();
        ads.addAll(data);
        // With no ads the carousel is not updated and keeps its previous images.
        if (ads.isEmpty()) return;
        // ImgRollView要求首尾各多一页：[最后一张, 全部..., 第一张]
        List<String> urls = new ArrayList<>();
        // For ads A, B, C the list becomes C, A, B, C, A.
        urls.add(ads.get(ads.size() - 1).getImg_src());
        for (AdBean ad : ads) {
            urls.add(ad.getImg_src());
        }
        urls.add(ads.get(0).getImg_src());
        imgRollView.updateData(urls);
    }

    private void showList() {
        // Rebuilt whole each time: no tasks gives [NOTICE, NO_ORDER, 0], two tasks give [NOTICE,
        // t1, t2, 0].
        mData.clear();
        mData.add(NOTICE);
        mData.addAll(tasks);
        if (tasks.isEmpty()) {
            mData.add(NO_ORDER);
        }
        // The Integer 0 is the trailing blank row.
        mData.add(0);
        notifyDataSet();
        // 总数放在第一条任务上
        tv_count.setText(tasks.isEmpty() ? "待报价订单" : "待报价订单（" + tasks.get(0).getCount() + "）");
    }

    /**
     * 接单条件满足才进入任务详情；否则提示缺少的一项并可前往设置
     */
    private void toTask(final TaskBean bean) {
        // Remembered so onCheckConditions can reopen this task once a missing step is done;
        // cleared only when the detail screen opens.
        pendingTask = bean;
        setLoading();
        viewModel.judgeInfo().observe(this, new Observer<ApiResponse<DataResp<JudgeInfoBean>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataResp<JudgeInfoBean>> response) {
                // Ends the loading state before the result is examined, so success and failure
                // both clear it.
                setSuccess();
                ApiResponse.doResult(mContext, response, new ApiResponse.onResult<DataResp<JudgeInfoBean>>() {
                    @Override
                    public void onSuccess(DataResp<JudgeInfoBean> data) {
                        checkConditions(data.getData(), bean);
                    }

                    // On failure pendingTask stays set, so a later CheckConditionsEvent retries
                    // this task.
                    @Override
                    public void onFail() {
                    }
                });
            }
        });
    }

    private void checkConditions(JudgeInfoBean info, TaskBean bean) {
        String lack;
        Intent intent;
        // Steps are checked in a fixed order and the first missing one wins; with the region set
        // but no category chosen, the category prompt shows even if later steps are missing too.
        if (!info.isIsRegion()) {
            lack = "请先设置服务区域";
            intent = GetFragmentActivity.getIntent(mContext, ServiceLocationsFragment.class);
        } else if (!info.isIsOperat()) {
            lack = "请先选择服务类目";
            intent = GetFragmentActivity.getIntent(mContext, CategorySelectFragment.class).putExtra("KEY_TYPE", 1);
        } else if (!info.isIsPromise()) {
            lack = "请先设置服务承诺";
            intent = GetFragmentActivity.getIntent(mContext, CustomPromiseFragment.class).putExtra("KEY_TYPE", 1);
        } else if (!info.isIsActual()) {
            lack = "请先完成实人认证";
            intent = new Intent(mContext, AuthToActivity.class).putExtra("KEY_TYPE", 1);
        } else if (!info.isIsSign() || !info.isExamine()) {
            lack = info.isIsSign() ? "请先完成接单考试" : "请先阅读接单必看";
            intent = GetFragmentActivity.getIntent(mContext, ContractsFragment.class).putExtra("KEY_HAS", true);
        } else if (!info.isFrock()) {
            lack = "请先购买工服";
            intent = GetFragmentActivity.getIntent(mContext, BuyUniformFragment.class);
        } else {
            // The only path that clears pendingTask and opens the task detail for quoting.
            pendingTask = null;
            startActivity(GetFragmentActivity.getIntent(mContext, TaskDetailFragment.class).putExtra("KEY_ID", bean.getO_id()));
            return;
        }
        // Copied into a final local so the anonymous listener can use it.
        final Intent to = intent;
        final ConfirmDialog dialog = new ConfirmDialog(mContext, 3);
        dialog.setTv_title("暂时不能报价");
        dialog.setStatusText(lack);
        dialog.setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {
            @Override
            public void onClick(int type) {
                startActivity(to);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * MainActivity回到首页时重新开始轮播
     */
    public void startRoll() {
        // Null-checked because it may be called before initView has found the carousel.
        if (imgRollView != null) imgRollView.restartScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The carousel stops whenever the fragment pauses; startRoll starts it again.
        if (imgRollView != null) imgRollView.stopScroll();
    }

    /**
     * 认证或购买工服之后，重新检查之前点开的任务的接单条件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckConditions(CheckConditionsEvent event) {
        // Only a task that was blocked is reopened; with none pending the event is ignored.
        if (pendingTask != null) {
            toTask(pendingTask);
        }
    }

    /**
     * 报价完成或任务过期后刷新待报价列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskDone(TaskDoneEvent event) {
        // Reloads the first page without setLoading, so no loading view appears.
        viewModel.getQuoteOrders();
    }

    /**
     * Row taps are handled by the delegates' own listeners, so this one does nothing.
     */
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initData.
        EventBus.getDefault().unregister(this);
    }
}
