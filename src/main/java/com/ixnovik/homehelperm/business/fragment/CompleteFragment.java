/*
 * Lets the worker submit an order as finished with photos. The submit button turns on once at
 * least two images are attached. A click compresses them, the base class uploads them and signals
 * MSG_FINISH_MULTI, and handleMsg then sends the joined URLs with order id oid to
 * SignDoorVM.complete. On success it posts RefreshOrderEvent on EventBus and closes the screen.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.event.RefreshOrderEvent;
import com.ixnovik.homehelperm.business.fragment.base.BaseUpPicFragment;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.viewmodel.SignDoorVM;
import com.ixnovik.homehelperm.common.customview.addfile.CompressImageTask;
import com.ixnovik.homehelperm.common.customview.addfile.ImageGetAndEditComposite;
import com.ixnovik.homehelperm.common.util.ViewUtil;
import com.ixnovik.homehelperm.common.viewmodel.BaseVM;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class CompleteFragment extends BaseUpPicFragment {


    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        // Order id from KEY_ID, empty string if absent.
        oid = bundle.getString("KEY_ID", "");
    }

    @Override
    protected void checkDone() {
        super.checkDone();
        // Re-evaluated whenever the base class calls checkDone; fewer than 2 real files keep
        // submit disabled.
        tv_next.setEnabled(imageFileAddCompose.getRealFileSize() >= 2);
    }

    TextView tv_next;
    String oid;

    @Override
    protected void initView() {
        super.initView();
        initTitle("提交完工");
        tv_next = FC(R.id.tv_next);
    }

    @Override
    protected void bindListener() {
        super.bindListener();

        tv_next.setOnClickListener(v -> {
            // Nothing happens for an empty file set. Otherwise loading stays on until the complete
            // request answers in handleMsg.
            if (imageFileAddCompose.getRealFiles().length > 0) {
                setLoading();
                // Images are compressed before upload. The base class uploads the compressed files
                // and then posts MSG_FINISH_MULTI, which is handled below.
                ImageGetAndEditComposite.compressImages(mContext, imageFileAddCompose.getRealFiles(), new CompressImageTask.PostImageCallback() {
                    @Override
                    public void getPostImages(File[] files) {
                        upImageList(files);
                    }
                });
            }
        });
    }


    @Override
    protected boolean handleMsg(Message msg) {
        switch (msg.what) {
            // image upload finished
            case MSG_FINISH_MULTI:
                // Joins the URLs collected by the base class during upload into the single string
                // the complete call takes.
                String strs = ViewUtil.getStrs(urls);
                ((SignDoorVM) viewModel).complete(oid, strs).observe(this, (ApiResponse<CodeResp> resp) -> {
                    setSuccess();
                    ApiResponse.doResult(mContext, resp, new ApiResponse.onResult<CodeResp>() {
                        @Override
                        public void onSuccess(CodeResp r) {
                            showToast("已提交完工！");
                            EventBus.getDefault().post(new RefreshOrderEvent());
                            finishActivity();
                        }

                        @Override
                        public void onFail() {

                        }
                    });
                });
                // Resets the base-class upload flag as soon as the complete request is issued.
                isMultiStarted = false;
                return true;
            default:
                break;
        }
        // Other messages fall through to the base class.
        return super.handleMsg(msg);
    }


    @Override
    protected void initViewModel() {
        viewModel = BaseVM.getViewModel(this, SignDoorVM.class);
    }

    @Override
    protected void getData() {
        // No remote load here; it only sets the initial enabled state of the submit button.
        checkDone();
    }

    @Override
    public boolean backpress() {
        // Returns the loading state as the back-press result, so back handling depends on whether
        // upload or submit is still running.
        return isLoading();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_complete;
    }


}
