/*
 * Lets the user pick an address on an AMap map. Once location permission is held, one location fix
 * sets mapLocation and centres the camera. A keyword typed in the search box then runs a POI
 * search around that fix, with this fragment as the callback. Each result becomes a marker that
 * carries an AddressSearchBean. Tapping a marker's info window returns that bean to the calling
 * activity under the "data" extra and closes the screen. Until a fix arrives, keyword searches
 * send no request, because searchPoiNear needs mapLocation's city code and coordinates.
 */
package com.ixnovik.homehelperm.business.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.AddressSearchBean;
import com.ixnovik.homehelperm.business.singleton.Constants;
import com.ixnovik.homehelperm.business.singleton.LocationManager;
import com.ixnovik.homehelperm.common.util.KeyBoardUtil;
import com.ixnovik.homehelperm.common.util.ToastUtil;
import com.ixnovik.homehelperm.common.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图搜索界面
 */
public class MapAddressFragment extends MapBaseFragment implements PoiSearch.OnPoiSearchListener {

    EditText et_search;
    LocationManager locationManager;
    AMapLocation mapLocation;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    /**
     * Runs from onActivityCreated, because getView() is only non-null after onCreateView has
     * inflated the layout. The toolbar is optional in the layout, so a layout without it skips the
     * title and back navigation.
     */
    public void addToolBarPadding() {
        Toolbar toolbar = getView().findViewById(R.id.toolbar);
        if (toolbar != null) {
            ViewUtil.setHeightAndPadding(getContext(), toolbar);
            ((TextView) toolbar.findViewById(R.id.tv_toolTitle)).setText("常住地址");

            toolbar.setNavigationIcon(R.drawable.ic_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        addToolBarPadding();
        locationManager = LocationManager.getInstance();
        // The map and search box are looked up without null checks, so any layout returned by
        // getLayoutResId must contain R.id.map and R.id.et_search.
        mapView = getView().findViewById(R.id.map);
        // The saved state goes to the MapView before getMap() so the map is created before it is
        // used. An aMap already set is reused rather than fetched again.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        UiSettings settings = aMap.getUiSettings();
        // 缩放按钮位置
        settings.setZoomPosition(1);
        settings.setZoomControlsEnabled(true);// 缩放按钮
        settings.setZoomGesturesEnabled(true);//缩放手势
        settings.setZoomInByScreenCenter(true);//按中心以固定点缩放地图

        et_search = getView().findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled. Returning false for other actions, or for
                // a blank query after the toast, leaves the key event to the default handling.
                // Input is trimmed first, so "  " counts as empty.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = et_search.getText().toString().trim();
                    if (!TextUtils.isEmpty(key)) {
                        searchPoiNear(key);
                        KeyBoardUtil.closeKeyboard(getContext());
                        return true;
                    }
                    ToastUtil.showToast(getContext(), "请输入关键字搜索！");
                }
                return false;
            }
        });

        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true marks the click as consumed, so the map's default marker-click
                // behaviour is skipped and only the info window opens.
                marker.showInfoWindow();
                return true;
            }
        });

        aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Only markers added in onPoiSearched carry an object, and it is always an
                // AddressSearchBean, so the cast holds for them. The bean goes back through
                // setResult before finish(), so the caller receives it in onActivityResult.
                AddressSearchBean addressBean = (AddressSearchBean) marker.getObject();
                getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("data", addressBean));
                Log.d("AddressBean ", addressBean.toString());
                getActivity().finish();
            }
        });

        // The request code must match the check in onRequestPermissionsResult; when permission is
        // already held the location lookup starts at once.
        if(ViewUtil.hasPermissionOrRequest(this, Constants.PERMISSIONS,Constants.REQ_PERMISSION)){
            searchNearby();
        }

    }

    /**
     * Shared by the first lookup and any lookup after permission is granted. The fix it stores is
     * what later keyword searches use for city code and centre.
     */
    AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                // Only LOCATION_SUCCESS counts as a fix; failed or null results leave the
                // previous mapLocation and camera unchanged.
                if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    mapLocation = aMapLocation;
                    moveMapCamera(new LatLng(mapLocation.getLatitude(), mapLocation.getLongitude()));
                }
            }
        }
    };

    private void searchNearby() {
        locationManager.searchNearbyOnce(mAMapLocationListener);
    }

    private void searchPoiNear(String keyWord) {
        if(mapLocation!=null) {
            // With no fix yet, nothing is sent and the user gets no feedback. Results come back
            // through onPoiSearched, because this fragment is passed as the listener.
            locationManager.searchPoiNear(keyWord, mapLocation.getCityCode(), mapLocation.getLatitude(), mapLocation.getLongitude(), 10 * 1000, this);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Clearing first stops the markers of one search from piling up on the next. It also runs
        // on a failed search, which leaves the map empty.
        aMap.clear();
        // The camera moves only when the search succeeded (code 1000; on a failure the result may
        // be null) and at least one POI came back.
        if(rCode == 1000 && !result.getPois().isEmpty()) {
            List<LatLng> poiLatLngs = new ArrayList<>();
            for (PoiItem item : result.getPois()) {
                AddressSearchBean addressBean = new AddressSearchBean();
                addressBean.setName(item.getTitle());
                // Province, city and district are joined with a missing part left out.
                addressBean.setAddress(getNonNullStr(item.getProvinceName())+getNonNullStr(item.getCityName())+getNonNullStr(item.getAdName()));
                addressBean.setCity(item.getCityName());
                addressBean.setLatitude(item.getLatLonPoint().getLatitude());
                addressBean.setLongitude(item.getLatLonPoint().getLongitude());
                // City code and adcode fall back to empty strings. The name and city fields keep
                // whatever the POI gave, null included. For example, province "P", a null city and
                // district "D" give the address "PD".
                addressBean.setCitycode(getNonNullStr(item.getCityCode()));
                addressBean.setAdcode(getNonNullStr(item.getAdCode()));
                MarkerOptions markerOptions = new MarkerOptions()
                        .title(addressBean.getName())
                        .snippet(addressBean.getAddress())
                        .position(new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude()))
                        .draggable(false);
                Marker marker = aMap.addMarker(markerOptions);
                marker.setTitle(addressBean.getName());
                marker.setObject(addressBean);

                poiLatLngs.add(new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude()));
            }
            // The camera targets a centre computed from every result coordinate, so a batch of
            // results is framed around its middle instead of the first hit.
            moveMapCamera(LocationManager.GetCenterPointFromListOfCoordinates(poiLatLngs));
        }
    }

    private void moveMapCamera(LatLng latLng) {
        // The CameraPosition arguments are target, zoom 14, tilt 0 and bearing 0. Both the
        // location fix and the search results use this same view.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                latLng, 14, 0, 0)));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == Constants.REQ_PERMISSION){
            // Only the first grant result decides. A denial of that entry, or an empty array from
            // a cancelled request, shows the toast and starts no lookup.
            if(grantResults!=null&&grantResults.length>0&&grantResults[0]== PackageManager.PERMISSION_GRANTED){
                searchNearby();
            }else{
                ToastUtil.showToast(getContext(),"未开启定位权限！");
            }
        }
    }

    private String getNonNullStr(String txt){
        return txt==null?"":txt;
    }

    /**
     * Subclasses can override this to use another layout, as long as it keeps the view ids looked
     * up in onActivityCreated.
     */
    protected int getLayoutResId(){
        return R.layout.fragment_map;
    }
}
