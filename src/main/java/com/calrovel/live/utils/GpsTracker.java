/*
 * Provides a one-shot location from the last fix that LocationManager has cached, without asking
 * for live updates. The constructor calls getLocation, which checks whether GPS or network
 * positioning is enabled and posts message 1 to a Handler. The handler reads the network
 * provider's last fix and falls back to GPS while nothing has been found. The latitude, longitude
 * and city getters all read the resulting lastLocation, so they return defaults until that message
 * has run.
 */
package com.calrovel.live.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;

import java.util.List;

/**
 * 定位工具类
 */

public class GpsTracker {
    private boolean networkEnabled = false;
    private Context context;
    private LocationManager locationManager;
    private Location lastLocation;
    //是否开启
    private boolean started = false;
    //当前纬度
    private double latitude = 0;
    //当前经度
    private double longitude = 0;

    /**
     * The handler field is initialized before this body runs, so getLocation can post to it here.
     * The no-argument Handler binds to the constructing thread's Looper, so this object must be
     * built on a thread that has one.
     */
    public GpsTracker(Context context) {
        this.context = context;
        getLocation();
    }

    public Location getLocation() {
        try {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean isGPSEnabled = false;
            //判断gps定位有没有打开
            if (locationManager != null) {
                isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                //判断网络有没有打开
                networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }

            if (isGPSEnabled || networkEnabled) {
                started = true;
                handler.obtainMessage(1).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On the handler's own thread the posted lookup has not run yet, so this returns the
        // previous lastLocation, which is null on the first call.
        return lastLocation;
    }

    public void stop() {
        //清除定位回调
        handler.removeCallbacksAndMessages(null);
        if (locationManager != null) locationManager = null;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Network is tried first, and GPS is read only while lastLocation is still
                    // null.
                    if (networkEnabled) requestLocation(LocationManager.NETWORK_PROVIDER);
                    if (lastLocation == null) requestLocation(LocationManager.GPS_PROVIDER);
                    break;
            }
        }
    };

    private void requestLocation(String location) {
        //校验是否有定位权限
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                ||
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {//拥有权限
            if (locationManager != null) {
                lastLocation = locationManager.getLastKnownLocation(location);
                if (lastLocation != null) {
                    latitude = lastLocation.getLatitude();
                    longitude = lastLocation.getLongitude();
                }
            }
        }
    }

    public String getCityName() {
        String localityName = "";
        if (null == lastLocation) return localityName;
        Geocoder gcd = new Geocoder(context);
        //仅仅获取到城市名
        List<Address> addresses = null;
        try {
            // Asks for up to 5 addresses and uses the first. An empty list throws on get(0), which
            // is caught and leaves the name empty. The locality itself may be null.
            addresses = gcd.getFromLocation(lastLocation.getLatitude(), lastLocation.getLongitude(), 5);
            if (addresses != null) {
                localityName = addresses.get(0).getLocality();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localityName;
    }

    public double getLatitude() {
        // Falls back to the last stored value, which is 0 before any fix.
        if (lastLocation != null) latitude = lastLocation.getLatitude();
        return latitude;
    }

    public double getLongitude() {
        if (lastLocation != null) longitude = lastLocation.getLongitude();
        return longitude;
    }
}
