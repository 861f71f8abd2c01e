/*
 * Runnable walkthrough under Robolectric. It builds a small road network and a two-floor building
 * in memory, routes and simulates guidance on each through one NavigationView, and prints every
 * listener event. Partway through indoor guidance it writes a drawing of the view to
 * target/navigation.png. Guidance advances as the main looper is idled, so each wait idles one
 * second at a time until isGuiding turns false.
 */
package com.torrerio.example;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.torrerio.data.DatasetVector;
import com.torrerio.data.Datasource;
import com.torrerio.data.GeoLine;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.mapping.Map;
import com.torrerio.navi.NaviInfo;
import com.torrerio.navi.NaviListener;
import com.torrerio.navi.Navigation2;
import com.torrerio.navi.Navigation3;
import com.torrerio.navi.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/** Example: route and simulate on roads, then across two floors. Run: mvn -B -q test -Dtest=NavigationExample */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NavigationExample {
	/**
	 * Adds one polyline edge. xy holds alternating x and y values, so 0, 0, 100, 0 makes a line
	 * from (0,0) to (100,0). Roads that meet at a point here also share a node id, for example
	 * node 2 at (100,0).
	 */
	static void road(DatasetVector dataset, int from, int to, String name, double... xy) {
		Point2Ds points = new Point2Ds();
		for (int i = 0; i < xy.length; i += 2)
			points.add(new Point2D(xy[i], xy[i + 1]));
		HashMap<String, Object> fields = new HashMap<String, Object>();
		fields.put("FNode", from);
		fields.put("TNode", to);
		fields.put("Name", name);
		dataset.addNew(new GeoLine(points), fields);
	}

	/**
	 * Arguments must come as key, value pairs: fields("FL_ID", "G") gives {FL_ID=G}.
	 */
	static HashMap<String, Object> fields(String... keysAndValues) {
		HashMap<String, Object> fields = new HashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			fields.put(keysAndValues[i], keysAndValues[i + 1]);
		return fields;
	}

	static final NaviListener PRINTER = new NaviListener() {
		public void onStartNavi() { System.out.println("started"); }
		public void onStopNavi() { System.out.println("stopped"); }
		public void onAarrivedDestination() { System.out.println("arrived"); }
		public void onPlayNaviMessage(String message) { System.out.println("voice: " + message); }
		public void onNaviInfoUpdate(NaviInfo info) {
			System.out.println("on " + info.CurRoadName + ", " + info.RouteRemainDis + " m to go, next "
					+ info.NextRoadName + " in " + info.SegRemainDis + " m");
		}
	};

	@Test
	public void run() throws Exception {
		Map map = new Map();
		map.setCenter(new Point2D(100, 50));
		NavigationView view = new NavigationView(RuntimeEnvironment.getApplication(), map);
		view.layout(0, 0, 400, 400);

		System.out.println("== Navigation2: roads ==");
		// Five edges: Harbour Road along y = 0 in two halves, Mill Lane up x = 100, Park Avenue
		// along y = 100 and Station Street up x = 200. This gives two 300-unit ways from (0,0) to
		// (200,100).
		DatasetVector roads = new DatasetVector("Roads");
		road(roads, 1, 2, "Harbour Road", 0, 0, 100, 0);
		road(roads, 2, 3, "Harbour Road", 100, 0, 200, 0);
		road(roads, 2, 4, "Mill Lane", 100, 0, 100, 100);
		road(roads, 4, 5, "Park Avenue", 100, 100, 200, 100);
		road(roads, 3, 5, "Station Street", 200, 0, 200, 100);
		Navigation2 navigation2 = view.getNavigation2();
		navigation2.setNetworkDataset(roads);
		// The network dataset is set first and then loaded, before any point is set or a route is
		// analysed.
		navigation2.load();
		navigation2.setStartPoint(0, 0);
		// The way point at (100,100) is node 4, reached only by Mill Lane and Park Avenue.
		navigation2.addWayPoint(100, 100);
		navigation2.setDestinationPoint(200, 100);
		System.out.println("route found: " + navigation2.routeAnalyst());
		navigation2.addNaviInfoListener(PRINTER);
		navigation2.setSimulationSpeed(40);
		navigation2.startGuide(1);
		// Idles one second at a time until guidance ends; the final idle runs whatever is still
		// queued on the main looper.
		while (navigation2.isGuiding())
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		ShadowLooper.idleMainLooper();

		System.out.println("== Navigation3: two floors ==");
		Datasource building = new Datasource();
		DatasetVector ground = new DatasetVector("Ground"), first = new DatasetVector("First");
		road(ground, 1, 2, "Lobby", 0, 0, 60, 0);
		road(ground, 2, 3, "Stair hall", 60, 0, 60, 40);
		// The Gallery starts at (60,40), the same place where the ground floor's Stair hall ends.
		road(first, 1, 2, "Gallery", 60, 40, 140, 40);
		DatasetVector floors = new DatasetVector("FloorRelationTable");
		floors.addNew(null, fields("FL_ID", "G", "NetworkName", "Ground"));
		floors.addNew(null, fields("FL_ID", "1", "NetworkName", "First"));
		DatasetVector stairs = new DatasetVector("StairRelations");
		// Both landings share TO_CON "stair A", the value AdjoinMachine groups by. FT_ID names
		// each floor's node at the stair: node 3 on the ground floor and node 1 on the first, both
		// at (60,40).
		stairs.addNew(null, fields("FL_ID", "G", "FT_ID", "3", "TO_CON", "stair A"));
		stairs.addNew(null, fields("FL_ID", "1", "FT_ID", "1", "TO_CON", "stair A"));
		for (DatasetVector dataset : new DatasetVector[] { ground, first, floors, stairs })
			building.getDatasets().add(dataset);
		Navigation3 navigation3 = view.getNavigation3();
		navigation3.setDatasource(building);
		navigation3.setStartPoint(0, 0, "G");
		navigation3.setDestinationPoint(140, 40, "1");
		// getRoute holds one line per floor the route passes through.
		System.out.println("route found: " + navigation3.routeAnalyst() + ", " + navigation3.getRoute().length + " floor segments");
		navigation3.addNaviInfoListener(PRINTER);
		navigation3.setFloorChangeListener((sender, floorId) -> System.out.println("now on floor " + floorId));
		navigation3.setSimulationSpeed(20);
		navigation3.startGuide(1);
		// The view is drawn after six seconds of idling, partway through guidance.
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);

		Bitmap picture = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		// Filled white first, so transparent parts of the view come out white in the PNG.
		picture.eraseColor(Color.WHITE);
		view.draw(new Canvas(picture));
		// FileOutputStream truncates, so each run overwrites the previous picture.
		try (FileOutputStream out = new FileOutputStream("target/navigation.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("drawn view written to target/navigation.png");
		while (navigation3.isGuiding())
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		ShadowLooper.idleMainLooper();
	}
}
