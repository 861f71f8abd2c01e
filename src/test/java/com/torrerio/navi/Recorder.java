/*
 * Test double that implements every navigation callback. Each call becomes a short text line in
 * events, or a NaviInfo copy in infos, so tests can assert on both order and content.
 */
package com.torrerio.navi;

import com.torrerio.plugin.LocationManagePlugin.GPSData;

import java.util.ArrayList;
import java.util.List;

/** Records what the navigation listeners hear, one line an event. */
class Recorder implements NaviListener, NavigationStatusListener, DistanceChangeListener, ClimbChangeListener,
		FloorChangeListener, AzimuthChangeListener {
	final List<String> events = new ArrayList<String>();
	final List<NaviInfo> infos = new ArrayList<NaviInfo>();

	/**
	 * Builds a fix directly in map units: x goes in as longitude and y as latitude, with the
	 * accuracy fixed at 10.
	 */
	static GPSData fix(double x, double y, double altitude) {
		GPSData fix = new GPSData();
		fix.dLongitude = x;
		fix.dLatitude = y;
		fix.dAltitude = altitude;
		fix.dAccuracy = 10;
		return fix;
	}

	boolean has(String event) {
		return events.contains(event);
	}

	/**
	 * Returns the first event that starts with prefix, or null if none does.
	 */
	String first(String prefix) {
		for (String event : events)
			if (event.startsWith(prefix))
				return event;
		return null;
	}

	public void onStartNavi() {
		events.add("start");
	}

	public void onStopNavi() {
		events.add("stop");
	}

	public void onAarrivedDestination() {
		events.add("arrive");
	}

	public void onNaviInfoUpdate(NaviInfo info) {
		// Copies four fields into a new object, so each entry keeps the values of its own call
		// even if the caller reuses one NaviInfo; SegRemainDis, IconType and Direction are not
		// kept.
		NaviInfo copy = new NaviInfo();
		copy.RouteRemainDis = info.RouteRemainDis;
		copy.CurRoadName = info.CurRoadName;
		copy.NextRoadName = info.NextRoadName;
		copy.RouteRemainTime = info.RouteRemainTime;
		infos.add(copy);
	}

	public void onPlayNaviMessage(String message) {
		events.add("message " + message);
	}

	public void startGuide(int naviID) {
		events.add("status start " + naviID);
	}

	public void stopGuide(int naviID) {
		events.add("status stop " + naviID);
	}

	public void arrive(int naviID) {
		events.add("status arrive " + naviID);
	}

	public void distanceChange(double distance) {
		// Distances and azimuths are rounded to whole numbers so tests can match exact text such
		// as "distance 150"; climb values stay unrounded, as in "climb 20.0 0.1".
		events.add("distance " + Math.round(distance));
	}

	public void climbChange(double altitude, double climbRate) {
		events.add("climb " + altitude + " " + climbRate);
	}

	public void floorChange(Object sender, String floorId) {
		events.add("floor " + floorId);
	}

	public void azimuthChange(double azimuth) {
		events.add("azimuth " + Math.round(azimuth));
	}
}
