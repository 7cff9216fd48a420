/*
 * Shows a list of trucks that the user fills in and submits, using ConfigViewModel for every
 * request. getData first shows the no-car mode, then loads the saved cars and the car types; saved
 * cars fill mData, followed by one String entry that the button delegate draws as the submit row.
 * Tapping a field in a car row stores that row's position in index and opens a dialog targeted at
 * this fragment. onActivityResult then writes the dialog's answer back into the CarBean at index.
 * The submit row checks the cars and posts them all in one request; deleting a saved car posts its
 * guid and, on success, removes it from both mData and originalData.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.adapter.ItemButtonDelegate;
import com.ixnovik.homehelperm.business.bean.CarBean;
import com.ixnovik.homehelperm.business.bean.CarType;
import com.ixnovik.homehelperm.business.dialog.CarPickFragment;
import com.ixnovik.homehelperm.business.dialog.CarWHDialog;
import com.ixnovik.homehelperm.business.dialog.CarWeightDialog;
import com.ixnovik.homehelperm.business.response.CodeResp;
import com.ixnovik.homehelperm.business.response.DataResp;
import com.ixnovik.homehelperm.business.response.PostParam;
import com.ixnovik.homehelperm.business.viewmodel.BaseViewModel2;
import com.ixnovik.homehelperm.business.viewmodel.ConfigViewModel;
import com.ixnovik.homehelperm.common.adapter.ItemDelegateWithListener;
import com.ixnovik.homehelperm.common.adapter.OnMultiClickListener;
import com.ixnovik.homehelperm.common.fragment.SingleRVFragment;
import com.ixnovik.homehelperm.core.net.response.ApiResponse;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarManageFragment extends SingleRVFragment {
    /**
     * Request codes passed to setTargetFragment for each dialog; onActivityResult switches on them
     * to know which CarBean field the result fills.
     */
    public static final int REQ_CAR_TYPE = 1;
    public static final int REQ_WEIGHT = 2;
    public static final int REQ_WH = 3;
    public static final int REQ_CAPACITY = 4;
    ImageView iv_tag, iv_tag2;
    ViewGroup layout_1, layout_2;
    /**
     * Cars as last returned by the server. delCar looks a row up here by the same position it has
     * in mData, which works because saved cars are added first and new rows are inserted after
     * them.
     */
    List<CarBean> originalData;
    /**
     * Car types from getTypes, null until that request succeeds; the type picker returns a
     * position into this list.
     */
    List<CarType> carData;
    ConfigViewModel viewModel;
    /**
     * Selected mode: -1 until the first setType, so that first call always updates the icons; 0
     * when cars are listed, 1 when the user has no cars.
     */
    int type = -1;
    /**
     * Position of the car row whose dialog is open; each field listener sets it before opening a
     * dialog, and onActivityResult reads it.
     */
    int index = 0;

    @Override
    protected void initData() {
        super.initData();
        originalData = new ArrayList<>();
        viewModel = BaseViewModel2.getViewModel(this, ConfigViewModel.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_car_info;
    }

    @Override
    protected void initView() {
        super.initView();

        initTitle("车型填报");
        layout_1 = FC(R.id.layout_1);
        layout_2 = FC(R.id.layout_2);
        iv_tag = FC(R.id.iv_tag);
        iv_tag2 = FC(R.id.iv_tag2);
    }

    /**
     * Marks the chosen mode by swapping the solid and outlined icons; a call with the current type
     * does nothing, and any non-zero value is drawn as mode 1.
     */
    void setType(int type) {
        if (type != this.type) {
            this.type = type;
            if (type == 0) {
                iv_tag.setImageResource(R.drawable.shape_yellow_oval_solid);
                iv_tag2.setImageResource(R.drawable.shape_gray_oval_stroke);
            } else {
                iv_tag.setImageResource(R.drawable.shape_gray_oval_stroke);
                iv_tag2.setImageResource(R.drawable.shape_yellow_oval_solid);
            }
        }
    }

    @Override
    protected void bindListener() {
        super.bindListener();
        layout_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when no car rows are present, meaning the list is empty or holds just
                // the button; it then starts over with one blank car plus the submit row. With
                // cars already listed, the tap does nothing.
                if (mData.size() <= 1) {
                    mData.clear();
                    mData.add(0, new CarBean());
                    addButton();
                    notifyDataSet();
                    setType(0);
                }
            }
        });
        layout_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to the "no cars" mode is allowed only when the server returned no
                // cars (an empty list or none). This keeps saved cars from being hidden.
                if (originalData == null || originalData.isEmpty()) {
                    mData.clear();
                    notifyDataSet();
                    setType(1);
                }
            }
        });
    }

    @Override
    protected void setAdapter() {
        // Two delegates split the rows: CarBean items use ItemCarDele, and the trailing String
        // uses ItemButtonDelegate.
        mAdapter = new MultiItemTypeAdapter(mContext, mData);
        mAdapter.addItemViewDelegate(new ItemCarDele());
        ItemButtonDelegate delegate = new ItemButtonDelegate();
        delegate.setOnMultiClickListener(new OnMultiClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, Object item, int position, int id) {
                switch (id) {
                    case R.id.tv_next:
                        int size = mData.size();
                        // A size of 1 or less means there are no car rows, so the tap is ignored.
                        // The check stops at the first car whose notValid() is true and shows a
                        // toast instead of submitting.
                        if (size > 1) {
                            boolean allValid = true;
                            // the last item is the submit button, not a car
                            for (int i = 0; i < size - 1; i++) {
                                if (((CarBean) mData.get(i)).notValid()) {
                                    allValid = false;
                                    break;
                                }
                            }
                            if (allValid) {
                                addCar();
                            } else {
                                showToast("请完善信息！");
                            }

                        }
                        break;
                }
            }
        });


        mAdapter.addItemViewDelegate(delegate);

    }

    private void addCar() {

        // Leaves out the trailing button string so only CarBean rows reach getCompleteJson; the
        // subList is a view of mData and is read right away when the JSON is built.
        List data = mData.subList(0, mData.size() - 1);
        setLoading();
        // Saved and new cars are sent together in one request; on success the server's message is
        // shown and the hosting activity is closed, while a failure leaves the screen as it is.
        viewModel.updateCar(getCompleteJson(data)).observe(this, new Observer<ApiResponse<CodeResp>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<CodeResp> resp) {
                // setSuccess runs before the result is examined, so the loading state also ends on
                // failure.
                setSuccess();
                ApiResponse.doResult(mContext, resp, new ApiResponse.onResult<CodeResp>() {
                    @Override
                    public void onSuccess(CodeResp data) {
                        showToast(data.getMsg());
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
     * Loads the saved cars. An empty or null result keeps the no-car mode that getData set and
     * leaves mData untouched.
     */
    void getCar() {
        viewModel.getCar().observe(this, new Observer<ApiResponse<DataResp<List<CarBean>>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataResp<List<CarBean>>> resp) {
                ApiResponse.doResult(mContext, resp, new ApiResponse.onResult<DataResp<List<CarBean>>>() {
                    @Override
                    public void onSuccess(DataResp<List<CarBean>> data) {
                        // originalData takes the server list as is and may become null; the
                        // later checks treat null as no cars.
                        originalData = data.getData();
                        if (originalData != null && originalData.size() > 0) {
                            setType(0);
                            mData.clear();
                            // Rebuilds the rows from the server list and appends the submit row
                            // again so it stays last.
                            mData.addAll(originalData);
                            addButton();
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
    protected void getData() {
        // The no-car mode is shown first, and getCar switches to mode 0 once it finds saved cars.
        // The two requests start independently, so either may finish first.
        setType(1);
        getCar();
        getTypes();
    }

    private void addButton() {
        // ItemButtonDelegate draws this String marker as the submit row. Every path that fills
        // mData with cars appends it last, and row inserts use size - 1 so they stay before it.
        mData.add("完成填报");
    }

    /**
     * Draws one car row and wires its add, delete and field buttons; each handler captures the
     * row's position at bind time.
     */
    class ItemCarDele extends ItemDelegateWithListener {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_add_car;
        }

        @Override
        public boolean isForViewType(Object item, int position) {
            return item instanceof CarBean;
        }

        @Override
        public void convert(ViewHolder holder, Object o, int position) {
            CarBean car = (CarBean) o;
            // Rows are numbered from 1, so position 0 shows as 货车1.
            holder.setText(R.id.tv_car_name, "货车" + (position + 1));
            holder.setText(R.id.tv_right, car.getLaunch_name());
            holder.setText(R.id.tv_weight, car.getCapacity() + "吨");
            holder.setText(R.id.tv_capacity, car.getVolume() + "方");
            holder.setText(R.id.tv_size, car.getLength() + "*" + car.getWidth() + "*" + car.getHeight() + "方");
            holder.getView(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Inserts a blank car just before the submit row; for example, with two cars
                    // and the button (size 3), the new car goes to index 2.
                    mData.add(mData.size() - 1, new CarBean());
                    notifyDataSet();
                }
            });
            holder.getView(R.id.tv_del).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A car without a guid was never saved, so it is dropped locally. A saved car
                    // goes through delCar, which uses the position to find it in originalData.
                    if (TextUtils.isEmpty(car.getGuid())) {
                        mData.remove(car);
                        notifyDataSet();
                    } else {
                        delCar(position);
                    }
                }
            });

            holder.getView(R.id.layout_car_cate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // index records which row the dialog result belongs to; onActivityResult reads
                    // it back.
                    index = position;
                    showCarPicker();
                }
            });

            holder.getView(R.id.layout_car_weight).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    index = position;
                    showCarWeight();
                }
            });

            holder.getView(R.id.layout_car_wh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    index = position;
                    showCarWH();
                }
            });

            holder.getView(R.id.layout_car_capacity).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    index = position;
                    showCarCapacity();
                }
            });
        }
    }


    /**
     * Returns without a request when the position has no saved car in originalData. After the
     * server confirms, the same position is removed from mData and originalData so the two stay
     * aligned.
     */
    private void delCar(final int position) {
        if (originalData == null || position > originalData.size() - 1)
            return;
        final CarBean car = originalData.get(position);

        setLoading();

        viewModel.delCar(getDelJson(car)).observe(this, new Observer<ApiResponse<CodeResp>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<CodeResp> resp) {
                setSuccess();
                ApiResponse.doResult(mContext, resp, new ApiResponse.onResult<CodeResp>() {
                    @Override
                    public void onSuccess(CodeResp data) {
                        showToast(data.getMsg());
                        mData.remove(position);
                        originalData.remove(position);
                        notifyDataSet();
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        });
    }

    /**
     * The types come from getTypes; if that request has not succeeded, the picker is not opened.
     */
    private void showCarPicker() {
        if (carData == null) {
            showToast("车辆类型获取失败");
            return;
        }
        CarPickFragment pickFragment = new CarPickFragment();
        pickFragment.setmData(carData);
        pickFragment.setTargetFragment(this, REQ_CAR_TYPE);
        pickFragment.show(getFragmentManager(), "");


    }

    /**
     * Opens the dialog in mode 1; its result, under REQ_WEIGHT, is stored as the car's capacity,
     * which the row shows in tons.
     */
    private void showCarWeight() {
        CarWeightDialog pickFragment = new CarWeightDialog();
        pickFragment.setType(1);
        pickFragment.setTargetFragment(this, REQ_WEIGHT);
        pickFragment.show(getFragmentManager(), "");
    }

    /**
     * Opens the same dialog in mode 0; its result, under REQ_CAPACITY, is stored as the car's
     * volume.
     */
    private void showCarCapacity() {
        CarWeightDialog pickFragment = new CarWeightDialog();
        pickFragment.setType(0);
        pickFragment.setTargetFragment(this, REQ_CAPACITY);
        pickFragment.show(getFragmentManager(), "");
    }

    /**
     * This dialog's result carries length, width and height in three extras, handled under REQ_WH.
     */
    private void showCarWH() {
        CarWHDialog pickFragment = new CarWHDialog();
        pickFragment.setTargetFragment(this, REQ_WH);
        pickFragment.show(getFragmentManager(), "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so cancelling a dialog leaves the car
        // unchanged. Each case edits the CarBean at index and refreshes the list.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_CAR_TYPE:
                    data.getStringExtra("car");
                    // The picker reports the chosen position in carData; a missing extra defaults
                    // to 0, the first type.
                    int position = data.getIntExtra("KEY_TYPE", 0);
                    if (carData != null) {
                        CarType car = carData.get(position);
                        CarBean bean = (CarBean) mData.get(index);
                        bean.setLaunch_id(car.getGuid());
                        bean.setLaunch(car.getLaunch());
                        bean.setLaunch_name(car.getName());
                        notifyDataSet();
                    }
                    break;

                case REQ_WEIGHT:
                    CarBean bean = (CarBean) mData.get(index);
                    // The value arrives as a string and is parsed by getInteger.
                    String w = data.getStringExtra("KEY_DATA");
                    bean.setCapacity(getInteger(w));
                    notifyDataSet();
                    break;

                case REQ_CAPACITY:
                    bean = (CarBean) mData.get(index);
                    w = data.getStringExtra("KEY_DATA");
                    bean.setVolume(getInteger(w));
                    notifyDataSet();
                    break;

                case REQ_WH:
                    bean = (CarBean) mData.get(index);
                    // Length arrives under KEY_DATA, width under w and height under h.
                    String length = data.getStringExtra("KEY_DATA");
                    String width = data.getStringExtra("w");
                    String height = data.getStringExtra("h");
                    bean.setLength(getInteger(length));
                    bean.setWidth(getInteger(width));
                    bean.setHeight(getInteger(height));
                    notifyDataSet();
                    break;
            }

        }
    }

    /**
     * Integer.valueOf throws NumberFormatException for null or for text that is not an integer,
     * such as 2.5; nothing in this class catches it.
     */
    private Integer getInteger(String code) {
        return Integer.valueOf(code);
    }


    /**
     * Row taps do nothing here; each row's buttons have their own listeners, set in convert.
     */
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

    }


    /**
     * Fills carData for the type picker; on failure carData stays null and showCarPicker reports
     * it.
     */
    void getTypes() {
        setLoading();
        viewModel.getCarTypes().observe(this, new Observer<ApiResponse<DataResp<List<CarType>>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataResp<List<CarType>>> resp) {
                setSuccess();
                ApiResponse.doResult(mContext, resp, new ApiResponse.onResult<DataResp<List<CarType>>>() {
                    @Override
                    public void onSuccess(DataResp<List<CarType>> data) {
                        carData = data.getData();

                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        });
    }



    /**
     * Builds the update body: the uid JSON from PostParam plus a freight array with one object per
     * car, holding size, load and type fields but not the guid. On a JSONException the trace is
     * printed and the object is still returned, possibly without freight.
     */
    public JSONObject getCompleteJson(List<CarBean> data) {
        JSONObject object = PostParam.getUidJson();

        JSONArray array = new JSONArray();
        try {
            for (CarBean bean : data) {
                JSONObject carJson = new JSONObject();
                carJson.put("capacity", bean.getCapacity());
                carJson.put("height", bean.getHeight());
                carJson.put("launch_id", bean.getLaunch_id());
                carJson.put("length", bean.getLength());
                carJson.put("volume", bean.getVolume());
                carJson.put("width", bean.getWidth());
                carJson.put("launch_name", bean.getLaunch_name());
                array.put(carJson);
            }
            object.put("freight", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PostParam.logJson(object);

        return object;
    }

    /**
     * The delete body wraps the one car's guid in a freight array: a single object whose own
     * freight key holds the guid.
     */
    public JSONObject getDelJson(CarBean car) {
        JSONObject json = PostParam.getUidJson();

        JSONArray array = new JSONArray();
        try {
            JSONObject carJson = new JSONObject();
            carJson.put("freight", car.getGuid());
            array.put(carJson);
            json.put("freight", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PostParam.logJson(json);

        return json;
    }
}
