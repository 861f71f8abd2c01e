/*
 * Robolectric tests of guidance once a route exists: simulated driving with pause and resume,
 * following system and hand-fed GPS fixes, re-routing, the orientation sensor, simulation across
 * floors, and trimming of passed route lines on the tracking layer. The road route they use runs
 * (0,0), (100,0), (100,100), (200,100), 300 units in all. The building route is (0,0), (50,0),
 * (50,50) on F1, then (50,50) to (100,50) on F2. Time moves only through idle, which runs the main
 * looper for whole seconds.
 */
package com.torrerio.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;

import com.torrerio.data.DatasetVector;
import com.torrerio.data.GeoLine;
import com.torrerio.data.Point2D;
import com.torrerio.mapping.TrackingLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GuidanceTest {
	private static void idle(int seconds) {
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
	}

	private static void assertCar(double x, double y, Point2D car) {
		assertEquals(x, car.getX(), 1e-6);
		assertEquals(y, car.getY(), 1e-6);
	}

	/**
	 * Returns the coordinates of the tracking-layer line stored under tag, or null when GetEvent
	 * gives a negative index for that tag.
	 */
	private static String layerLine(TrackingLayer layer, String tag) {
		return layer.GetEvent(tag) < 0 ? null : TestData.coords((GeoLine) layer.get(layer.GetEvent(tag)));
	}

	@Test
	public void navigation2SimulatesToArrival() {
		Navigation2 navi = TestData.roadNavigation(TestData.view());
		assertTrue(navi.routeAnalyst());
		Recorder heard = new Recorder();
		navi.addNaviInfoListener(heard);
		navi.setNavigationStatusListener(heard);
		navi.setDistanceChangeListener(heard);
		// At 50 units a tick and one tick a second, after 2 s the car is 100 units along, exactly
		// at the corner (100,0).
		navi.setSimulationSpeed(50);
		navi.setSimulationInterval(1000);
		assertTrue(navi.startGuide(1));
		idle(2);
		assertCar(100, 0, navi.getCarPosition());
		// While paused for 5 s the car must not move; one second after resume it is 150 units
		// along, at (100,50).
		navi.pauseGuide();
		idle(5);
		assertCar(100, 0, navi.getCarPosition());
		navi.resumeGuide();
		idle(1);
		assertCar(100, 50, navi.getCarPosition());
		// Ten more seconds cover the remaining 150 units, so guidance has ended before the checks
		// below.
		idle(10);

		assertFalse(navi.isGuiding());
		// Status callbacks come before NaviListener ones: first the status start with the id
		// passed to startGuide, then start.
		assertEquals("status start 1", heard.events.get(0));
		assertEquals("start", heard.events.get(1));
		// substring(8) drops the 8-character "message " prefix that Recorder adds, so the same
		// text must appear among what TextToSpeech spoke.
		String turn = "message 前方50米左转，进入D Lane";
		assertTrue(heard.has(turn));
		assertTrue(ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
		assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList()
				.contains(turn.substring(8)));
		assertTrue(heard.has("distance 150") && heard.has("distance 0"));
		int size = heard.events.size();
		// Arrival ends guidance in this order: status arrive, arrive, then status stop and stop.
		assertEquals("[status arrive 1, arrive, status stop 1, stop]", heard.events.subList(size - 4, size).toString());
		// The first update already shows 250 of the 300 units left; update 4 is on C Avenue, the
		// last road.
		assertEquals(250, heard.infos.get(0).RouteRemainDis);
		assertEquals("A Road", heard.infos.get(0).CurRoadName);
		assertEquals("D Lane", heard.infos.get(0).NextRoadName);
		assertEquals("C Avenue", heard.infos.get(4).CurRoadName);

		// A second run on the same object: stopping on request returns true and still sends stop
		// to listeners.
		assertTrue(navi.startGuide(1));
		idle(1);
		assertTrue(navi.stopGuide());
		idle(1);
		assertFalse(navi.isGuiding());
		assertEquals("stop", heard.events.get(heard.events.size() - 1));
	}

	@Test
	public void navigation2FollowsGpsFixes() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Navigation2 navi = TestData.roadNavigation(TestData.view());
		assertTrue(navi.routeAnalyst());
		// The encryption scales by 1000, so longitude 0.05 and latitude 0.001 become (50,1), one
		// unit off the first road.
		navi.setEncryption(p -> new Point2D(p.getX() * 1000, p.getY() * 1000));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(0.05);
		location.setLatitude(0.001);

		// With auto navigation off, the system fix is expected to leave the car at the start.
		navi.setIsAutoNavi(false);
		navi.startGuide(0);
		shadowOf(locations).simulateLocation(location);
		idle(1);
		assertCar(0, 0, navi.getCarPosition());
		navi.stopGuide();

		// With it on, the same fix puts the car on the route at (50,0), dropping the 1-unit
		// offset.
		navi.setIsAutoNavi(true);
		navi.startGuide(0);
		shadowOf(locations).simulateLocation(location);
		idle(1);
		assertCar(50, 0, navi.getCarPosition());
		navi.stopGuide();

		navi.setIsAutoNavi(false);
		Recorder heard = new Recorder();
		navi.setClimbChangeListener(heard);
		DatasetVector track = new DatasetVector("Track");
		navi.setDatasetPoint(track);
		navi.startGuide(0);
		// Fed directly, (50,3) and then (102,50) end with the car snapped to (100,50) on the
		// second road, and each fix adds one point to the track dataset.
		navi.setGPSData(Recorder.fix(50, 3, 10));
		navi.setGPSData(Recorder.fix(102, 50, 20));
		idle(1);
		assertCar(100, 50, navi.getCarPosition());
		// The altitude is reported as given; the expected 0.1 equals the 10-unit rise divided by
		// the 100 units of route between (50,0) and (100,50).
		assertEquals("climb 20.0 0.1", heard.events.get(heard.events.size() - 1));
		assertEquals(2, track.getRecordCount());

		// (0,120) lies far beyond the 30-unit tolerance. A new route is made from the fix: the
		// path id goes from 1 to 2, the route now starts at (0,120), and guidance goes on.
		navi.setDeviateTolerance(30);
		navi.setGPSData(Recorder.fix(0, 120, 20));
		assertEquals(2, navi.getPathID());
		assertEquals("0 120,100 100,200 100", TestData.coords(navi.getRoute()));
		assertTrue(navi.isGuiding());
	}

	@Test
	public void orientationSensorGivesTheHeading() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).addSensor(orientation);
		NavigationView view = TestData.view();
		Navigation2 navi = TestData.roadNavigation(view);
		navi.setIsAutoNavi(false);
		assertTrue(navi.routeAnalyst());
		// Mode 2 is the mode in which orientation sensor readings set the car angle.
		assertTrue(navi.startGuide(2));
		// Clearing the invalidated flag lets the effect of each reading on redrawing be checked
		// separately.
		shadowOf(view).clearWasInvalidated();
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] { 100, 0, 0 }).build());
		assertEquals(100, navi.getCarAngle(), 0);
		assertTrue(shadowOf(view).wasInvalidated());
		shadowOf(view).clearWasInvalidated();
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] { 102, 0, 0 }).build());
		assertEquals(102, navi.getCarAngle(), 0);
		assertFalse(shadowOf(view).wasInvalidated());

		// Stopping guidance unregisters the sensor listener.
		navi.stopGuide();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	@Test
	public void navigation3SimulatesAcrossFloors() {
		NavigationView view = TestData.view();
		TrackingLayer layer = view.getMap().getTrackingLayer();
		Navigation3 navi = TestData.indoorNavigation(view);
		// Two speeds are set: the remaining time below follows setSpeed(2), and
		// setSimulationSpeed(10) moves the car 10 units a second.
		navi.setIsAutoNavi(false);
		navi.setSpeed(2);
		navi.setPassedRouteHidden(view.getMap(), true);
		assertTrue(navi.routeAnalyst());
		Recorder heard = new Recorder();
		navi.addNaviInfoListener(heard);
		navi.setFloorChangeListener(heard);
		navi.setSimulationSpeed(10);
		navi.setSimulationInterval(1000);
		assertTrue(navi.startGuide(1));

		// After 3 s the car is 30 units along, at (30,0). The remaining 120 units at speed 2 give
		// the 60 expected in the third update, and the F1 line on the tracking layer now starts at
		// the car.
		idle(3);
		assertEquals(0, navi.getResultIndex());
		assertEquals(60, heard.infos.get(2).RouteRemainTime, 1e-9);
		assertEquals("30 0,50 0,50 50", layerLine(layer, "Navigation3_PassedRoute_0"));
		// At 11 s, 110 units along, the car has crossed to F2 at (60,50): the F1 line is gone and
		// the F2 line starts at the car.
		idle(8);
		assertEquals(1, navi.getResultIndex());
		assertTrue(heard.has("floor F2"));
		assertNull(layerLine(layer, "Navigation3_PassedRoute_0"));
		assertEquals("60 50,100 50", layerLine(layer, "Navigation3_PassedRoute_1"));
		// 16 s cover all 150 units, and arrival clears every line from the layer.
		idle(5);
		assertTrue(heard.has("arrive"));
		assertEquals(0, layer.getCount());
	}

	@Test
	public void navigation3FollowsFixesOnFloors() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(52);
		location.setLatitude(20);
		Navigation3 navi = TestData.indoorNavigation(TestData.view());
		navi.setCurrentFloorId("F1");
		navi.setEncryption(p -> new Point2D(p.getX() * 1000, p.getY() * 1000));
		// Encryption is set but switched off, so the system fix (52,20) is used as is and snaps to
		// (50,20) on the F1 segment along x = 50.
		navi.setIsEncryptGPS(false);
		assertTrue(navi.routeAnalyst());
		Recorder heard = new Recorder();
		navi.setFloorChangeListener(heard);
		assertTrue(navi.startGuide(0));
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		idle(1);
		assertCar(50, 20, navi.getCarPosition());
		// A fix given for floor F2 moves guidance to the second segment and snaps (70,52) to
		// (70,50).
		navi.setGPSData(Recorder.fix(70, 52, 0), "F2");
		idle(1);
		assertCar(70, 50, navi.getCarPosition());
		assertEquals(1, navi.getResultIndex());
		assertTrue(heard.has("floor F2"));

		// With automatic re-routing off, a fix 150 units off the route changes neither the path id
		// nor the car position.
		navi.setAotuReRouteEnable(false);
		navi.setGPSData(Recorder.fix(70, 200, 0), "F2");
		assertEquals(1, navi.getPathID());
		assertCar(70, 50, navi.getCarPosition());
	}

	@Test
	public void navigation2TrimsThePassedRouteOnTheMap() {
		NavigationView view = TestData.view();
		Navigation2 navi = TestData.roadNavigation(view);
		navi.setPathVisible(true);
		navi.setPassedRouteHidden(view.getMap(), true);
		navi.setIsAutoNavi(false);
		assertTrue(navi.routeAnalyst());
		assertTrue(navi.startGuide(0));
		// With passed-route hiding on, the route line on the tracking layer is cut at the car, so
		// a fix at (50,2) leaves the line starting at (50,0).
		navi.setGPSData(Recorder.fix(50, 2, 0));
		idle(1);
		assertEquals("50 0,100 0,100 100,200 100",
				layerLine(view.getMap().getTrackingLayer(), "Navegaion2_LeftPathLine"));
	}
}
