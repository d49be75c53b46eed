/*
 * Shows nearby parcel-sending requests both as a list and as markers on a Tencent map, and lets
 * the courier refresh them. Location broadcasts drive the flow. The receiver registered in
 * onCreateView stores the new position in ll, marks it on the map and calls initData. initData
 * posts the user id and coordinates and, on success, rebuilds the adapter and adds one marker per
 * post. The fragment's listMarker is handed to PosterAdater by reference, so the adapter can
 * remove the marker of an order it takes, and MapView lifecycle calls are forwarded to mMapView.
 */
package com.seldato.kuaidi.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.MyLocationData;
import com.seldato.kuaidi.R;
import com.seldato.kuaidi.log.Logger;
import com.seldato.kuaidi.net.BaseRequestClient;
import com.seldato.kuaidi.net.HttpReuestCallBack;
import com.seldato.kuaidi.ui.LoginManager;
import com.seldato.kuaidi.ui.LoginResult;
import com.seldato.kuaidi.ui.main.adapter.PosterAdater;
import com.seldato.kuaidi.ui.post.bean.PostBean;
import com.seldato.kuaidi.util.ToastUtil;
import com.seldato.kuaidi.util.dia;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PosterFragment extends Fragment implements TencentMap.OnMarkerClickListener, dia {

    private MyBroadCaset broadcast;
    private ListView list;
    private PosterAdater adapter;
    private TextView placeTitle;
    private TextView status;
    private Location location;
    private View view;
    /**
     * Markers of the current posts, in the same order as the posts list, so index i in one matches
     * index i in the other; the adapter relies on this when removing a taken order.
     */
    private List<Marker> listMarker = new ArrayList<Marker>();

    private LoginResult info;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        info = LoginManager.getInstance().getLoginResult();
        // The inflated view is kept across calls, so the map, receiver and listeners are set up
        // only once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.poster, null);
            initView();
            tencentMap = mMapView.getMap();
            tencentMap.setZoom(15);
            tencentMap.setOnMapClickListener(new TencentMap.OnMapClickListener() {

                @Override
                public void onMapClick(LatLng loc) {
                }
            });
            // 注册广播，接收定位结果
            broadcast = new MyBroadCaset();
            // The action must match the one checked in MyBroadCaset.onReceive.
            IntentFilter filter = new IntentFilter("com.example.aaa");
            getActivity().registerReceiver(broadcast, filter);
            // Set last during setup; addMark later replaces this listener with its own.
            tencentMap.setOnMarkerClickListener(this);
        } else {
            // A reused view may still be attached to the container of an earlier onCreateView, and
            // a View can have only one parent, so it is detached before being returned.
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(view);
            }
        }
        return view;
    }

    private void initData() {

        BaseRequestClient client = new BaseRequestClient();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userid", info.getUserid());
        // Position is sent as longitude, a dash, then latitude; for example lng 116.3 and lat 39.9
        // give 116.3-39.9.
        map.put("position", LoginManager.getInstance().getLng() + "-" + LoginManager.getInstance().getLat());

              Log.d("****位置****",LoginManager.getInstance().getLng() + "-" + LoginManager.getInstance().getLat());

        client.send(map, "http://203.0.113.1/kuaidi/index.php/Android/index/reqCode/0000013", new HttpReuestCallBack() {
            private List<PostBean> listPOST;

            @Override
            public void success(final String data, int resCode, String message, int redpaper) {
                super.success(data, resCode, message, redpaper);
                // Only resCode 1 counts as success; any other code just clears the map and redraws
                // the location marker.
                if (resCode == 1) {
                    Gson gson = new Gson();
                    listPOST = gson.fromJson(data, new TypeToken<List<PostBean>>() {
                    }.getType());
                    // Clearing every overlay also drops the user's location marker, which is
                    // redrawn from ll below; listMarker is cleared at the same time so it holds no
                    // removed markers.
                    tencentMap.clearAllOverlays();
                    listMarker.clear();
                    // A new adapter is built for each response instead of updating the old one's
                    // data.
                    adapter = new PosterAdater(listPOST, getActivity());
                    list.setAdapter(adapter);
                    for (int i = 0; i < listPOST.size(); i++) {
                        // Coordinates arrive as strings, and a value that is not a number makes
                        // parseDouble throw NumberFormatException. Markers are added in list
                        // order, keeping listMarker aligned with listPOST.
                        addMark(Double.parseDouble(listPOST.get(i).getLat()), Double.parseDouble(listPOST.get(i).getLng()),
                                listPOST.get(i).getNote());
                    }
                    // ll is null until the first location broadcast arrives, so no location marker
                    // is drawn before then.
                    if (ll != null) {
                        tencentMap.addMarker(new MarkerOptions().position(ll)
                                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_gcoding)))
                                .title(""));
                    }
                    // Passes this fragment's own list, not a copy, so removals in the adapter also
                    // shrink listMarker here.
                    adapter.setListMarker(listMarker);
                    adapter.notifyDataSetChanged();
                    if (listPOST.size() == 0) {
                        Toast.makeText(getActivity(), "没有需要抢单的", Toast.LENGTH_LONG).show();
                    }
                } else {
                    tencentMap.clearAllOverlays();
                    if (ll != null) {
                        tencentMap.addMarker(new MarkerOptions().position(ll)
                                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_gcoding)))
                                .title(""));
                    }
                    Toast.makeText(getActivity(), "获取成功", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Adds one post marker with the location icon and the post note as its title, and records it
     * in listMarker.
     */
    private void addMark(double lat, double lon, String title) {
        LatLng point = new LatLng(lat, lon);
        //构建Marker图标
        BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
        //在地图上添加Marker，并显示
        listMarker.add(tencentMap.addMarker(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_gcoding))).title(title)));

        // Each call replaces the listener set in onCreateView, so after the first post marker a
        // marker click shows that marker's info window.
        tencentMap.setOnMarkerClickListener(new TencentMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.showInfoWindow();

                return false;
            }
        });
    }

    private void initView() {
        list = (ListView) view.findViewById(R.id.list);
        mMapView = (MapView) view.findViewById(R.id.bmapView);
        placeTitle = (TextView) view.findViewById(R.id.placetitle);

        status = (TextView) view.findViewById(R.id.status);
        // Tapping the status text re-runs initData to refresh the posts from the last stored
        // position.
        status.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    /**
     * Handles location broadcasts: the Lat and Lon extras give the position, 0.0 when absent, and
     * the data extra gives the place title text.
     */
    public class MyBroadCaset extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.example.aaa")) {

                Logger.i("gps", "--------------");
                LatLng ll = new LatLng(intent.getDoubleExtra("Lat", 0.0), intent.getDoubleExtra("Lon", 0.0));

                placeTitle.setText(intent.getStringExtra("data"));

                new MyLocationData.Builder().accuracy(180.0F).direction(0.0F).latitude(ll.getLatitude())
                        .longitude(ll.getLongitude()).build();

                BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);

                // Stored in the fragment's ll so later refreshes can redraw the location marker
                // after clearing overlays.
                PosterFragment.this.ll = new LatLng(ll.getLatitude(), ll.getLongitude());

                tencentMap.animateTo(PosterFragment.this.ll);

                tencentMap.addMarker(new MarkerOptions().position(PosterFragment.this.ll)
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_gcoding)))
                        .title(""));
                // Each location update triggers a fresh request for nearby posts.
                initData();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Unregistering here rather than in onDestroyView matches the single registration made
        // while the view is kept.
        getActivity().unregisterReceiver(broadcast);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    private TencentMap tencentMap;
    MapView mMapView = null;
    /**
     * Last position received from a location broadcast; null before the first one.
     */
    LatLng ll;

    /**
     * Its result only matters until addMark installs its own listener.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return true;
    }

    /**
     * Callback from dia: shows a custom toast and puts the given name into the status text.
     */
    @Override
    public void add(String name) {
        ToastUtil.custToast(getActivity(), "修改状态成功");
        status.setText(name);
    }

    @Override
    public void set(int position, String list) {
    }
}
