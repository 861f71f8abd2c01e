// Stand-in for the SDK's native navigation kernel (not available here): the calls Navigation2 makes
// that Navigation3 does not. The logic is in NaviKernel.
package com.torrerio.navi;

import com.torrerio.data.DatasetVector;
import com.torrerio.plugin.LocationManagePlugin.GPSData;

import org.locationtech.jts.geom.Coordinate;

/**
 * Static entry points keyed by a kernel handle: points are stored as nodes with a null floor id,
 * barrier arrays are stored as clones, getters return stored values, and jni_GetRouteStartPoint
 * leaves the array unchanged when there are no segments.
 */
class NavigationExNative extends NaviKernel {
	private NavigationExNative() {
		super(0);
	}

	static long jni_GetRoute(long handle) {
		return NativeHandleResolver.resolve(k(handle).route);
	}

	static void jni_SetGPSData(long handle, GPSData gpsData) {
		k(handle).setGPSData(gpsData, null);
	}

	static void jni_SetDatasetNetwork(long handle, long dataset) {
		k(handle).network = (DatasetVector) NativeObjectFactory.fromHandle(dataset);
	}

	static void jni_SetDatasetTurn(long handle, long dataset) {
		k(handle).turnDataset = (DatasetVector) NativeObjectFactory.fromHandle(dataset);
	}

	static void jni_SetDatasetPoint(long handle, long dataset) {
		k(handle).pointDataset = (DatasetVector) NativeObjectFactory.fromHandle(dataset);
	}

	static boolean jni_LoadModelFromFile(long handle, String path) {
		return k(handle).loadModelFromFile(path);
	}

	static void jni_SetStartPoint(long handle, double x, double y) {
		k(handle).start = new Node(null, x, y, 0);
	}

	static void jni_SetDestinationtPoint(long handle, double x, double y) {
		k(handle).destination = new Node(null, x, y, 0);
	}

	static void jni_AddWayPoint(long handle, double x, double y) {
		k(handle).wayPoints.add(new Node(null, x, y, 0));
	}

	static boolean jni_IsPanOnGuideInside(long handle) {
		return k(handle).carInside();
	}

	static void jni_SetSpeedField(long handle, String speedField) {
		k(handle).speedField = speedField;
	}

	static void jni_SetBarrierNodes(long handle, int[] nodes) {
		k(handle).barrierNodes = nodes.clone();
	}

	static void jni_SetBarrierEdges(long handle, int[] edges) {
		k(handle).barrierEdges = edges.clone();
	}

	static void jni_SetBarrierPoints(long handle, double[] xs, double[] ys) {
		k(handle).barrierXs = xs.clone();
		k(handle).barrierYs = ys.clone();
	}

	static void jni_SetNodeInterval(long handle, double interval) {
		k(handle).nodeInterval = interval;
	}

	static double jni_GetNodeInterval(long handle) {
		return k(handle).nodeInterval;
	}

	static void jni_GetRouteStartPoint(long handle, double[] point) {
		if (k(handle).segments.isEmpty())
			return;
		Coordinate first = k(handle).segments.get(0).line.getCoordinateN(0);
		point[0] = first.x;
		point[1] = first.y;
	}

	static void jni_SetVoiceEndDistance(long handle, double distance) {
		k(handle).voiceDistance = distance;
	}

	static double jni_GetVoiceEndDistance(long handle) {
		return k(handle).voiceDistance;
	}
}
