/*
 * Robolectric tests of route building. For Navigation2 they cover a way point, edge, node and
 * point barriers, a speed field, and a model file. For Navigation3 they cover routing across
 * floors through the stair table, update-data and nearest-door modes, and the route lines placed
 * on the tracking layer. Routes are compared as coordinate strings from TestData.coords, such as
 * "0 0,100 0".
 */
package com.torrerio.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torrerio.data.Datasource;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.mapping.TrackingLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class RouteAnalysisTest {
	/**
	 * Joins name/turn type per step, so by NaviStep's turn codes "A Road/1 D Lane/2 C Avenue/0"
	 * reads: left onto D Lane, right onto C Avenue, then arrive.
	 */
	private static String steps(NaviPath path) {
		StringBuilder text = new StringBuilder();
		for (NaviStep step : path.getStep())
			text.append(step.getName()).append('/').append(step.getTurnType()).append(' ');
		return text.toString().trim();
	}

	@Test
	public void navigation2RoutesThroughTheWayPoint() {
		Navigation2 navi = TestData.view().getNavigation2();
		navi.setNetworkDataset(TestData.roads());
		navi.setStartPoint(2, 1);
		navi.setDestinationPoint(201, 99);
		// A navigation given only the dataset, without the rest of roadNavigation's setup, is
		// expected to find no route.
		assertFalse(navi.routeAnalyst());

		navi = TestData.roadNavigation(TestData.view());
		assertTrue(navi.routeAnalyst());
		// The route runs east 100, north 100, then east 100: the 300 units the guidance tests rely
		// on.
		assertEquals("0 0,100 0,100 100,200 100", TestData.coords(navi.getRoute()));
		assertEquals("A Road/1 D Lane/2 C Avenue/0", steps(navi.getNaviPath()));
		assertEquals(200, navi.getRouteEndPoint().getX(), 0);
		assertEquals(100, navi.getRouteEndPoint().getY(), 0);
		assertEquals(0, navi.getRouteStartPoint().getX(), 0);
		assertEquals(1, navi.getPathID());

		// cleanPath drops both the route and its end point.
		navi.cleanPath();
		assertNull(navi.getRoute());
		assertNull(navi.getRouteEndPoint());
	}

	@Test
	public void barriersAndSpeedsChangeTheRoute() {
		Navigation2 navi = TestData.roadNavigation(TestData.view());
		// Each barrier below is expected to force the same detour north through (0,120).
		String detour = "0 0,0 120,100 100,200 100";
		navi.setBarrierEdges(new int[] { 5 });
		assertTrue(navi.routeAnalyst());
		assertEquals(detour, TestData.coords(navi.getRoute()));

		navi.setBarrierEdges(null);
		navi.setBarrierNodes(new int[] { 2 });
		assertTrue(navi.routeAnalyst());
		assertEquals(detour, TestData.coords(navi.getRoute()));

		navi.setBarrierNodes(null);
		Point2Ds points = new Point2Ds();
		// This point lies one unit from the road along x = 100 between (100,0) and (100,100).
		points.add(new Point2D(101, 50));
		navi.setBarrierPoints(points);
		assertTrue(navi.routeAnalyst());
		assertEquals(detour, TestData.coords(navi.getRoute()));

		navi.setBarrierPoints(null);
		// With edges 6 and 7 both blocked, routeAnalyst returns false.
		navi.setBarrierEdges(new int[] { 6, 7 });
		assertFalse(navi.routeAnalyst());

		navi.setBarrierEdges(null);
		// The speed field is set and the network loaded again before routing; with Speed weights
		// the detour is chosen.
		navi.setSpeedField("Speed");
		assertTrue(navi.load());
		assertTrue(navi.routeAnalyst());
		assertEquals(detour, TestData.coords(navi.getRoute()));
	}

	@Test
	public void modelFileGivesTheSameRoute() throws Exception {
		File file = File.createTempFile("roads", ".txt");
		file.deleteOnExit();
		try (FileWriter out = new FileWriter(file)) {
			for (int i = 0; i < TestData.ROADS.length; i++) {
				Object[] road = TestData.ROADS[i];
				// Writes one tab-separated line per road: a 1-based id followed by the four values
				// from TestData.ROADS.
				out.write((i + 1) + "\t" + road[0] + "\t" + road[1] + "\t" + road[2] + "\t" + road[3] + "\n");
			}
		}
		Navigation2 navi = TestData.view().getNavigation2();
		// A path that does not exist makes loadModel return false.
		assertFalse(navi.loadModel(file.getPath() + ".missing"));
		assertTrue(navi.loadModel(file.getPath()));
		navi.setStartPoint(2, 1);
		navi.addWayPoint(99, 98);
		navi.setDestinationPoint(201, 99);
		// Barrier edge 1, counting ids from 1 as written above, sends the route on the same
		// detour.
		navi.setBarrierEdges(new int[] { 1 });
		assertTrue(navi.routeAnalyst());
		assertEquals("0 0,0 120,100 100,200 100", TestData.coords(navi.getRoute()));
	}

	@Test
	public void navigation3RoutesAcrossFloors() {
		NavigationView view = TestData.view();
		Navigation3 navi = view.getNavigation3();
		Datasource building = TestData.building("FloorRelationTable", "FL_ID");
		navi.setDatasource(building);
		// This way point is added before setStartPoint and does not appear in the first route; the
		// one added after routing, below, does.
		navi.addWayPoint(0, 60, "F1");
		navi.setStartPoint(0, 0, "F1");
		navi.setDestinationPoint(100, 50, "F2");
		navi.setSpeed(2);
		assertTrue(navi.routeAnalyst());
		// Routing across floors leaves a LadderLinkTable in the datasource, the table
		// AdjoinMachine adds.
		assertNotNull(building.getDatasets().get("LadderLinkTable"));
		// One line per floor: the F1 line ends at (50,50), where the F2 line begins.
		assertEquals(2, navi.getRoute().length);
		assertEquals("0 0,50 0,50 50", TestData.coords(navi.getRoute()[0]));
		assertEquals("50 50,100 50", TestData.coords(navi.getRoute()[1]));
		assertEquals("Hall 1/1 Corridor 1/2 Hall 2/0", steps(navi.getNaviPath()));
		// Each step carries the speed given to setSpeed.
		assertEquals(2, navi.getNaviPath().getStep().get(0).getSpeed(), 0);

		navi.addWayPoint(0, 60, "F1");
		assertTrue(navi.routeAnalyst());
		assertEquals("0 0,0 60,50 50", TestData.coords(navi.getRoute()[0]));

		navi.cleanPath();
		// Unlike Navigation2, getRoute gives an empty array here after cleanPath rather than null.
		assertEquals(0, navi.getRoute().length);
		assertFalse(navi.routeAnalyst());
	}

	@Test
	public void updateDataModeJoinsFloorsThroughTheStairTable() {
		Navigation3 navi = TestData.view().getNavigation3();
		// This building names its floor field FloorID, the field that update-data mode reads.
		navi.setDatasource(TestData.building("FloorRelationTable", "FloorID"));
		navi.setStartPoint(35, -30, "F1");
		navi.setDestinationPoint(100, 50, "F2");
		navi.setUpdateDataMode(true);
		navi.setNearestDoorMode(true);
		// The start (35,-30) leads to a route from (0,0), and update-data mode builds no
		// LadderLinkTable.
		assertTrue(navi.routeAnalyst());
		assertEquals(2, navi.getRoute().length);
		assertEquals("0 0,50 0,50 50", TestData.coords(navi.getRoute()[0]));
		assertNull(navi.getDatasource().getDatasets().get("LadderLinkTable"));

		// Leaving update-data mode reads FL_ID again.
		navi = TestData.indoorNavigation(TestData.view());
		navi.setUpdateDataMode(true);
		navi.setUpdateDataMode(false);
		assertTrue(navi.routeAnalyst());
		assertEquals(2, navi.getRoute().length);
	}

	@Test
	public void nearestDoorModeSnapsRoomsToTheirNearestDoor() {
		Navigation3 navi = TestData.view().getNavigation3();
		// Naming the table "Floors" makes the navigation read the building's Floors table.
		navi.setFloorRelationTable("Floors");
		navi.setDatasource(TestData.building("Floors", "FL_ID"));
		navi.setStartPoint(35, -30, "F1");
		navi.setDestinationPoint(100, 50, "F2");
		navi.setNearestDoorMode(true);
		assertTrue(navi.routeAnalyst());
		assertEquals("0 0,50 0,50 50", TestData.coords(navi.getRoute()[0]));

		// The original start is set again after the search.
		navi.setNearestDoorMode(false);
		assertTrue(navi.routeAnalyst());
		// Without nearest-door mode the same start gives a route that begins at (50,0).
		assertEquals("50 0,50 50", TestData.coords(navi.getRoute()[0]));
	}

	@Test
	public void hiddenPassedRoutesPutTheRouteOnTheTrackingLayer() {
		NavigationView view = TestData.view();
		TrackingLayer layer = view.getMap().getTrackingLayer();
		Navigation2 navi = TestData.roadNavigation(view);
		GeoStyle style = new GeoStyle();
		style.setLineWidth(3);
		// The route line on the tracking layer takes the style set here, a line width of 3.
		navi.setRouteStyle(style);
		navi.setPathVisible(true);
		navi.setPassedRouteHidden(view.getMap(), true);
		assertTrue(navi.routeAnalyst());
		int index = layer.GetEvent("Navegaion2_LeftPathLine");
		assertEquals("0 0,100 0,100 100,200 100", TestData.coords((com.torrerio.data.GeoLine) layer.get(index)));
		assertEquals(3, layer.get(index).getStyle().getLineWidth(), 0);
		navi.cleanPath();
		// cleanPath removes the route line, and hiding the path after routing again also empties
		// the layer.
		assertEquals(0, layer.getCount());
		assertTrue(navi.routeAnalyst());
		navi.setPathVisible(false);
		assertEquals(0, layer.getCount());

		Navigation3 indoor = TestData.indoorNavigation(view);
		indoor.setPassedRouteHidden(view.getMap(), true);
		assertTrue(indoor.routeAnalyst());
		// Indoor routes get one tracking entry per floor; the F2 entry, tagged _1, sits at index
		// 1.
		assertEquals(1, layer.GetEvent("Navigation3_PassedRoute_1"));
		indoor.cleanPath();
		assertEquals(0, layer.getCount());
	}
}
