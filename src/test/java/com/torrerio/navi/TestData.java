/*
 * Builds the fixtures the navigation tests share: a road network, a two-floor building datasource
 * and a laid-out view, with parsers that turn "x y,x y" text into points and alternating arguments
 * into field maps. A test makes the view first and passes it to roadNavigation or
 * indoorNavigation, which load the fixtures into that view's navigation. view() needs the
 * Robolectric runtime, since it takes its context from RuntimeEnvironment.
 */
package com.torrerio.navi;

import com.torrerio.data.DatasetVector;
import com.torrerio.data.Datasource;
import com.torrerio.data.GeoLine;
import com.torrerio.data.GeoPoint;
import com.torrerio.data.GeoRegion;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.mapping.Map;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** Test data: a small road network, a two-floor building, and a laid-out view over a map. */
class TestData {
	/**
	 * Roads, SmID 1..7: nodes 1 (0,0), 2 (100,0), 3 (200,0), 4 (0,120), 5 (100,100), 6 (200,100).
	 * Through way point 5 the shortest route from 1 to 6 is edges 1, 5, 6 (A Road, D Lane, C Avenue);
	 * by the Speed field it is edges 3, 4, 6.
	 */
	static final Object[][] ROADS = { { 1, 2, "A Road", "0 0,100 0", 1 }, { 2, 3, "A Road", "100 0,200 0", 1 },
			{ 1, 4, "B Street", "0 0,0 120", 10 }, { 4, 5, "C Avenue", "0 120,100 100", 10 },
			{ 2, 5, "D Lane", "100 0,100 100", 1 }, { 5, 6, "C Avenue", "100 100,200 100", 1 },
			{ 3, 6, "E Way", "200 0,200 100", 1 } };

	static DatasetVector roads() {
		DatasetVector net = new DatasetVector("Roads");
		// Row order fixes each record's SmID, so the edge numbers in the comment above hold only
		// while the rows stay in this order.
		for (Object[] road : ROADS)
			net.addNew(line((String) road[3]),
					fields("FNode", road[0], "TNode", road[1], "Name", road[2], "Speed", road[4]));
		return net;
	}

	/** The roads network from start (2,1) through way point (99,98) to destination (201,99). */
	static Navigation2 roadNavigation(NavigationView view) {
		Navigation2 navi = view.getNavigation2();
		navi.setNetworkDataset(roads());
		navi.load();
		// Each given point lies within about 2.3 units of a node: (2,1) of node 1, (99,98) of node
		// 5 and (201,99) of node 6.
		navi.setStartPoint(2, 1);
		// By length, node 1 to node 5 is 100 + 100 = 200 over edges 1 and 5, against 120 + about
		// 102 over edges 3 and 4.
		navi.addWayPoint(99, 98);
		navi.setDestinationPoint(201, 99);
		return navi;
	}

	/** From (0,0) on F1 to (100,50) on F2. */
	static Navigation3 indoorNavigation(NavigationView view) {
		Navigation3 navi = view.getNavigation3();
		navi.setDatasource(building("FloorRelationTable", "FL_ID"));
		navi.setStartPoint(0, 0, "F1");
		navi.setDestinationPoint(100, 50, "F2");
		return navi;
	}

	/** A line's points, as "x y,x y". */
	static String coords(GeoLine line) {
		StringBuilder text = new StringBuilder();
		// Reads only the first part and rounds each coordinate to the nearest whole number, so
		// (99.6, 0.4) prints as "100 0"; a part with no points gives "".
		for (Point2D p : line.getPart(0).toArray())
			text.append(text.length() == 0 ? "" : ",").append(Math.round(p.getX())).append(' ').append(Math.round(p.getY()));
		return text.toString();
	}

	/**
	 * Floor F1: nodes 1 (0,0), 2 (50,0), 3 (50,50), 4 (0,60); floor F2: nodes 1 (50,50), 2 (100,50);
	 * a stair joins F1 node 3 and F2 node 1. Room R1 on F1 (x -40..40, y -40..-20) has doors at
	 * (-20,-20) and (20,-40); the door at (36,-19) belongs to room R2.
	 */
	static Datasource building(String floorTable, String floorField) {
		Datasource ds = new Datasource();
		DatasetVector net1 = new DatasetVector("Net1"), net2 = new DatasetVector("Net2");
		// On F1, node 1 to node 3 is 50 + 50 = 100 by Hall 1 and Corridor 1, against 60 + about 51
		// by the two Side edges.
		net1.addNew(line("0 0,50 0"), fields("FNode", 1, "TNode", 2, "Name", "Hall 1"));
		net1.addNew(line("50 0,50 50"), fields("FNode", 2, "TNode", 3, "Name", "Corridor 1"));
		net1.addNew(line("0 0,0 60"), fields("FNode", 1, "TNode", 4, "Name", "Side"));
		net1.addNew(line("0 60,50 50"), fields("FNode", 4, "TNode", 3, "Name", "Side"));
		net2.addNew(line("50 50,100 50"), fields("FNode", 1, "TNode", 2, "Name", "Hall 2"));
		DatasetVector floors = new DatasetVector(floorTable);
		floors.addNew(null, fields(floorField, "F1", "NetworkName", "Net1", "RoomName", "Rooms1", "DoorName", "Doors1"));
		floors.addNew(null, fields(floorField, "F2", "NetworkName", "Net2"));
		DatasetVector stairs = new DatasetVector("StairRelations");
		stairs.addNew(null, fields(floorField, "F1", "FT_ID", 3, "TO_CON", "S1"));
		stairs.addNew(null, fields(floorField, "F2", "FT_ID", 1, "TO_CON", "S1"));
		DatasetVector rooms = new DatasetVector("Rooms1"), doors = new DatasetVector("Doors1");
		rooms.addNew(new GeoRegion(points("-40 -40,40 -40,40 -20,-40 -20")), fields("ROOM_ID", "R1"));
		doors.addNew(new GeoPoint(new Point2D(-20, -20)), fields("ROOM_ID", "R1"));
		doors.addNew(new GeoPoint(new Point2D(20, -40)), fields("ROOM_ID", "R1"));
		// This door is 1 unit above R1's top edge (y -20) and within its x range, so a search near
		// R1 with a tolerance of 1 or more also finds it.
		doors.addNew(new GeoPoint(new Point2D(36, -19)), fields("ROOM_ID", "R2"));
		for (DatasetVector d : new DatasetVector[] { net1, net2, floors, stairs, rooms, doors })
			ds.getDatasets().add(d);
		return ds;
	}

	/** A 400 x 400 view over a map centred on (100, 50), one pixel per map unit. */
	static NavigationView view() {
		Map map = new Map();
		map.setCenter(new Point2D(100, 50));
		NavigationView view = new NavigationView(RuntimeEnvironment.getApplication(), map);
		// With the centre at pixel (200,200), the view covers map x -100 to 300 and y -150 to 250,
		// which holds every road node.
		view.layout(0, 0, 400, 400);
		return view;
	}

	static GeoLine line(String points) {
		return new GeoLine(points(points));
	}

	static Point2Ds points(String points) {
		Point2Ds result = new Point2Ds();
		// Coordinates are split on one space, so text such as "0 0, 100 0" or an empty string
		// fails with NumberFormatException.
		for (String pair : points.split(",")) {
			String[] xy = pair.split(" ");
			result.add(new Point2D(Double.parseDouble(xy[0]), Double.parseDouble(xy[1])));
		}
		return result;
	}

	static HashMap<String, Object> fields(Object... keysAndValues) {
		HashMap<String, Object> fields = new HashMap<String, Object>();
		// An odd count throws ArrayIndexOutOfBoundsException, a key that is not a String throws
		// ClassCastException, and a repeated key keeps its last value.
		for (int i = 0; i < keysAndValues.length; i += 2)
			fields.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return fields;
	}
}
