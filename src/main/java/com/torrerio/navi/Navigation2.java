/*
 * Wraps a native navigation engine handle: it hands the engine datasets, a routing model, start,
 * destination, way and barrier points, then runs path analysis and guidance. The code needs this
 * call order: set the datasets, load a model, set the points, call routeAnalyst, then call
 * startGuide; routeAnalyst fails until load or loadModel has succeeded. Positions come from the
 * location plugin's listener, encrypted if that is enabled, or from setGPSData. Heading comes from
 * the engine or, in modes above 1, from the orientation sensor. The protected callback methods
 * store values in fields and post message codes to a Handler, whose thread notifies the registered
 * listeners and trims the route line drawn on the map's tracking layer.
 */
package com.torrerio.navi;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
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
import com.torrerio.data.DatasetVector;
import com.torrerio.data.GeoLine;
import com.torrerio.data.GeoPoint;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.Geometrist;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.mapping.Map;
import com.torrerio.plugin.LocationChangedListener;
import com.torrerio.plugin.LocationManagePlugin;
import com.torrerio.plugin.SpeakPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

/**
 * <p>
 * Title:Navigation2类
 * </p>
 * <p>
 * Description:提供导航的基本操作，包括：路径分析、模拟导航、语音播放等。
 * </p>
 */
public class Navigation2 {
	/**
	 * Used for resources, assets and the location and sensor services; it stays null when the
	 * object is built with the no-argument constructor.
	 */
	private Context context;
	/**
	 * Engine handle passed to every NavigationExNative call; most public methods test it against 0
	 * and then do nothing or return a default such as null, false or -1.
	 */
	private long naviHandle;
	private long viewHandle;
	private LocationManagePlugin locationPlugin = null;
	/**
	 * When true, the location listener runs each fix through encryptGPS before the engine sees it;
	 * with no Encryption set, the point passes through unchanged.
	 */
	boolean encryptGps = true;
	private Bitmap carBitmap = null;

	private Bitmap uTurnBmp = null;
	private Bitmap turnLeftBmp =  null;
	private Bitmap turnRightBmp =  null;
	private Bitmap straightBmp = null;
	private Bitmap backBmp =  null;
	private Bitmap roadInfoBmp =  null;

	/**
	 * Display density that scales the car box; for example, a width of 40 at density 2 draws 80
	 * pixels wide.
	 */
	private float density = 1;

	private float carWidth = 40;
	private float carHeight = 40;// 车头面向上的时候车的宽度和高度

	// 白板信息框和转向信息框默认透明度为220
	int roadInfoAlpha = 220;
	int turnInfoAlpha = 220;

	// 转向信息框位置及大小；
	int turnInfoX = 10;
	int turnInfoY = 10;
	int turnInfoWidth = 90;
	int turnInfoHeight = 90;

	// 白板信息框位置及大小；
	int roadInfoX = 110;
	int roadInfoY = 10;
	int roadInfoWidth = 220;
	int roadInfoHeight = 90;

	// 默认情况下白板信息框和转向信息框都可见
	boolean roadInfoVisible = true;
	boolean turnInfoVisible = true;
	/**
	 * Set by load or loadModel; routeAnalyst refuses to run while it is false.
	 */
	private boolean modelLoaded = false;
	/**
	 * Chosen by startGuide; when true, getCarAngle returns the raw sensor reading instead of the
	 * engine angle, and drawCar rotates the car against the map yaw.
	 */
	private boolean useSensorAzimuth = false;
	/**
	 * Mode given to startGuide, or -1 after stopGuide; mode 2 draws the translucent circle, and
	 * modes 0, 1 and 3 select the divisor for the remaining time in updateNaviInfo.
	 */
	private int guideMode = -1;

	private float sensorAzimuth = 0;
	/**
	 * Reading that last triggered a map refresh; the start value of -90 lies at least 90 away from
	 * any 0 to 360 reading.
	 */
	private float lastSensorAzimuth = -90;
	/**
	 * Angle last reported to the azimuth listener; drawCar compares new angles against it with a
	 * 1-degree threshold.
	 */
	private float lastCarAngle = 0;

	private SensorManager sensorManager;
	private Sensor azimuthSensor;

	// 高程变化
	private ClimbChangeListener climbListener = null;
	// 剩余距离
	private DistanceChangeListener distanceListener = null;
	// 实时方位角度变化
	private AzimuthChangeListener azimuthListener = null;
	// 导航状态变化
	private NavigationStatusListener statusListener = null;
	/**
	 * Notified in the order they were added; each listener gets every status, message and info
	 * event.
	 */
	private Vector<NaviListener> naviListeners = new Vector<NaviListener>();

	/**
	 * altitude, climbRate and remainDistance hold the latest callback values until the handler
	 * thread passes them to the listeners.
	 */
	private double altitude = 0;
	private double climbRate = 0;

	private double remainDistance = 0;

	/**
	 * When true, startGuide opens the device GPS; when false, positions reach the engine only
	 * through setGPSData.
	 */
	private boolean autoNavi = true;

	boolean carUpFront = false;
	Encryption encryption = null;

	boolean panOnGuide = true;
	
	/**
	 * Third value filled in by getCarPixel; it is the radius of the translucent circle that
	 * drawCar paints in mode 2.
	 */
	private int carRadius = 0;
	
	/**
	 * A single instance that updateNaviInfo refills on every update, so a listener that keeps a
	 * reference will see later values.
	 */
	NaviInfo naviInfo = null;
	private int[] barrierNodes = null;
	private int[] barrierEdges = null;
	private Point2Ds barrierPoints = null;
	/**
	 * When passedRouteHidden and pathVisible are both true, the engine does not draw the path;
	 * instead the route is a tracking-layer line under leftPathLineName, trimmed as the car moves.
	 */
	private boolean passedRouteHidden = false;
	private boolean pathVisible = false;
	private GeoStyle routeStyle = null;
	private final String leftPathLineName = "Navegaion2_LeftPathLine";
	/**
	 * Last fix recorded while trimming is active; updatePathLayer uses it as the start of the line
	 * that splits the route.
	 */
	private Point2D lastGpsPoint = null;
	/**
	 * Set by setPassedRouteHidden; while it is null, clearPathLayer and updatePathLayer leave the
	 * tracking layer alone.
	 */
	private Map map = null;

	/**
	 * Handler() binds to the looper of the thread that builds this object, so every listener call
	 * below runs on that thread, whichever thread posted the code.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 65281:
				fireClimbChange();
				break;
			case 65282:
				fireDistanceChange();
				break;
			case 65283:
				fireNaviStatus(msg.arg2, msg.arg1);
				break;
			case 65284:
				fireAzimuthChange(lastCarAngle);
				break;
			case 65285:
				fireNaviInfoUpdate();
				break;
			case 65286:
				dispatchNaviMessage(msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	private SensorEventListener sensorListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
				// The reading is stored before the threshold test, so getCarAngle sees every value
				// even when no refresh happens.
				sensorAzimuth = event.values[0];
				// Refresh only on a change of 3 degrees or more; for example, from 100 a new
				// reading of 101.5 is skipped and 104 refreshes. A wrap from 359 to 1 counts as
				// 358 and refreshes.
				if (Math.abs(sensorAzimuth - lastSensorAzimuth) < 3)
					return;
				lastSensorAzimuth = sensorAzimuth;
				NavigationExNative.jni_RefreshMap(naviHandle);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	/**
	 * Only allocates a new engine object; the context, plugins, sensor and naviInfo stay unset.
	 */
	protected Navigation2() {
		this.naviHandle = NavigationExNative.jni_New();
	}

	protected static Navigation2 createInstance(long handle, Context context,
			long viewHandle) {
		return new Navigation2(handle, context, viewHandle);
	}

	private Navigation2(long handle, Context context, long viewHandle) {
		this.naviHandle = handle;
		this.context = context;
		this.viewHandle = viewHandle;

		// A failure to launch the speech plugin is logged and construction goes on; playInfo's own
		// catch later absorbs any playback errors.
		try {
			SpeakPlugin.getInstance().laugchPlugin();
		} catch (Exception ex) {
			Log.i("Navigation", ex.toString());
		}

		locationPlugin = new LocationManagePlugin();
		locationPlugin.addLocationChangedListener(locationListener);

		// Registers this object with the engine so it can receive the callback methods below.
		NavigationExNative.jni_RegisterCallback(naviHandle, this);

		density = this.context.getResources().getDisplayMetrics().density;

		// getDefaultSensor returns null on devices without an orientation sensor; startGuide and
		// stopGuide check for null before registering or unregistering.
		sensorManager = (SensorManager) this.context
				.getSystemService(Context.SENSOR_SERVICE);
		azimuthSensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION);

		naviInfo = new NaviInfo();
	}

	/**
	 * 获取当前路径，若导航未进行路径分析，则返回null
	 * 
	 * @return GeoLine 当前路径
	 */
	public GeoLine getRoute() {
		// Asks the engine on every call; a zero handle from the engine, for example before any
		// successful analysis, gives null.
		GeoLine route = null;
		long routeHandle = 0;
		if (this.naviHandle != 0) {
			routeHandle = NavigationExNative.jni_GetRoute(naviHandle);
			if (routeHandle != 0) {
				route = (GeoLine) NativeObjectFactory.create(routeHandle);
			}
		}
		return route;
	}

	/**
	 * 获取当前路径，包含路径分析中的NaviStep的信息
	 * 
	 * @return NaviPath 当前路径
	 */
	public NaviPath getNaviPath() {
		NaviPath path = null;
		if (this.naviHandle != 0) {
			// The engine's step array is copied into a list; a null array, or a zero handle, gives
			// a null path.
			NaviStep[] naviSteps = NavigationExNative
					.jni_GetPathInfo(naviHandle);
			if (naviSteps == null) {
				return null;
			}
			ArrayList<NaviStep> steps = new ArrayList<NaviStep>();
			for (int i = 0; i < naviSteps.length; i++) {
				steps.add(naviSteps[i]);
			}
			path = new NaviPath(steps);
		}
		return path;
	}

	

	/**
	 * 开始导航：路径分析成功后，进入导航
	 * 
	 * @param mode
	 *            导航类型，大于1时使用方向传感器获取车头角度
	 * @return true 开始导航成功
	 */
	public boolean startGuide(int mode) {
		// Modes above 1 take the heading from the orientation sensor. The listener stays
		// registered until stopGuide or a failed start. Resetting lastSensorAzimuth to -90 makes
		// the first reading after a restart trigger a refresh.
		if(mode > 1){
			useSensorAzimuth = true;
			if(sensorManager != null && azimuthSensor != null){
				sensorManager.registerListener(sensorListener,
					azimuthSensor,
					SensorManager.SENSOR_DELAY_NORMAL);
				lastSensorAzimuth = -90;
				lastCarAngle = 0;
			}
		}else
		{
			useSensorAzimuth = false;
		}
		
		// The sensor and GPS are released again when false is returned.
		if (this.naviHandle != 0) {
			// 打开Gps
			if (this.autoNavi) {
				LocationManager locationManager = (LocationManager) context
						.getSystemService(Context.LOCATION_SERVICE);
				// Opened only in auto mode; when it stays closed, the caller must feed positions
				// through setGPSData.
				locationPlugin.openGpsDevice(locationManager);
			}
			guideMode = mode;
			if (NavigationExNative.jni_StartGuide(naviHandle, mode))
				return true;
			locationPlugin.closeGpsDevice();
		}
		if (sensorManager != null && azimuthSensor != null)
			sensorManager.unregisterListener(sensorListener, azimuthSensor);
		return false;
	}

	/**
	 * 获取车头的角度
	 * 
	 * @return double 车头角度(0-360之间)
	 */
	public double getCarAngle() {
		// In sensor mode the sensor reading is returned unchanged; otherwise the engine angle is
		// converted by subtracting it from 90 and wrapping.
		if(useSensorAzimuth)
			return sensorAzimuth;
		
		double angle = 0;
		if (this.naviHandle != 0) {
			double sourceAngle = NavigationExNative.jni_GetCarAngle(naviHandle);
			// For example, an engine angle of 30 gives 60, and 120 gives -30, which the next step
			// wraps to 330.
			angle = 90 - sourceAngle;
		}

		if (angle < 0)
			angle += 360;
		return angle;
	}

	/**
	 * 获取自车位置，即小车当前所在的位置，若导航还未进入导航，则返回null
	 * 
	 * @return 自车位置
	 */
	public Point2D getCarPosition() {
		if (this.naviHandle != 0) {
			// The engine fills x into slot 0 and y into slot 1.
			double[] point = new double[2];
			NavigationExNative.jni_GetCarPosition(naviHandle, point);
			return new Point2D(point[0], point[1]);
		}
		return null;
	}

	public int getPathID() {
		if (this.naviHandle != 0) {
			return NavigationExNative.jni_GetParhID(naviHandle);
		}
		return -1;
	}

	/**
	 * 获取自车像素位置，即小车当前所在像素位置
	 * 
	 * @return 自车位置
	 */
	private Point getCarPixel() {
		if (this.naviHandle != 0) {
			// The engine fills pixel x, pixel y and the circle radius, in that order.
			int[] pnt = new int[3];
			NavigationExNative.jni_GetCarPiexl(naviHandle, pnt);
			Point carPoint = new Point(pnt[0], pnt[1]);
			// Side effect: drawNavi calls this before drawCar, so the radius is current when the
			// circle is drawn.
			carRadius = pnt[2];
			return carPoint;
		}
		return null;
	}

	/*
	 * 自车位置不在屏幕内，是否自动平移
	 */
	public void enablePanOnGuide(boolean isPan) {
		// The flag only changes when there is an engine handle, so it keeps matching the engine
		// setting.
		if (this.naviHandle != 0) {
			NavigationExNative.jni_EnablePanOnGuide(naviHandle, isPan);
			panOnGuide = isPan;
		}
	}
	
	public void locateMap(){
		if (this.naviHandle != 0) 
			NavigationExNative.jni_LocateMap(naviHandle);
	}

	/**
	 * 是否正处于导航状态
	 * 
	 * @return true 正处于导航状态
	 */
	public boolean isGuiding() {
		if (this.naviHandle != 0) {
			return NavigationExNative.jni_IsGuiding(naviHandle);
		}
		return false;
	}

	/**
	 * 清除路径
	 */
	public void cleanPath() {
		if (this.naviHandle != 0) {
			NavigationExNative.jni_CleanPath(naviHandle);
			// The tracking-layer copy of the route exists only in hidden-passed-route mode with
			// the path shown, so that is the only case where it is removed.
			if (passedRouteHidden && pathVisible) {
				clearPathLayer();
			}
		}
	}

	/**
	 * 退出导航
	 * 
	 * @return true 退出导航成功
	 */
	public boolean stopGuide() {
		// The sensor listener is released before the handle check, so it is removed even without
		// an engine.
		if(sensorManager != null && azimuthSensor != null){
			sensorManager.unregisterListener(sensorListener, azimuthSensor);
		}
		
		if (this.naviHandle != 0) {
			this.locationPlugin.closeGpsDevice();
			// With -1, drawCar skips the circle and updateNaviInfo reports a remaining time of 0.
			guideMode = -1;
			return NavigationExNative.jni_StopGuide(naviHandle);
		}
		return false;
	}

	protected void playInfo(String str) {
		try {
			// The spoken text is forwarded to listeners through the handler before it is played,
			// so a playSound failure does not skip the forwarding.
			Message msg = new Message();
			msg.what = 65286;
			msg.obj = str;
			handler.sendMessage(msg);

			SpeakPlugin.getInstance().playSound(str);
		} catch (Exception e) {
		}
	}

	
	/**
	 * Runs on the handler thread with the text that playInfo posted.
	 */
	private void dispatchNaviMessage(String msg) {		
		for (int i = 0; i < naviListeners.size(); i++)
			naviListeners.get(i).onPlayNaviMessage(msg);
	}
	
	/**
	 * 设置导航路径是否可见
	 * 
	 * @param visible
	 *            true 可见
	 */
	public void setPathVisible(boolean visible) {
		if (this.naviHandle != 0) {
			if (visible) {
				pathVisible = visible;
				if (passedRouteHidden) {
					// The engine keeps its own path drawing off; the route is shown by the
					// tracking-layer line that routeAnalyst adds.
					NavigationExNative.jni_SetPathView(naviHandle, false);
					return;
				}
			}
			else {
				pathVisible = false;
				// Hiding the path also removes the tracking-layer line, so neither drawing is left
				// on the map.
				clearPathLayer();
			}
				
			NavigationExNative.jni_SetPathView(naviHandle, visible);
		}
	}

	/**
	 * 设置自车位置的加密对象
	 * 
	 * @param encryption
	 *            加密对象
	 */
	public void setEncryption(Encryption encryption) {
		this.encryption = encryption;
	}

	/**
	 * 导航后台驱动接口之一，将GPS数据传给导航
	 * 
	 * @param gpsData
	 *            gps数据
	 */
	public void setGPSData(LocationManagePlugin.GPSData gpsData) {
		// A null fix is ignored.
		if (null == gpsData)
			return;

		// The point is recorded only when trimming is active, because only updatePathLayer reads
		// it.
		if (passedRouteHidden && pathVisible) {
			double lon = gpsData.dLongitude;
			double lat = gpsData.dLatitude;
			lastGpsPoint = new Point2D(lon, lat);
		}
		
		// Unlike the location listener, no encryption is applied here; the coordinates reach the
		// engine as given.
		NavigationExNative.jni_SetGPSData(naviHandle, gpsData);
	}

	@Override
	protected void finalize() throws Throwable {
		locationPlugin.closeGpsDevice();
		super.finalize();
	}

	/**
	 * 设置分析路由的网络数据集
	 * 
	 * @param net
	 *            分析路由的网络数据集
	 */
	public void setNetworkDataset(DatasetVector net) {
		// The dataset is converted to its native handle before it is passed to the engine;
		// setTurnDataset and setDatasetPoint do the same.
		long handle = NativeHandleResolver.resolve(net);
		NavigationExNative.jni_SetDatasetNetwork(naviHandle, handle);
	}

	/**
	 * 设置记录转向角行走多少的扇形数据集
	 * 
	 * @param turn
	 *            扇形数据集
	 */
	public void setTurnDataset(DatasetVector turn) {
		long handle = NativeHandleResolver.resolve(turn);
		NavigationExNative.jni_SetDatasetTurn(naviHandle, handle);
	}

	/*
	 * 设置记录车位置的点数据集
	 */
	public void setDatasetPoint(DatasetVector point) {
		long handle = NativeHandleResolver.resolve(point);
		NavigationExNative.jni_SetDatasetPoint(naviHandle, handle);
	}

	/**
	 * 载入模型
	 * 
	 * @return true 载入成功
	 */
	public boolean load() {
		// The result is kept so that routeAnalyst can check that a model was loaded.
		modelLoaded = NavigationExNative.jni_LoadModel(naviHandle);
		return modelLoaded;
	}

	/**
	 * 载入模型
	 * 
	 * @return true 载入成功
	 */
	public boolean loadModel(String modelPath) {
		modelLoaded = NavigationExNative.jni_LoadModelFromFile(
				naviHandle, modelPath);
		return modelLoaded;
	}

	/**
	 * 设置路径分析的起始点
	 * 
	 * @param x
	 *            经度
	 * @param y
	 *            纬度
	 */
	public void setStartPoint(double x, double y) {
		if (this.naviHandle != 0) {
			NavigationExNative.jni_SetStartPoint(naviHandle, x, y);
		}
	}

	/**
	 * 设置路径分析的终点
	 * 
	 * @param x
	 *            经度
	 * @param y
	 *            纬度
	 */
	public void setDestinationPoint(double x, double y) {
		if (this.naviHandle != 0) {
			NavigationExNative.jni_SetDestinationtPoint(naviHandle, x, y);
		}
	}

	/**
	 * 设置路径分析的中的途经点
	 * 
	 * @param x
	 *            经度
	 * @param y
	 *            纬度
	 */
	public void addWayPoint(double x, double y) {
		if (this.naviHandle != 0) {
			NavigationExNative.jni_AddWayPoint(naviHandle, x, y);
			// The map is redrawn right away so the new way point shows.
			NavigationExNative.jni_RefreshMap(naviHandle);
		}
	}

	/**
	 * 路径分析，设置起点和终点及其它条件后执行此操作
	 * 
	 * @return true 路径分析成功
	 */
	public boolean routeAnalyst() {
		// Needs a loaded model and a path from the engine; if getRoute still gives null, the
		// result is false.
		if (this.modelLoaded && NavigationExNative.jni_FindPath(naviHandle)) {
			if(getRoute() == null)
				return false;
				
			if (passedRouteHidden && pathVisible) {
				clearPathLayer();
				// Default style made only on first use: colour 82, 198, 223 at alpha 255 and width
				// 1.5. It is shared with updatePathLayer, and setRouteStyle replaces it.
				if (routeStyle == null) {
					routeStyle = new GeoStyle();
					routeStyle.setLineColor(new Color(82, 198, 223, 255));
					routeStyle.setLineWidth(1.5);
				}				
				GeoLine route = getRoute();
				route.setStyle(routeStyle);
				// clearPathLayer runs first, so only one line with this name exists in the
				// tracking layer.
				map.getTrackingLayer().add(route, leftPathLineName);
			}
			
			return true;
		}

		return false;
	}

	/**
	 * 是否加密gps
	 * 
	 * @param isEncryptGPS
	 *            true 加密
	 */
	public void setIsEncryptGPS(boolean isEncryptGPS) {
		this.encryptGps = isEncryptGPS;
	}

	/**
	 * 对GPS进行加密操作
	 * 
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * @return 加密后的点
	 */
	public Point2D encryptGPS(double longitude, double latitude) {
		// With no Encryption set, the point is returned with the input coordinates unchanged.
		Point2D point = new Point2D(longitude, latitude);
		if (null != encryption)
			point = encryption.encryptGPS(point);

		return point;
	}

	/**
	 * Only the three-argument callback forwards fixes to the engine; the two-argument form does
	 * nothing.
	 */
	private LocationChangedListener locationListener = new LocationChangedListener() {
		@Override
		public void locationChanged(LocationManagePlugin.GPSData sourceGPS, LocationManagePlugin.GPSData targetGPS) {
		}

		@Override
		public void locationChanged(LocationManagePlugin.GPSData sourceGPS, LocationManagePlugin.GPSData targetGPS,
        boolean hasOrientationField) {
			// targetGPS is overwritten in place with the encrypted coordinates, when encryption is
			// on, before it is handed to the native side.
			double lon = targetGPS.dLongitude;
			double lat = targetGPS.dLatitude;

			// encryptGPS runs only when encryptGps is true; otherwise the fix is used unchanged.
			Point2D pnt2d = encryptGps ? encryptGPS(lon, lat) : new Point2D(lon, lat);
			
			targetGPS.dLongitude = pnt2d.getX();
			targetGPS.dLatitude = pnt2d.getY();
			if (passedRouteHidden && pathVisible) {
				// The point is stored after encryption, so the split line in updatePathLayer uses
				// the same coordinates the engine received.
				lastGpsPoint = new Point2D(pnt2d.getX(), pnt2d.getY());
			}
			
			NavigationExNative.jni_SetGPSData(naviHandle, targetGPS);
		}
	};

	/**
	 * Static entry point that paints the car onto a map canvas; yaw is the map's current rotation.
	 */
	protected static void onDraw(Navigation2 navi, Canvas canvas, double yaw) {
		navi.drawNavi(canvas, yaw);
	}

	private void drawNavi(Canvas canvas, double yaw) {
		// Nothing is drawn unless guidance is running and the engine reports a pixel position.
		if (!isGuiding())
			return;
		Point carPoint = getCarPixel();
		if (carPoint == null || canvas == null)
			return;

		drawCar(canvas, carPoint, yaw);
	}

	private void drawCar(Canvas canvas, Point carPosition,
			double yaw) {
		float canvasX = carPosition.getX();
		float canvasY = carPosition.getY();

		// One Paint serves both the circle and the bitmap; its alpha is reset to 255 later,
		// because the circle sets it to 35.
		Paint paint = new Paint();
		if(guideMode == 2){
			paint.setAntiAlias(true);
			paint.setColor(android.graphics.Color.rgb(0x00, 0x99, 0xFF));
	
			paint.setAlpha(35);
						
			canvas.drawCircle(canvasX, canvasY, carRadius, paint);
		}		

		// The icon is loaded from assets the first time it is needed, unless setCarPicture has
		// supplied one; if loading fails, the field stays null and the load is tried again on each
		// draw.
		if (carBitmap == null)
				carBitmap = loadBitmap("res/car.png");
		
		Bitmap bitmap = carBitmap;
		if (bitmap != null) {
			float angle = (float) getCarAngle();
			// Only changes over 1 degree are reported; for example, from 10 an angle of 10.8 posts
			// nothing, while 11.5 updates lastCarAngle and posts the azimuth code.
			if(Math.abs(angle - lastCarAngle) > 1.0f){
				lastCarAngle = angle;
				Message msg = new Message();
				msg.what = 65284;		
				handler.sendMessage(msg);
			}
			
			// save and restore confine the rotation to the car icon, leaving the rest of the
			// canvas untouched.
			canvas.save();
			// On a north-up map the icon turns by the full car angle.
			if(!carUpFront){
				canvas.rotate((float) angle, carPosition.getX(),
						carPosition.getY());
			}
			else{				
				// On a car-up map the map's own yaw is subtracted, so the icon shows the heading
				// relative to the rotated map.
				if(useSensorAzimuth){
					canvas.rotate((float)(angle - yaw),
						carPosition.getX(), carPosition.getY());
				}
				else{
					// With an engine heading, the icon turns only when panning is on and the
					// engine reports the car inside the view; otherwise it is drawn unrotated.
					if(panOnGuide && NavigationExNative.jni_IsPanOnGuideInside(naviHandle))
						canvas.rotate((float)(angle - yaw),
							carPosition.getX(), carPosition.getY());
				}
			}
			// The box is centred on the car pixel; for example, at (200, 300) with a width of 40
			// at density 2, it spans x from 160 to 240.
			RectF rect = new RectF(canvasX - carWidth / 2 * density, canvasY - carHeight / 2 * density,
					canvasX + carWidth / 2 * density, canvasY + carHeight / 2 * density);

			paint.setAlpha(255);
			paint.setAntiAlias(true);
			canvas.drawBitmap(bitmap, null, rect, paint);

			canvas.restore();
		}
	}

	/*
	 * 设置车的图标
	 */
	public void setCarPicture(Bitmap carBitmap) {
		this.carBitmap = carBitmap;
	}

	/*
	 * 设置左转图标
	 */
	@Deprecated
	public void setTurnLeftBmp(Bitmap bmp) {
		this.turnLeftBmp = bmp;
	}

	/*
	 * 设置右转图标
	 */
	@Deprecated
	public void setTurnRightBmp(Bitmap bmp) {
		this.turnRightBmp = bmp;
	}

	/*
	 * 设置直行图标
	 */
	@Deprecated
	public void setStraightBmp(Bitmap bmp) {
		this.straightBmp = bmp;
	}

	/*
	 * 设置掉头图标
	 */
	@Deprecated
	public void setBackBmp(Bitmap bmp) {
		this.backBmp = bmp;
	}

	/*
	 * 设置白板透明度
	 */
	@Deprecated
	public void setRoadInfoAlpha(int alpha) {
		this.roadInfoAlpha = alpha;
	}

	/*
	 * 设置转向透明度
	 */
	@Deprecated
	public void setTurnInfoAlpha(int alpha) {
		this.turnInfoAlpha = alpha;
	}

	/**
	 * Reads an asset image; on an IOException the trace is printed and null is returned.
	 */
	private Bitmap loadBitmap(String path) {
		Bitmap bmp = null;
		AssetManager assets = this.context.getAssets();
		try (InputStream in = assets.open(path)) {
			bmp = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bmp;
	}

	/*
	 * 设置转向信息框位置
	 */
	@Deprecated
	public void setTurnInfoPosition(int x, int y) {
		this.turnInfoX = x;
		this.turnInfoY = y;
	}

	/*
	 * 设置转向信息框大小
	 */
	@Deprecated
	public void setTurnInfoSize(int width, int height) {
		// Values below 80 are ignored; for example, a width of 60 keeps the current 90.
		if (width >= 80)
			this.turnInfoWidth = width;
		if (height >= 80)
			this.turnInfoHeight = height;
	}

	/*
	 * 设置白板信息框位置
	 */
	@Deprecated
	public void setRoadInfoPosition(int x, int y) {
		this.roadInfoX = x;
		this.roadInfoY = y;
	}

	/*
	 * 设置白板信息框大小
	 */
	@Deprecated
	public void setRoadInfoSize(int width, int height) {
		// A width below 200 or a height below 80 is ignored, and the old value stays.
		if (width >= 200)
			this.roadInfoWidth = width;
		if (height >= 80)
			this.roadInfoHeight = height;
	}

	/*
	 * 设置白板信息框可见性
	 */
	@Deprecated
	public void setRoadInfoVisibie(boolean visible) {
		this.roadInfoVisible = visible;
	}

	/*
	 * 设置转向信息可见性
	 */
	@Deprecated
	public void setTurnInfoVisibie(boolean visible) {
		this.turnInfoVisible = visible;
	}

	/**
	 * Stores the values and posts the climb code, so fireClimbChange later reads them on the
	 * handler thread.
	 */
	protected void altitudeCallBack(double curAltitude, double climbrate) {
		altitude = curAltitude;
		climbRate = climbrate;
		Message msg = new Message();
		msg.what = 65281;
		handler.sendMessage(msg);
	}

	/**
	 * 添加当前高程变化的监听
	 * 
	 * @param listener
	 *            高程变化监听
	 */
	public void setClimbChangeListener(ClimbChangeListener listener) {
		climbListener = listener;
	}

	private void fireClimbChange() {
		if (climbListener != null) {
			climbListener.climbChange(altitude, climbRate);
		}
	}

	/**
	 * Posts the distance code and then, through updateNaviInfo, the info code; the handler
	 * delivers them in that order.
	 */
	protected void diatanceCallBack(double calc) {
		remainDistance = calc;
		Message msg = new Message();
		msg.what = 65282;
		handler.sendMessage(msg);

		updateNaviInfo();
	}
	
	/**
	 * The engine draws the path only when it is visible and the passed route is not hidden; for
	 * example, pathVisible true with bHidden true turns engine drawing off.
	 */
	public void setPassedRouteHidden(Map map, boolean bHidden) {
		this.map = map;
		passedRouteHidden = bHidden;
		if (naviHandle != 0) {
			NavigationExNative.jni_SetPathView(naviHandle, pathVisible && !bHidden);
		}
	}
	
	public boolean isPassedRouteHidden() {
		return passedRouteHidden;
	}

	private void clearPathLayer() {
		try {
			
			if (map == null) {			
				return;
			}

			// A negative index means no line with this name is present, so nothing is removed.
			int index = map.getTrackingLayer().GetEvent(leftPathLineName);
			if (index >= 0)
				map.getTrackingLayer().remove(index);
		} catch (Exception ex) {
			Log.e("Navigation2", String.valueOf(ex.getMessage()));
		}
	}

	// 用上次GPS点到当前车位置的线切分路径，只保留含终点的剩余部分
	private void updatePathLayer() {
		try {			
			// Trimming runs only in hidden-passed-route mode with the path visible.
			if (!passedRouteHidden || !pathVisible)
				return;
			
			Point2D currentPosition = getCarPosition();
			// Without a recorded fix or a map, there is no split line or layer to work on.
			if (lastGpsPoint == null || map == null || lastGpsPoint.isEmpty()) {
				Log.e("Navigation2", "CurrentPosition or Map is null!");
				return;
			}		
			
			if (routeStyle == null) {
				routeStyle = new GeoStyle();
				routeStyle.setLineColor(new Color(82, 198, 223, 255));
				routeStyle.setLineWidth(1.5);
			}
			
			GeoLine route = getRoute();
			GeoLine splitGeo = new GeoLine();
			Point2Ds points = new Point2Ds();
			points.add(new Point2D(lastGpsPoint));
			points.add(currentPosition);
			splitGeo.addPart(points);
			// The route is cut where it meets the segment from the last fix to the car, using a
			// tolerance of 5.0; a null result leaves the drawn line as it was.
			GeoLine[] divideLines = Geometrist.splitLine(route, splitGeo, 5.0);
			if (divideLines == null)
				return;
			
			for (int i = 0; i < divideLines.length; i++) {					
				GeoLine tmpLine = divideLines[i];
				if (tmpLine.isEmpty())
					continue;
				
				Point2D routeEndPoint = getRouteEndPoint();
				GeoPoint geoPnt = new GeoPoint(routeEndPoint);						
				
				// The piece that contains the route's end point is the part still ahead, so it
				// replaces the drawn line and the loop stops.
				boolean bContain = Geometrist.canContain(tmpLine, geoPnt);
				int index = map.getTrackingLayer().GetEvent(leftPathLineName);
				if (bContain && index >= 0) {
					// The trimmed piece is added only after the old line has been removed, so two
					// lines with the same name never exist at once.
					boolean bLineRemove = map.getTrackingLayer().remove(index);
					if (bLineRemove) {
						tmpLine.setStyle(routeStyle);
						index = map.getTrackingLayer().add(tmpLine, leftPathLineName);
					}
					
					map.refresh();
					break;
				}
			}	

			
		} catch (Exception ex) {
			Log.e("Navigation2", String.valueOf(ex.getMessage()));
		}
	}

	@Deprecated
	public void setDistanceChangeListener(DistanceChangeListener listener) {
		this.distanceListener = listener;
	}

	private void fireDistanceChange() {
		if (distanceListener != null) {
			distanceListener.distanceChange(remainDistance);
		}
	}

	/*
	 * 实时获取当前点以下一点方位角度
	 */
	public void setAzimuthChangeListener(AzimuthChangeListener listener) {
		this.azimuthListener = listener;
	}

	private void fireAzimuthChange(double angle) {
		if (azimuthListener != null) {
			azimuthListener.azimuthChange(angle);
		}
	}
	
	public void setIsAutoNavi(boolean isAutoNavi) {
		this.autoNavi = isAutoNavi;
	}

	/**
	 * The status goes into arg1 and the id into arg2; the handler swaps them back when it calls
	 * fireNaviStatus(naviID, status).
	 */
	protected void naviStatusCallBack(int status, int naviID) {
		Message msg = new Message();
		msg.what = 65283;
		msg.arg1 = status;
		msg.arg2 = naviID;
		handler.sendMessage(msg);
	}

	// status: 0 开始导航，1 停止导航，2 到达目的地
	private void fireNaviStatus(int naviID, int status) {
		// The first switch notifies the single status listener and the second notifies every
		// NaviListener, so each status code reaches both.
		switch (status) {
		case 0:
			if (statusListener != null) {
				statusListener.startGuide(naviID);
			}

			break;

		case 1:
			if (statusListener != null) {
				statusListener.stopGuide(naviID);
				guideMode = -1;
			}

			break;

		case 2:
			if (statusListener != null) {
				statusListener.arrive(naviID);
			}

			break;

		default:
			break;
		}

		switch (status) {
		case 0:
			for (int i = 0; i < naviListeners.size(); i++)
				naviListeners.get(i).onStartNavi();

			break;

		case 1:
			for (int i = 0; i < naviListeners.size(); i++)
				naviListeners.get(i).onStopNavi();
			
			break;

		case 2:
			for (int i = 0; i < naviListeners.size(); i++)
				naviListeners.get(i).onAarrivedDestination();
			
			break;

		default:
			break;
		}
	}

	@Deprecated
	public void setNavigationStatusListener(NavigationStatusListener nsl) {		
		this.statusListener = nsl;
	}
	
	public void setCarSize(float width, float height) {
		carWidth = width;
		carHeight = height;
	}

	public boolean setCarUpFront(boolean bCarUpStatus) {
		// If the engine refuses, carUpFront keeps its old value and false is returned.
		if (!NavigationExNative.jni_SetCarUpFront(naviHandle, bCarUpStatus, this.viewHandle)) {
			Log.i("Navigation2", "设置车头向上失败，网络地图不支持地图旋转。");
			return false;
		}
		carUpFront = bCarUpStatus;
		return true;
	}

	public boolean getCarUpFront() {
		return carUpFront;
	}

	public void setSpeedField(String speedField) {
		NavigationExNative.jni_SetSpeedField(naviHandle, speedField);
	}
	
	/**
	 * The array is copied, so later changes to the caller's array do not reach the stored
	 * barriers; null clears them.
	 */
	public void setBarrierNodes(int[] nodes) {
		int count = 0;
		if (nodes != null)
			count = nodes.length;
		else
			barrierNodes = null;
		
		if (nodes != null) {
			barrierNodes = new int[count];
			for (int i = 0; i < count; i++)
				barrierNodes[i] = nodes[i];
		}		
		
		// An empty array tells the engine to drop all node barriers.
		if (barrierNodes != null)
			NavigationExNative.jni_SetBarrierNodes(naviHandle, barrierNodes);
		else
			NavigationExNative.jni_SetBarrierNodes(naviHandle, new int[0]);
	}
	
	/**
	 * A copy is returned, so the caller cannot change the stored edges.
	 */
	public int[] getBarrierEdges() {
		if (barrierEdges != null)
			return barrierEdges.clone();
		else
			return null;
	}
	
	public Point2Ds getBarrierPoints() {
		if (barrierPoints != null)
			return barrierPoints.clone();
		else
			return null;
	}
	
	/**
	 * null clears the stored points; otherwise they are copied into a reused Point2Ds.
	 */
	public void setBarrierPoints(Point2Ds points) {
		int count = 0;
		if (points != null)
			count = points.getCount();
		else
			barrierPoints = null;
		
		if (points != null) {
			if (barrierPoints == null)
				barrierPoints = new Point2Ds();
			barrierPoints.clear();
			barrierPoints.addRange(points.toArray());
		}
				
		
		// The points are split into parallel x and y arrays; for example, (1,2) and (3,4) give x =
		// {1,3} and y = {2,4}. An empty or null set sends two empty arrays.
		if (barrierPoints != null && barrierPoints.getCount() != 0) {
			count = barrierPoints.getCount();
			double[] xArray = new double[count];
			double[] yArray = new double[count];
			for (int i = 0; i < count; i++) {
				xArray[i] = barrierPoints.getItem(i).getX();
				yArray[i] = barrierPoints.getItem(i).getY();
			}
				
			NavigationExNative.jni_SetBarrierPoints(naviHandle, xArray, yArray);
		}
		else
			NavigationExNative.jni_SetBarrierPoints(naviHandle, new double[0], new double[0]);
	}
	
	public void setBarrierEdges(int[] edges) {
		int count = 0;
		if (edges != null)
			count = edges.length;
		else
			barrierEdges = null;
		
		if (edges != null) {
			barrierEdges = new int[count];
			for (int i = 0; i < count; i++)
				barrierEdges[i] = edges[i];
		}
				
		
		if (barrierEdges != null)
			NavigationExNative.jni_SetBarrierEdges(naviHandle, barrierEdges);
		else
			NavigationExNative.jni_SetBarrierEdges(naviHandle, new int[0]);
	}

	/**
	 * 设置行车路由显示的样式，若为null，则取路由默认样式
	 * 
	 * @param style
	 *            路由样式
	 */
	public void setRouteStyle(GeoStyle style) {
		// null sends handle 0, and a style whose native handle resolves to 0 is ignored without
		// any change.
		if (style == null) {
			NavigationExNative.jni_SetRouteStyle(naviHandle, 0);
		} else {
			long handle = NativeHandleResolver.resolve(style);
			if (handle == 0)
				return;
			// One clone is kept as routeStyle for the tracking-layer line; a second temporary
			// clone is handed to the engine and disposed right after the call.
			GeoStyle tmpStyle = style.clone();
			this.routeStyle = style.clone();
			handle = NativeHandleResolver.resolve(tmpStyle);
			NavigationExNative.jni_SetRouteStyle(naviHandle, handle);
			tmpStyle.dispose();
		}
	}
	
	/**
	 * Reads every value from the engine, fills the shared naviInfo and posts the info code so
	 * listeners receive it on the handler thread.
	 */
	private void updateNaviInfo(){
		double toFinal = NavigationExNative.jni_GetToFinal(naviHandle);
		double toNextTurn = NavigationExNative.jni_GetToNextRoute(naviHandle);
		String currentRouteName = NavigationExNative.jni_GetRouteName(naviHandle);
		String nextRouteName= NavigationExNative.jni_GetNextRouteName(naviHandle);
		int turnInfo = NavigationExNative.jni_GetTurnInfo(naviHandle);
		double angle = NavigationExNative.jni_GetCarAngle(naviHandle);
		
		int iconType = 0;
		// Turn codes map to icons as 1→3, 2→4, 3→0 and 4→7, and anything else gives 0.
		switch (turnInfo) {
			case 1:
				iconType = 3;
				break;
			case 2:
				iconType = 4;
				break;
			case 3:
				iconType = 0;
				break;
			case 4:
				iconType = 7;
				break;
			default:
				iconType = 0;
		}
				
		double time = 0;
		// For example, toFinal = 4000 gives 4.0 in modes 0 and 1 and 50.0 in mode 3; any other
		// mode, including -1, leaves 0.
		if(guideMode == 0 || guideMode == 1){
			time = toFinal / 1000.0;
		}
		if(guideMode == 3){
			time = toFinal / 80.0;
		}
			
		// Distances are truncated to whole numbers, so 1234.9 becomes 1234.
		naviInfo.RouteRemainDis = (int) toFinal; 
		naviInfo.SegRemainDis = (int) toNextTurn;
		naviInfo.CurRoadName = currentRouteName;
		naviInfo.NextRoadName = nextRouteName;
		naviInfo.IconType = iconType;
		naviInfo.Direction = angle;
		naviInfo.RouteRemainTime = time;
		
		Message msg = new Message();
		msg.what = 65285;		
		handler.sendMessage(msg);
	}
	
	private void fireNaviInfoUpdate(){
		for (int i = 0; i < naviListeners.size(); i++)
			naviListeners.get(i).onNaviInfoUpdate(naviInfo);
		// The tracking-layer route is trimmed after the listeners have been notified, on each info
		// update.
		updatePathLayer();
	}
	
	public void addNaviInfoListener(NaviListener naviListener){
		// null is ignored; adding the same listener twice makes it get every event twice.
		if(naviListener != null)
			naviListeners.add(naviListener);
	}	
	
	public void resumeGuide(){
		NavigationExNative.jni_ResumeGuide(naviHandle);
	}
	public void pauseGuide(){
		NavigationExNative.jni_PauseGuide(naviHandle);
	}
	
	/**
	 * 设置模拟导航的车速
	 * @param speed 车速
	 */
	public boolean setSimulationSpeed(double speed){
		return NavigationExNative.jni_SetSimulationSpeed(naviHandle, speed);
	}
	
	public boolean setSimulationInterval(int i){
		return NavigationExNative.jni_SetSimulationInterval(naviHandle, i);
	}
	
	public void setDeviateTolerance(double m){
		NavigationExNative.jni_SetDeviateTolerance(naviHandle, m);
	}
	
	public void setNodeInterval(double m){
		NavigationExNative.jni_SetNodeInterval(naviHandle, m);
	}
	
	public double getNodeInterval(){
		return NavigationExNative.jni_GetNodeInterval(naviHandle);
	}
	
	public Point2D getRouteStartPoint(){
		double[] d = new double[2];
		// The engine fills x into slot 0 and y into slot 1.
		NavigationExNative.jni_GetRouteStartPoint(naviHandle, d);
		return new Point2D(d[0], d[1]);
	}
	
	public Point2D getRouteEndPoint() {
		NaviPath naviPath = getNaviPath();
		if (naviPath == null)
			return null;
		ArrayList<NaviStep> naviStepArray = naviPath.getStep();
		int iCount = naviStepArray.size();
		// No path or an empty step list gives null.
		if (iCount < 1)
			return null;
		
		// The last step's point is taken as the route end; updatePathLayer uses it to pick the
		// piece still ahead.
		NaviStep naviStep = naviStepArray.get(iCount - 1);
		return naviStep.getPoint();
	}

	public void setGuideEndDistance(double m){
		NavigationExNative.jni_SetGuideEndDistance(naviHandle, m);
	}	
	
	public double getGuideEndDistance(){
		return NavigationExNative.jni_GetGuideEndDistance(naviHandle);
	}
	
	public void setTurnVoiceDistance(double m){
		NavigationExNative.jni_SetVoiceEndDistance(naviHandle, m);
	}
	
	public double getTurnVoiceDistance(){
		return NavigationExNative.jni_GetVoiceEndDistance(naviHandle);
	}

}
