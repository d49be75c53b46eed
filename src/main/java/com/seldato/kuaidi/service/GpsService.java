/*
 * Background service that tracks the device with the Baidu location client and, every five
 * minutes, spreads each fix three ways. It stores the latitude and longitude in LoginManager and
 * in MyApplication's fields, posts the user id and position to the server, and broadcasts a
 * package-local intent with the city, coordinates and address. The client starts in onCreate and
 * stops in onDestroy, so fixes arrive only while the service runs.
 */
package com.seldato.kuaidi.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.seldato.kuaidi.contast.ContastString;
import com.seldato.kuaidi.log.Logger;
import com.seldato.kuaidi.net.BaseRequestClient;
import com.seldato.kuaidi.net.HttpReuestCallBack;
import com.seldato.kuaidi.ui.LoginManager;
import com.seldato.kuaidi.ui.LoginResult;
import com.seldato.kuaidi.ui.MyApplication;

import java.util.HashMap;

public class GpsService extends Service{

    /**
     * Refreshed from LoginManager on every fix, so a later login is picked up without restarting
     * the service.
     */
    private LoginResult info;
    private MyApplication app;
    /** GPS定位 */
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();
        app = (MyApplication) getApplication();
        
        mLocationClient = new LocationClient(getApplicationContext());
        
        mLocationClient.registerLocationListener(myListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();

        // Uses high-accuracy mode with bd09ll coordinates, the coordinate system that the stored
        // and sent values use.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // A span of 300000 ms means a fix every five minutes.
        option.setScanSpan(300000);
        // 设置发起定位请求的间隔，单位ms

        option.setIsNeedAddress(true);
        // 返回的定位结果包含地址信息

        option.setNeedDeviceDirect(true);
        // 返回的定位结果包含手机机头的方向

        mLocationClient.setLocOption(option);
        mLocationClient.start();

    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }
    
    

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the client ends the fix callbacks, and with them the uploads and broadcasts.
        mLocationClient.stop();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Takes the current login because the user id is needed for the upload below.
            info = LoginManager.getInstance().getLoginResult();
             Logger.i("gps",location.getLatitude()+"--------------");
             Logger.i("gps",location.getLongitude()+"--------------");
             Logger.i("gps",location.getCity()+"--------------");
             LoginManager.getInstance().setLat(location.getLatitude()+"");
             LoginManager.getInstance().setLng(location.getLongitude()+"");
            Intent intent = new Intent();
            intent.setAction("com.example.aaa");
            // Restricting the intent to this package keeps the broadcast inside the app.
            intent.setPackage(getPackageName());

            app.Lat = location.getLatitude();
            app.Lon = location.getLongitude();

            intent.putExtra("data", location.getCity());
            intent.putExtra("Lat", location.getLatitude());
            intent.putExtra("Lon", location.getLongitude());
            intent.putExtra("place", location.getAddrStr());
            BaseRequestClient client = new BaseRequestClient();
            HashMap<String, String> map = new HashMap<>();
            map.put("userid", info.getUserid());
            // The position is longitude, a dash, then latitude; for example, longitude 116.4 and
            // latitude 39.9 give "116.4-39.9".
            map.put("position",location.getLongitude()+"-"+location.getLatitude());
             // The request runs asynchronously, and its reply is ignored because success only
             // calls the empty base method.
             client.send(map, ContastString.URL+"0000030", new HttpReuestCallBack() {

                 @Override
                 public void success(String data, int resCode, String message,
                         int redpaper) {
                     super.success(data, resCode, message, redpaper);
                 }
                
             });
            // The broadcast is sent right after the request is queued, without waiting for the
            // server reply.
            sendBroadcast(intent);

        }

    }
}
