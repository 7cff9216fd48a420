/*
 * Shows one pending task fetched by TaskDetailVM and opens the quote screen from it. initViewModel
 * hands the inherited id to the model, and the load ends in updateData, which fills the text views
 * and wires the button. The EventBus subscription made in initData lasts until onDestroy, so a
 * TaskDoneEvent can close the screen while it is open.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.view.View;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.TaskDetailBean;
import com.ixnovik.homehelperm.business.event.TaskDoneEvent;
import com.ixnovik.homehelperm.business.fragment.base.BaseRequireFragment;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.viewmodel.TaskDetailVM;
import com.ixnovik.homehelperm.common.activity.GetFragmentActivity;
import com.ixnovik.homehelperm.common.viewmodel.BaseVM;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 待报价任务详情（KEY_ID为任务id），底部“我要报价”进入报价页。
 * 报价完成或任务过期（TaskDoneEvent）时关闭。getTime/getTimeHM继承自BaseRequireFragment。
 */
public class TaskDetailFragment extends BaseRequireFragment {

    @Override
    protected void initViewModel() {
        // setType is never called here, so a new model keeps type 0 and requests the pending-task
        // detail, not the quote detail.
        viewModel = BaseVM.getViewModel(this, TaskDetailVM.class);
        ((TaskDetailVM) viewModel).setId(id);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("任务详情");
    }

    @Override
    protected void initData() {
        super.initData();
        // Registration here pairs with the unregister in onDestroy; EventBus throws if the same
        // subscriber registers twice.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_task_detail;
    }

    @Override
    protected void updateData(Object o) {
        // The unchecked cast relies on the response type that TaskDetailVM declares; mBean is set
        // before showDetail runs.
        final TaskDetailBean bean = ((DataResp<TaskDetailBean>) o).getData();
        mBean = bean;
        showDetail();
        ((TextView) FC(R.id.tv_title)).setText(bean.getO_project_three_name());
        ((TextView) FC(R.id.tv_time)).setText(getTime(bean.getO_time()));
        ((TextView) FC(R.id.tv_deadline)).setText(getTime(bean.getTask_end_time()));
        ((TextView) FC(R.id.tv_address)).setText(bean.getPc_location());
        // Each update replaces the listener, so the quote page always gets the bean from the
        // latest response; KEY_DATA carries the task's end time.
        FC(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(GetFragmentActivity.getIntent(mContext, QuoteFragment.class)
                        .putExtra("KEY_ID", id)
                        .putExtra("KEY_DATA", bean.getTask_end_time())
                        .putExtra("KEY_BEAN", bean));
            }
        });
    }

    /**
     * MAIN mode delivers the event on the UI thread, where the activity may be finished.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskDone(TaskDoneEvent event) {
        finishActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
