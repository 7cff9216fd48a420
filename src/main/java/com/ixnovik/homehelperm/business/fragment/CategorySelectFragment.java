/*
 * Lets a worker pick service categories on three levels. The left list shows first-level
 * categories. The right list rv1 shows the second-level groups of the picked one, each followed by
 * a row of its third-level items. getData loads the category tree and, when type is 1, the
 * worker's saved categories; whichever response arrives second merges the saved picks into
 * mAdapter1 and rebuilds the right list through addData1. Tapping a left item rebuilds the right
 * list for that index. The next button needs at least one pick and shows a confirmation, then
 * either returns the picks to the calling activity (type 0) or posts them to the server (type 1).
 */
package com.ixnovik.homehelperm.business.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.adapter.CateDetailAdapter2;
import com.ixnovik.homehelperm.business.adapter.CateListAdapter;
import com.ixnovik.homehelperm.business.bean.CateBean;
import com.ixnovik.homehelperm.business.bean.CateWrapBean;
import com.ixnovik.homehelperm.business.bean.CategoryBean;
import com.ixnovik.homehelperm.business.bean.HotBean;
import com.ixnovik.homehelperm.business.bean.LinkBean;
import com.ixnovik.homehelperm.business.bean.ThreeLevelBean;
import com.ixnovik.homehelperm.business.dialog.ConfirmDialog;
import com.ixnovik.homehelperm.business.fragment.base.ShowTextFragment;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.response.PostParam;
import com.ixnovik.homehelperm.business.viewmodel.BaseViewModel2;
import com.ixnovik.homehelperm.business.viewmodel.ConfigViewModel;
import com.ixnovik.homehelperm.common.activity.GetFragmentActivity;
import com.ixnovik.homehelperm.common.fragment.SingleRVFragment;
import com.ixnovik.homehelperm.common.util.ViewUtil;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategorySelectFragment extends SingleRVFragment<CateBean> {


    /**
     * Read from KEY_TYPE with default 0. Value 0 hands the picks back as an activity result; 1
     * also preloads the worker's saved categories and posts the final picks to the server.
     */
    int type;
    ConfigViewModel viewModel;

    /**
     * Saved categories from getMasterCates, kept in a field so the category-tree callback can
     * still merge them if they arrived first.
     */
    List<CategoryBean> masterList;
    boolean isSelectScroll;
    boolean mShouldScroll;
    /**
     * Target row in rv1 for scrollToNextPosition; onItemClick sets it to twice the left-list
     * index.
     */
    int nextPosition;

    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        type = bundle.getInt("KEY_TYPE", 0);
    }

    @Override
    protected void setAdapter() {
        mAdapter = new CateListAdapter(mContext, mData);
    }

    @Override
    protected void initData() {
        super.initData();
        mData1 = new ArrayList<>();
        viewModel = BaseViewModel2.getViewModel(this, ConfigViewModel.class);
    }

    protected RecyclerView rv1;
    protected CateDetailAdapter2 mAdapter1;
    /**
     * Rows of the right list: for each second-level HotBean, the bean itself followed by a
     * HotListBean of its third-level children, so entry k occupies rows 2k and 2k+1.
     */
    protected List<Object> mData1;
    ViewGroup bt_next;

    @Override
    protected void initView() {
        super.initView();
        initTitle("选择服务类目");
        bt_next = FC(R.id.tv_next);

        rv1 = FC(R.id.rv1);
        rv1.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter1 = new CateDetailAdapter2(mContext, mData1);
        rv1.setAdapter(mAdapter1);
        ((SimpleItemAnimator) rv1.getItemAnimator()).setSupportsChangeAnimations(false);
        ViewGroup notice = FC(R.id.layout_top_notice);
        TextView tv_current_count = notice.findViewById(R.id.tv_current_count);
        tv_current_count.setText("平台将根据师傅选择的服务类目来推送订单");
        TextView historyTV = notice.findViewById(R.id.tv_history);
        historyTV.setText("服务须知");
        historyTV.setOnClickListener(v -> {
            startActivity(GetFragmentActivity.getIntent(mContext, ShowTextFragment.class));
        });
    }

    @Override
    protected void bindListener() {
        super.bindListener();
        bt_next.setOnClickListener(v -> {

            if (mAdapter1.hasSelected())
                showConfirm();
            else
                showToast("请选择服务类目！");
        });
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_service_category;
    }

    /**
     * Brings row nextPosition of rv1 toward the top, with three cases: above the visible range,
     * inside it, or below it.
     */
    private void scrollToNextPosition() {


        LinearLayoutManager layoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        System.out.println("firstVisibleItemPosition " + firstVisibleItemPosition);
        System.out.println("lastVisibleItemPosition " + lastVisibleItemPosition);
        System.out.println("nextPosition " + nextPosition);

        if (nextPosition == firstVisibleItemPosition) {
            return;
        }
        if (nextPosition < firstVisibleItemPosition) {
            getRecyclerView().smoothScrollToPosition(nextPosition);

        } else if (nextPosition <= lastVisibleItemPosition) {
            // Already on screen: scrolling by the row's top offset puts it flush with the top
            // edge, e.g. a top of 240px scrolls by 240.
            View targetView = layoutManager.findViewByPosition(nextPosition);
            int top = targetView.getTop();
            rv1.smoothScrollBy(0, top);
        } else {
            // Below the visible range: smoothScrollToPosition stops once the row is visible, so
            // the flag is raised before the scroll to record that it was not yet aligned to the
            // top.
            mShouldScroll = true;
            getRecyclerView().smoothScrollToPosition(nextPosition);
            System.out.println("four ");
        }
    }

    private RecyclerView getRecyclerView() {
        return rv1;
    }

    @Override
    protected void getData() {
        setLoading();
        viewModel.getCates().observe(this, (ApiResponse<DataResp<CateWrapBean>> resp) -> {
            setSuccess();
            ApiResponse.doResult(mContext, resp, new ApiResponse.onResult<DataResp<CateWrapBean>>() {
                @Override
                public void onSuccess(DataResp<CateWrapBean> r) {
                    // Replaces the first-level list. If the saved picks are already here, they are
                    // merged first. The right list then starts on the first parent's children.
                    mData.clear();
                    mData.addAll(r.getData().getOperat());
                    mAdapter.notifyDataSetChanged();
                    if (ViewUtil.isListNotEmpty(masterList)) {
                        mAdapter1.put(masterList, mData);
                    }
                    addData1(0);
                    mAdapter1.notifyDataSetChanged();
                }

                @Override
                public void onFail() {

                }
            });
        });

        // Saved categories are fetched only in mode 1.
        if (type == 1)
            viewModel.getMasterCates().observe(this, (ApiResponse<DataResp<List<CategoryBean>>> resp) -> {
                ApiResponse.doResult(mContext, resp, new ApiResponse.onResult<DataResp<List<CategoryBean>>>() {
                    @Override
                    public void onSuccess(DataResp<List<CategoryBean>> r) {
                        masterList = r.getData();
                        // Merges only when both lists are non-empty; if the tree is not loaded
                        // yet, the tree callback does the merge instead. The rebuild keeps the
                        // adapter's current first-level index.
                        if (ViewUtil.isListNotEmpty(masterList) && ViewUtil.isListNotEmpty(mData)) {
                            mAdapter1.put(masterList, mData);
                            addData1(mAdapter1.getCurrentPos());
                            mAdapter1.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                });
            });
    }



    LinkBean linkBean;

    /**
     * Fetches category notes and keeps only the first link; an empty result leaves linkBean
     * unchanged.
     */
    private void getLink() {
        viewModel.getCateNotes().observe(this, (ApiResponse<DataResp<List<LinkBean>>> resp) -> {
            CodeResp.doResult(mContext, resp, false, new ApiResponse.onResult<DataResp<List<LinkBean>>>() {
                @Override
                public void onSuccess(DataResp<List<LinkBean>> r) {
                    if (r.getData().size() > 0)
                        linkBean = r.getData().get(0);
                }

                @Override
                public void onFail() {

                }
            });
        });
    }

    /**
     * Rebuilds mData1 for first-level index i and marks its third-level items that are stored as
     * selected in mAdapter1 for that index.
     */
    private void addData1(int i) {
        mData1.clear();

        // An index past the end leaves the right list empty. With an empty mData this happens for
        // every index, including 0.
        if (i > mData.size() - 1) return;
        CateBean parent = mData.get(i);
        // Picks stored for this first-level index; null or empty means nothing gets marked.
        List<HotBean> selected = mAdapter1.getSelected().get(i);

        for (HotBean h1 : parent.getOperat()) {
            mData1.add(h1);
            CateDetailAdapter2.HotListBean listBean = new CateDetailAdapter2.HotListBean();
            if (h1.getOperat() != null) {
                listBean.addAll(h1.getOperat());
                boolean isAll = false;
                int selectedSize = 0;
                for (int j = 0; j < h1.getOperat().size(); j++) {
                    HotBean h2 = h1.getOperat().get(j);
                    // Copies the parent's id and name onto each third-level item so that a later
                    // pick still knows its second-level parent; getAllSelected and getAllSelected2
                    // read these.
                    h2.setTopId(h1.getGuid());
                    h2.setTopName(h1.getName());
                    if (ViewUtil.isListNotEmpty(selected)) {
                        for (HotBean h : selected) {
                            if (h.getGuid().equals(h2.getGuid())) {
                                h2.setSelected(true);
                                selectedSize++;
                            }
                        }
                    }
                }
                // The all flag is touched only when at least one child matched: 3 of 3 gives true,
                // 1 of 3 gives false, 0 leaves it as it was.
                if (selectedSize > 0) {
                    if (selectedSize == h1.getOperat().size())
                        isAll = true;
                    h1.setAll(isAll);
                }
            }
            // The list row is added even when h1 has no children, which keeps the
            // two-rows-per-entry layout.
            mData1.add(listBean);
        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder vh, int position) {
        isSelectScroll = true;
        ((CateListAdapter) mAdapter).setSelectedPos(position);
        nextPosition = position * 2;
        addData1(position);
        mAdapter1.setCurrentPos(position);
        mAdapter1.notifyDataSetChanged();

    }

    /**
     * Halves the layout position of rv1's first child and highlights that index in the left list,
     * e.g. row 5 gives 2.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            View child = rv1.getChildAt(0);
            int position = rv1.getChildLayoutPosition(child);
            ((CateListAdapter) mAdapter).setSelectedPos(position / 2);
        }
    };



    /**
     * Builds the confirmation text from the picked first-level names. The names are colored, and
     * the positive button runs the mode-specific finish.
     */
    void showConfirm() {
        ConfirmDialog confirmDialog = new ConfirmDialog(mContext, 1);
        confirmDialog.setTv_title(getResourceS(R.string.reminder_nice));

        StringBuilder status = new StringBuilder("您的服务类目是");
        int textLength = 0;
        // Keys of the selection map are first-level indices into mData.
        for (Integer i : mAdapter1.getSelected().keySet()) {
            String content = mData.get(i).getName();
            status.append(content).append("、");
            textLength += (content.length() + 1);
        }
        // Takes one off the count for the trailing separator that is removed next, e.g. names of 2
        // and 2 characters give 3+3−1 = 5.
        textLength=textLength-1;

        // Needs at least one pick, since lastIndexOf returns −1 otherwise and deleteCharAt would
        // throw; the bt_next listener checks hasSelected first.
        status.deleteCharAt(status.lastIndexOf("、"));

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(status.toString());
        // 7 is the length of the fixed prefix "您的服务类目是", so the span from 7 to 7+textLength covers
        // exactly the joined names, e.g. 7 to 12 in the example above.
        int locationStart = 7;
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.brown_font2));
        spannableStringBuilder.setSpan(foregroundColorSpan, locationStart, locationStart + textLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        confirmDialog.setStatusBuilder(spannableStringBuilder);

        confirmDialog.setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {
            @Override
            public void onClick(int which) {

                // One record per picked first-level category, with lower levels joined by "|".
                List<ThreeLevelBean> list = getAllSelected2();
                if (type == 0) {
                    // Returns the records as a ThreeLevelBean array cast to Serializable, plus the
                    // joined names from getCateStr.
                    getActivity().setResult(Activity.RESULT_OK, new Intent()
                            .putExtra("data", (Serializable) list.toArray(new ThreeLevelBean[0]))
                            .putExtra("name", getCateStr().toString()));
                    confirmDialog.dismiss();
                    finishActivity();
                } else {
                    confirmDialog.dismiss();
                    addCates(list);
                }
            }
        });
        confirmDialog.show();

    }

    /**
     * Posts the picks as JSON and shows the server's message. The loading state is cleared as soon
     * as any response arrives.
     */
    private void addCates(List<ThreeLevelBean> list) {
        setLoading();
        viewModel.addMasterCates(getCompleteJson(list)).observe(this, (ApiResponse<CodeResp> resp) -> {
            setSuccess();
            ApiResponse.doResult(mContext, resp, new ApiResponse.onResult<CodeResp>() {
                @Override
                public void onSuccess(CodeResp r) {
                    showToast(r.getMsg());
                }

                @Override
                public void onFail() {

                }
            });
        });
    }

    /**
     * 获取选中的类目字符串
     */
    private StringBuilder getCateStr() {
        // Same join as in showConfirm without the prefix; it likewise needs at least one pick.
        StringBuilder status = new StringBuilder();
        for (Integer i : mAdapter1.getSelected().keySet()) {
            String content = mData.get(i).getName();
            status.append(content).append("、");
        }
        status.deleteCharAt(status.lastIndexOf("、"));
        return status;
    }

    /**
     * 每个选中的三级类目生成一条记录
     */
    List<ThreeLevelBean> getAllSelected() {
        // Gives one record per picked third-level item, e.g. picks a and b under second-level X
        // give two records, both carrying X.
        List<ThreeLevelBean> list = new ArrayList<>();
        for (Integer k1 : mAdapter1.getSelected().keySet()) {
            CateBean level1 = mData.get(k1);
            List<HotBean> hotBeans = mAdapter1.getSelected().get(k1);
            for (HotBean hot : hotBeans) {
                ThreeLevelBean bean = new ThreeLevelBean();
                bean.setLevel1(level1.getGuid());
                bean.setLevelName1(level1.getName());
                bean.setLevel2(hot.getTopId());
                bean.setLevelName2(hot.getTopName());
                bean.setLevel3(hot.getGuid());
                bean.setLevelName3(hot.getName());
                list.add(bean);
            }
        }
        return list;
    }


    /**
     * 每个选中的一级类目生成一条记录，二、三级类目用“|”拼接
     */
    List<ThreeLevelBean> getAllSelected2() {
        // The second-level id is added once per third-level item, so both lists line up by
        // position, e.g. a and b under X plus c under Y give level2 "X|X|Y" and level3 "a|b|c".
        List<ThreeLevelBean> list = new ArrayList<>();
        for (Integer k1 : mAdapter1.getSelected().keySet()) {
            CateBean level1 = mData.get(k1);
            ThreeLevelBean bean = new ThreeLevelBean();
            bean.setLevel1(level1.getGuid());
            bean.setLevelName1(level1.getName());

            List<String> level2list = new ArrayList<>();
            List<String> level2ListName = new ArrayList<>();
            List<String> level3list = new ArrayList<>();
            List<String> level3ListName = new ArrayList<>();

            List<HotBean> hotBeans = mAdapter1.getSelected().get(k1);
            for (HotBean hot : hotBeans) {
                level2list.add(hot.getTopId());
                level2ListName.add(hot.getTopName());

                level3list.add(hot.getGuid());
                level3ListName.add(hot.getName());
            }
            bean.setLevel2(getStrs(level2list));
            bean.setLevel3(getStrs(level3list));
            bean.setLevelName2(getStrs(level2ListName));
            bean.setLevelName3(getStrs(level3ListName));
            list.add(bean);
        }
        return list;
    }

    /**
     * Null passes through as null. The last element is appended without a check, so the list must
     * be non-empty, e.g. [a,b,c] gives "a|b|c" and [a] gives "a".
     */
    String getStrs(List<String> list) {
        if (list == null) return null;
        int size = list.size() - 1;
        String res = "";
        for (int i = 0; i < size; i++)
            res += (list.get(i) + "|");
        res += list.get(size);
        return res;
    }

    /**
     * Adds an "operat" array to the uid-bearing base object from PostParam, one object per record
     * with the level ids and names under the operat keys.
     */
    public JSONObject getCompleteJson(List<ThreeLevelBean> beans) {
        JSONObject jsonObject = PostParam.getUidJson();
        JSONArray jsonArray = new JSONArray();
        try {
            for (ThreeLevelBean bean : beans) {
                JSONObject jObject = new JSONObject();
                jObject.put("operat", bean.getLevel1());
                jObject.put("operat_name", bean.getLevelName1());
                jObject.put("operat_two", bean.getLevel2());
                jObject.put("operat_two_name", bean.getLevelName2());
                jObject.put("operat_three", bean.getLevel3());
                jObject.put("operat_three_name", bean.getLevelName3());
                jsonArray.put(jObject);
            }
            jsonObject.put("operat", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PostParam.logJson(jsonObject);
        return jsonObject;
    }
}
