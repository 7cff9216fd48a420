/*
 * Takes the user through real-name verification by uploading photos of the front and back of an
 * identity card. Tapping either card box opens a picture dialog. Its result comes back to
 * onActivityResult with REQ_FRONT or REQ_BACK, which sets type to 0 or 1 and starts the upload.
 * handleMsg later uses type to decide which slot gets the returned URL. Once both img1 and img2
 * are set, checkAuth sets checked, swaps the bottom layouts and inflates the details stub. The
 * next button opens UpHeadFragment whatever the upload state.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.dialog.PickTakePictureDialog;
import com.ixnovik.homehelperm.business.fragment.base.BaseUpImageFragment;
import com.ixnovik.homehelperm.business.singleton.ImageLoader;
import com.ixnovik.homehelperm.common.activity.GetFragmentActivity;
import com.ixnovik.homehelperm.common.constant.CommonIntent;
import com.ixnovik.homehelperm.common.util.ScreenUtil;

import java.io.File;

/**
 * 实名认证fragment
 */
public class AuthFragment extends BaseUpImageFragment {
    //请求码
    public static final int REQ_FRONT=1;
    public static final int REQ_BACK=2;
    ViewGroup layout_cert1, layout_cert2, layout_bottom1,layout_bottom2;
    ViewGroup layout_front, layout_back;
    ImageView iv_cert_1, iv_cert_2;
    TextView tv_hint,tv_img_hint;
    //是否已经上传完成
    boolean checked;
    /**
     * Result of inflating the details ViewStub. It is kept so the stub is inflated only once,
     * because a ViewStub removes itself on inflate and cannot be inflated again.
     */
    View inflatedView;
    String img1,img2;//用来区分上传的是哪几张图片

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_auth;
    }

    /**
     * 设置宽高
     */
    private void setWH(View v ,int width,int height){
        // Expects v to already have LayoutParams from the inflated layout; the same object is
        // changed and set back so the view lays out again.
        ViewGroup.LayoutParams lp=v.getLayoutParams();
        lp.width=width;
        lp.height=height;
        v.setLayoutParams(lp);
    }
    /**
     * 显示当前未上传/已上传的layout
     */
    private void showView(){
        // Before both images are uploaded, the first bottom layout and both hints are visible;
        // afterwards only the second bottom layout shows.
        if(!checked){
            showView(layout_bottom1,true);
            showView(layout_bottom2,false);
            showView(tv_hint,true);
            showView(tv_img_hint,true);
        }else{
            showView(layout_bottom1,false);
            showView(layout_bottom2,true);
            showView(tv_hint,false);
            showView(tv_img_hint,false);
        }
    }

    @Override
    protected void initView() {
        initTitle("实名认证");
        tv_hint=FC(R.id.tv_hint);
        tv_img_hint=FC(R.id.tv_img_hint);
        layout_cert1=FC(R.id.layout_cert1);
        layout_cert2=FC(R.id.layout_cert2);
        layout_front=FC(R.id.layout_front);
        layout_back=FC(R.id.layout_back);
        layout_bottom1=FC(R.id.layout_bottom1);
        layout_bottom2=FC(R.id.layout_bottom2);
        iv_cert_1=FC(R.id.iv_cert_1);
        iv_cert_2=FC(R.id.iv_cert_2);
        // The two card boxes share the screen width minus 26dp, and their height keeps a 350:220
        // ratio. For example, a 1080px screen at 3x density gives (1080 - 78) / 2 = 501 wide and
        // 501 * 220 / 350 = 314 high after integer division.
        int width = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dpToPx(mContext, 26)) / 2;
        int height=width*220/350;
        setWH(layout_cert1,width,height);
        setWH(layout_cert2,width,height);
        // The card placeholder images get the same size as their boxes.
        setWH(FC(R.id.iv_id_front),width,height);
        setWH(FC(R.id.iv_id_back),width,height);
    }

    @Override
    protected void bindListener() {
        layout_cert1.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                showPickDialog(REQ_FRONT);
            }
        });
        layout_cert2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPickDialog(REQ_BACK);
            }
        });
        FC(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(GetFragmentActivity.getIntent(mContext,UpHeadFragment.class));
            }
        });
    }

    @Override
    protected void getData() {
        // Sets only the starting visibility; with checked at its default false, the upload prompts
        // show.
        showView();
    }

    /**
     * Shared between onActivityResult and handleMsg to record which side the current upload
     * belongs to.
     */
    int type;// 0 正面 ；1背面
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and unknown request codes are ignored. getPath runs before upImage so
        // that the path it resolves is the one uploaded.
        if(resultCode==Activity.RESULT_OK){
            if(requestCode==REQ_FRONT){
                type=0;
                getPath(data);
                upImage(path);
            }else if(requestCode==REQ_BACK){
                type=1;
                getPath(data);
                upImage(path);
            }
        }
    }

    @Override
    protected boolean handleMsg(Message msg) {
        switch (msg.what){
            // MSG_SUCCESS carries the uploaded image URL in obj; MSG_FAIL carries an error text to
            // toast.
            case MSG_SUCCESS:

                // type was set when the upload started, so the URL goes to the slot of the side
                // picked last.
                switch (type){
                    case 0:
                        img1= (String) msg.obj;
                        showView(layout_front,false);
                        showView(iv_cert_1,true);
                        ImageLoader.loadImage(iv_cert_1, (String) msg.obj);
                        break;
                    case 1:
                        img2= (String) msg.obj;
                        showView(layout_back,false);
                        showView(iv_cert_2,true);
                        ImageLoader.loadImage(iv_cert_2, (String) msg.obj);
                        break;
                }
                checkAuth();
                // After a successful upload, refreshes the media database entry for the local file
                // at path.
                CommonIntent.updateFileFromDatabase(mContext, new File(path));
                return true;
            case MSG_FAIL:
                showToast((String) msg.obj);
                return true;
        }
        // Returning false marks any other message code as not handled here.
        return false;
    }

    /**
     * 验证身份证号是否上传完成
     */
    private void checkAuth(){
        // Both sides need a non-empty URL; after only one upload the layout stays as it is.
        if(!TextUtils.isEmpty(img1) && !TextUtils.isEmpty(img2))
        {
            checked=true;
            showView();
            if(inflatedView==null){
                inflatedView = ((ViewStub) FC(R.id.viewStub)).inflate();
            }   
            showInfos();
        }
    }
    /**
     * Needs inflatedView, so it is reached only from checkAuth after the stub is inflated. It
     * looks up the detail text views inside that layout.
     */
    private void showInfos(){
        //身份证号信息
        TextView tv_name=inflatedView.findViewById(R.id.tv_name_d);
        TextView tv_sex=inflatedView.findViewById(R.id.tv_sex_d);
        TextView tv_race=inflatedView.findViewById(R.id.tv_race_d);
        TextView tv_birth=inflatedView.findViewById(R.id.tv_birth_d);
        TextView tv_id=inflatedView.findViewById(R.id.tv_id_d);
        TextView tv_address=inflatedView.findViewById(R.id.tv_address_d);
    }

    @Override
    protected void showPickDialog(int requestCode) {
        PickTakePictureDialog dialog = new PickTakePictureDialog();
        // The dialog gets 350 and 220, the same ratio used for the card boxes in initView.
        dialog.setBundle(false, true, 350, 220);
        // Making this fragment the target with the request code sends the picked image back to
        // onActivityResult here.
        dialog.setTargetFragment(this,requestCode);
        // Uses the class's simple name as the dialog tag when TAG is unset.
        if (TAG == null) TAG = AuthFragment.class.getSimpleName();
        dialog.show(getFragmentManager(), TAG);
    }
}
