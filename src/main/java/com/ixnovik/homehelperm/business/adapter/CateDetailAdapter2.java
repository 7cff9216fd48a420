/*
 * Drives a pinned-header category picker. The flat data list alternates a HotBean title row with
 * the HotListBean row that holds that title's child tags, and the title rows are the pinned ones.
 * Tapping a tag, or a title's "all" toggle, flips HotBean selected flags, keeps the title's
 * all-flag in step and records the pick in selectedBeans. Each pick is stored under the category
 * index set through setCurrentPos. When limit categories already hold picks, a pick in a new
 * category is refused with a toast. put(List, List) rebuilds the map from saved records, and
 * callers read it back through getSelected.
 */
package com.ixnovik.homehelperm.business.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.CateBean;
import com.ixnovik.homehelperm.business.bean.CategoryBean;
import com.ixnovik.homehelperm.business.bean.HotBean;
import com.ixnovik.homehelperm.business.bean.ListBean;
import com.ixnovik.homehelperm.common.customview.CustomToast;
import com.ixnovik.homehelperm.common.util.ScreenUtil;
import com.tuacy.pinnedheader.PinnedHeaderAdapter;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zhy.view.flowlayout.TagView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CateDetailAdapter2 extends PinnedHeaderAdapter<RecyclerView.ViewHolder> {
    Context context;

    /**
     * 需要显示的数据集
     * 类型为 标题 或者 内容
     */
    private List<Object> mDataList;
    private static final int VIEW_TYPE_ITEM_TITLE = 0;
    private static final int VIEW_TYPE_ITEM_CONTENT = 1;

    /**
     * Each key is a category index, taken from currentPos on clicks and from the cateBeans index
     * in put; each value is that category's chosen child tags. remove drops a key once its list
     * empties, so the key set counts only categories that hold picks.
     */
    Map<Integer, List<HotBean>> selectedBeans = new HashMap<>();
    int limit = 3;

    public void setCurrentPos(int currentPos) {
        this.currentPos = currentPos;
    }

    public int getCurrentPos() {
        return currentPos;
    }

    /**
     * getBeanPosition returns this index for every row, so all picks made while one category is
     * shown are filed under this key. It must be updated when the shown category changes.
     */
    int currentPos = 0;


    public Map<Integer, List<HotBean>> getSelected() {
        return selectedBeans;
    }

    /**
     * True once any category holds at least one pick, because remove deletes keys whose list
     * becomes empty.
     */
    public boolean hasSelected(){
        return !selectedBeans.keySet().isEmpty();
    }

    /**
     * A pick is allowed while fewer than limit categories are in use, or when the category already
     * has picks. Example with limit 3 and keys {0, 2, 5}: position 2 passes and position 4 fails.
     */
    private boolean checkValidation(int position) {
        if (selectedBeans.keySet().size() < limit)//可以添加新类别
            return true;
        else if (selectedBeans.keySet().size() == limit) {
            if (selectedBeans.get(position) == null)//是新类型，不可添加
                return false;
            else
                return true;//原有类型,可继续添加
        } else
            return false;//不可能 超过limit
    }


    /**
     * Each CategoryBean holds "|"-separated third- and second-level ids and names, plus the
     * first-level id in getOperat. A record is matched to the cateBeans entry whose guid equals
     * that id, and each of its third-level entries becomes a HotBean filed under that entry's
     * index. Example: ids "a|b" with names "A|B" under the category at index 1 give two beans at
     * key 1. A record with no matching category adds nothing.
     */
    public void put(List<CategoryBean> categoryBeans, List<CateBean> cateBeans) {
        // Existing picks are dropped first, so a second call replaces the map rather than merging
        // into it.
        selectedBeans.clear();
        for (CategoryBean categoryBean : categoryBeans) {
            // The pattern "\\|" matches a literal bar, since a bare "|" in a regex matches the
            // empty string. Each id needs a name at the same index, or thirdNames[j] throws
            // ArrayIndexOutOfBoundsException.
            String[] thirds = categoryBean.getOperat_three().split("\\|");
            String[] thirdNames = categoryBean.getOperat_three_name().split("\\|");
            String[] seconds = categoryBean.getOperat_two().split("\\|");
            String[] secondNames = categoryBean.getOperat_two_name().split("\\|");
            int thirdLength = thirds.length;
            // The saved record holds one second-level entry per third-level one; when the counts
            // differ the parent cannot be read by index and is found by searching the tree instead.
            int secondLength = secondNames.length;

            for (int i = 0; i < cateBeans.size(); i++) {
                CateBean cateBean = cateBeans.get(i);

                if (categoryBean.getOperat().equals(cateBean.getGuid())) {
                    for (int j = 0; j < thirdLength; j++) {
                        HotBean hotBean = new HotBean();
                        hotBean.setGuid(thirds[j]);
                        hotBean.setName(thirdNames[j]);
                        if (secondLength != thirdLength) {

                            boolean isBreak = false;
                            // Searches the matched category's second-level children, then their
                            // third-level children, for this id. The first hit supplies the
                            // parent's name and id. An id not found in the tree is never added.
                            for (HotBean two : cateBean.getOperat()) {
                                for (HotBean three : two.getOperat()) {
                                    if (three.getGuid().equals(thirds[j])) {
                                        hotBean.setTopName(two.getName());
                                        hotBean.setTopId(two.getGuid());
                                        put(i, hotBean);
                                        isBreak = true;
                                        break;
                                    }
                                }
                                if (isBreak)
                                    break;
                            }

                        } else {
                            // When the counts match, the j-th second-level entry is taken as this
                            // item's parent.
                            hotBean.setTopName(secondNames[j]);
                            hotBean.setTopId(seconds[j]);
                            put(i, hotBean);
                        }
                    }
                    // The first matching category ends the search for this record.
                    break;
                }
            }
        }
    }

    /**
     * Creates the list for pos on first use. A bean whose guid is already present is skipped, so
     * repeated toggles or "all" clicks cannot add duplicates.
     */
    private void put(int pos, HotBean hotBean) {
        List<HotBean> beans = selectedBeans.get(pos);
        if (beans == null) {
            beans = new ArrayList<>();
            selectedBeans.put(pos, beans);
        }

        boolean isIn = false;

        for (HotBean bean : beans) {
            if (bean.getGuid().equals(hotBean.getGuid())) {
                isIn = true;
                break;
            }
        }
        if (!isIn && !beans.contains(hotBean))
            beans.add(hotBean);

    }

    /**
     * Matches by guid rather than by object, so a bean built by put can be removed by a different
     * bean from the tag list. Returns false when pos or the guid is absent.
     */
    private boolean remove(int pos, HotBean hotBean) {
        List<HotBean> beans = selectedBeans.get(pos);
        if (beans == null)
            return false;
        HotBean bean = null;
        for (HotBean hotBean1 : beans) {
            if (hotBean1.getGuid().equals(hotBean.getGuid())) {
                bean = hotBean1;
                break;
            }
        }
        if (bean == null)
            return false;
        // When the list empties, the key is dropped so checkValidation stops counting this
        // category.
        boolean isRemove = beans.remove(bean);
        if (beans.isEmpty())
            selectedBeans.remove(pos);
        return isRemove;
    }

    /**
     * Shared by the click handlers; after the change it prints the current picks to standard
     * output.
     */
    private void putOrRemove(boolean isAdd, int pos, HotBean hotBean) {
        if (isAdd)
            put(pos, hotBean);
        else
            remove(pos, hotBean);

        showSelected();
    }

    private void showSelected() {
        for (Integer i : selectedBeans.keySet()) {
            List<HotBean> list = selectedBeans.get(i);
            if (list.isEmpty())
                continue;
            System.out.println("contain position " + i);
            for (HotBean hotBean : list) {
                System.out.println("contain item " + hotBean.getName());
            }

        }
    }

    /**
     * pos must be a title row, and the row directly after it holds that title's tags. An empty tag
     * list counts as all selected.
     */
    private void checkIsAll(int pos) {
        HotBean hotBean = (HotBean) mDataList.get(pos);
        List<HotBean> data = ((HotListBean) mDataList.get(pos + 1)).getmData();
        boolean isAll = true;
        for (HotBean item : data) {
            if (!item.isSelected()) {
                isAll = false;
                break;
            }
        }
        // True exactly when the computed value differs from the stored flag, so only a real change
        // redraws the title row.
        if (!isAll == hotBean.isAll()) {
            hotBean.setAll(isAll);
            notifyItemChanged(pos);
        }
    }

    public CateDetailAdapter2(Context context) {
        this(context, null);
    }

    public void setData(List<Object> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public static class HotListBean extends ListBean<HotBean> {
    }

    public CateDetailAdapter2(Context context, List<Object> dataList) {
        this.context = context;
        this.mDataList = dataList;
        // Bottom margin in pixels for the last row, converted once from 88dp.
        bottom = ScreenUtil.dpToPx(context, 88);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM_TITLE) {
            return new TitleHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_cate_header, parent, false));
        } else {
            return new ContentHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_cate_detail2, parent, false));
        }

    }

    int bottom;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (getItemViewType(position) == VIEW_TYPE_ITEM_TITLE) {
            final HotBean titleBean = (HotBean) mDataList.get(position);
            TitleHolder titleHolder = (TitleHolder) holder;
            titleHolder.mTextTitle.setText(titleBean.getName());
            titleHolder.tv_all.setSelected(titleBean.isAll());

            titleHolder.tv_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Validation runs before anything is toggled, so a refused tap leaves both the
                    // beans and the map unchanged.
                    if (!checkValidation(getBeanPosition(position))) {
                        showToast();
                        return;
                    }

                    // The title flips first, and each child then copies the new value, so "all"
                    // either selects or clears the whole group. Every child's change is also
                    // mirrored in selectedBeans.
                    titleBean.setAll(!titleBean.isAll());
                    List<HotBean> data = ((HotListBean) mDataList.get(position + 1)).getmData();
                    for (HotBean item : data) {

                        item.setSelected(titleBean.isAll());
                        putOrRemove(item.isSelected(), getBeanPosition(position), item);
                    }
                    // Redraws this title row and the content row directly after it.
                    notifyItemRangeChanged(position, 2);

                }
            });

        } else if (getItemViewType(position) == VIEW_TYPE_ITEM_CONTENT) {
            final HotListBean listBean = (HotListBean) mDataList.get(position);
            ContentHolder contentHolder = (ContentHolder) holder;
            final TagFlowLayout flowLayout = contentHolder.flowLayout;

            // A fresh TagAdapter is set on every bind, and its setSelected reads each bean's flag.
            // The chips therefore show the state held in the beans, not whatever a recycled view
            // last displayed.
            flowLayout.setAdapter(new TagAdapter<HotBean>(listBean.getmData()) {
                @Override
                public View getView(FlowLayout parent, int position, HotBean hotBean) {
                    TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.item_cate_tag, parent, false);
                    view.setText(hotBean.getName());
                    return view;
                }

                @Override
                public boolean setSelected(int position, HotBean hotBean) {
                    return hotBean.isSelected();
                }

                // The empty callbacks leave the chip's checked look to the click handler below.
                @Override
                public void onSelected(int position, View view) {
                }

                @Override
                public void unSelected(int position, View view) {
                }
            });

            flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int tagPosition, FlowLayout parent) {
                    HotBean hotBean = listBean.getmData().get(tagPosition);
                    TagView tagView = (TagView) view;

                    // When the category limit blocks the tap, the chip is forced back to unchecked
                    // and false is returned.
                    if (!checkValidation(getBeanPosition(position))) {
                        showToast();
                        tagView.setChecked(false);
                        remove(position - 1, hotBean);
                        return false;
                    }
                    // The bean is toggled before checkIsAll runs, so the title's all-flag is
                    // computed from the new state. The title is the row just before this one.
                    hotBean.setSelected(!hotBean.isSelected());
                    tagView.setChecked(hotBean.isSelected());
                    checkIsAll(position - 1);//child -1
                    putOrRemove(hotBean.isSelected(), getBeanPosition(position), hotBean);
                    return true;
                }
            });

        }

        // Holders are recycled, so every other row resets its margin to 0. Without the reset, a
        // view that was once the last row would keep the 88dp gap.
        if (position == mDataList.size() - 1) {
            View mItemView = holder.itemView;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) mItemView.getLayoutParams();
            params.bottomMargin = bottom;
            mItemView.setLayoutParams(params);
        } else {
            View mItemView = holder.itemView;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) mItemView.getLayoutParams();
            params.bottomMargin = 0;
            mItemView.setLayoutParams(params);
        }
    }

    /**
     * The argument is ignored; the result is always currentPos.
     */
    private int getBeanPosition(int position) {

        return currentPos;
    }

    private void showToast() {
        CustomToast.showToast(context, context.getString(R.string.reminder_nice), "最多只能选择3大类哦～", false);
    }

    static class TitleHolder extends RecyclerView.ViewHolder {
        TextView mTextTitle, tv_all;

        TitleHolder(View view) {
            super(view);
            mTextTitle = view.findViewById(R.id.tv_title2);
            tv_all = view.findViewById(R.id.tv_right);
        }
    }

    static class ContentHolder extends RecyclerView.ViewHolder {
        TagFlowLayout flowLayout;

        ContentHolder(View view) {
            super(view);
            flowLayout = view.findViewById(R.id.layout_flow);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any other item type gets 2; onCreateViewHolder builds a content holder for it, and
        // onBindViewHolder sets only its margin.
        if (mDataList.get(position) instanceof HotBean) {
            return VIEW_TYPE_ITEM_TITLE;
        } else if (mDataList.get(position) instanceof HotListBean) {
            return VIEW_TYPE_ITEM_CONTENT;
        } else {
            return 2;
        }
    }

    @Override
    public boolean isPinnedPosition(int position) {
        // Title rows are the ones the pinned-header list keeps stuck at the top.
        return getItemViewType(position) == VIEW_TYPE_ITEM_TITLE;
    }

    // 多种item点击事件处理
    OnMultiClickListener onMultiClickListener;

    public void setOnMultiClickListener(OnMultiClickListener onMultiClickListener) {
        this.onMultiClickListener = onMultiClickListener;
    }

    public interface OnMultiClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, Object object, int position, int layoutId);
    }
}
