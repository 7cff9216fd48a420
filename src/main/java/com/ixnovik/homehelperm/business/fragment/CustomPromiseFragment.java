/*
 * Shows a list of service-promise categories, each with its own options, and lets the user pick
 * one option per single-choice category. getData starts two requests: one for the category list
 * and one for the choices already saved. Whichever request finishes second applies the saved
 * choices through match. The help link is loaded after a delay. On submit, rows with a selection
 * are either handed back to the calling activity as a JSON array string (type 0) or posted to the
 * server. On destroy, a CheckConditionsEvent is posted when the KEY_HAS flag was passed.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.adapter.ItemPromiseDelegate;
import com.ixnovik.homehelperm.business.adapter.ItemPromiseDelegate.CustomPromiseListBean;
import com.ixnovik.homehelperm.business.bean.LinkBean;
import com.ixnovik.homehelperm.business.bean.PromiseAdd;
import com.ixnovik.homehelperm.business.bean.PromiseWrap;
import com.ixnovik.homehelperm.business.event.CheckConditionsEvent;
import com.ixnovik.homehelperm.business.fragment.base.WebFragment;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.response.PostParam;
import com.ixnovik.homehelperm.business.viewmodel.BaseViewModel2;
import com.ixnovik.homehelperm.business.viewmodel.ConfigViewModel;
import com.ixnovik.homehelperm.common.activity.GetFragmentActivity;
import com.ixnovik.homehelperm.common.adapter.OnMultiClickListener;
import com.ixnovik.homehelperm.common.fragment.SingleRVFragment;
import com.ixnovik.homehelperm.common.util.ViewUtil;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des 服务承诺交互
 * type 0时 不用调接口，直接返回选择的数据。
 * KEY_HAS 为是否需要添加EventBus通知
 */
public class CustomPromiseFragment extends SingleRVFragment<CustomPromiseListBean> {
    ConfigViewModel viewModel;
    /**
     * Read from KEY_TYPE (default 0). 0 returns the selection to the caller instead of calling the
     * server, and also picks the title and the bottom bar colour.
     */
    int type;
    /**
     * Read from KEY_HAS. When true, onDestroy posts a CheckConditionsEvent.
     */
    boolean checkAuth;
    /**
     * Set to true only when the saved-choices request fails.
     */
    boolean checkCondition;
    //服务承诺 已保存的选项值
    List<PromiseAdd> promiseAdds;
    /**
     * Looked up in initView and hidden there right away.
     */
    EditText et_extra;

    @Override
    protected void setAdapter() {
        // The adapter is built over mData itself, so getPromise clearing and refilling mData and
        // then notifying is enough to redraw the list.
        mAdapter = new MultiItemTypeAdapter<CustomPromiseListBean>(mContext, mData);
        ItemPromiseDelegate itemPromiseDelegate = new ItemPromiseDelegate(mContext);
        itemPromiseDelegate.setOnMultiClickListener(new OnMultiClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, Object t, int position, int pos) {
                // position is the category row and pos is the option index inside it. Multi-choice
                // rows ignore the click. Single-choice rows store pos and redraw only that row.
                CustomPromiseListBean customPromiseListBean = mData.get(position);
                if (customPromiseListBean.isMulti()) {
                    return;
                } else {
                    customPromiseListBean.setSelectedPos(pos);
                    mAdapter.notifyItemChanged(position);
                }
            }
        });
        mAdapter.addItemViewDelegate(itemPromiseDelegate);
    }


    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int pos) {
    }

    //初始化数据
    @Override
    protected void getData() {
        // The two requests run in parallel, and each may call match, so saved choices are applied
        // whatever order the replies arrive in. The link request is posted 2000 ms later.
        getPromise();
        getPromiseMaster();
        postRootRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                getLink();
            }
        }, 2000);
    }

    private void getLink() {
        viewModel.getProNotes().observe(this, new Observer<ApiResponse<DataResp<List<LinkBean>>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataResp<List<LinkBean>>> listApiResponse) {
                CodeResp.doResult(mContext, listApiResponse, false, new ApiResponse.onResult<DataResp<List<LinkBean>>>() {
                    @Override
                    public void onSuccess(DataResp<List<LinkBean>> dataResp) {
                        // Only the first link is kept. An empty list leaves linkBean null, so the
                        // tv_forget tap does nothing.
                        if (dataResp.getData().size() > 0) {
                            linkBean = dataResp.getData().get(0);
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
     * 获取自定义服务承诺列表
     */
    void getPromise() {
        setLoading();
        showLoadingView(true);
        viewModel.getPromise().observe(this, new Observer<ApiResponse<DataResp<PromiseWrap>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataResp<PromiseWrap>> dataApiResp) {
                // Called before result handling on every reply, so the loading state ends on both
                // success and failure.
                setSuccess();
                ApiResponse.doResult(mContext, dataApiResp, new ApiResponse.onResult<DataResp<PromiseWrap>>() {
                    @Override
                    public void onSuccess(DataResp<PromiseWrap> data) {
                        showLoadingView(false);
                        PromiseWrap promiseWrap = data.getData();
                        // The list is replaced, not appended to. If the saved choices already
                        // arrived, they are applied now because the other callback's match found
                        // the list empty.
                        mData.clear();
                        mData.addAll(promiseWrap.getPromise());
                        notifyDataSet();
                        if (!(promiseAdds == null)) {
                            match();
                        }
                    }

                    @Override
                    public void onFail() {
                        showLoadingView(false);
                    }
                });
            }
        });
    }

    /*增加自定义服务承诺*/
    void addPromise(List<CustomPromiseListBean> proData) {
        setLoading();
        viewModel.addPromise(getCompleteJson(proData)).observe(this, new Observer<ApiResponse<CodeResp>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<CodeResp> dataApiResp) {
                setSuccess();
                ApiResponse.doResult(mContext, dataApiResp, new ApiResponse.onResult<CodeResp>() {
                    @Override
                    public void onSuccess(CodeResp data) {
                        showToast(data.getMsg());
                    }

                    @Override
                    public void onFail() {
                        //什么都不做
                    }
                });
            }
        });
    }

    /*获取服务承诺条件  */
    void getPromiseMaster() {
        viewModel.getPromiseMaster().observe(this, new Observer<ApiResponse<DataResp<List<PromiseAdd>>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataResp<List<PromiseAdd>>> dataApiResp) {
                ApiResponse.doResult(mContext, dataApiResp, false, new ApiResponse.onResult<DataResp<List<PromiseAdd>>>() {
                    @Override
                    public void onSuccess(DataResp<List<PromiseAdd>> promiseAdd) {
                        // match is called even if the category list has not loaded yet. In that
                        // case it only refreshes, and getPromise applies the choices later.
                        promiseAdds = promiseAdd.getData();
                        match();
                    }

                    @Override
                    public void onFail() {
                        checkCondition = true;
                    }
                });
            }
        });
    }

    /**
     * For each saved pair, finds the first category with the same guid, then selects the option
     * whose guid equals promise_two. If several options match, the last one wins. If none match,
     * the row keeps its current selection. Example: saved {guid A, promise_two X} with category A
     * options [W, X] gives selectedPos 1.
     */
    private void match() {
        if (ViewUtil.isListNotEmpty(mData)) {
            for (PromiseAdd promiseAdd : promiseAdds) {
                for (int i = 0; i < mData.size(); i++) {
                    int index = 0;
                    CustomPromiseListBean proli = mData.get(i);
                    if (promiseAdd.getGuid().equals(proli.getGuid())) {//找到了对应的选项
                        for (; index < proli.getmData().size(); index++) {
                            if (proli.getmData().get(index).getGuid().equals(promiseAdd.getPromise_two())) {
                                proli.setSelectedPos(index);
                            }
                        }
                        break;//找到了对应正确的mData项
                    }
                }
            }
        }
        notifyDataSet();
    }

    @Override
    protected void initData() {
        super.initData();
        // getData depends on viewModel, so it has to be created here during initData.
        viewModel = BaseViewModel2.getViewModel(this, ConfigViewModel.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_custom_promise;
    }

    @Override
    protected void initView() {
        super.initView();
        // Type 0 uses the custom title and the light grey 0xfff8f8f8 bottom bar. Other types use
        // white.
        initTitle(type == 0 ? "自定义服务承诺" : "服务承诺");
        et_extra = FC(R.id.et_extra);

        showView(et_extra, false);

        FC(R.id.rl_bottom).setBackgroundColor(type == 0 ? 0xfff8f8f8 : 0xffffffff);
    }

    @Override
    protected void resolveBundle(Bundle arguments) {
        super.resolveBundle(arguments);
        type = arguments.getInt("KEY_TYPE", 0);
        checkAuth = arguments.getBoolean("KEY_HAS", false);
    }

    /*提交*/
    @Override
    protected void bindListener() {
        super.bindListener();
        FC(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only rows with a non-negative selectedPos and a non-empty option list are
                // submitted. This is also the guarantee that getArray and getCompleteJson rely on
                // when they index the options.
                List<CustomPromiseListBean> proData = new ArrayList<>();
                for (CustomPromiseListBean proli : mData) {
                    if (proli.getSelectedPos() >= 0
                            && ViewUtil.isListNotEmpty(proli.getmData())) {
                        proData.add(proli);
                    }
                }
                if (ViewUtil.isListNotEmpty(proData)) {
                    if (type == 0) {
                        Intent intent = new Intent();
                        // The array goes back as a string under the "data" extra with RESULT_OK,
                        // and the host activity is finished. No request is made.
                        intent.putExtra("data", getArray(proData).toString());
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        finishActivity();
                    } else {
                        addPromise(proData);
                    }
                } else {
                    // Reached when no row has a usable selection.
                    showToast("请选择服务承诺！");
                }
            }
        });
        FC(R.id.tv_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until getLink has stored a link.
                if (linkBean!=null){
                    startActivity(GetFragmentActivity.getIntent(mContext, WebFragment.class).
                            putExtra("KEY_URL", linkBean.getLink()));
                }
            }
        });
    }


    LinkBean linkBean;

    //    获取post的json数据
    public JSONObject getCompleteJson(List<CustomPromiseListBean> proData) {
        // Starts from PostParam.getUidJson and adds a "promise" array. Each entry holds the
        // category guid and name, plus the guid and name of the option at selectedPos.
        JSONObject jo = PostParam.getUidJson();        //构建jsonobj
        JSONArray ja = new JSONArray();      //构建jsonarray
        try {
            for (CustomPromiseListBean proli : proData) {
                int i = proli.getSelectedPos();
                JSONObject jo2 = new JSONObject();       //构建第二个jsonobj

                jo2.put("promise", proli.getGuid());                      //一级条件的值
                jo2.put("promise_name", proli.getName());
                jo2.put("promise_two", proli.getmData().get(i).getGuid());
                jo2.put("promise_two_name", proli.getmData().get(i).getName());
                ja.put(jo2);
            }
            jo.put("promise", ja);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PostParam.logJson(jo);
        return jo;
    }

    /*自定义服务承诺的选项的提交guidarray
     * */
    public JSONArray getArray(List<CustomPromiseListBean> proData) {
        // Builds the same per-row entries as getCompleteJson, but as a bare array without the uid
        // object. This is the form returned to the caller for type 0.
        JSONArray ja = new JSONArray();      //构建jsonarray
        try {
            for (CustomPromiseListBean proli : proData) {
                int i = proli.getSelectedPos();
                JSONObject jo2 = new JSONObject();       //构建第二个jsonobj

                jo2.put("promise", proli.getGuid());                      //一级条件的值
                jo2.put("promise_name", proli.getName());
                jo2.put("promise_two", proli.getmData().get(i).getGuid());
                jo2.put("promise_two_name", proli.getmData().get(i).getName());

                ja.put(jo2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ja;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posting in onDestroy means the event fires however the screen is closed: after a submit,
        // or after a back press.
        if (checkAuth) {
            EventBus.getDefault().post(new CheckConditionsEvent());
        }
    }
}
