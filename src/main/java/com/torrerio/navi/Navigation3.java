/*
 * Drives a native navigation engine through Navigation3Native, using the handle in nativePointer.
 * It sets start, destination and way points, loads the model and finds a path, then starts or
 * stops guidance fed either by LocationManagePlugin GPS fixes or by caller-supplied data. It draws
 * the car and the point markers on a Canvas. Native callbacks post messages to a Handler, which
 * calls listeners on its thread; a distance callback refreshes the shared NaviInfo, notifies
 * listeners and then trims passed-route copies kept in the map's tracking layer. Callers set the
 * datasource and points before routeAnalyst, and routeAnalyst before startGuide.
 */
package com.torrerio.navi;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.torrerio.data.Color;
import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.Datasource;
import com.torrerio.data.GeoLine;
import com.torrerio.data.GeoPoint;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.Geometrist;
import com.torrerio.data.Geometry;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.Recordset;
import com.torrerio.mapping.Map;
import com.torrerio.plugin.LocationChangedListener;
import com.torrerio.plugin.LocationManagePlugin;
import com.torrerio.plugin.LocationManagePlugin.GPSData;
import com.torrerio.plugin.SpeakPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class Navigation3 {
	/**
	 * Only path to the private constructor; the existing native pointer and view handle are passed
	 * straight through.
	 */
	protected static Navigation3 createInstance(long ptr, Context context, long viewHandle) {
		return new Navigation3(ptr, context, viewHandle);
	}
	
	/**
	 * Sets things up in order: the speech plugin, then the location listener, then the native
	 * callback registration, then the display density and the orientation sensor used later by
	 * drawing and by sensor heading.
	 */
	private Navigation3(long ptr, Context context, long viewHandle) {
		this.nativePointer = ptr;
		this.context = context;
		this.viewHandle = viewHandle;
	
		try {
			// A launch failure is only logged, and construction goes on without speech.
			SpeakPlugin.getInstance().laugchPlugin();
			
		}catch (Exception e) {
			Log.i("Navigation", e.toString());
		}
		
		locationPlugin = new LocationManagePlugin();
		locationPlugin.addLocationChangedListener(locationListener);

		// Hands this instance to the native object under ptr as its callback target, after the
		// location plugin already exists.
		Navigation3Native.jni_RegisterCallback(ptr, this);
		
		density = context.getResources().getDisplayMetrics().density;
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// May be null on devices without an orientation sensor; startGuide and stopGuide check
		// both sensorManager and azimuthSensor before touching the listener.
		azimuthSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		naviInfo = new NaviInfo();
	}
	
	protected Navigation3() {
		// Creates its own native object. Context, location plugin, view handle and sensors are not
		// set up on this path.
		nativePointer = Navigation3Native.jni_New();
	}
	
	/**
	 * 获取路径中的所有几何线段
	 * @return
	 */
	public GeoLine[] getRoute() {
		// Starts empty, so a zero pointer yields an empty array rather than null.
		GeoLine[] geoLines = new GeoLine[0];
		if (nativePointer != 0) {
			// Each handle is wrapped through NativeObjectFactory, and the cast expects every
			// handle to be a line.
			long[] handles  = Navigation3Native.jni_GetRoute(nativePointer);
			geoLines = new GeoLine[handles.length];
			for (int i = 0; i < geoLines.length; i++) {
				geoLines[i] = (GeoLine) NativeObjectFactory.fromHandle(handles[i]);
			}
		}
		return geoLines;
	}
	
	/**
	 * 设置是否由外部绘制起点、终点和途经点
	 * @param value
	 */
	public void SetIsUserDefineStartAndEnd(boolean value) {
		userDefineStartAndEnd = value;
	}
	
	/**
	 * 获取路径信息
	 * @return
	 */
	public NaviPath getNaviPath() {
		// Null comes back both for a zero pointer and when native code has no steps. Each step is
		// stamped with the current speed, so setSpeed must come first to affect it.
		NaviPath naviPath = null;
		if (nativePointer != 0) {
			NaviStep naviSteps[] = Navigation3Native.jni_GetPathInfo(nativePointer);
			if(naviSteps == null) {
				return null;
			}
			ArrayList<NaviStep> pathInfoList = new ArrayList<NaviStep>();
			for (int i = 0; i < naviSteps.length; i++) {
				naviSteps[i].setSpeed(speed);
				pathInfoList.add(naviSteps[i]);
			}
			naviPath = new NaviPath(pathInfoList);
		}
		return naviPath;
	}

	/**
	 * 启动导航
	 * @param mode 导航模式，大于1时使用方向传感器确定小车朝向
	 * @return 是否成功启动导航
	 */
	public boolean startGuide(int mode) {
		// Modes above 1 switch getCarAngle to the raw sensor azimuth. lastAzimuth is reset to -90
		// so that the first reading, which lies from 0 to 360, differs by at least 3 and triggers
		// a refresh.
		if (mode > 1) {
			useSensorHeading = true;
			if (sensorManager != null && azimuthSensor != null) {
				sensorManager.registerListener(sensorListener, azimuthSensor, SensorManager.SENSOR_DELAY_NORMAL);
				lastAzimuth = -90;
				lastCarAngle = 0;
			}
		}else {
			useSensorHeading = false;
		}
		
		if (nativePointer != 0) {
			// With autoNavi off, no GPS device is opened and positions must arrive through
			// setGPSData.
			if (autoNavi) {
				LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
				locationPlugin.openGpsDevice(manager);
			}
			
			// guideMode is recorded before the native start so that drawCar and updateNaviInfo see
			// it.
			guideMode = mode;
			if (Navigation3Native.jni_StartGuide(nativePointer, mode))
				return true;
			// Reached when the native start fails; the GPS device is closed, and the code then
			// falls through to remove the sensor listener registered above.
			locationPlugin.closeGpsDevice();
		}
		if (sensorManager != null && azimuthSensor != null) {
			sensorManager.unregisterListener(sensorListener, azimuthSensor);
		}
		return false;
	}
	
	/**
	 * 获取导航中小车的朝向角度。
	 * @return
	 */
	public double getCarAngle() {
		// The native angle is turned into 90 minus the value and wrapped when negative. For
		// example, native 30 gives 60, and native 120 gives -30, which becomes 330. In sensor mode
		// the reading is returned unchanged.
		double carAngle = 0;
		if (useSensorHeading) {
			return sensorAzimuth;
		}
		if (nativePointer != 0) {
			carAngle = 90 - Navigation3Native.jni_GetCarAngle(nativePointer);
		}
		
		if (carAngle < 0) {
			carAngle = 360 + carAngle;
		}

		return carAngle;
	}

	/**
	 * 获取当前小车位置
	 * @return
	 */
	public Point2D getCarPosition() {
		if (nativePointer != 0) {
			double[] position = new double[2];
			// Native code fills the two slots with x and y.
			Navigation3Native.jni_GetCarPosition(nativePointer, position);
			return new Point2D(position[0], position[1]);
		}
		return null;
	}
	
	/**
	 * 获取路径ID，多个路径就有多个ID
	 * @return
	 */
	public int getPathID() {
		if (nativePointer != 0) {
			return Navigation3Native.jni_GetParhID(nativePointer);
		}
		return -1;
	}
	
	/**
	 * 获取小车当前所在路段在路径中的索引
	 * @return
	 */
	public int getResultIndex() {
		if (nativePointer != 0) {
			return Navigation3Native.jni_GetResultIndex(nativePointer);
		}
		return -1;
	}
	
	/**
	 * 获取当前小车在屏幕上的像素坐标值
	 * @return
	 */
	private Point getCarPixel() {
		if (nativePointer != 0) {
			// The third slot is the car's radius. It is stored in carRadius as a side effect, and
			// drawCar uses it for the mode 2 circle, so this call must run before drawCar.
			int[] pixel = new int[3];
			Navigation3Native.jni_GetCarPiexl(nativePointer, pixel);
			Point pt = new Point(pixel[0], pixel[1]);
			carRadius = pixel[2];
			return pt;
		}
		return null;
	}
	
	/**
	 * 获取经过的途径点的像素坐标值
	 * @return
	 */
	ArrayList<Point> loadWayPoints() {
		// Way points are converted to screen pixels through viewHandle. The shared wayPoints list
		// is cleared and refilled and then returned itself, so a caller's list is overwritten by
		// the next call.
		int wayPointCount = Navigation3Native.jni_GetWayPointCount(nativePointer);
		int[] wayPointXs = new int[wayPointCount];
		int[] wayPointYs = new int[wayPointCount];
		Navigation3Native.jni_GetWayPoint(nativePointer, viewHandle, wayPointXs, wayPointYs, wayPointCount);
		
		wayPoints.clear();
		for (int i = 0; i < wayPointCount; i++) {
			Point wayPoint = new Point(wayPointXs[i], wayPointYs[i]);
			wayPoints.add(wayPoint);
		}

		return wayPoints;
	}
	
	/**
	 * 设置导航过程中地图是否跟随小车平移。
	 * @param value
	 */
	public void enablePanOnGuide(boolean value) {
		if (nativePointer != 0) {
			Navigation3Native.jni_EnablePanOnGuide(nativePointer, value);
			// The local flag changes only when the native call was made.
			panOnGuide = value;
		}
	}
	
	/**
	 * 使当前小车位于屏幕中央。
	 */
	public void locateMap() {
		if (nativePointer != 0) {
			Navigation3Native.jni_LocateMap(nativePointer);
		}
	}
	
	/**
	 * 判断当前对象是否正在导航或仿真。true表示正在导航仿真，false表示导航仿真已停止。
	 * @return
	 */
	public boolean isGuiding() {
		if (nativePointer != 0) {
			return Navigation3Native.jni_IsGuiding(nativePointer);
		}
		return false;
	}
	
	/**
	 * 清除分析完成的路径
	 */
	public void cleanPath() {
		if (nativePointer != 0) {
			// Local state is reset only when the native clean succeeds. Clearing startPointSet
			// stops drawWayPoints from giving the first point the start marker.
			if (Navigation3Native.jni_CleanPath(nativePointer)) {
				Navigation3Native.jni_RefreshMap(nativePointer);
				
				System.out.println("cleanPath");
				startPointSet = false;
				
				startPoint = null;
				destinationPoint = null;

				if (passedRouteHidden) {
					clearPassedRoutes();
				}
			}
		}
	}
	
	/**
	 * Removes the tracking copy of the segment just before the current one. For example, result
	 * index 3 removes "Navigation3_PassedRoute_2", while index 0 gives -1 and removes nothing.
	 */
	private void removeLastPassedRoute() {
		if (map == null) {
			return;
		}
		int index = getResultIndex() - 1;
		if (index >= 0) {
			int eventID = map.getTrackingLayer().GetEvent(passedRoutePrefix + index);
			if (eventID >= 0) {
				map.getTrackingLayer().remove(eventID);
			}
		}
	}
	
	/**
	 * Removes names 0 to twice passedRouteCount minus one. A count of 4 clears names 0 to 7, and
	 * the initial -1 runs no iterations. Setting the scale to its own value makes the map redraw.
	 */
	private void clearPassedRoutes() {
		if (map == null) {
			return;
		}
		for (int i = 0; i < passedRouteCount * 2; i++) {
			int eventID = map.getTrackingLayer().GetEvent(passedRoutePrefix + i);
			if (eventID >= 0) {
				map.getTrackingLayer().remove(eventID);
			}
		}
		map.setScale(map.getScale());
	}
	
	/**
	 * 停止导航。
	 * @return 是否成功停止
	 */
	public boolean stopGuide() {
		// The sensor listener is removed even with a zero pointer; the GPS device and guideMode
		// are reset only with a native object.
		if (sensorManager != null && azimuthSensor != null) {
			sensorManager.unregisterListener(sensorListener, azimuthSensor);
		}
		
		if (nativePointer != 0) {
			locationPlugin.closeGpsDevice();
			guideMode = -1;
			return Navigation3Native.jni_StopGuide(nativePointer);
		}
		return false;
	}

	/**
	 * 语音播报导航信息
	 * @param info 语音播报内容
	 */
	protected void playInfo(String info) {
		try{
			// The text reaches listeners through the handler first, then the sound is played. Any
			// exception is ignored.
			Message msg = handler.obtainMessage();
			msg.what = EVENT_PLAY_INFO;
			msg.obj = info;
			handler.sendMessage(msg);
			SpeakPlugin.getInstance().playSound(info);
		}catch(Exception e) {
		}
	}
	
	private void notifyNaviMessage(String info) {
		// Runs on the handler's thread and walks the Vector by index.
		for (int i = 0; i < naviListeners.size(); i++) {
			naviListeners.get(i).onPlayNaviMessage(info);
		}
	}
	
	/**
	 * 路径显示与否。
	 * @param value true 为显示路径；false为清空路径。
	 */
	public void setPathVisible(boolean value) {
		if (nativePointer != 0) {
			// When shown, native drawing of the path is used only if passed routes are not hidden,
			// because in that case the tracking-layer copies draw the route instead.
			if (value) {
				pathVisible = true;
				Navigation3Native.jni_SetPathView(nativePointer, !passedRouteHidden);
			}
			else {
				pathVisible = false;
				Navigation3Native.jni_SetPathView(nativePointer, false);
				// Hiding the path also removes the tracking copies, or they would stay on the map.
				if (passedRouteHidden) {
					clearPassedRoutes();
				}
			}
		}
	}
	
	/**
	 * 设置GPS加密
	 * @param encryption 加密接口
	 */
	public void setEncryption(Encryption encryption) {
		this.encryption = encryption;
	}
	
	Encryption encryption = null;
	
	/**
	 * 设置GPS数据
	 * @param gpsData GPS数据
	 * @param floorID 楼层ID
	 */
	public void setGPSData(GPSData gpsData, String floorID) {
		// Null data is ignored. Unlike the location listener, the coordinates go to native code as
		// given, without encryptGPS. The position is recorded only when passed routes are hidden,
		// and updatePassedRoute uses it as one end of its split line.
		if (gpsData == null) {
			return;
		}
		if (passedRouteHidden) {
			currentPosition = new Point2D(gpsData.dLongitude, gpsData.dLatitude);
		}
		Navigation3Native.jni_SetGPSData(nativePointer, gpsData, floorID);
	}

	/**
	 * Read only by locationListener when a fix arrives.
	 */
	boolean encryptGps = true;
	
	public void setIsEncryptGPS(boolean value) {
		encryptGps = value;
	}
	
	@Override
	protected void finalize() throws Throwable {
		// Closes the GPS device when the object is garbage collected.
		locationPlugin.closeGpsDevice();
		super.finalize();
	}
	
	/**
	 * 设置数据源，寻路时需要从数据源中获取路网所需数据。
	 * @param datasource 网络分析数据集所在的数据源
	 */
	public void setDatasource(Datasource datasource) {
		// The datasource is also kept locally for routeAnalyst's door snapping and its link-table
		// check.
		Navigation3Native.jni_SetDatasource(nativePointer, NativeHandleResolver.handleOf(datasource));
		this.datasource = datasource;
	}
	
	public Datasource getDatasource(){
		return datasource;
	}

	private Datasource datasource = null;
	private boolean nearestDoorMode = false;
	
	/**
	 * 获取是否开启了就近门寻路的设置项。true:设置了就近门；false 没有设置就近门。默认为false。
	 */
	public boolean isNearestDoorMode() {
		return nearestDoorMode;
	}

	/**
	 * 设置就近门选项。当用户输入的起始或者终点为房间时， 需要查找距离其最近的门作为实际分析对象。
	 * 
	 * @param nearestDoorMode
	 *            true:就近门设置生效。false：就近门设置无效。默认为false
	 */
	public void setNearestDoorMode(boolean nearestDoorMode) {
		this.nearestDoorMode = nearestDoorMode;
	}
	
	/**
	 * 设置起始点坐标
	 * @param x x坐标
	 * @param y y坐标
	 */
	public void setStartPoint(double x, double y, String floorid) {
	    // The point and floor are stored even with a zero pointer. startPointSet is set only with
	    // a native object, and it tells drawWayPoints to mark the first point as the start.
	    startPoint =new Point2D(x,y);
		this.startFloorId = floorid;
		if (nativePointer != 0) {
			startPointSet = true;
			Navigation3Native.jni_SetStartPoint(nativePointer, x, y, floorid);
			Navigation3Native.jni_RefreshMap(nativePointer);
		}
	}
	
	/**
	 * 设置终点坐标
	 * @param x x坐标
	 * @param y y坐标
	 */
	public void setDestinationPoint(double x, double y,String floorid) {
	    destinationPoint =new Point2D(x,y);
		destinationFloorId = floorid;
		if (nativePointer != 0) {
			Navigation3Native.jni_SetDestinationtPoint(nativePointer, x, y,floorid);
			Navigation3Native.jni_RefreshMap(nativePointer);
		}
	}
	
	/**
	 * 添加途经点，当前点数少于两个时不添加
	 * @param x 点的X坐标
	 * @param y 点的Y坐标
	 * @param floorid 点的楼层ID
	 */
	public void addWayPoint(double x, double y, String floorid) {
		if (nativePointer != 0) {
			int pointCount = Navigation3Native.jni_GetWayPointCount(nativePointer);
			// While native code holds fewer than two points, the call is silently ignored.
			if (pointCount < 2) {
				return;
			}
			Navigation3Native.jni_AddWayPoint(nativePointer, x, y, floorid);
			Navigation3Native.jni_RefreshMap(nativePointer);
		}
	}

	/**
	 * 设置当前显示楼层的ID。未设置此属性时默认的当前楼层的ID为”0”。
	 * @param floorID 楼层ID
	 */
	public void setCurrentFloorId(String floorID) {
		Navigation3Native.jni_SetCurrentFloorId(nativePointer, floorID);
		// Also sent with every GPS fix from locationListener.
		currentFloorId = floorID;
	}
	
	/**
	 * 加载网络分析模型
	 * @return
	 */
	private boolean loadNaviModel() {
		// modelLoaded mirrors the latest load result, and routeAnalyst checks the field rather
		// than the return value.
		boolean ret = Navigation3Native.jni_LoadModel(nativePointer);
		if (ret) {
			modelLoaded = true;
		}
		else {
			modelLoaded = false;
			System.out.println("网络模型加载失败");
		}
		return ret;
	}
	
	/**
	 * 根据起始地点分析路线
	 * @return 是否分析成功
	 */
	public boolean routeAnalyst() {
		// Needs both start and destination. The copies sp and ep keep the caller's points so they
		// can be restored after nearest-door snapping.
		if (startPoint != null && destinationPoint != null) {
			Point2D sp = new Point2D(startPoint);
			Point2D ep = new Point2D(destinationPoint);
			
			if (nearestDoorMode) {
				// Both ends are replaced by the nearest door of their room and sent to native code
				// before path finding. Without a datasource, the points are used as given.
				if (datasource != null) {
					startPoint = snapToNearestDoor(startPoint, startFloorId, datasource);
					Navigation3Native.jni_SetStartPoint(nativePointer, startPoint.getX(), startPoint.getY(), startFloorId);

					destinationPoint = snapToNearestDoor(destinationPoint, destinationFloorId, datasource);
					Navigation3Native.jni_SetDestinationtPoint(nativePointer, destinationPoint.getX(), destinationPoint.getY(), destinationFloorId);
				}
			}

				//如果电梯联通性表不存在，则创建
			if (datasource != null && updateDataMode == false) {
				// The link table is built only when it is missing and the object is not in update
				// data mode.
				if (datasource.getDatasets().get("LadderLinkTable") == null) {
					Log.i("Navigation3", "电梯联通性表不存在,创建电梯联通性表!");
					AdjoinMachine adjoinMachine = new AdjoinMachine();
					adjoinMachine.getLinkDataset(datasource, linkFieldNames, floorIdFieldName, fromIdField, toConnField);
				}
			}
			
			loadNaviModel();
			// Path finding is tried only when the model loaded.
			if (modelLoaded && Navigation3Native.jni_FindPath(nativePointer)) {
				// Tracking-layer copies are drawn before the map refresh.
				drawPassedRoute();
				// After success the native points and local fields go back to the caller's
				// original points, so the markers show where the user clicked.
				if (nearestDoorMode) {
					Navigation3Native.jni_SetStartPoint(nativePointer, sp.getX(), sp.getY(), startFloorId);
					Navigation3Native.jni_SetDestinationtPoint(nativePointer, ep.getX(), ep.getY(), destinationFloorId);
					startPoint = sp;
					destinationPoint = ep;
				}
				Navigation3Native.jni_RefreshMap(nativePointer);
				return true;
			}
			else {
				return false;
			}
		}
		return false;
	}
	
	/**
	 * 设置是否隐藏已经走过的路线
	 * @param map 地图控件
	 * @param value 是否设置
	 */
	public void setPassedRouteHidden(com.torrerio.mapping.Map map, boolean value) {
		// A null map is rejected and leaves every setting unchanged.
		if (map == null) {
			Log.e("Navigation3", "Map is null!");
			return;
		}
		this.map = map;
		passedRouteHidden = value;
		if (nativePointer != 0) {
			// Native path drawing is kept only when the path is visible and passed routes are
			// shown natively.
			Navigation3Native.jni_SetPathView(nativePointer, pathVisible && !passedRouteHidden);
		}
 	}
	
	/**
	 * 获取是否设置了隐藏走过的路线
	 * @return
	 */
	public boolean isPassedRouteHidden() {
		return passedRouteHidden;
	}
	
	/**
	 * 绘制路径
	 */
	private void drawPassedRoute() {
		// Runs only when the path is visible, passed routes are hidden and a map is set.
		if (pathVisible == false || passedRouteHidden == false || map == null) {
			return;
		}
		// The count comes from the new route, so clearing covers names 0 to twice the new length
		// minus one. A route of 3 lines clears names 0 to 5 and then adds names 0 to 2.
		passedRouteCount = getRoute().length;
		clearPassedRoutes();
		// The default style is created lazily with RGBA (82, 198, 223, 255) and width 1.5, and
		// updatePassedRoute shares it.
		if (routeStyle == null) {
			routeStyle = new GeoStyle();
			routeStyle.setLineColor(new Color(82, 198, 223, 255));
			routeStyle.setLineWidth(1.5);
		}
		GeoLine[] lines = getRoute();
		for (int i = 0; i < lines.length; i++) {
			lines[i].setStyle(routeStyle);
			map.getTrackingLayer().add(lines[i], passedRoutePrefix + i);
		}
	}
	
	/**
	 * 移动的时候更新走过的路径，
	 */
	private void updatePassedRoute() {
		try {
			if (pathVisible == false || passedRouteHidden == false) {
				return;
			}
			// Native path drawing is turned off on every update, so only the tracking copies
			// remain visible.
			Navigation3Native.jni_SetPathView(nativePointer, false);
			
			Point2D pt = getCarPosition();
			
			// In mode 1 the position comes from the car itself, shifted by a small constant on
			// each axis. The split line built below therefore has endpoints that differ by that
			// offset.
			if (guideMode == 1) {
				double x = pt.getX() + 0.0000000005512;
				double y = pt.getY() + 0.0000000005512;
				currentPosition = new Point2D(x, y);
			}
			
			if (currentPosition == null || map == null || currentPosition.isEmpty()) {
				Log.e("Navigation3", "CurrentPosition or Map is null!");
				return;
			}
			if (routeStyle == null) {
				routeStyle = new GeoStyle();
				routeStyle.setLineColor(new Color(82, 198, 223, 255));
				routeStyle.setLineWidth(1.5);
			}
			GeoLine[] lines = getRoute();
			if (lines == null || lines.length == 0) {
				return;
			}
			// Returns when the current result index is past the route.
			if (getResultIndex() >= lines.length) {
				return;
			}
			GeoLine line = lines[getResultIndex()];
			// The car has left the previous segment, so that segment's copy is dropped.
			removeLastPassedRoute();
			// A two-point line from currentPosition to the car position is used to cut the current
			// segment with Geometrist.splitLine.
			GeoLine divider = new GeoLine();
			Point2Ds pts = new Point2Ds();
			pts.add(new Point2D(currentPosition));
			pts.add(pt);
			divider.addPart(pts);
			
			
            lines = Geometrist.splitLine(line, divider, 5);

			// When the cut yields at least two pieces, the second piece replaces this segment's
			// tracking copy, or is added if none exists. Setting the scale to its own value then
			// forces a redraw.
			if (lines != null && lines.length > 1) {
				int eventID = map.getTrackingLayer().GetEvent(passedRoutePrefix + getResultIndex());
				if (eventID >= 0) {
					lines[1].setStyle(routeStyle);
					map.getTrackingLayer().set(eventID, lines[1]);
				}
				else {
					lines[1].setStyle(routeStyle);
					map.getTrackingLayer().add(lines[1], passedRoutePrefix + getResultIndex());
				}
				map.setScale(map.getScale());
			}
			
			
		}
		catch (Exception e) {
			// String.valueOf turns a null message into "null" rather than throwing inside the
			// handler.
			Log.e("Navigation3", String.valueOf(e.getMessage()));
		}
	}
	
	/**
	 * 获取加密后的GPS数据
	 * @param oriLongitude 经度
	 * @param oriLatitude 纬度
	 * @return 加密后的GPS
	 */
	public Point2D encryptGPS(double oriLongitude, double oriLatitude) {
		Point2D pt = new Point2D(oriLongitude, oriLatitude);
		
		// Without an Encryption, the point is returned unchanged.
		if (encryption != null) {
			return encryption.encryptGPS(pt);
		}
		return pt;
	}
	
	
	/**
	 * Filled by getCarPixel and used for the mode 2 accuracy circle.
	 */
	private int carRadius = 0;
	NaviInfo naviInfo = null;
	private double speed = 0;
	ArrayList<Point> wayPoints = new ArrayList<Point>();
	private boolean passedRouteHidden = false;
	private boolean pathVisible = true;
	/**
	 * Stays -1 until drawPassedRoute runs, so clearPassedRoutes does nothing before that.
	 */
	private int passedRouteCount = -1;
	private GeoStyle routeStyle = null;
	/**
	 * Prefix of the tracking-layer event names; the segment index is appended to it.
	 */
	private final String passedRoutePrefix = "Navigation3_PassedRoute_";
	/**
	 * Set from GPS input only when passed routes are hidden, or from the car position in mode 1.
	 */
	private Point2D currentPosition = null;
	private Map map = null;
	/**
	 * Static entry that forwards a canvas and the map angle to the instance's overlay drawing.
	 */
	protected static void onDraw(Navigation3 navigation3, Canvas canvas, double angle) {
		navigation3.drawOverlay(canvas, angle);
	}
	
	private void drawOverlay(Canvas canvas, double angle) {
		// The car is drawn only while guiding. A missing car pixel or canvas returns early and
		// skips the way points as well.
		if (isGuiding()) {
			Point carPt = getCarPixel();
			if (carPt == null || canvas == null) {
				return;
			}
			drawCar(canvas, carPt, angle);
		}
		
		//为true的时候，由外部绘制起点、终点和途经点
		if (!userDefineStartAndEnd) {
			drawWayPoints(canvas);
		}
	}

	private void drawCar(Canvas canvas, Point carPt, double angle) {
		float x = carPt.getX();
		float y = carPt.getY();
		
		Paint car = new Paint();
				
		// Mode 2 adds a translucent blue circle of radius carRadius under the car.
		if (guideMode == 2) {
			car.setAntiAlias(true);
			car.setColor(android.graphics.Color.rgb(0, 153, 255));
			car.setAlpha(35);
			canvas.drawCircle(x, y, carRadius, car);
		}
		
		// Loaded lazily from assets unless setCarPicture supplied a bitmap. If loading fails, the
		// load is tried again on each frame.
		if (carBitmap == null) {
			carBitmap = loadAssetBitmap("res/car.png");
		}
		
		if (carBitmap != null) {
			float carAngle = (float)getCarAngle();
			// An azimuth event is posted only after a change of more than 1 degree. For example,
			// going from 10 to 10.8 posts nothing, while going to 11.5 stores 11.5 and posts. The
			// handler reads lastCarAngle when the message is delivered.
			if (Math.abs(carAngle - lastCarAngle) > 1) {
				lastCarAngle = carAngle;
				Message msg = handler.obtainMessage();
				msg.what = EVENT_AZIMUTH_CHANGED;
				handler.sendMessage(msg);
			}

			canvas.save();
			// In heading-up mode the car turns by its angle minus the map angle; a car at 90 on a
			// map at 60 is drawn at 30.
			if (carUpFront == false) {
				canvas.rotate(carAngle, carPt.getX(), carPt.getY());
			} else {
				canvas.rotate((float)(carAngle - angle), carPt.getX(), carPt.getY());
			}
			// The rectangle is carWidth by carHeight in dp, scaled by density and centred on the
			// car. With the 40 by 40 default at density 2, it is 80 by 80 pixels.
			RectF rect = new RectF(
					x - carWidth/2 * density,
					y - carHeight/2 * density,
					x + carWidth/2 * density, 
					y + carHeight/2 * density);
			car.setAlpha(255);
			car.setAntiAlias(true);
			canvas.drawBitmap(carBitmap, null, rect, car);
			canvas.restore();
		}
	}
	
	private void drawWayPoints(Canvas canvas) {
		ArrayList<Point> wayPoints = loadWayPoints();
		for (int i = 0; i < wayPoints.size(); i++) {
			Point wayPoint = wayPoints.get(i);
			int x = wayPoint.getX();
			int y = wayPoint.getY();
			
			// Markers are 28 by 38 dp. Asset pins are resized once, recycled, and the results
			// reused. Bitmaps supplied through the setters skip resizing and are scaled into the
			// same rectangle when drawn.
			int height = (int)(38 * density);
			int width  = (int)(28 * density);
			
			if (startPointBitmap == null) {
				Bitmap pin = loadAssetBitmap("res/icon_track_navi_start.png");
				BitmapResizer resizer = new BitmapResizer(pin);
				startPointBitmap = resizer.resize(width, height);
				pin.recycle();
			}
			
			if (endPointBitmap == null) {
				Bitmap pin = loadAssetBitmap("res/icon_track_navi_end.png");
				BitmapResizer resizer = new BitmapResizer(pin);
				endPointBitmap = resizer.resize(width, height);
				pin.recycle();
			}
			
			if (wayPointBitmap == null) {
				Bitmap pin = loadAssetBitmap("res/icon_track_navi_way.png");
				BitmapResizer resizer = new BitmapResizer(pin);
				wayPointBitmap = resizer.resize(width, height);
				pin.recycle();
			}
			
			Bitmap bitmap = null;
			// The first point gets the start marker only when a start point was set, and the last
			// point gets the end marker. A single point is therefore drawn as the start when one
			// was set, and otherwise as the end.
			if (i == 0 && startPointSet) {
				bitmap = startPointBitmap;
			} else if (i == wayPoints.size() - 1) {
				bitmap = endPointBitmap;
			} else {
				bitmap = wayPointBitmap;
			}
			
			Paint wayPaint = new Paint();
			if (bitmap != null) {	
				canvas.save();
				// The rectangle's bottom centre sits on the point, so the pin's tip marks the
				// location.
				canvas.drawBitmap(bitmap, null, 
						new Rect(x - width/2, y - height, x + width/2, y),
						wayPaint);
				canvas.restore();
			}
		}
	}
	
	private Context context = null;
	private Bitmap carBitmap = null;
	private Bitmap startPointBitmap = null;
	private Bitmap endPointBitmap = null;
	private Bitmap wayPointBitmap = null;

	public String getFloorIDFieldName() {
		return floorIdFieldName;
	}

	/**
	 * 手动设置起始点标志图片。不需要预先对位图进行缩放。
	 * @param bitmap 起始点位图
	 */
	public void setStartPointBMP (Bitmap bitmap) {
		startPointBitmap = bitmap;
	}
	
	/**
	 * 手动设置终点标志图片。不需要预先对位图进行缩放。
	 * @param bitmap 终点位图
	 */
	public void setEndPointBMP (Bitmap bitmap) {
		endPointBitmap = bitmap;
	}
	
	/**
	 * 手动设置途经点标志图片。不需要预先对位图进行缩放。
	 * @param bitmap 途经点位图
	 */
	public void setWayPointBMP (Bitmap bitmap) {
		wayPointBitmap = bitmap;
	}

	private int guideMode = -1;
	
	/**
	 * 此方法用于显示自定义小车图标，可以是静态图片
	 * @param carImage 小车图像
	 */
	public void setCarPicture(Bitmap carImage) {
		carBitmap = carImage;
	}
	
	/**
	 * Returns null when the asset cannot be opened; decodeStream can also return null.
	 */
	private Bitmap loadAssetBitmap(String name) {
		AssetManager assetManager = context.getAssets();
		InputStream is;
		Bitmap bitmap = null;
		try {
			is = assetManager.open(name);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	private boolean  modelLoaded = false;
	private boolean  useSensorHeading = false;
	private float	 density = 1f;
	private float	 carWidth = 40;
	private float	 carHeight = 40;
	private long	 nativePointer;
	private long	 viewHandle;
	private String	 currentFloorId = "0";
	boolean autoZoomEnabled = true;
	boolean autoRefreshEnabled = true;
	private SensorManager sensorManager;
	private Sensor azimuthSensor;
	private float sensorAzimuth = 0;
	private float lastAzimuth = -90;
	private float lastCarAngle = 0;
	
	private Vector<NaviListener> naviListeners = new Vector<NaviListener>();
	private Vector<FloorChangeListener> floorChangeListeners = new Vector<FloorChangeListener>();
	private Vector<String> linkFieldNames = new Vector<String>();

	/**
	 * 添加楼层切换监听器
	 * 
	 * @param listener
	 */
	public void setFloorChangeListener(FloorChangeListener listener) {
		// Null is ignored. Listeners accumulate rather than replace each other, and all of them
		// are called in order.
		if(listener == null) {
			return;
		}
		floorChangeListeners.add(listener);
	}
	
	/**
	 * Posted to the handler so that listeners run on its thread; they receive null as their first
	 * argument.
	 */
	protected void floorChangeCallBack(String floorId) {
		Message msg = handler.obtainMessage();
		msg.what = EVENT_FLOOR_CHANGED;
		msg.obj = floorId;
		handler.sendMessage(msg);
	}
	
	private void notifyFloorChange(String floorId) {
		for (int i = 0; i < floorChangeListeners.size(); i++) {
			floorChangeListeners.get(i).floorChange(null, floorId);
		}
	}
	
	//导航距离变化时更新导航信息
	protected void diatanceCallBack(double distance) {
		updateNaviInfo();
	}
	
	private LocationManagePlugin locationPlugin = null;
	private AzimuthChangeListener azimuthListener = null;
	
	/* set the listener for azimuth changed event
	 * 
	 */
	public void setAzimuthChangeListener(AzimuthChangeListener listener) {
		// Only one azimuth listener is kept, and setting a new one replaces the old one.
		azimuthListener = listener;
	}
	
	private void notifyAzimuthChange(double azimuth) {
		if (azimuthListener != null) {
			azimuthListener.azimuthChange(azimuth);
		}
	}
	
	private boolean autoNavi = true;
	
	/**
	 * 设置是否自动获取GPS
	 * @param value
	 */
	public void setIsAutoNavi(boolean value) {
		autoNavi = value;
	}
	
	/**
	 * 定位变化时，将GPS数据（开启加密时先加密）传给导航
	 */
	private LocationChangedListener locationListener = new LocationChangedListener() {
		
		@Override
		public void locationChanged(GPSData lastLocation, GPSData currentLocation) {
		}
		
		// Only this three-argument overload acts; the two-argument form above does nothing.
		@Override
		public void locationChanged(GPSData lastLocation, GPSData currentLocation, boolean start) {
			double longitude = currentLocation.dLongitude;
			double latitude = currentLocation.dLatitude;
			// With encryption on and an Encryption set, the fix is converted; otherwise the
			// coordinates pass through unchanged.
			Point2D pt = encryptGps ? encryptGPS(longitude, latitude) : new Point2D(longitude, latitude);
			// The GPS record is overwritten in place with the encrypted coordinates, when encryption
			// is on, before it is passed on with the current floor.
			currentLocation.dLongitude = pt.getX();
			currentLocation.dLatitude = pt.getY();
			if (passedRouteHidden) {
				currentPosition = new Point2D(pt.getX(), pt.getY());
			}
			Navigation3Native.jni_SetGPSData(nativePointer, currentLocation, currentFloorId);
		}
	};
	
	/**
	 * 定向图标指向：为true时，代表地图定向（车头向上）,为false时，车头依照方向旋转
	 */
	boolean carUpFront = false;
	
	boolean panOnGuide = true;
	/**
	 * A Handler built with the default constructor binds to the looper of the thread that creates
	 * this object, so every notification runs on that thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case EVENT_FLOOR_CHANGED:
				notifyFloorChange((String) msg.obj);
				break;
			case EVENT_PLAY_INFO:
				notifyNaviMessage(msg.obj.toString());
				break;
			case EVENT_NAVI_STATUS_CHANGED:
				notifyNaviStatus(msg.arg1, msg.arg2);
				break;
			case EVENT_AZIMUTH_CHANGED:
				notifyAzimuthChange(lastCarAngle);
				break;
			case EVENT_UPDATE_NAVI_INFO:
				notifyNaviInfoUpdate();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * arg1 carries the path ID and arg2 the event type to notifyNaviStatus.
	 */
	protected void naviStatusCallBack(int pathId, int eventType) {
		Message msg = handler.obtainMessage();
		msg.what = EVENT_NAVI_STATUS_CHANGED;
		msg.arg1 = pathId;
		msg.arg2 = eventType;
		handler.sendMessage(msg);
	}
	
	private void notifyNaviStatus(int pathId, int eventType) {
		// Event 0 means start, event 1 means stop and event 2 means arrival. Stop and arrival also
		// remove the tracking copies when passed routes are hidden. Other types are ignored.
		switch (eventType) {
		case 0:
			for (int i = 0; i < naviListeners.size(); i++) {
				naviListeners.get(i).onStartNavi();
			}
			break;
		case 1:
			for (int i = 0; i < naviListeners.size(); i++) {
				naviListeners.get(i).onStopNavi();
			}
			if (passedRouteHidden) {
				clearPassedRoutes();
			}
			break;
		
		case 2:
			for (int i = 0; i < naviListeners.size(); i++) {
				naviListeners.get(i).onAarrivedDestination();
			}
			if (passedRouteHidden) {
				clearPassedRoutes();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 导航小车尺寸
	 * @param width 小车宽度
	 * @param height 小车高度
	 */
	public void setCarSize(float width, float height) {
		carWidth = width;
		carHeight = height;
	}
	
	// 设置车头向上
	public boolean setCarUpFront(boolean value) {
		// carUpFront changes only when native code accepts the setting, and drawCar then switches
		// its rotation rule.
		if (Navigation3Native.jni_SetCarUpFront(nativePointer, value, viewHandle)) {
			carUpFront = value;
			return true;
		}
		Log.i("Navigation3", "设置车头向上失败，网络地图不支持地图旋转。");
		return false;
	}
	
	/**
	 * 获取是否设置了车头向上
	 * @return 
	 */
	public boolean getCarUpFront() {
		return carUpFront;
	}
	
	/**
	 * 设置分析路径显示风格。
	 * @param style
	 */
	public void setRouteStyle(GeoStyle style) {
		// Null resets the native style with handle 0, and a style without a native handle is
		// ignored. Otherwise native code gets a temporary clone that is disposed right after the
		// call, and routeStyle keeps its own clone for the tracking copies.
		if (style == null) {
			Navigation3Native.jni_SetRouteStyle(nativePointer, 0);
		}
		else {
			long handle = NativeHandleResolver.handleOf(style);
			if (handle == 0) {
				return;
			}
			GeoStyle tmp = style.clone();
			
			routeStyle = style.clone();
			long tmpHandle = NativeHandleResolver.handleOf(tmp);
			Navigation3Native.jni_SetRouteStyle(nativePointer, tmpHandle);
			tmp.dispose();
		}
	}
	
	/**
	 * 设置分析路径背景显示风格。
	 * @param style
	 */
	public void setHintRouteStyle(GeoStyle style) {
		// Same handling as setRouteStyle, but no local copy is kept.
		if (style == null) {
			Navigation3Native.jni_SetHintRouteStyle(nativePointer, 0);
		}
		else {
			long handle = NativeHandleResolver.handleOf(style);
			if (handle == 0) {
				return;
			}
			GeoStyle tmp = style.clone();
			
			long tmpHandle = NativeHandleResolver.handleOf(tmp);
			Navigation3Native.jni_SetHintRouteStyle(nativePointer, tmpHandle);
			tmp.dispose();
		}
	}
	
	/**
	 * Distinct codes that the handler's switch uses to route each message.
	 */
	private static final int EVENT_FLOOR_CHANGED  		   = 0xFF02;
	private static final int EVENT_NAVI_STATUS_CHANGED     = 0xFF03;
	private static final int EVENT_UPDATE_NAVI_INFO   	   = 0xFF05;
	private static final int EVENT_PLAY_INFO   	           = 0xFF06;
	private static final int EVENT_AZIMUTH_CHANGED   	   = 0xFF04;
	
	private SensorEventListener sensorListener = new SensorEventListener() {
		
		// Every reading goes into sensorAzimuth at once for getCarAngle. The map refreshes only
		// after a move of at least 3 degrees: from 100, a reading of 102 is skipped and 103.5
		// refreshes.
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
				sensorAzimuth = event.values[0];
				
				if (Math.abs(sensorAzimuth - lastAzimuth) < 3) {
					return;
				}
				
				lastAzimuth = sensorAzimuth;
				
				
				Navigation3Native.jni_RefreshMap(nativePointer);
			}
		}
		
		public void onAccuracyChanged(Sensor arg0, int arg1) {
		}
	};
	
	private void updateNaviInfo() {
		double distance = Navigation3Native.jni_GetToFinal(nativePointer);
		double toNextDis = Navigation3Native.jni_GetToNextRoute(nativePointer);
		String curRoadName = Navigation3Native.jni_GetRouteName(nativePointer);
		String nextRoadName = Navigation3Native.jni_GetNextRouteName(nativePointer);
		int turnInfo = Navigation3Native.jni_GetTurnInfo(nativePointer);
		// This is the raw native angle; it is not converted the way getCarAngle converts it.
		double carAngle = Navigation3Native.jni_GetCarAngle(nativePointer);
		// Turn codes are remapped: 1 to 3, 2 to 4, 3 to 0, 4 to 7. Code 0 and any other value stay
		// as they are.
		switch(turnInfo){
			case 0:
				break;
			case 1:
				turnInfo = 3;
				break;
				
			case 2:
				turnInfo = 4;
				break;
			case 3:
				turnInfo = 0;
				break;
			case 4:
				turnInfo = 7;
				break;
		}
		double routeRemainTime = 0;
		// Mode 2 reports zero remaining time. Other modes divide distance by speed, or by 85 when
		// speed is not positive, so 1700 gives 20.
		if (guideMode == 2) {
			routeRemainTime = 0;
		}
		else {
			if (speed <= 0) {
				routeRemainTime = distance/85;
			}else {
				routeRemainTime = distance/speed;
			}
		}		
		// Distances are truncated to int.
		naviInfo.RouteRemainDis = (int) distance;
		naviInfo.SegRemainDis = (int) toNextDis;
		naviInfo.CurRoadName = curRoadName;
		naviInfo.NextRoadName = nextRoadName;
        naviInfo.IconType = turnInfo;
        naviInfo.Direction = carAngle;  //方向角度
        naviInfo.RouteRemainTime = routeRemainTime; //剩余时间
        // The same shared naviInfo object is filled and then announced through the handler.
        Message msg = handler.obtainMessage();
		msg.what = EVENT_UPDATE_NAVI_INFO;
		handler.sendMessage(msg);
	}
	
	private void notifyNaviInfoUpdate() {
		// Listeners get the shared object, and the passed-route update follows on the same thread.
		for(int i = 0; i < naviListeners.size(); i++) {
			naviListeners.get(i).onNaviInfoUpdate(naviInfo);
		}
		
		// 更新经过的路径
		updatePassedRoute();
	}

	/**
	 * 回调接口，监听导航相关的事件例如：更新导航信息，导航开始、结束，到达目的地。
	 * @param listener 导航信息监视器，可获取实时的导航信息如：方向、剩余路程、总剩余路耗时等。
	 */
	public void addNaviInfoListener(NaviListener listener) {
		if(listener != null) {
			naviListeners.add(listener);
		}
	}
	
	/**
	 * 恢复导航。当对象被挂起后则此方法可以重新启动导航。
	 */
	public void resumeGuide() {
		Navigation3Native.jni_ResumeGuide(nativePointer);
	}

	/**
	 * 挂起导航。
	 */
	public void pauseGuide() {
		Navigation3Native.jni_PauseGuide(nativePointer);
	}
	
	/**
	 * 设置导航仿真速度。
	 * @param speed 速度
	 * @return 
	 */
	public boolean setSimulationSpeed(double speed) {
		return Navigation3Native.jni_SetSimulationSpeed(nativePointer, speed);
	}

	/**
	 * 设置导航仿真间隔时间。
	 * @param time 间隔时间
	 * @return 是否设置成功
	 */
	public boolean setSimulationInterval(int time) {
		return Navigation3Native.jni_SetSimulationInterval(nativePointer, time);
	}

	public void setDeviateTolerance(double value) {
		Navigation3Native.jni_SetDeviateTolerance(nativePointer, value);
	}
	
	/**
	 * Set by setStartPoint and cleared by cleanPath.
	 */
	boolean startPointSet = false;
	
	/**
	 * 获取导航设定的车速，未设置时按85计算剩余时间。
	 */
	public double getSpeed() {
		return speed;
	}
	
	/**
	 * 设置导航示例设定的车速
	 * 
	 * @param speed 车速
	 */
	public void setSpeed(double speed) {
		this.speed = speed;
	}
	
	private Point2D startPoint;
	private Point2D destinationPoint;
	private String startFloorId;
	private String destinationFloorId;
	/**
	 * Default field names used for link-table creation and for nearest-door queries;
	 * setUpdateDataMode switches floorIdFieldName.
	 */
	private String fromIdField = "FT_ID";
	private String floorIdFieldName = "FL_ID";
	private String toConnField = "TO_CON";
	private String floorRelationTable = "FloorRelationTable";
	private String stairRelations = "StairRelations";
	private boolean updateDataMode = false;
	
	private boolean userDefineStartAndEnd = false;
	
	/**
	 * 设置导航途经点中容忍的误差值。
	 * 当小车距离途经点的距离小于容忍值时认为小车已经到达该途经点。
	 * @param value 容忍的数值
	 */
	public void setWayPointTolerance(double value) {
		if (nativePointer != 0) {
			Navigation3Native.jni_SetWayPointTolerance(nativePointer, value);
		}	
	}
	
	/**
	 * 获取导航途经点中容忍的误差值。
	 */
	public double getWayPointTolerance(double value) {
		return Navigation3Native.jni_GetWayPointTolerance(nativePointer);
	}
	
	/**
	 * 设置模拟导航结束的参考距离，当小车离终点的距离小于此属性值时会结束模拟导航。
	 */
	public void setGuideEndDistance(double value) {
		Navigation3Native.jni_SetGuideEndDistance(nativePointer, value);
	}
	
	/**
	 * 获取模拟导航结束的参考距离，当小车离终点的距离小于此属性值时会结束模拟导航。
	 */
	public double getGuideEndDistance() {
		return Navigation3Native.jni_GetGuideEndDistance(nativePointer);
	}
	
	/**
	 * 设置是否启动方向盘模式，前进和后退键
	 */
	public void setDrivingModeEnable(boolean value) {
		if (nativePointer != 0) {
			Navigation3Native.jni_SetDrivingModeEnable(nativePointer, value);
		}
	}
	
	/**
	 * 获取是否启动方向盘模式，前进和后退键
	 */
	public boolean isDrivingModeEnable() {
		return Navigation3Native.jni_IsDrivingModeEnable(nativePointer);
	}
	
	/**
	 * 设置是否启动错向重算。
	 */
	public void setAotuReRouteEnable(boolean value) {
		if (nativePointer != 0) {
			Navigation3Native.jni_SetAutoReRouteEnable(nativePointer, value);
		}
	}
	
	/**
	 * 获取是否启动错向重算。
	 */
	public boolean isAotuReRouteEnable() {
		return Navigation3Native.jni_IsAutoReRouteEnable(nativePointer);
	}
	
	/**
	 * 设置楼层关联表名称。默认表名为”FloorRelationTable”
	 */
	public void setFloorRelationTable(String value) {
		floorRelationTable = value;
		Navigation3Native.jni_SetFloorRelationTable(nativePointer, value);
	}
	
	/**
	 * 获取楼层关联表名称。默认表名为”FloorRelationTable”
	 */
	public String getFloorRelationTable() {
		return floorRelationTable;
	}
	
	/**
	 * 设置楼梯关联表名称。默认表名为”StairRelations”
	 */
	public void setStairRelations(String value) {
		stairRelations = value;
		Navigation3Native.jni_SetStairRelations(nativePointer, value);
	}
	
	/**
	 * 获取楼梯关联表名称。默认表名为”StairRelations”
	 */
	public String getStairRelations() {
		return stairRelations;
	}
	
	/**
	 * 设置是否处于更新数据模式。默认值为false。
	 */
	public void setUpdateDataMode(boolean value) {
		// With a zero pointer, nothing changes, including the local fields.
		if (nativePointer == 0) {
			return;
		}
		// Update data names the floor ID field FloorID, other data FL_ID. The table names are sent
		// again before the mode flag.
		floorIdFieldName = value ? "FloorID" : "FL_ID";
		updateDataMode = value;
		Navigation3Native.jni_SetFloorRelationTable(nativePointer, floorRelationTable);
		Navigation3Native.jni_SetStairRelations(nativePointer, stairRelations);
		Navigation3Native.jni_SetUpdateDataMode(nativePointer, updateDataMode);
	}
	
	/**
	 * 获取是否处于更新数据模式。默认值为false。
	 */
	public boolean getUpdateDataMode() {
		return updateDataMode;
	}
	
	private Point2D snapToNearestDoor(Point2D pt, String floorID, Datasource datasource) {
		// Only the current record of the floor query is read, for the names of the room and door
		// datasets. If either name is missing, the point is returned unchanged.
		DatasetVector dataset = (DatasetVector)datasource.getDatasets().get(floorRelationTable);
		String attrFilter = floorIdFieldName + " = \"" + floorID + "\"";
		Recordset recordset = dataset.query(attrFilter, CursorType.STATIC);
		String roomDatasetName = recordset.getString("RoomName");
		String doorDatasetName = recordset.getString("DoorName");
		recordset.close();
		if (roomDatasetName == null || doorDatasetName == null) {
			return pt;
		}
		dataset = (DatasetVector)datasource.getDatasets().get(roomDatasetName);
		DatasetVector doors = (DatasetVector)datasource.getDatasets().get(doorDatasetName);
		// A spatial query with the point finds its room, and the room's ROOM_ID then selects that
		// room's doors.
		Recordset room = dataset.query(new GeoPoint(pt), 0, CursorType.STATIC);
		String roomID = room.getString("ROOM_ID");
		room.close();
		attrFilter = "ROOM_ID = \"" + roomID + "\"";
		recordset = doors.query(attrFilter, CursorType.STATIC);
		List<Point2D> doorPoints = new ArrayList<Point2D>();
		recordset.moveFirst();
		while (!recordset.isEOF()) {
			Geometry geo = recordset.getGeometry();
			doorPoints.add(geo.getInnerPoint());
			recordset.moveNext();
		}
		recordset.close();
		// A room without doors leaves the point unchanged.
		if (doorPoints.size() == 0) {
			return pt;
		}
		// The nearest door wins and ties keep the earlier one. From (0, 0), doors at (3, 4) and
		// (1, 1) score 25 and 2, so the second door is chosen.
		float distance = distanceSquared(pt, doorPoints.get(0));
		int index = 0;
		for (int i = 1; i < doorPoints.size(); i++) {
			float d = distanceSquared(pt, doorPoints.get(i));
			if (distance > d) {
				distance = d;
				index = i;
			}
		}
		return doorPoints.get(index);
	}
	
	/**
	 * The square root is skipped because values are only compared; (0, 0) to (3, 4) gives 25.
	 */
	private float distanceSquared(Point2D ptSrc, Point2D ptTar) {
		return (float) (Math.pow(ptSrc.getX() - ptTar.getX(), 2) + Math.pow(ptSrc.getY() - ptTar.getY(), 2));
	}
}
