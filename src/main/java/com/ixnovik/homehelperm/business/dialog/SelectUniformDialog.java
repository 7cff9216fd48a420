/*
 * Lets the user choose a uniform type, one of its sizes and a quantity, then returns the choice to
 * the target fragment. doView wires two SelectedAdapter lists: a two-column grid of FrockBean
 * types over mData1 and a horizontal row of size strings over mData2. It also requests the types
 * from the server, observing the response with the dialog as lifecycle owner. Selecting a type
 * runs setSize, which refills the sizes, resets the quantity and takes ft_sequence as the stock
 * cap. The next button reads both adapters' selected indexes to build the result.
 */
package com.ixnovik.homehelperm.business.dialog;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.adapter.base.CommonAdapter;
import com.ixnovik.homehelperm.business.adapter.base.MultiBaseAdapter;
import com.ixnovik.homehelperm.business.bean.FrockBean;
import com.ixnovik.homehelperm.business.net.ConfigApi;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.response.PostParam;
import com.ixnovik.homehelperm.business.singleton.ImageLoader;
import com.ixnovik.homehelperm.common.util.ToastUtil;
import com.ixnovik.homehelperm.core.net.RetrofitManager;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectUniformDialog extends CustomDialogFragment {
    TextView tv_value;
    TextView tv_stock;
    TextView tv_desc;
    TextView tv_desc2;
    TextView tv_count;
    ImageView iv;
    SelectedAdapter adapter;
    SelectedAdapter adapter2;
    /**
     * Quantity to order, kept between 1 and the smaller of maxSize and 99 by the add and reduce
     * buttons, and reset to 1 whenever a type is applied.
     */
    int count = 1;
    /**
     * Stock of the applied type from ft_sequence; it stays 0 until a type loads, so next shows the
     * out-of-stock toast if the request fails or returns no types.
     */
    int maxSize;
    List mData1;
    List mData2;

    @Override
    protected void doView(View view) {
        super.doView(view);
        setAllowDismiss(true);
        tv_value = view.findViewById(R.id.tv_value);
        tv_stock = view.findViewById(R.id.tv_stock);
        tv_desc = view.findViewById(R.id.tv_desc);
        tv_desc2 = view.findViewById(R.id.tv_desc2);
        iv = view.findViewById(R.id.iv_img);
        view.findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent without a target fragment, and the dialog dismisses either way;
                // the result goes to the target's onActivityResult directly, with its request code
                // and RESULT_OK.
                if(getTargetFragment()!=null){
                    if(maxSize ==0){
                        ToastUtil.showToast(getContext(),"暂无库存！");
                        return;
                    }
                    // Both lists are read at the adapters' selected indexes, which setSize resets
                    // to 0. Stock above zero means a type has been loaded; a type without size
                    // text leaves the size list empty and sends an empty size.
                    FrockBean bean = (FrockBean) mData1.get(adapter.selectedindex);
                    String size = mData2.isEmpty() ? "" : (String) mData2.get(adapter2.selectedindex);
                    Intent intent = new Intent();
                    intent.putExtra("KEY_ID",bean.getFt_id());
                    intent.putExtra("KEY_COUNT",count);
                    intent.putExtra("KEY_DATA",size);
                    intent.putExtra("KEY_TITLE",bean.getFt_name());
                    // KEY_BEAN holds ft_amount, the same value that setSize formats into tv_value.
                    intent.putExtra("KEY_BEAN",bean.getFt_amount());
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,intent);
                }
                dismiss();
            }
        });

        mData2 = new ArrayList();// adapter2
        adapter2 = new SelectedAdapter(getContext(), R.layout.item_tv_with_bg,mData2);
        RecyclerView rv2 =  view.findViewById(R.id.rv_2);
        rv2.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        rv2.setAdapter(adapter2);
        // A size click moves the highlight and rewrites the summary, taking the type name from
        // adapter.selectedindex.
        adapter2.setOnItemClickListener(new MultiBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                adapter2.setSelectedindex(position);
                setDesc((String) mData2.get(position));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        mData1 = new ArrayList(); // adapter1
        adapter = new SelectedAdapter(getContext(), R.layout.item_tv_img,mData1);
        adapter.setOnItemClickListener(new MultiBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                adapter.setSelectedindex(position);
                setSize(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        RecyclerView rv =  view.findViewById(R.id.rv_1);
        rv.setLayoutManager(new GridLayoutManager(getContext(),2));
        rv.setAdapter(adapter);


        tv_count = view.findViewById(R.id.tv_count);
        View add = view.findViewById(R.id.iv_add);
        View reduce = view.findViewById(R.id.iv_reduce);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example with stock 3: count goes 1, 2, 3 and further taps do nothing; with stock
                // 200 it stops at 99.
                if (count < maxSize && count < 99) {
                    count++;
                    setTextCount();
                }
            }
        });
        reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (count > 1) {
                    count--;
                    setTextCount();
                }
            }
        });


        // The type list is requested each time the view is built; CodeResp.doResult routes the
        // response to onSuccess or onFail.
        RetrofitManager.getInstance().getServiceClass(ConfigApi.class)
                .getFrockType(PostParam.getParamData(PostParam.getUidJson()))
                .observe(this, new Observer<ApiResponse<DataResp<List<FrockBean>>>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<DataResp<List<FrockBean>>> resp) {
                        CodeResp.doResult(getContext(), resp, new ApiResponse.onResult<DataResp<List<FrockBean>>>() {
                            @Override
                            public void onSuccess(DataResp<List<FrockBean>> data) {
                                // Replaces the types and highlights the first; when any arrived,
                                // the first is applied as if clicked.
                                mData1.clear();
                                mData1.addAll(data.getData());
                                adapter.setSelectedindex(0);
                                adapter.notifyDataSetChanged();
                                if (!mData1.isEmpty()) {
                                    setSize(0);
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
     * Applies the type at position to every dependent view. ft_size is split on a literal bar,
     * escaped because split takes a regex; for example "S|M|L" gives three sizes with "S"
     * preselected and shown in the summary.
     */
    private void setSize(int position) {
        FrockBean bean = (FrockBean) mData1.get(position);
        String size = "";
        // With no size text, mData2 is emptied and tv_desc shows an empty size.
        if(!TextUtils.isEmpty(bean.getFt_size())){
            String[] strs = bean.getFt_size().split("\\|");
            if(strs.length>0){
                size = strs[0];
            }
            mData2.clear();
            mData2.addAll(Arrays.asList(strs));
            adapter2.setSelectedindex(0);
        }else {
            mData2.clear();
            adapter2.setSelectedindex(0);
        }
        tv_value.setText(getResources().getString(R.string.rmb_value,bean.getFt_amount()+""));
        tv_stock.setText("库存"+bean.getFt_sequence());
        maxSize = bean.getFt_sequence();
        // Switching type resets count to 1 against the new cap, so a quantity chosen for the
        // previous type is not carried over.
        count = 1;
        setTextCount();
        tv_desc2.setText(bean.getFt_description());
        // The image is loaded only when ft_img is set; otherwise iv keeps what it showed before.
        if(!TextUtils.isEmpty(bean.getFt_img())){
            ImageLoader.loadImageNoHolder(iv,bean.getFt_img());
        }
        tv_desc.setText("已选："+bean.getFt_name()+" 尺码："+size);
    }
    private void setDesc(String size){
        FrockBean bean = (FrockBean) mData1.get(adapter.selectedindex);
        tv_desc.setText("已选："+bean.getFt_name()+" 尺码："+size);
    }

    private void setTextCount(){
        tv_count.setText(""+count);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_select_uniform;
    }

    /**
     * Shared by both lists: selectedindex marks one row, drawn by setting the row view's selected
     * state in convert. A String is bound as a plain title, and a FrockBean as its name plus
     * thumbnail.
     */
    class SelectedAdapter extends CommonAdapter<Object> {
        int selectedindex = 0;
        public SelectedAdapter(Context context, int layoutId, List<Object> mData) {
            super(context, layoutId, mData);
        }
        @Override
        protected void convert(ViewHolder holder, Object bean, int position, @NonNull List<Object> payloads) {

        }
        @Override
        protected void convert(ViewHolder holder, Object o, int position) {
            if(selectedindex == position){
                holder.getConvertView().setSelected(true);
            }else {
                holder.getConvertView().setSelected(false);
            }

            if(o instanceof  String){
                holder.setText(R.id.tv_title,(String)o);

            }else if(o instanceof FrockBean){
                FrockBean bean = (FrockBean) o;
                holder.setText(R.id.tv_title,bean.getFt_name());
                ImageLoader.loadImageNoHolder((ImageView) holder.getView(R.id.iv_tag),bean.getFt_thumbnail());
            }

        }

        /**
         * Each change rebinds the whole list so the previously marked row loses its selected
         * state.
         */
        public void setSelectedindex(int position) {
            selectedindex = position;
            notifyDataSetChanged();
        }
    }

}
