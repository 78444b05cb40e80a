/*
 * Wraps the Baidu LocationClient and GeofenceClient for the app. startLocation builds the client
 * on first use with high-accuracy fixes every 5 seconds, and each fix is written into the AB
 * global variables LATITUDE and LONGITUDE, plus CITY and ADDRESS for location types 61 or 161. The
 * coordinates of the last fix also stay in fields, and startNotify uses them as the point for a
 * proximity alert with radius 3000 that vibrates the device. addGeofence creates the
 * GeofenceClient on its first call. The SDK's add, enter, exit and remove callbacks then post
 * messages with what codes 0 to 3 to mHandler, which shows a toast for each. The request, stop and
 * notify methods do nothing until startLocation has created the client.
 */
package com.welrovel.tourism.map;

import android.app.Service;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import com.baidu.location.BDGeofence;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.base.android.ab.AB;
import com.base.android.util.LogUtil;
import com.base.android.util.StringUtil;
import com.base.android.util.ToastUtil;

import java.util.List;

/**
 * @Description: 定位助手类
 *	包括启动定位、停止定位、重新请求定位、添加通知、删除通知、添加地理围栏、删除地理围栏等
 */
public class Location {
	
	/**
	 * Created only by initLocation on the first startLocation; the other methods check it for
	 * null, so calling them earlier does nothing.
	 */
	private LocationClient mLocationClient = null;
	private Vibrator mVibrator = null; 
	
	/**
	 * Holds the last fix, written by MyLocationListener on each callback and read by startNotify
	 * as the alert point; both stay 0.0 until the first fix arrives.
	 */
	private double latitude;
	private double longitude;
	
	public Location(){
		if(mVibrator == null){
			mVibrator =(Vibrator)AB.getApplicationContext()
					.getSystemService(Service.VIBRATOR_SERVICE);
		}
	}
	
	/**
	 * 启动定位
	 * 如果mLocationClient为空，初始化mLocationClient和定位参数，并注册定位监听器
	 * */
	public void startLocation(){
		if(mLocationClient==null){
			initLocation();
		}
		// Runs on every call, not only after initialisation, so calling startLocation again after
		// stopLocation restarts the same client and listener.
		mLocationClient.start();
	}
	
	/**
	 * 停止定位
	 * */
	public void stopLocation(){
		if((mLocationClient != null) && mLocationClient.isStarted())
			mLocationClient.stop();
	}
	
	/**
	 * 请求重新定位
	 * */
	public void requestLocation(){
		if((mLocationClient != null) && mLocationClient.isStarted())
			mLocationClient.requestLocation();
	}
	
	/**
	 * 请求离线定位
	 * */
	public void requestOfflineLocation(){
		if((mLocationClient != null) && mLocationClient.isStarted())
			mLocationClient.requestOfflineLocation();
	}
	
	/**
	 * 删除locListener定位监听
	 * */
	public void removeLocListener(){
		// lListener is only set in initLocation, so this needs startLocation to have run; the
		// client keeps running but no longer updates the global variables.
		if(lListener != null && mLocationClient!= null)
			mLocationClient.unRegisterLocationListener(lListener);
	}
	
	/**
	 * 增加通知
	 * 向LocationClient中增加一个Notify Listener
	 * */
	public void startNotify(){
		// stopNotify clears nListener, so each start after a stop registers again at the last fix.
		if(nListener == null){
			// Needs the client from startLocation; the alert point is the latest stored fix, in
			// the bd09ll coordinates the client was told to return.
			if(mLocationClient != null){
				nListener = new MyNotifyListener();
				nListener.SetNotifyLocation(latitude, longitude, 3000, "bd09ll");//4个参数代表要位置提醒的点的坐标，具体含义依次为：纬度，经度，距离范围，坐标系类型(gcj02,gps,bd09,bd09ll)
				mLocationClient.registerNotify(nListener);
			}
		}
	}
	
	/**
	 * 移除通知
	 * 向LocationClient中移除一个Notify Listener
	 * */
	public void stopNotify(){
		if((nListener != null) && (mLocationClient != null)){
			mLocationClient.removeNotifyEvent(nListener);
			nListener = null;
		}
	}
	
	/**
	 * 开启地理围栏
	 * */
	public void startGeofence(){
		// Only starts a client that addGeofence has already created; before that the call does
		// nothing.
		if((mGeofenceClient!=null) && !mGeofenceClient.isStarted())
			mGeofenceClient.start();
	}
	
	/**
	 * 停止地理围栏
	 * */
	public void stopGeofence(){
		if(mGeofenceClient != null && mGeofenceClient.isStarted())
			mGeofenceClient.stop();
	}
	
	/**
	 * 添加围栏
	 * 
	 * */
	public void addGeofence(String geofenceId,double longitude,double latitude){
		initGeofence(geofenceId,longitude,latitude);
	}
	
	/**
	 * 删除围栏
	 * 
	 * */
	public void delGeofences(List<String> fences){
		// Before any addGeofence the client is null and nothing is removed; on success
		// RemoveGeofencesListener posts what code 3 with the removed ids.
		if(mGeofenceClient != null)
			mGeofenceClient.removeBDGeofences(fences, new RemoveGeofencesListener());
	}

	/**
	 * 初始化定位
	 * */
	private void initLocation() {
		// Only called while mLocationClient is null, so the option and the listener are set up
		// once per Location instance.
		mLocationClient = new LocationClient(AB.getApplicationContext());
		LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
		String tempcoor = "bd09ll";
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);               //设置定位模式，三种定位模式Battery_Saving 	低功耗模式，Device_Sensors 仅设备(Gps)	，;Hight_Accuracy 高精度模式
		option.setCoorType(tempcoor);                   //设置返回结果的坐标类型
		// With 5000 ms between periodic fixes, MyLocationListener is called about every five
		// seconds while the client is started.
		int span = 5000;                                //设置定时定位的时间间隔。单位ms
		option.setScanSpan(span);
		option.setIsNeedAddress(true);                  //设置发起定位请求时，是否需要开发者详细地址信息
		option.setNeedDeviceDirect(true);               //设置定位结果是否包含手机方向
		mLocationClient.setLocOption(option);
		// The listener is kept in lListener so removeLocListener can unregister this same
		// instance.
		lListener = new MyLocationListener();
		mLocationClient.registerLocationListener(lListener);
	}
	/**
	 * 初始化地理围栏
	 * */
	private void initGeofence(String geofenceId ,double longitude,double latitude){
		
		// The client and its single trigger listener are created on the first fence only; later
		// calls reuse them and just add another fence.
		if(mGeofenceClient == null){
			mGeofenceClient = new GeofenceClient(AB.getApplicationContext());
			mGeofenceClient.registerGeofenceTriggerListener(new geofenceTriggerListener());
		}
		
	    BDGeofence mGeofence=new BDGeofence.Builder()
	    	    .setGeofenceId(geofenceId)
                .setCircularRegion(longitude,latitude,1)
                .setExpirationDruation(36000000L)
                .setCoordType("bd09ll")
                .build();
		//设置围栏检测的定位间隔
        mGeofenceClient.setInterval(199009999L);
		// The result arrives later in addGeofenceListener, which posts what code 0 only when
		// statusCode is 0.
		mGeofenceClient.addBDGeofence(mGeofence, new addGeofenceListener());
	}
	
	
    private MyLocationListener lListener ;     //定位监听
    private MyNotifyListener nListener;         //位置通知监听
    /**
     * Null until the first addGeofence; the start, stop and delete geofence methods check for
     * that.
     */
    private GeofenceClient mGeofenceClient;     //地理围栏客户端
    
    /**
     * 定位监听（实现BDLocationListener接口）
     *
     */
	private class MyLocationListener implements BDLocationListener {  

        /**
         * Coordinates are stored on every fix, but CITY and ADDRESS are only written here when
         * getLocType() is 61 or 161, so other fixes leave them as they were.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
        	//存入定位的经纬度
        	latitude = location.getLatitude();
        	longitude = location.getLongitude();
        	if(location.getLocType()==61){
				AB.setGlobalVar("CITY", StringUtil.deNull(location.getCity()));
				AB.setGlobalVar("ADDRESS", StringUtil.deNull(location.getAddrStr()));
        	}else if(location.getLocType()==161){
				AB.setGlobalVar("CITY", StringUtil.deNull(location.getCity()));
				AB.setGlobalVar("ADDRESS", StringUtil.deNull(location.getAddrStr()));
        	}
        	
			AB.setGlobalVar("LATITUDE", StringUtil.deNull(String.valueOf(latitude)));
			AB.setGlobalVar("LONGITUDE", StringUtil.deNull(String.valueOf(longitude)));
        	
        	LogUtil.i("==LocType:city:addr="+location.getLocType()+":"+location.getCity() + ":" + location.getAddrStr());
        }
    }
    /**
     * 位置提醒（监听）
     *
     */
    private class MyNotifyListener extends BDNotifyListener{
		/**
		 * Called by the SDK when the device comes within the registered radius of the alert point;
		 * it only vibrates for 1000 ms.
		 */
		@Override
		public void onNotify(BDLocation mlocation, float distance){
			//会在此处回调通知信息
            mVibrator.vibrate(1000);//根据时间长度设置震动时长
		}
	}
    
    /**
     * 监听地理围栏通知 
     *
     */
    private class geofenceTriggerListener implements GeofenceClient.OnGeofenceTriggerListener{

		/**
		 * Both trigger callbacks pass the fence id to mHandler in the Bundle under "msg", with
		 * what 2 for exit and 1 for entry, so the toast is shown on the handler's thread.
		 */
		@Override
		public void onGeofenceExit(String geofenceRequestId) {
			//设置一个参数，让handler执行，提示“退出围栏”地址
			Message msg = mHandler.obtainMessage();
			    msg.what = 2;
			Bundle bun = new Bundle();
				bun.putString("msg", geofenceRequestId);
			    msg.setData(bun);
			    mHandler.sendMessage(msg);
		}

		@Override
		public void onGeofenceTrigger(String geofenceRequestId) {
			//设置一个参数，让handler执行，提示“进入围栏范围”
			Message msg = mHandler.obtainMessage();
			    msg.what = 1;
			Bundle bun = new Bundle();
				bun.putString("msg", geofenceRequestId);
			    msg.setData(bun);
				mHandler.sendMessage(msg);//将Handler.handleMessage(msg)发送到目标对象
		}
    }
    
    /**
     * 添加地理围栏监听
     *
     */
    private class addGeofenceListener implements GeofenceClient.OnAddBDGeofencesResultListener{

		@Override
		public void onAddBDGeofencesResult(int statusCode,String geofenceRequestId) {
			//0为成功添加围栏，然后将返回的一个参数发送到handler
			if (statusCode==0) {
				Message msg = mHandler.obtainMessage();
				    msg.what = 0;
				Bundle bun = new Bundle();
				    bun.putString("msg", geofenceRequestId);
				    msg.setData(bun);
				mHandler.sendMessage(msg);
			}
		}
    }
    
    /**
     * 删除指定的围栏
     *
     */
    private class RemoveGeofencesListener implements GeofenceClient.OnRemoveBDGeofencesResultListener{
		@Override
		public void onRemoveBDGeofencesByRequestIdsResult(int statusCode,
				String[] geofenceRequestIds) {
			// A non-zero status posts nothing; on success the removed ids go into the Bundle as a
			// string array.
			if (statusCode==0) {
				Message msg = mHandler.obtainMessage();
				    msg.what = 3;
				Bundle bun = new Bundle();
				    bun.putStringArray("msg", geofenceRequestIds);
				    msg.setData(bun);
				mHandler.sendMessage(msg);
			}
		}
    }
    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that
     * constructed this Location. The what codes 0 to 3 come from the listener classes above and
     * only choose the toast text; the Bundle is not read.
     */
    public Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg){
    		super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ToastUtil.showTestToast(AB.getApplicationContext(),"创建围栏回调");
				break;
			case 1:	
				ToastUtil.showTestToast(AB.getApplicationContext(),"进入围栏范围处理");
				break;
			case 2:
				ToastUtil.showTestToast(AB.getApplicationContext(),"退出围栏范围处理");
				break;
			case 3:
				ToastUtil.showTestToast(AB.getApplicationContext(),"删除围栏处理");
				break;
			default:
				break;
			}
    	}
    };
}
