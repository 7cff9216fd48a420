/*
 * Runs the home screen: four tab fragments share one container and are switched by hiding and
 * showing, and the selected tab survives recreation through saved state. onCreate registers a
 * network receiver and EventBus, then waits one second before loading the stored user and checking
 * for an app update. While the screen is resumed it requests location fixes and uploads each
 * successful one. Login-error events either show an offline dialog or clear the login and open the
 * login screen, and a second back press within two seconds exits.
 */
package com.ixnovik.homehelperm.business.activity;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.UpdateBean;
import com.ixnovik.homehelperm.business.bean.User;
import com.ixnovik.homehelperm.business.customview.DownloadApkCompose;
import com.ixnovik.homehelperm.business.dialog.VersionDialog;
import com.ixnovik.homehelperm.business.event.LoginErrorEvent;
import com.ixnovik.homehelperm.business.fragment.HomeFragment;
import com.ixnovik.homehelperm.business.fragment.MyFragment;
import com.ixnovik.homehelperm.business.fragment.NotificationHomeFragment;
import com.ixnovik.homehelperm.business.fragment.WorkFragment;
import com.ixnovik.homehelperm.business.net.ConfigApi;
import com.ixnovik.homehelperm.business.net.UserInfoApi;
import com.ixnovik.homehelperm.business.receiver.JPushReceiver;
import com.ixnovik.homehelperm.business.repository.UserRepo;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.response.PostParam;
import com.ixnovik.homehelperm.business.singleton.LocationManager;
import com.ixnovik.homehelperm.business.singleton.UserInfoManager;
import com.ixnovik.homehelperm.common.activity.BaseActivity;
import com.ixnovik.homehelperm.common.viewmodel.ExecutorManager;
import com.ixnovik.homehelperm.core.net.NetWorkChangeReceiver;
import com.ixnovik.homehelperm.core.net.RetrofitManager;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity implements ActCallback {
    /**
     * Length shared by FRAGMENTS, FRAGMENT_TAGS, mFragments and mTabs; all four must stay in step,
     * index i being tab i.
     */
    private static final int FRAGMENT_SIZE = 4;
    /**
     * Value of the KEY_TYPE extra that makes onNewIntent clear the login and open the login
     * screen; onLoginError sends it.
     */
    public static final int KEY_CLEAR_LOGIN = 16;
    /**
     * Instantiated by reflection in initView, so each class needs an accessible no-argument
     * constructor.
     */
    public static final Class<Fragment>[] FRAGMENTS = new Class[]{HomeFragment.class, WorkFragment.class, NotificationHomeFragment.class, MyFragment.class};
    private static final String KEY_PRE_INDEX = "KEY_PRE_INDEX";
    /**
     * Tags given when a tab fragment is added; after recreation initView finds the fragments
     * restored by the system through these tags, so they are reused instead of duplicated.
     */
    private static final String[] FRAGMENT_TAGS = new String[]{"FIND", "ORDER", "NOTE", "MY"};
    TextView tv_msg_count;
    /**
     * Time of the last back press that showed the exit toast, used for the two-second double-press
     * exit.
     */
    long lastTime;
    private Fragment mFragment;
    private Fragment[] mFragments;
    private View[] mTabs;
    /**
     * Index of the tab now shown. The tab-change helpers compare against it before it is updated,
     * and it is saved and restored across recreation.
     */
    private int preIndex;
    NetWorkChangeReceiver netWorkChangeReceiver;
    LocationManager locationManager;
    DownloadApkCompose downloadApkCompose;
    /**
     * Only successful fixes are uploaded, and the location is cloned before the request parameters
     * are built. Both the response and any failure are ignored. It uses userInfoApi from initData,
     * and is only called once onResume has started a search.
     */
    AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(final AMapLocation location) {
            if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                userInfoApi.updateLocation(PostParam.getParamData(PostParam.getUpLocationJson(location.clone())))
                        .enqueue(new Callback<CodeResp>() {
                            @Override
                            public void onResponse(Call<CodeResp> call, Response<CodeResp> response) {

                            }

                            @Override
                            public void onFailure(Call<CodeResp> call, Throwable t) {
                            }
                        });
            }
        }
    };
    UserInfoApi userInfoApi;
    UpdateBean updateBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preIndex = 0;
        if (savedInstanceState != null) {
            // Restores the tab that was selected before recreation; 0 when nothing was saved.
            preIndex = savedInstanceState.getInt(KEY_PRE_INDEX, 0);
            logD("preIndex" + preIndex);
        }
        setContentView(R.layout.activity_main1);
        initData();
        initView();
        // Replaces whatever initView left in mFragment with the fragment of the selected tab.
        mFragment = mFragments[preIndex];
        FragmentTransaction beginTransaction = getSupportFragmentManager()
                .beginTransaction();

        // A restored fragment is already added but was hidden by initView, so it only needs
        // showing. A new one is added with its tag so later tag lookups find it.
        if (mFragment.isAdded()) {
            beginTransaction.show(mFragment)
                    .commit();
        } else {
            beginTransaction
                    .add(R.id.container, mFragment, FRAGMENT_TAGS[preIndex])
                    .commit();
        }
        setTabSelected(preIndex, true);
        setTabBarSelected(preIndex, true);
        // Registered before the delayed task below can post a LoginErrorEvent, so onLoginError
        // receives it.
        EventBus.getDefault().register(this);

        //延时加载
        mTabs[0].postDelayed(new Runnable() {
            @Override
            public void run() {
                User user = UserInfoManager.getInstance().getUser();
                if (user == null) {
                    EventBus.getDefault().post(new LoginErrorEvent());
                } else {
                    loadInfoFromDB(user.getGuid());
                    getVersion();
                }
            }
        }, 1000);
    }

    /**
     * The database query runs on the disk executor, but the LiveData is observed on the UI thread
     * because observing must happen on the main thread. The first value removes all observers, so
     * only one load is handled; a null user posts a LoginErrorEvent.
     */
    private void loadInfoFromDB(String guid) {
        final MainActivity context = this;
        ExecutorManager.getInstance().disk().execute(new Runnable() {
            @Override
            public void run() {
                final LiveData<User> liveData = UserRepo.getInstance().getUserInfoFromDb(guid);
                runOnUiThread(() -> liveData.observe(MainActivity.this, new Observer<User>() {
                    @Override
                    public void onChanged(@Nullable User userEntity) {
                        liveData.removeObservers(context);
                        if (userEntity != null) {
                            UserInfoManager.getInstance().setUser(userEntity);
                            // Push is resumed, then the push alias is set to the user's guid.
                            JPushInterface.resumePush(context);
                            JPushReceiver.setAlias(context, userEntity.getGuid());
                        } else {
                            EventBus.getDefault().post(new LoginErrorEvent());
                        }
                    }
                }));
            }
        });

    }

    /**
     * Does nothing until getVersion has stored an update.
     */
    private void showVersionDialog() {
        if (updateBean == null) {
            return;
        }
        int style;
        // Chooses the dialog style: a model such as "x" gives 1, while a null, empty or "default"
        // model gives 0.
        if (!TextUtils.isEmpty(updateBean.getModel()) && !updateBean.getModel().equals("default")) {
            style = 1;
        } else {
            style = 0;
        }
        final VersionDialog confirmDialog = new VersionDialog(this, style);
        confirmDialog.setTv_title("发现新版本V" + updateBean.getVersion());
        confirmDialog.setStatusText(updateBean.getContent());
        confirmDialog.setOnPositiveClickListener(new VersionDialog.OnPositiveClickListener() {
            @Override
            public void onClick(int which) {
                // Only button 1 starts the download of launch_link for that version; any button
                // closes the dialog.
                if (which == 1) {
                    downloadApkCompose.downLoad(updateBean.getLaunch_link(), updateBean.getVersion());
                }
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * Sends the installed version code taken from downloadApkCompose, so it must run after
     * initView. The response is observed with this activity's lifecycle, and failures are silent.
     */
    private void getVersion() {
        RetrofitManager.getInstance().getServiceClass(ConfigApi.class)
                .getVersion(PostParam.getParamData(PostParam.getVersion(downloadApkCompose.getVersionCode())))
                .observe(this, new Observer<ApiResponse<DataResp<UpdateBean>>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<DataResp<UpdateBean>> dataRespApiResponse) {
                        CodeResp.doResult(MainActivity.this, dataRespApiResponse, false, new ApiResponse.onResult<DataResp<UpdateBean>>() {
                            @Override
                            public void onSuccess(DataResp<UpdateBean> updateBeanDataResp) {
                                // Null data means no update is offered, and then no dialog
                                // appears.
                                updateBean = updateBeanDataResp.getData();
                                if (updateBean != null) {
                                    showVersionDialog();
                                }
                            }

                            @Override
                            public void onFail() {

                            }
                        });
                    }
                });
    }

    //初始化数据
    private void initData() {
        TAG = MainActivity.class.getSimpleName();

        netWorkChangeReceiver = new NetWorkChangeReceiver();
        // Listens for Wi-Fi state, network state and connectivity changes; onDestroy unregisters
        // this receiver.
        IntentFilter wifiIn = new IntentFilter();
        wifiIn.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        wifiIn.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        wifiIn.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netWorkChangeReceiver, wifiIn);

        locationManager = new LocationManager();
        userInfoApi = RetrofitManager.getInstance().getServiceClass(UserInfoApi.class);
    }


    //初始化控件
    private void initView() {
        // Created here because both getVersion and onActivityResult use it.
        downloadApkCompose = new DownloadApkCompose(this);
        mFragments = new Fragment[FRAGMENT_SIZE];
        mTabs = new View[FRAGMENT_SIZE];
        mTabs[0] = F(R.id.tab_home_layout1);
        mTabs[1] = F(R.id.tab_home_layout2);
        mTabs[2] = F(R.id.tab_home_layout3);
        mTabs[3] = F(R.id.tab_home_layout4);


        for (int i = 0; i < FRAGMENT_SIZE; i++) {
            // Each listener keeps its own copy of the loop index, so tab i always switches to
            // index i.
            final int index = i;
            mTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeToIndex(index);
                }
            });
        }

        FragmentManager mFragmentManager = getSupportFragmentManager();
        for (int i = 0; i < FRAGMENT_SIZE; i++) {
            // On a fresh start the lookup returns null. After recreation it returns the restored
            // instance. mFragment ends up holding the lookup for the last tab, and onCreate
            // replaces it.
            mFragment = mFragments[i] = mFragmentManager.findFragmentByTag(FRAGMENT_TAGS[i]);
            if (mFragments[i] == null) {
                try {
                    logD("new Fragment");
                    // If reflection fails the error is only printed and the slot stays null.
                    mFragments[i] = FRAGMENTS[i].newInstance();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            }
            // 隐藏已恢复的Fragment
            if (mFragment != null && mFragment.isAdded()) {
                mFragmentManager.beginTransaction().hide(mFragment)
                        .commitAllowingStateLoss();
            }
        }

        // The unread badge lives inside the third tab's layout.
        tv_msg_count = mTabs[2].findViewById(R.id.tv_msg_count);
    }


    // 切换Tab
    private void changeToIndex(int index) {
        // The helpers all compare with the old preIndex, so changeIndex must run last. For
        // example, with preIndex 0 and a click on tab 2: fragment 0 is hidden, fragment 2 is added
        // or shown, tab 2 is selected and tab 0 deselected, and then preIndex becomes 2. Clicking
        // the current tab changes nothing.
        toggleFragments(index);
        changeTabs(index);
        changeTabIndicatorVisibility(index);
        changeIndex(index);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        int type = intent.getIntExtra("KEY_TYPE", 0);
        // A missing KEY_TYPE reads as 0 and is ignored.
        if (type == KEY_CLEAR_LOGIN) {
            toLogin();
        }
    }

    private void toLogin() {
        // Login data is cleared before the login screen opens, and finish removes this screen from
        // the task.
        clearLoginInfo();
        LoginActivity.startLogin(this);
        finish();
    }

    private void clearLoginInfo() {
        // Push is stopped and its alias deleted before the stored login and in-memory user are
        // cleared.
        stopPush();
        UserRepo.getInstance().clearLogin();
        UserInfoManager.getInstance().clear();
    }

    private void stopPush() {
        JPushReceiver.delAlias(this);
        JPushInterface.stopPush(this);
    }


    // Tabs
    private void setTabSelected(int index, boolean isSelect) {
        // The selected state drives how the tab view is drawn.
        mTabs[index].setSelected(isSelect);
    }

    // Tabs-指示器
    private void setTabBarSelected(int index, boolean visible) {
    }

    // 切换Fragments
    private void toggleFragments(int index) {
        // Selecting the tab already shown starts no transaction.
        if (index != preIndex) {
            FragmentTransaction mFragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            // On the first visit the fragment is added with its tag; on later visits the
            // already-added instance is only shown.
            if (mFragments[index].isAdded() == false) {
                mFragmentTransaction.hide(mFragments[preIndex])
                        .add(R.id.container, mFragments[index],
                                FRAGMENT_TAGS[index]).commit();
            } else {
                mFragmentTransaction.hide(mFragments[preIndex])
                        .show(mFragments[index]).commit();
            }
            mFragment = mFragments[index];
        }
    }

    // 切换Tabs
    private void changeTabs(int index) {
        if (index != preIndex) {
            setTabSelected(index, true);
            setTabSelected(preIndex, false);
        }
    }

    // 切换Tabs-指示器
    private void changeTabIndicatorVisibility(int index) {
        if (index != preIndex) {
            setTabBarSelected(index, true);
            setTabBarSelected(preIndex, false);
        }
    }

    private void changeIndex(int index) {
        preIndex = index;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate so the same tab is shown after recreation.
        outState.putInt(KEY_PRE_INDEX, preIndex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        logD("onDestroy");
        // Undoes what onCreate set up: the EventBus registration, the location manager and the
        // network receiver registered in initData.
        EventBus.getDefault().unregister(this);
        LocationManager.destroy();
        unregisterReceiver(netWorkChangeReceiver);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginError(LoginErrorEvent errorEvent) {
        // Type 2 stops push and shows the offline dialog. Any other type starts this activity with
        // KEY_CLEAR_LOGIN, and onNewIntent handles that by calling toLogin when this instance
        // receives the intent.
        if (errorEvent.getType() == 2) {
            stopPush();
            showLoginoutDialog();
        } else {
            startActivity(MainActivity.getMainIntent(this).putExtra("KEY_TYPE", KEY_CLEAR_LOGIN));
        }
    }

    /**
     * 使用Class对象获得指向该类的Intent
     */
    public static Intent getMainIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }


    private void showLoginoutDialog() {
        VersionDialog confirmDialog = new VersionDialog(this, 2);
        confirmDialog.setTv_title("账号下线");
        confirmDialog.setStatusText("您的账号在另一台设备登录");
        confirmDialog.setOnPositiveClickListener(new VersionDialog.OnPositiveClickListener() {
            @Override
            public void onClick(int which) {
                // Button 0 only closes this screen; any other button clears the login and opens
                // the login screen.
                if (which == 0) {
                    finish();
                } else {
                    toLogin();
                }
            }
        });
        confirmDialog.show();
    }

    /**
     * Static helper that starts this activity from any context.
     */
    public static void toMain(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Rolling is restarted only while the first tab is shown and its fragment really is a
        // HomeFragment.
        if (preIndex == 0) {
            if (mFragment instanceof HomeFragment) {
                ((HomeFragment) mFragment).startRoll();
            }
        }
        // Location searching starts only when that permission is granted, and onPause stops it, so
        // fixes are gathered only while the screen is in the foreground.
        if (hasPermission(HomeFragment.PERMISSIONS[1])) {
            locationManager.searchNearMulti(mAMapLocationListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        locationManager.stopLocate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The install permission screen answers here; the download then installs.
        downloadApkCompose.onActivityResult(requestCode, resultCode, data);
    }


    private boolean hasPermission(String permission) {
        return (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onNoticeCount(int count) {
        // Passes true only for a count above zero; 0 or a negative count passes false.
        showView(tv_msg_count, count > 0);
    }

    @Override
    public void onBackPressed() {
        // A press within 2000 ms of the last toast exits. For example, a press at 0 ms shows the
        // toast, a press at 1500 ms exits, but a press at 2500 ms shows the toast again and
        // restarts the timer.
        if (System.currentTimeMillis() - lastTime < 2000) {
            super.onBackPressed();
        } else {
            lastTime = System.currentTimeMillis();
            showToast("再按一次退出应用！");
        }
    }
}
