/*
 * Feedback form where the user picks one feedback type, writes a message and attaches up to 10
 * images. The type list loads in getData, and the first type is preselected. checkDone enables the
 * send button only when a type is selected and the message is long enough. On send, images are
 * compressed and uploaded through the base upload flow. When the upload finishes, handleMsg joins
 * the returned URLs and calls addFeed. Without images, addFeed is called directly.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.arch.lifecycle.Observer;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.SimpleBean;
import com.ixnovik.homehelperm.business.customview.ImageFileAddCompose;
import com.ixnovik.homehelperm.business.fragment.base.BaseUpPicFragment;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.viewmodel.BaseViewModel2;
import com.ixnovik.homehelperm.business.viewmodel.ConfigViewModel;
import com.ixnovik.homehelperm.common.customview.addfile.CompressImageTask;
import com.ixnovik.homehelperm.common.customview.addfile.ISelectedImageListener;
import com.ixnovik.homehelperm.common.customview.addfile.ImageGetAndEditComposite;
import com.ixnovik.homehelperm.common.util.ViewUtil;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;
import com.ixnovik.homehelperm.core.net.response.Status;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedbackFragment extends BaseUpPicFragment
        implements ISelectedImageListener, MultiItemTypeAdapter.OnItemClickListener {
    protected RecyclerView rv;
    protected TextView tv_count, tv_commit, tv_count_msg;
    protected EditText et_msg;
    ConfigViewModel viewModel;

    protected List<SimpleBean> mData;
    protected MultiItemTypeAdapter mAdapter;

    /**
     * Index into mData of the chosen type. -1 means none, which keeps checkDone from enabling the
     * send button.
     */
    int selectedPos = -1;

    public void setSelectedPos(int pos) {
        // The whole list is rebound so convert can clear the old row's selected state and set the
        // new one.
        this.selectedPos = pos;
        mAdapter.notifyDataSetChanged();
    }


    protected void setAdapter() {
        mAdapter = new CommonAdapter<SimpleBean>(mContext, R.layout.item_single_radio, mData) {
            @Override
            protected void convert(ViewHolder holder, SimpleBean simpleBean, int position) {
                holder.setText(R.id.tv_content, simpleBean.getName());

                // The row view's selected state is what marks the chosen type, and only the row at
                // selectedPos gets it.
                if (selectedPos == position) {
                    holder.getConvertView().setSelected(true);
                } else {
                    holder.getConvertView().setSelected(false);
                }
            }
        };
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_feedback;
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("意见反馈");
        TAG = FeedbackFragment.class.getSimpleName();
        rv = FC(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        setAdapter();
        rv.setAdapter(mAdapter);
        ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
        tv_count = FC(R.id.tv_count_pic);
        tv_count_msg = FC(R.id.tv_count_msg);
        et_msg = FC(R.id.et_msg);
        tv_commit = FC(R.id.tv_next);
    }

    @Override
    protected void bindListener() {
        mAdapter.setOnItemClickListener(this);
        imageFileAddCompose.setOnActionListener(new ImageFileAddCompose.OnActionListener() {
            @Override
            public void onAdd(int count) {
                // Image add and delete events both refresh the "count/limit" label with the
                // current count.
                setTextWithLimit(tv_count, limit, count);
            }

            @Override
            public void onDelete(int removePosition, int count) {
                setTextWithLimit(tv_count, limit, count);
            }

            @Override
            public void onItem(int position) {
            }

            @Override
            public void onLast() {
                // Opens the picker allowing only the remaining slots, e.g. limit 10 with 3 images
                // gives 7.
                showEditItems(FeedbackFragment.this, limit - imageFileAddCompose.getRealFileSize());
            }

            @Override
            public void onOver(int position) {
                // Counts images reported as over the limit into the base class's totalOverCount.
                totalOverCount++;
            }
        });

        // The empty listener makes the bottom bar clickable, so taps on it are consumed there.
        FC(R.id.rl_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        et_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The message counter uses the same format string with a fixed limit of 150.
                setTextWithLimit(tv_count_msg, 150, editable.length());
                checkDone();
            }
        });

        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With images, addFeed runs only after the upload finishes and handleMsg gets
                // MSG_FINISH_MULTI; without images it is sent straight away with an empty URL string.
                if (imageFileAddCompose.getRealFiles().length > 0) {
                    updateProgressStatus(Status.LOADING);
                    ImageGetAndEditComposite.compressImages(mContext,
                            imageFileAddCompose.getRealFiles(), new CompressImageTask.PostImageCallback() {
                                @Override
                                public void getPostImages(File[] postImages) {
                                    upImageList(postImages);
                                }
                            });
                } else {
                    addFeed("");
                }
            }
        });
        // Run once at bind time so the button starts disabled: no type is selected and the message
        // is empty.
        checkDone();
    }

    @Override
    protected void getData() {
        showLoadingView(true);
        setLoading();
        viewModel.getFeedTypes().observe(this, new Observer<ApiResponse<DataResp<List<SimpleBean>>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataResp<List<SimpleBean>>> listApiResponse) {
                setSuccess();
                ApiResponse.doResult(mContext, listApiResponse, new ApiResponse.onResult<DataResp<List<SimpleBean>>>() {
                    @Override
                    public void onSuccess(DataResp<List<SimpleBean>> data) {
                        showLoadingView(false);
                        // Types are appended and the first one, if any, is preselected; with none
                        // nothing is selected and the feedback cannot be sent.
                        mData.addAll(data.getData());
                        if (!mData.isEmpty()) setSelectedPos(0);
                    }

                    @Override
                    public void onFail() {
                        showLoadingView(false);
                    }
                });
            }
        });
    }


    /**
     * One instance is created before the loop, so if the class cannot be instantiated the result
     * is an empty list. A failure inside the loop returns the instances created so far.
     */
    protected List getBeanListForTest(int size, Class beanClass) {
        List beanList = new ArrayList<>();
        try {
            beanClass.newInstance();
            for (int i = 0; i < size; i++) {
                beanList.add(beanClass.newInstance());
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Fragment.InstantiationException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }
        return beanList;
    }

    @Override
    protected void initData() {
        super.initData();
        mData = new ArrayList<>();
        // Maximum number of attachable images, used by the counter label and by onLast.
        limit = 10;
        viewModel = BaseViewModel2.getViewModel(this, ConfigViewModel.class);
    }

    protected void setTextWithLimit(TextView textView, int limit, int count) {
        // Fills R.string.pic_count_txt with the count and the limit, both passed as strings.
        String str_pic = getResources().getString(R.string.pic_count_txt, String.valueOf(count), String.valueOf(limit));
        textView.setText(str_pic);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        setSelectedPos(position);
        // Selecting a type moves focus to the message box and re-checks whether sending is
        // allowed.
        et_msg.requestFocus();
        checkDone();
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    @Override
    protected void checkDone() {
        String et = ViewUtil.getETText(et_msg);
        // Sending needs a selected type and at least 10 characters of message. For example, a
        // 9-character message keeps the button disabled.
        if (selectedPos >= 0 &&
                (!TextUtils.isEmpty(et)) && et.length() >= 10) {
            tv_commit.setEnabled(true);
        } else {
            tv_commit.setEnabled(false);
        }
    }

    private void addFeed(String imgUrl) {
        String details = ViewUtil.getETText(et_msg);
        // Reads the selected type at send time. This relies on checkDone having enabled the button
        // only when selectedPos is non-negative.
        String type = mData.get(selectedPos).getGuid();
        String type_name = mData.get(selectedPos).getName();

        setLoading();
        viewModel.addFeedback(type, details, imgUrl, type_name).observe(this, new Observer<ApiResponse<CodeResp>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<CodeResp> dataApiResp) {
                setSuccess();
                ApiResponse.doResult(mContext, dataApiResp, new ApiResponse.onResult<CodeResp>() {
                    @Override
                    public void onSuccess(CodeResp data) {
                        // Success only shows the server message. The form is not cleared.
                        showToast(data.getMsg());
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        });
    }

    @Override
    protected boolean handleMsg(Message msg) {
        switch (msg.what) {
            // Handles the message marking that the multi-image upload has finished. It clears
            // isMultiStarted and sends the feedback with the uploaded URLs.
            case MSG_FINISH_MULTI: {
                for (String url : urls) logD(url);
                isMultiStarted = false;
                addFeed(getStrs(urls));
                return true;
            }
            default:
                return super.handleMsg(msg);
        }
    }

    /**
     * Joins the URLs with "|", e.g. ["a", "b", "c"] gives "a|b|c". A null list gives null.
     */
    String getStrs(List<String> images) {
        if (images == null) {
            return null;
        } else {
            String res = "";
            int i = images.size() - 1;
            for (int j = 0; j < i; j++) {
                res += images.get(j) + "|";
            }
            return res + images.get(i);
        }
    }

}
