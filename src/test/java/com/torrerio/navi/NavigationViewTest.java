/*
 * Robolectric tests that draw a 400 by 400 NavigationView into a bitmap and check single pixels.
 * They cover four things: the view owns one navigation of each kind, the car icon is drawn at the
 * car's position and heading, the start, way and end pins are drawn, and the map follows the car.
 * Pixel positions assume the map placement of TestData.view.
 */
package com.torrerio.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.torrerio.mapping.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NavigationViewTest {
	/**
	 * Renders the whole view onto a fresh transparent bitmap, so untouched pixels read 0.
	 */
	private static Bitmap draw(NavigationView view) {
		Bitmap out = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(out));
		return out;
	}

	/**
	 * A 4 by 4 bitmap of one colour, used as a pin picture whose colour shows which pin was drawn.
	 */
	private static Bitmap solid(int color) {
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/** A car picture whose top half is red and bottom half green. */
	private static Bitmap twoTone() {
		Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GREEN);
		for (int x = 0; x < 10; x++)
			for (int y = 0; y < 5; y++)
				bitmap.setPixel(x, y, Color.RED);
		return bitmap;
	}

	@Test
	public void viewCreatesAndDrawsBothNavigations() {
		NavigationView view = TestData.view();
		Navigation2 roads = view.getNavigation2();
		Navigation3 indoor = view.getNavigation3();
		assertSame(roads, view.getNavigation2());
		assertSame(indoor, view.getNavigation3());
		assertFalse(roads.isGuiding());
		assertEquals(0, indoor.getPathID());
		Bitmap drawn = draw(view);
		// With no route and no guidance nothing is drawn, so the centre pixel stays fully
		// transparent.
		assertEquals(0, drawn.getPixel(200, 200));
	}

	@Test
	public void carIconIsDrawnAtTheCarTurnedByItsAzimuth() {
		NavigationView view = TestData.view();
		Navigation2 navi = TestData.roadNavigation(view);
		navi.setIsAutoNavi(false);
		assertTrue(navi.routeAnalyst());
		Recorder heard = new Recorder();
		navi.setAzimuthChangeListener(heard);
		assertTrue(navi.startGuide(0));
		navi.setGPSData(Recorder.fix(50, 0, 0));
		// The car at (50,0) heads east; its pixel is (150,250). The default icon is the asset.
		Bitmap drawn = draw(view);
		// Only opacity is checked for the default icon, since its colours come from the asset.
		assertEquals(255, Color.alpha(drawn.getPixel(150, 250)));
		// The 20 by 20 two-tone car heading east is turned so its red top faces right: 5 px right
		// of the car is red, 5 px left is green, and 12 px below lies outside the icon.
		navi.setCarPicture(twoTone());
		navi.setCarSize(20, 20);
		drawn = draw(view);
		assertEquals(Color.RED, drawn.getPixel(155, 250));
		assertEquals(Color.GREEN, drawn.getPixel(145, 250));
		assertEquals(0, drawn.getPixel(150, 262));
		// The azimuth callback is checked only after the looper has run.
		ShadowLooper.idleMainLooper();
		assertTrue(heard.has("azimuth 90"));

		// In mode 2 the accuracy circle (10 map units) shows around a smaller car.
		navi.stopGuide();
		navi.setCarSize(4, 4);
		assertTrue(navi.startGuide(2));
		navi.setGPSData(Recorder.fix(50, 0, 0));
		// The pixel 8 below the car lies outside the 4 by 4 icon but inside the accuracy circle,
		// which is drawn faintly, with alpha near 35.
		assertEquals(35, Color.alpha(draw(view).getPixel(150, 258)), 2);
	}

	@Test
	public void navigation3DrawsItsPins() {
		NavigationView view = TestData.view();
		Navigation3 navi = TestData.indoorNavigation(view);
		navi.addWayPoint(0, 60, "F1");
		// The default pins are the assets: solid shapes where the pin's tip is.
		assertEquals(255, Color.alpha(draw(view).getPixel(100, 240)));
		navi.setStartPointBMP(solid(Color.RED));
		navi.setWayPointBMP(solid(Color.GREEN));
		navi.setEndPointBMP(solid(Color.BLUE));
		Bitmap drawn = draw(view);
		// The way point (0,60) shows at (100,180) and the end point at (200,190).
		assertEquals(Color.RED, drawn.getPixel(100, 240));
		assertEquals(Color.GREEN, drawn.getPixel(100, 180));
		assertEquals(Color.BLUE, drawn.getPixel(200, 190));

		// With user-defined start and end, the start pin is no longer drawn.
		navi.SetIsUserDefineStartAndEnd(true);
		assertEquals(0, draw(view).getPixel(100, 240));
	}

	@Test
	public void mapFollowsTheCar() {
		NavigationView view = TestData.view();
		Map map = view.getMap();
		map.setScale(4);
		Navigation2 navi = TestData.roadNavigation(view);
		navi.setIsAutoNavi(false);
		assertTrue(navi.routeAnalyst());
		assertTrue(navi.startGuide(0));
		navi.setGPSData(Recorder.fix(100, 30, 0));
		// locateMap centres the map on the car, here at y = 30.
		navi.locateMap();
		assertEquals(30, map.getCenter().getY(), 1e-9);

		// A move to (100,60) leaves the centre where it was, while the move to (160,100) recentres
		// the map on the car.
		navi.setGPSData(Recorder.fix(100, 60, 0));
		assertEquals(30, map.getCenter().getY(), 1e-9);
		navi.setGPSData(Recorder.fix(160, 100, 0));
		assertEquals(160, map.getCenter().getX(), 1e-9);
		// With panning turned off, the move to (190,100) leaves the centre at x = 160.
		navi.enablePanOnGuide(false);
		navi.setGPSData(Recorder.fix(190, 100, 0));
		assertEquals(160, map.getCenter().getX(), 1e-9);

		navi.setCarPicture(twoTone());
		navi.setCarSize(20, 20);
		navi.locateMap();
		// Car-up turns the map by the car's heading, 90 for east, so the icon is drawn pointing up
		// at the view centre: red top above it, green bottom below.
		assertTrue(navi.setCarUpFront(true));
		assertEquals(90, map.getAngle(), 1e-9);
		Bitmap drawn = draw(view);
		assertEquals(Color.RED, drawn.getPixel(200, 195));
		assertEquals(Color.GREEN, drawn.getPixel(200, 205));
	}
}
