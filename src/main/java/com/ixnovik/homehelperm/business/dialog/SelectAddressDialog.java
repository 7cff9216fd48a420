/*
 * Lets the user pick a region in up to three levels from a tree of RegionBean lists and reports
 * the choice to the target fragment. setDatas must supply the top level before the view is built,
 * since doView ends by listing it. Each item click stores a position and name for the current
 * level. It then either advances selectColumn and refills currentData from the chosen branch, or
 * at a leaf calls sendAddress. The header labels show the names so far, and tapping either of the
 * first two steps back to that level.
 */
package com.ixnovik.homehelperm.business.dialog;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.RegionBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressDialog extends CustomDialogFragment {

    /**
     * Placeholder shown on the level still open; hasAddress treats any text containing it as no
     * choice made.
     */
    static final String SELECT = "请选择";

    List<RegionBean> datas;

    TextView tv_1;
    TextView tv_2;
    TextView tv_3;
    RecyclerView rv;

    CommonAdapter adapter;
    /**
     * Level being listed: 0 is datas, 1 the children of index0, 2 the children of index1; item
     * clicks never raise it past 2.
     */
    int selectColumn;

    String address1;
    String address2;
    String address3;
    /**
     * Positions picked at each level within their parent's list; -1 marks a level not picked,
     * which sendAddress checks for the third level.
     */
    int index0;
    int index1 = -1;
    int index2 = -1;

    /**
     * The single list the adapter displays; setCurrentData clears and refills this instance, so
     * assigning a new list would leave the adapter showing the old one.
     */
    List<RegionBean> currentData;

    public void setDatas(List<RegionBean> datas) {
        this.datas = datas;
    }

    @Override
    protected void doView(View view) {
        super.doView(view);
        ViewGroup root = view.findViewById(R.id.root);
        ViewGroup bottom = view.findViewById(R.id.bottom);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A do-nothing listener still makes bottom clickable, so taps on it are consumed there
        // instead of triggering the dismiss set on root.
        bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tv_1 = view.findViewById(R.id.tv_1);
        tv_2 = view.findViewById(R.id.tv_2);
        tv_3 = view.findViewById(R.id.tv_3);
        rv = view.findViewById(R.id.rv);

        if(currentData == null){
            currentData = new ArrayList<>();
        }
        adapter = new CommonAdapter<RegionBean>(getContext(), R.layout.item_address_select, currentData) {
            @Override
            protected void convert(ViewHolder holder, RegionBean bean, int position) {
                holder.setText(R.id.tv_name,bean.getName());
            }
        };
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if(selectColumn ==2){ // 最后一列
                    index2 = position;
                    address3 = getStr(currentData.get(position));
                    sendAddress();
                }else {
                    if(selectColumn ==0){
                        index0 = position;
                        address1 = getStr(currentData.get(position));
                        tv_1.setText(address1);
                        setTextViewSelectStr(tv_2);
                        setTvBottomBg(tv_2);
                        clearTvBottomBg(tv_1);
                    }else if(selectColumn ==1){
                        index1 = position;
                        address2 = getStr(currentData.get(position));
                        tv_2.setText(address2);
                        // The picked second-level item's children decide the path. With none, the
                        // address is sent at once with index2 still -1, and the return skips
                        // advancing to an empty third list.
                        List<RegionBean> regionChild =datas.get(index0).getRegion().get(index1).getRegion();
                        if(regionChild == null || regionChild.isEmpty()){
                            sendAddress();
                            return;
                        }else {
                            setTextViewSelectStr(tv_3);
                            setTvBottomBg(tv_3);
                            clearTvBottomBg(tv_2);
                        }
                    }

                    selectColumn++;
                    setCurrentData(selectColumn);

                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // Steps back to the top level and clears every later pick; index0's reset value is never
        // read, because reaching any later level needs a top-level click first.
        tv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    index0 = 0;
                    index1 = -1;
                    index2 = -1;
                    selectColumn = 0;
                    setCurrentData(selectColumn);
                    address1 = SELECT;
                    address2 = "";
                    address3 = "";
                    setTvAddress();
                    setTvBottomBg(tv_1);
                    clearTvBottomBg(tv_2);
                    clearTvBottomBg(tv_3);
            }
        });
        tv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only allowed once a second-level name is picked: address2 is empty before that
                // and holds the placeholder while the second level is open, and both fail
                // hasAddress.
                if(hasAddress(address2)){
                    index1 = 0;
                    index2 = -1;
                    selectColumn = 1;
                    setCurrentData(selectColumn);
                    address2 = SELECT;
                    address3 = "";
                    setTvAddress();
                    setTvBottomBg(tv_2);
                    clearTvBottomBg(tv_1);
                    clearTvBottomBg(tv_3);
                }
            }
        });
        address1 = SELECT;
        address2 = "";
        address3 = "";
        setCurrentData(0);
    }

    private boolean hasAddress(String str){
        return !TextUtils.isEmpty(str) && !str.contains(SELECT);
    }

    private void setTvAddress(){
        tv_1.setText(address1);
        tv_2.setText(address2);
        tv_3.setText(address3);
    }

    /**
     * Rebuilds currentData for the given level by walking the tree with the stored indexes, then
     * refreshes the whole list; a null child list leaves it empty.
     */
    private void setCurrentData(int column){
        currentData.clear();
        switch (column){
            case 0:
                currentData.addAll(datas);
                break;
            case 1:
               List<RegionBean> data2 = datas.get(index0).getRegion();
               if(data2 != null){
                   currentData.addAll(data2); // 列2
               }
               break;
            case 2:
                List<RegionBean> data3 = datas.get(index0).getRegion().get(index1).getRegion();
                if(data3 != null){
                    currentData.addAll(data3); // 列3
                }
                break;
        }
        adapter.notifyDataSetChanged();
    }

    private void setTextViewSelectStr(TextView tv){
        tv.setText(SELECT);
    }

    private void setTvBottomBg(TextView tv){
        tv.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, R.drawable.ic_indicator);
    }

    private void clearTvBottomBg(TextView tv){
        tv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
    }

    private String getStr(RegionBean bean){
        return  bean.getName();
    }


    /**
     * Delivers the result by calling the target fragment's onActivityResult directly with request
     * code 1 and RESULT_OK. "data" joins the three names with no separator, for example "A"+"B"+""
     * gives "AB". data0, data1 and, only when a third level was picked, data2 carry the chosen
     * RegionBeans. The dialog dismisses whether or not a target is set.
     */
    private void sendAddress(){
        if(getTargetFragment()!=null){
            Intent intent = new Intent();
            intent.putExtra("data",address1+address2+address3);
            intent.putExtra("data0",datas.get(index0));
            intent.putExtra("data1",datas.get(index0).getRegion().get(index1));
            if(index2!=-1){
                intent.putExtra("data2",datas.get(index0).getRegion().get(index1).getRegion().get(index2));
            }
            getTargetFragment().onActivityResult(1,Activity.RESULT_OK,intent);
        }
        dismiss();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.view_select_address;
    }
}
