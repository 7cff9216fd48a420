/*
 * Lets the user pick a head photo, upload it and then submit it. A tap on the head area opens the
 * picture dialog with REQ_HEAD; onActivityResult reads the path and calls the inherited upImage,
 * and handleMsg shows the uploaded image and keeps its URL in img. The next button submits img
 * through the view model and, on success, opens the authentication screen and closes this one.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.activity.AuthToActivity;
import com.ixnovik.homehelperm.business.activity.MainActivity;
import com.ixnovik.homehelperm.business.dialog.PickTakePictureDialog;
import com.ixnovik.homehelperm.business.fragment.base.BaseUpImageFragment;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.singleton.ImageLoader;
import com.ixnovik.homehelperm.business.viewmodel.BaseViewModel2;
import com.ixnovik.homehelperm.business.viewmodel.MyViewModel;
import com.ixnovik.homehelperm.common.constant.CommonIntent;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;

import java.io.File;

public class UpHeadFragment extends BaseUpImageFragment{

    public static final int REQ_HEAD=1;


    ViewGroup layout_head;
    ViewGroup layout_back;
    ImageView iv_head;
    MyViewModel viewModel;

    //0 返回主页
    //1 不处理
    int shouldBack;

    /**
     * URL of the uploaded head image, empty until an upload succeeds; the next button refuses to
     * submit while it is empty.
     */
    String img;

    @Override
    protected void getData() {

    }

    @Override
    protected void initData() {
        super.initData();
        viewModel= BaseViewModel2.getViewModel(this, MyViewModel.class);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_up_head;
    }

    @Override
    protected void initView() {
        initTitle("上传头像");

        iv_head=FC(R.id.iv_head);
        layout_head=FC(R.id.layout_head);
        layout_back=FC(R.id.layout_back);


    }

    @Override
    protected void bindListener() {
        layout_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickDialog(REQ_HEAD);
            }
        });

        FC(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(img)) {
                    addHead();
                }else
                    showToast("请上传头像！");

            }
        });


        // The toolbar back arrow goes through toMain instead of the default navigation.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toMain();
            }
        });
    }

    void addHead(){
        setLoading();
        viewModel.updateHead(img).observe(this, new Observer<ApiResponse<CodeResp>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<CodeResp> codeRespApiResponse) {
                setSuccess();
                ApiResponse.doResult(mContext,codeRespApiResponse,
                        new ApiResponse.onResult<CodeResp>() {
                    @Override
                    public void onSuccess(CodeResp code) {
                        //上传完成后跳转认证页
                        startActivity(new Intent(mContext, AuthToActivity.class));
                        finishActivity();
                    }

                    @Override
                    public void onFail() {

                    }
                });


            }
        });
    }

    /**
     * shouldBack 0 opens the main screen before finishing; any other value only finishes.
     */
    private void toMain(){
        if (shouldBack==0) {
            startActivity(new Intent(mContext, MainActivity.class));
        }
        finishActivity();
    }

    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        // A missing KEY_HAS gives 0, so back opens the main screen by default.
        shouldBack=bundle.getInt("KEY_HAS",0);

    }

    @Override
    protected void showPickDialog(int requestCode) {

        //拍照
        PickTakePictureDialog pickTakePictureDialog=new PickTakePictureDialog();
        // Passes 1, 1 where the certificate screen passes 245, 200; the class name becomes the tag
        // only when TAG is unset.
        pickTakePictureDialog.setBundle( false,
                true, 1, 1);
        pickTakePictureDialog.setTargetFragment(this,requestCode);

        if (TAG==null) {
            TAG=UpHeadFragment.class.getSimpleName();
        }
        pickTakePictureDialog.show(getFragmentManager(),TAG);
    }

    //=====================处理oss上传======================/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQ_HEAD results are handled; getPath fills the inherited path field that upImage
        // then reads.
        if (resultCode==Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_HEAD:
                    getPath(data);
                    upImage(path);
                    break;
            }
        }
    }

    @Override
    protected boolean handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_SUCCESS:
                showView(layout_back,false);
                showView(iv_head,true);
                img=(String) msg.obj;
                ImageLoader.loadImage(iv_head,img);
                //需要通知相册加载
                CommonIntent.updateFileFromDatabase(mContext,new File(path));
                return true;
            case MSG_FAIL:
                showToast((String) msg.obj);
                return true;
        }
        return false;

    }
}
