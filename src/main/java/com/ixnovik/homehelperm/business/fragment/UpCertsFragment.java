/*
 * Lists certificate types in a two-column grid and lets the user upload a photo for each. getData
 * loads the types into mData, then getCertsM copies the user's uploaded certificates onto the
 * matching entries. Tapping an empty or rejected slot opens the picture dialog with the item
 * position as request code. onActivityResult stores that index and the photo path and calls
 * upImage, which puts the file to OSS in the background. The OSS callbacks post to ImageHandler,
 * whose handleMsg either reports the failure or calls addCert, which adds or updates the server
 * record and reloads the uploaded list.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.CertBean;
import com.ixnovik.homehelperm.business.bean.CertBeanM;
import com.ixnovik.homehelperm.business.dialog.PickTakePictureDialog;
import com.ixnovik.homehelperm.business.fragment.base.BaseUpImageFragment;
import com.ixnovik.homehelperm.business.oss.OssService;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.singleton.ImageLoader;
import com.ixnovik.homehelperm.business.viewmodel.BaseViewModel2;
import com.ixnovik.homehelperm.business.viewmodel.ConfigViewModel;
import com.ixnovik.homehelperm.common.fragment.SingleRVFragment;
import com.ixnovik.homehelperm.common.util.ScreenUtil;
import com.ixnovik.homehelperm.common.util.ViewUtil;
import com.ixnovik.homehelperm.common.viewmodel.ExecutorManager;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

public class UpCertsFragment extends SingleRVFragment<CertBean> {


    /**
     * Holds the fragment only through a WeakReference, so a pending message does not keep a
     * destroyed fragment alive; if the fragment has been collected, the message is dropped.
     */
    private static class ImageHandler extends Handler{

        WeakReference<UpCertsFragment> fragmentWeakReference;

        public ImageHandler(WeakReference<UpCertsFragment> fragmentWeakReference) {
            this.fragmentWeakReference = fragmentWeakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UpCertsFragment fragment = fragmentWeakReference.get();
            if (fragment != null) {
                fragment.handleMsg(msg);
            }
        }
    }
    /**
     * Created in initData; a Handler built without a Looper binds to the looper of the thread that
     * constructs it, so upload results posted from the OSS callbacks are handled on that thread.
     */
    ImageHandler handler;




    ConfigViewModel viewModel;

    /**
     * Set on a network executor thread after initData returns, so it stays null until that job
     * finishes; upImage does nothing while it is null.
     */
    OssService mService;
    OSSAsyncTask task;


    int width;

    int itemWidth;

    int itemHeight;

    /**
     * Local path of the picked photo, set in onActivityResult; the upload-complete callback
     * deletes this file after posting the URL.
     */
    protected String path;





    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void initData() {
        super.initData();

        width= ScreenUtil.getScreenWidth(mContext);
        // Two columns sharing 75dp of spacing: on a 1080px screen where 75dp converts to 225px,
        // the item is (1080-225)/2 = 427px wide and 427*260/300 = 370px high, integer division
        // dropping the fraction.
        itemWidth=(width- ScreenUtil.dpToPx(mContext,75))/2;
        itemHeight=itemWidth*260/300;

        viewModel= BaseViewModel2.getViewModel(this, ConfigViewModel.class);
        handler=new ImageHandler(new WeakReference<>(this));
        //初始化OSS
        ExecutorManager.getInstance().net().execute(new Runnable() {



            @Override
            public void run() {
                // The UIDisplayer given here only forwards completion and failure to the handler;
                // progress and info updates are ignored.
                mService= OssService.initOSS(mContext, "https://oss-cn-beijing.aliyuncs.com", "example-bucket", new OssService.UIDisplayer() {
                    @Override
                    public void updateProgress(int progress) {

                    }

                    /**
                     * 上传OSS回调  往主线程发消息
                     * @param url
                     */
                    @Override
                    public void uploadComplete(String url) {
                        // MSG_SUCCESS passes the uploaded URL to handleMsg on the main thread;
                        // MSG_FAIL carries the failure text.
                        handler.sendMessage(Message.obtain(handler, BaseUpImageFragment.MSG_SUCCESS,
                                url));
                        //删除临时照片
                        File deleteFile= new File(path);
                        // The temporary photo is removed only on success; uploadFail leaves the
                        // file at path in place.
                        deleteFile.delete();
                    }

                    @Override
                    public void uploadFail(String msg) {
                        handler.sendMessage(Message.obtain(handler, BaseUpImageFragment.MSG_FAIL,
                                msg));
                    }

                    @Override
                    public void displayInfo(String msg) {

                    }
                });
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("专业证书");
    }





    @Override
    protected void setAdapter() {
        // Binds each CertBean by status: 0 shows the empty slot with the type name, any other
        // value shows the uploaded image and a two-line caption, with 1 captioned as a failed
        // review, 2 as under review, 3 as passed, and other values leaving the caption text as it
        // was.
        mAdapter=new CommonAdapter<CertBean>(mContext, R.layout.item_cert,mData) {
            @Override
            protected void convert(ViewHolder holder, CertBean certBean, final int position) {

                String imgUrl=certBean.getIconsrc();
                final int status=certBean.getStatus();

                if (status==0) {
                    holder.setText(R.id.tv_title2, certBean.getName());
                }
                else {

                    ImageLoader.loadImage((ImageView) holder.getView(R.id.iv_cert),imgUrl);

                    switch (status) {
                        case 1:
                            holder.setText(R.id.tv_cert,getStrTwoLine(certBean,"审核失败重新上传"));
                            break;
                        case 2:
                            holder.setText(R.id.tv_cert,getStrTwoLine(certBean,"审核中"));
                            break;
                        case 3:
                            holder.setText(R.id.tv_cert,getStrTwoLine(certBean,"已通过"));
                            break;
                        default:
                            break;
                    }

                }
                // Visibility is set on every bind because rows are recycled; a view left visible
                // by the previous item's status would otherwise show on this one.
                holder.setVisible(R.id.layout_no,status==0);
                holder.setVisible(R.id.iv_cert,status!=0);
                holder.setVisible(R.id.tv_cert,status!=0);

                // Both listeners are attached on every bind but open the picker only where upload
                // is allowed: the empty slot for status 0 and the caption for status 1, so items
                // under review or passed ignore taps.
                holder.getView(R.id.layout_no).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (status==0) {
                            showPickDialog(position);
                        }
                    }
                });
                holder.getView(R.id.tv_cert).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (status==1) {
                            showPickDialog(position);
                        }
                    }
                });

            }

            private String getStrTwoLine(CertBean certBean,String status) {
                return  mContext.getResources().getString(R.string.time_two_line,certBean.getName(),status);
            }

        };



    }

    @Override
    protected void getData() {
        setLoading();
       // onSuccess appends to mData rather than replacing it, and only then calls getCertsM,
       // because the merge needs the type entries to be present.
       viewModel.getCertTypes().observe(this, new Observer<ApiResponse<DataResp<List<CertBean>>>>() {
           @Override
           public void onChanged(@Nullable ApiResponse<DataResp<List<CertBean>>> respApiResponse) {
               setSuccess();
               ApiResponse.doResult(mContext,respApiResponse,
                       new ApiResponse.onResult<DataResp<List<CertBean>>>() {
                   @Override
                   public void onSuccess(DataResp<List<CertBean>> listDataResp) {
                       mData.addAll(listDataResp.getData());
                       notifyDataSet();
                       getCertsM();
                   }

                   @Override
                   public void onFail() {

                   }
               });



           }
       });


    }

    /**
     * 获取阿姨上传的证书
     */
     void getCertsM(){
        // Matches each uploaded record to the type whose guid equals its launch value and copies
        // image, status and certificate id onto it; the break stops at the first match, records
        // with no matching type are skipped, and nothing is redrawn when the returned list is
        // empty.
        viewModel.getMasterCerts().observe(this, new Observer<ApiResponse<DataResp<List<CertBeanM>>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataResp<List<CertBeanM>>> dataRespApiResponse) {
                ApiResponse.doResult(mContext,dataRespApiResponse,
                        false, new ApiResponse.onResult<DataResp<List<CertBeanM>>>() {
                    @Override
                    public void onSuccess(DataResp<List<CertBeanM>> listDataResp) {
                        List<CertBeanM> certMs=listDataResp.getData();
                        if (ViewUtil.isListNotEmpty(certMs)) {
                            for (CertBeanM certM:certMs) {
                                for (CertBean cert:mData) {
                                    if (cert.getGuid().equals(certM.getLaunch())) {
                                        cert.setIconsrc(certM.getImgsrc());
                                        cert.setStatus(certM.getStatus());
                                        cert.setCertId(certM.getGuid());
                                        break;
                                    }
                                }
                            }
                            notifyDataSet();
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        });
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(mContext,2);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_up_certs;
    }


    /**
     * Keeps the file extension for the object key: "/sdcard/a.png" gives ".png", while a path with
     * no dot, or a dot only at index 0, falls back to ".jpg". The key is a random UUID plus that
     * suffix, so each upload gets its own key. The result arrives later through the handler,
     * including failures.
     */
    protected void upImage(String path){
        if (mService==null) {
            return;
        }
        String suffix;
        int index=path.lastIndexOf(".");
        if (index>0) {
            suffix=path.substring(index);
        }else
            suffix=".jpg";
        //上传oss
        setLoading();

        String objKey=UUID.randomUUID().toString()+suffix;
        task=mService.asyncPutImage(objKey,path);
        //失败会走回调

    }
     /**
      * Success passes the URL to addCert and leaves the loading state on until the server call
      * answers; failure clears loading and shows the message. Every message is reported as
      * handled.
      */
     protected boolean handleMsg(Message msg) {
        switch (msg.what) {
            case BaseUpImageFragment.MSG_SUCCESS:
                addCert((String) msg.obj);
                break;
            case BaseUpImageFragment.MSG_FAIL:
                setSuccess();
                showToast((String) msg.obj);
                break;
        }
        return true;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==Activity.RESULT_OK) {
            // The request code is the item position passed to setTargetFragment in showPickDialog,
            // so currentIndex points at the tapped item for addCert; a cancelled pick changes
            // nothing.
            currentIndex=requestCode;
            path=data.getStringExtra("KEY_PATH");
            upImage(path);
        }
    }

    protected void showPickDialog(int position) {
        //拍照
        PickTakePictureDialog pickTakePictureDialog=new PickTakePictureDialog();
        // The position doubles as the target request code so onActivityResult knows which item the
        // photo belongs to; TAG is filled in only while still null.
        pickTakePictureDialog.setBundle( false,
                true, 245, 200);
        //需要持有index 即点击的item
        pickTakePictureDialog.setTargetFragment(this,position);
        if (TAG==null) {
            TAG= AuthFragment.class.getSimpleName();
        }
        pickTakePictureDialog.show(getFragmentManager(),TAG);
    }

    /**
    * 添加证书
    **/
    int currentIndex=-1;
    /**
     * Reads the item recorded in onActivityResult. An empty certificate id means the type has no
     * upload yet, so a new record is added; otherwise updateCert replaces the image on the
     * existing record. Both paths reload the uploaded list so status and image refresh.
     */
    private void addCert(String url) {
        final CertBean certBean=mData.get(currentIndex);
        //没有证书则添加
        if (TextUtils.isEmpty(certBean.getCertId())) {
            viewModel.addMasterCert(certBean.getGuid(),url).observe(this, new Observer<ApiResponse<CodeResp>>() {
                @Override
                public void onChanged(@Nullable ApiResponse<CodeResp> codeRespApiResponse) {
                    setSuccess();
                   ApiResponse.doResult(mContext,codeRespApiResponse,
                           new ApiResponse.onResult<CodeResp>() {
                       @Override
                       public void onSuccess(CodeResp code) {
                           showToast(code.getMsg());
                           getCertsM();
                       }

                       @Override
                       public void onFail() {

                       }
                   });

                }
            });

        }
        else {
            updateCert(url, certBean);
        }
    }

    /**
     * Sends the type guid, new image URL and existing certificate id; on success it reloads the
     * uploaded certificates without a toast, unlike the add path.
     */
    private void updateCert(String url,CertBean certBean) {
                 viewModel.updateMasterCert(certBean.getGuid(),url,certBean.getCertId()).observe(this, new Observer<ApiResponse<CodeResp>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<CodeResp> codeRespApiResponse) {
                setSuccess();
                ApiResponse.doResult(mContext,codeRespApiResponse,
                        new ApiResponse.onResult<CodeResp>() {
                    @Override
                    public void onSuccess(CodeResp code) {
                        getCertsM();
                    }

                    @Override
                    public void onFail() {

                    }
                });

            }
        });
    }
}
