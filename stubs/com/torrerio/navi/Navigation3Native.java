// Stand-in for the SDK's native navigation kernel (not available here): the calls Navigation3 makes
// that Navigation2 does not. The logic is in NaviKernel.
package com.torrerio.navi;

import com.torrerio.data.Datasource;
import com.torrerio.data.GeoStyle;
import com.torrerio.plugin.LocationManagePlugin.GPSData;

import java.util.List;

/**
 * Static entry points keyed by a kernel handle, each fetching the kernel with k(handle): setters
 * only store a value (the hint style as a clone, or null for handle 0), getters return it, and
 * jni_GetWayPoint fills at most the smaller of count and the pin count.
 */
class Navigation3Native extends NaviKernel {
	private Navigation3Native() {
		super(0);
	}

	static long[] jni_GetRoute(long handle) {
		List<Segment> segments = k(handle).segments;
		long[] lines = new long[segments.size()];
		for (int i = 0; i < lines.length; i++)
			lines[i] = NativeHandleResolver.resolve(segments.get(i).geoLine);
		return lines;
	}

	static int jni_GetResultIndex(long handle) {
		return k(handle).resultIndex;
	}

	static int jni_GetWayPointCount(long handle) {
		return k(handle).pins().size();
	}

	static void jni_GetWayPoint(long handle, long viewHandle, int[] xs, int[] ys, int count) {
		List<Node> pins = k(handle).pins();
		for (int i = 0; i < count && i < pins.size(); i++) {
			int[] p = k(handle).toPixel(viewHandle, pins.get(i).at.x, pins.get(i).at.y);
			xs[i] = p[0];
			ys[i] = p[1];
		}
	}

	static void jni_SetGPSData(long handle, GPSData gpsData, String floorId) {
		k(handle).setGPSData(gpsData, floorId);
	}

	static void jni_SetDatasource(long handle, long datasource) {
		k(handle).datasource = (Datasource) NativeObjectFactory.fromHandle(datasource);
	}

	static void jni_SetStartPoint(long handle, double x, double y, String floorId) {
		k(handle).start = new Node(floorId, x, y, 0);
	}

	static void jni_SetDestinationtPoint(long handle, double x, double y, String floorId) {
		k(handle).destination = new Node(floorId, x, y, 0);
	}

	static void jni_AddWayPoint(long handle, double x, double y, String floorId) {
		k(handle).wayPoints.add(new Node(floorId, x, y, 0));
	}

	static void jni_SetCurrentFloorId(long handle, String floorId) {
		k(handle).currentFloorId = floorId;
	}

	static void jni_SetHintRouteStyle(long handle, long style) {
		k(handle).hintRouteStyle = style == 0 ? null : ((GeoStyle) NativeObjectFactory.fromHandle(style)).clone();
	}

	static void jni_SetWayPointTolerance(long handle, double tolerance) {
		k(handle).wayPointTolerance = tolerance;
	}

	static double jni_GetWayPointTolerance(long handle) {
		return k(handle).wayPointTolerance;
	}

	static void jni_SetDrivingModeEnable(long handle, boolean enable) {
		k(handle).drivingMode = enable;
	}

	static boolean jni_IsDrivingModeEnable(long handle) {
		return k(handle).drivingMode;
	}

	static void jni_SetAutoReRouteEnable(long handle, boolean enable) {
		k(handle).autoReRoute = enable;
	}

	static boolean jni_IsAutoReRouteEnable(long handle) {
		return k(handle).autoReRoute;
	}

	static void jni_SetFloorRelationTable(long handle, String name) {
		k(handle).floorRelationTable = name;
	}

	static void jni_SetStairRelations(long handle, String name) {
		k(handle).stairRelations = name;
	}

	static void jni_SetUpdateDataMode(long handle, boolean updateDataMode) {
		k(handle).updateDataMode = updateDataMode;
	}
}
