// Stand-in for the SDK's native navigation kernel (not available here). One kernel object serves one
// Navigation2 or Navigation3 through the handle table: it builds the network model, finds routes
// with JGraphT, guides the car along them (simulation on the main looper, or GPS fixes projected
// with JTS) and calls the navigation back. NavigationExNative and Navigation3Native expose it as the
// static jni_* methods the navigations call; the methods both share are here.
package com.torrerio.navi;

import android.os.Handler;
import android.os.Looper;

import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.Datasource;
import com.torrerio.data.GeoLine;
import com.torrerio.data.GeoPoint;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.Recordset;
import com.torrerio.mapping.Map;
import com.torrerio.plugin.LocationManagePlugin.GPSData;

import org.jgrapht.GraphPath;
import org.jgrapht.alg.shortestpath.DijkstraShortestPath;
import org.jgrapht.graph.DirectedWeightedPseudograph;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.linearref.LengthIndexedLine;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

class NaviKernel {
	private static final GeometryFactory FACTORY = new GeometryFactory();
	private static final String[] TURN_NAMES = { "到达", "左转", "右转", "直行", "掉头" };

	/** A network node, or a point given for routing; floor is "" for road networks. */
	static class Node {
		final String floor;
		final Coordinate at;
		final int id;

		Node(String floor, double x, double y, int id) {
			this.floor = floor == null ? "" : floor;
			this.at = new Coordinate(x, y);
			this.id = id;
		}
	}

	/** A network edge (id is its SmID), or a stair link between floors (id -1, no name). */
	static class Edge {
		int id;
		String name;
		Node from, to;
		Coordinate[] coords;
		double length, cost;
	}

	/** One traversal of an edge by a route. */
	static class Leg {
		final Edge edge;
		final boolean reversed;

		Leg(Edge edge, boolean reversed) {
			this.edge = edge;
			this.reversed = reversed;
		}

		Coordinate[] coords() {
			Coordinate[] c = edge.coords.clone();
			if (reversed)
				Collections.reverse(Arrays.asList(c));
			return c;
		}
	}

	/** A run of the route on one floor. */
	static class Segment {
		final String floor;
		final double start;
		final LineString line;
		final LengthIndexedLine index;
		final GeoLine geoLine;

		Segment(String floor, double start, List<Coordinate> coords) {
			this.floor = floor;
			this.start = start;
			line = FACTORY.createLineString(coords.toArray(new Coordinate[0]));
			index = new LengthIndexedLine(line);
			Point2Ds points = new Point2Ds();
			for (Coordinate c : coords)
				points.add(new Point2D(c.x, c.y));
			geoLine = new GeoLine(points);
		}

		double end() {
			return start + line.getLength();
		}
	}

	final long viewHandle;
	Navigation2 navigation2;
	Navigation3 navigation3;

	// Data and settings.
	DatasetVector network, pointDataset, turnDataset;
	Datasource datasource;
	String speedField, currentFloorId = "0", floorRelationTable = "FloorRelationTable",
			stairRelations = "StairRelations";
	boolean updateDataMode, pathView, drivingMode, autoReRoute = true, panOnGuide = true, carUpFront;
	GeoStyle routeStyle, hintRouteStyle;
	double nodeInterval, simulationSpeed = 10, deviateTolerance = 30, guideEndDistance = 5,
			voiceDistance = 50, wayPointTolerance = 5;
	int simulationInterval = 1000;
	int[] barrierNodes = {}, barrierEdges = {};
	double[] barrierXs = {}, barrierYs = {};

	// Model and route.
	final LinkedHashMap<String, Node> nodes = new LinkedHashMap<String, Node>();
	final List<Edge> edges = new ArrayList<Edge>();
	Node start, destination;
	final List<Node> wayPoints = new ArrayList<Node>();
	final List<Segment> segments = new ArrayList<Segment>();
	final List<NaviStep> steps = new ArrayList<NaviStep>();
	final List<Double> stepEnds = new ArrayList<Double>();
	GeoLine route;
	int pathId = 0;

	// Guidance.
	boolean guiding, paused;
	int mode, resultIndex, voicedStep;
	double position;
	String carFloor;
	GPSData lastFix;
	final Handler handler = new Handler(Looper.getMainLooper());
	final Runnable tick = new Runnable() {
		public void run() {
			if (!guiding || paused)
				return;
			// The simulation speed is in map units per second, the interval in milliseconds.
			moveTo(position + simulationSpeed * simulationInterval / 1000.0);
			if (guiding)
				handler.postDelayed(this, simulationInterval);
		}
	};

	NaviKernel(long viewHandle) {
		this.viewHandle = viewHandle;
	}

	static NaviKernel k(long handle) {
		return (NaviKernel) NativeObjectFactory.fromHandle(handle);
	}

	// ---- Model ----

	private void addEdge(String floor, int id, String name, int fromNode, int toNode, Point2Ds points, String speed) {
		Edge e = new Edge();
		e.id = id;
		e.name = name;
		e.coords = new Coordinate[points.getCount()];
		for (int i = 0; i < e.coords.length; i++)
			e.coords[i] = new Coordinate(points.getItem(i).getX(), points.getItem(i).getY());
		e.from = node(floor, fromNode, e.coords[0]);
		e.to = node(floor, toNode, e.coords[e.coords.length - 1]);
		e.length = FACTORY.createLineString(e.coords).getLength();
		e.cost = speed != null && Double.parseDouble(speed) > 0 ? e.length / Double.parseDouble(speed) : e.length;
		edges.add(e);
	}

	private Node node(String floor, int id, Coordinate at) {
		String key = floor + "/" + id;
		if (!nodes.containsKey(key))
			nodes.put(key, new Node(floor, at.x, at.y, id));
		return nodes.get(key);
	}

	private void addNetwork(String floor, DatasetVector dataset) {
		for (Recordset r = dataset.query("", CursorType.STATIC); !r.isEOF(); r.moveNext())
			addEdge(floor, number(r.getString("SmID")), r.getString("Name"), number(r.getString("FNode")),
					number(r.getString("TNode")), ((GeoLine) r.getGeometry()).getPart(0),
					speedField == null ? null : r.getString(speedField));
	}

	private static int number(String value) {
		return (int) Double.parseDouble(value);
	}

	private void link(String fromFloor, String fromId, String toFloor, String toId) {
		Node a = nodes.get(fromFloor + "/" + number(fromId));
		Node b = nodes.get(toFloor + "/" + number(toId));
		if (a == null || b == null)
			return;
		Edge e = new Edge();
		e.id = -1;
		e.from = a;
		e.to = b;
		e.coords = new Coordinate[] { a.at, b.at };
		edges.add(e);
	}

	boolean loadModel() {
		nodes.clear();
		edges.clear();
		if (navigation3 == null) {
			if (network != null)
				addNetwork("", network);
			return !edges.isEmpty();
		}
		if (datasource == null || datasource.getDatasets().get(floorRelationTable) == null)
			return false;
		DatasetVector floors = (DatasetVector) datasource.getDatasets().get(floorRelationTable);
		// Update data names the floor ID field FloorID, other data FL_ID.
		String floorField = updateDataMode ? "FloorID" : "FL_ID";
		for (Recordset r = floors.query("", CursorType.STATIC); !r.isEOF(); r.moveNext()) {
			DatasetVector net = (DatasetVector) datasource.getDatasets().get(r.getString("NetworkName"));
			if (net != null)
				addNetwork(r.getString(floorField), net);
		}
		if (!updateDataMode) {
			DatasetVector links = (DatasetVector) datasource.getDatasets().get("LadderLinkTable");
			for (Recordset r = links == null ? null : links.query("", CursorType.STATIC); r != null && !r.isEOF(); r.moveNext())
				link(r.getString("FL_ID"), r.getString("FT_ID"), r.getString("TO_FL"), r.getString("TO_ID"));
		} else if (datasource.getDatasets().get(stairRelations) != null) {
			// In update-data mode the landings of one stair or lift are joined straight from the stair table.
			DatasetVector stairs = (DatasetVector) datasource.getDatasets().get(stairRelations);
			List<String[]> landings = new ArrayList<String[]>();
			for (Recordset r = stairs.query("", CursorType.STATIC); !r.isEOF(); r.moveNext())
				landings.add(new String[] { r.getString(floorField), r.getString("FT_ID"), r.getString("TO_CON") });
			for (int i = 0; i < landings.size(); i++)
				for (int j = i + 1; j < landings.size(); j++) {
					String[] a = landings.get(i), b = landings.get(j);
					if (a[2].equals(b[2]) && !a[0].equals(b[0]))
						link(a[0], a[1], b[0], b[1]);
				}
		}
		return !edges.isEmpty();
	}

	boolean loadModelFromFile(String path) {
		// One edge a line, tab-separated: SmID, FNode, TNode, Name, then "x y" pairs separated by commas.
		nodes.clear();
		edges.clear();
		try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
			for (String line; (line = reader.readLine()) != null;) {
				String[] f = line.split("\t");
				if (f.length < 5)
					continue;
				Point2Ds points = new Point2Ds();
				for (String pair : f[4].split(",")) {
					String[] xy = pair.trim().split("\\s+");
					points.add(new Point2D(Double.parseDouble(xy[0]), Double.parseDouble(xy[1])));
				}
				addEdge("", number(f[0]), f[3], number(f[1]), number(f[2]), points, null);
			}
		} catch (Exception ex) {
			edges.clear();
		}
		return !edges.isEmpty();
	}

	// ---- Route ----

	private Node nearestNode(Node point) {
		Node best = null;
		for (Node n : nodes.values()) {
			if (n.floor.equals(point.floor) && (best == null || n.at.distance(point.at) < best.at.distance(point.at)))
				best = n;
		}
		return best;
	}

	private Edge nearestEdge(double x, double y) {
		Edge best = null;
		double bestDistance = Double.MAX_VALUE;
		for (Edge e : edges) {
			double d = FACTORY.createLineString(e.coords).distance(FACTORY.createPoint(new Coordinate(x, y)));
			if (e.id >= 0 && d < bestDistance) {
				best = e;
				bestDistance = d;
			}
		}
		return best;
	}

	boolean findPath() {
		if (edges.isEmpty() || start == null || destination == null)
			return false;
		List<Edge> left = new ArrayList<Edge>();
		for (int i = 0; i < barrierXs.length; i++)
			left.add(nearestEdge(barrierXs[i], barrierYs[i]));
		DirectedWeightedPseudograph<Node, Leg> graph = new DirectedWeightedPseudograph<Node, Leg>(Leg.class);
		for (Node n : nodes.values())
			graph.addVertex(n);
		for (Edge e : edges) {
			if (left.contains(e) || contains(barrierEdges, e.id) || contains(barrierNodes, e.from.id)
					|| contains(barrierNodes, e.to.id))
				continue;
			for (Leg leg : new Leg[] { new Leg(e, false), new Leg(e, true) }) {
				graph.addEdge(leg.reversed ? e.to : e.from, leg.reversed ? e.from : e.to, leg);
				graph.setEdgeWeight(leg, e.cost);
			}
		}
		List<Node> stops = new ArrayList<Node>();
		stops.add(start);
		stops.addAll(wayPoints);
		stops.add(destination);
		List<Leg> legs = new ArrayList<Leg>();
		DijkstraShortestPath<Node, Leg> dijkstra = new DijkstraShortestPath<Node, Leg>(graph);
		for (int i = 0; i + 1 < stops.size(); i++) {
			Node from = nearestNode(stops.get(i)), to = nearestNode(stops.get(i + 1));
			GraphPath<Node, Leg> path = from == null || to == null ? null : dijkstra.getPath(from, to);
			if (path == null)
				return false;
			legs.addAll(path.getEdgeList());
		}
		if (legs.isEmpty())
			return false;
		buildRoute(legs);
		pathId++;
		return true;
	}

	private static boolean contains(int[] values, int value) {
		for (int v : values)
			if (v == value)
				return true;
		return false;
	}

	private void buildRoute(List<Leg> legs) {
		clearRoute();
		List<Coordinate> run = new ArrayList<Coordinate>();
		List<Leg> roads = new ArrayList<Leg>();
		String floor = null;
		double length = 0, runStart = 0;
		for (Leg leg : legs) {
			if (leg.edge.id < 0) {
				// A stair link ends the run on one floor.
				if (!run.isEmpty())
					segments.add(new Segment(floor, runStart, run));
				run = new ArrayList<Coordinate>();
				runStart = length;
				continue;
			}
			roads.add(leg);
			floor = leg.edge.from.floor;
			for (Coordinate c : leg.coords())
				if (run.isEmpty() || !run.get(run.size() - 1).equals2D(c))
					run.add(c);
			length += leg.edge.length;
			stepEnds.add(length);
		}
		if (!run.isEmpty())
			segments.add(new Segment(floor, runStart, run));
		for (int i = 0; i < roads.size(); i++) {
			Coordinate[] c = roads.get(i).coords();
			int turn = 0;
			if (i + 1 < roads.size()) {
				Coordinate[] n = roads.get(i + 1).coords();
				double in = Math.atan2(c[c.length - 1].y - c[c.length - 2].y, c[c.length - 1].x - c[c.length - 2].x);
				double out = Math.atan2(n[1].y - n[0].y, n[1].x - n[0].x);
				double diff = Math.toDegrees(out - in);
				diff = (diff + 540) % 360 - 180;
				turn = Math.abs(diff) <= 30 ? 3 : Math.abs(diff) >= 150 ? 4 : diff > 0 ? 1 : 2;
			}
			Coordinate end = c[c.length - 1];
			steps.add(new NaviStep(new Point2D(end.x, end.y), roads.get(i).edge.name, roads.get(i).edge.length, turn));
		}
		Point2Ds all = new Point2Ds();
		for (Segment s : segments)
			for (Coordinate c : s.line.getCoordinates())
				all.add(new Point2D(c.x, c.y));
		route = new GeoLine(all);
	}

	void clearRoute() {
		segments.clear();
		steps.clear();
		stepEnds.clear();
		route = null;
	}

	// ---- Guidance ----

	double total() {
		return segments.isEmpty() ? 0 : segments.get(segments.size() - 1).end();
	}

	int segmentAt(double d) {
		int i = 0;
		while (i + 1 < segments.size() && segments.get(i + 1).start <= d)
			i++;
		return i;
	}

	int stepAt(double d) {
		int i = 0;
		while (i + 1 < stepEnds.size() && stepEnds.get(i) <= d)
			i++;
		return i;
	}

	Coordinate carAt() {
		if (segments.isEmpty())
			return new Coordinate(0, 0);
		Segment s = segments.get(segmentAt(position));
		return s.index.extractPoint(position - s.start);
	}

	/** The direction of travel at the car, counter-clockwise from east in degrees. */
	double carAngle() {
		if (segments.isEmpty())
			return 0;
		Segment s = segments.get(segmentAt(position));
		double length = s.line.getLength(), e = Math.min(0.01, length / 2);
		double d = Math.min(position - s.start, length - e);
		Coordinate a = s.index.extractPoint(d), b = s.index.extractPoint(d + e);
		return Math.toDegrees(Math.atan2(b.y - a.y, b.x - a.x));
	}

	boolean startGuide(int mode) {
		if (segments.isEmpty())
			return false;
		this.mode = mode;
		guiding = true;
		paused = false;
		position = 0;
		resultIndex = 0;
		voicedStep = -1;
		carFloor = segments.get(0).floor;
		status(0);
		if (mode == 1)
			handler.postDelayed(tick, simulationInterval);
		return true;
	}

	boolean stopGuide() {
		handler.removeCallbacks(tick);
		if (guiding) {
			guiding = false;
			status(1);
		}
		return true;
	}

	void pause(boolean pause) {
		paused = pause;
		handler.removeCallbacks(tick);
		if (!pause && guiding && mode == 1)
			handler.postDelayed(tick, simulationInterval);
	}

	void setGPSData(GPSData fix, String floor) {
		double climbBase = lastFix == null ? Double.NaN : lastFix.dAltitude;
		lastFix = fix;
		if (!guiding || paused)
			return;
		floor = navigation3 == null ? "" : floor == null ? currentFloorId : floor;
		org.locationtech.jts.geom.Point p = FACTORY.createPoint(new Coordinate(fix.dLongitude, fix.dLatitude));
		double best = Double.MAX_VALUE, along = 0;
		for (Segment s : segments) {
			if (s.floor.equals(floor) && s.line.distance(p) < best) {
				best = s.line.distance(p);
				along = s.start + s.index.project(p.getCoordinate());
			}
		}
		if (best > deviateTolerance) {
			// Off the route: route again from the fix to the destination.
			if (navigation3 != null && !autoReRoute)
				return;
			start = new Node(floor, fix.dLongitude, fix.dLatitude, 0);
			wayPoints.clear();
			if (findPath()) {
				position = 0;
				resultIndex = 0;
				voicedStep = -1;
				moveTo(0, 0);
			}
			return;
		}
		double travelled = along - position;
		moveTo(along, Double.isNaN(climbBase) || travelled <= 0 ? 0 : (fix.dAltitude - climbBase) / travelled);
	}

	void moveTo(double d) {
		moveTo(d, 0);
	}

	void moveTo(double d, double climb) {
		position = Math.min(d, total());
		Coordinate car = carAt();
		int segment = segmentAt(position);
		if (segment != resultIndex) {
			resultIndex = segment;
			String floor = segments.get(segment).floor;
			if (!floor.equals(carFloor)) {
				carFloor = floor;
				navigation3.floorChangeCallBack(floor);
			}
		}
		for (int i = wayPoints.size() - 1; i >= 0; i--)
			if (wayPoints.get(i).floor.equals(carFloor) && wayPoints.get(i).at.distance(car) <= wayPointTolerance)
				wayPoints.remove(i);
		if (pointDataset != null)
			pointDataset.addNew(new GeoPoint(new Point2D(car.x, car.y)), null);
		followCar();
		double toFinal = total() - position;
		if (navigation2 != null) {
			navigation2.diatanceCallBack(toFinal);
			navigation2.altitudeCallBack(lastFix == null ? 0 : lastFix.dAltitude, climb);
		} else {
			navigation3.diatanceCallBack(toFinal);
		}
		int step = stepAt(position);
		if (step > voicedStep && step + 1 < steps.size() && stepEnds.get(step) - position <= voiceDistance) {
			voicedStep = step;
			playInfo("前方" + Math.round(stepEnds.get(step) - position) + "米" + TURN_NAMES[steps.get(step).getTurnType()]
					+ "，进入" + steps.get(step + 1).getName());
		}
		if (toFinal <= guideEndDistance) {
			playInfo("到达目的地");
			status(2);
			stopGuide();
		}
		refreshMap();
	}

	private void playInfo(String text) {
		if (navigation2 != null)
			navigation2.playInfo(text);
		else
			navigation3.playInfo(text);
	}

	private void status(int event) {
		if (navigation2 != null)
			navigation2.naviStatusCallBack(event, pathId);
		else
			navigation3.naviStatusCallBack(pathId, event);
	}

	// ---- Map and view ----

	NavigationView view(long handle) {
		return (NavigationView) NativeObjectFactory.fromHandle(handle);
	}

	Map map() {
		NavigationView view = view(viewHandle);
		return view == null ? null : view.getMap();
	}

	int[] toPixel(long handle, double x, double y) {
		NavigationView view = view(handle);
		Map map = view.getMap();
		double s = map.getScale(), a = Math.toRadians(map.getAngle());
		double dx = (x - map.getCenter().getX()) * s, dy = (y - map.getCenter().getY()) * s;
		return new int[] { (int) Math.round(view.getWidth() / 2.0 + dx * Math.cos(a) - dy * Math.sin(a)),
				(int) Math.round(view.getHeight() / 2.0 - dx * Math.sin(a) - dy * Math.cos(a)) };
	}

	boolean carInside() {
		Coordinate car = carAt();
		int[] p = toPixel(viewHandle, car.x, car.y);
		NavigationView view = view(viewHandle);
		return p[0] >= 0 && p[1] >= 0 && p[0] < view.getWidth() && p[1] < view.getHeight();
	}

	void followCar() {
		if (map() == null)
			return;
		if (carUpFront)
			map().setAngle(90 - carAngle());
		if (panOnGuide && !carInside())
			locateMap();
	}

	void locateMap() {
		Coordinate car = carAt();
		map().setCenter(new Point2D(car.x, car.y));
		refreshMap();
	}

	void refreshMap() {
		if (map() != null) {
			map().refresh();
			view(viewHandle).invalidate();
		}
	}

	List<Node> pins() {
		List<Node> pins = new ArrayList<Node>();
		if (start != null)
			pins.add(start);
		pins.addAll(wayPoints);
		if (destination != null)
			pins.add(destination);
		return pins;
	}

	// ---- The calls both navigations make ----

	static long jni_New() {
		return jni_New(0);
	}

	static long jni_New(long viewHandle) {
		return NativeHandleResolver.resolve(new NaviKernel(viewHandle));
	}

	static void jni_RegisterCallback(long handle, Object navigation) {
		if (navigation instanceof Navigation2)
			k(handle).navigation2 = (Navigation2) navigation;
		else
			k(handle).navigation3 = (Navigation3) navigation;
	}

	static NaviStep[] jni_GetPathInfo(long handle) {
		return k(handle).route == null ? null : k(handle).steps.toArray(new NaviStep[0]);
	}

	static boolean jni_StartGuide(long handle, int mode) {
		return k(handle).startGuide(mode);
	}

	static boolean jni_StopGuide(long handle) {
		return k(handle).stopGuide();
	}

	static void jni_PauseGuide(long handle) {
		k(handle).pause(true);
	}

	static void jni_ResumeGuide(long handle) {
		k(handle).pause(false);
	}

	static boolean jni_IsGuiding(long handle) {
		return k(handle).guiding;
	}

	static boolean jni_FindPath(long handle) {
		return k(handle).findPath();
	}

	static boolean jni_LoadModel(long handle) {
		return k(handle).loadModel();
	}

	static boolean jni_CleanPath(long handle) {
		k(handle).stopGuide();
		k(handle).clearRoute();
		return true;
	}

	static int jni_GetParhID(long handle) {
		return k(handle).pathId;
	}

	static double jni_GetCarAngle(long handle) {
		return k(handle).carAngle();
	}

	static void jni_GetCarPosition(long handle, double[] point) {
		Coordinate car = k(handle).carAt();
		point[0] = car.x;
		point[1] = car.y;
	}

	static void jni_GetCarPiexl(long handle, int[] pixel) {
		NaviKernel k = k(handle);
		Coordinate car = k.carAt();
		int[] p = k.toPixel(k.viewHandle, car.x, car.y);
		pixel[0] = p[0];
		pixel[1] = p[1];
		pixel[2] = k.lastFix == null ? 0 : (int) Math.round(k.lastFix.dAccuracy * k.map().getScale());
	}

	static double jni_GetToFinal(long handle) {
		return k(handle).total() - k(handle).position;
	}

	static double jni_GetToNextRoute(long handle) {
		NaviKernel k = k(handle);
		return k.stepEnds.isEmpty() ? 0 : k.stepEnds.get(k.stepAt(k.position)) - k.position;
	}

	static String jni_GetRouteName(long handle) {
		NaviKernel k = k(handle);
		return k.steps.isEmpty() ? "" : k.steps.get(k.stepAt(k.position)).getName();
	}

	static String jni_GetNextRouteName(long handle) {
		NaviKernel k = k(handle);
		int next = k.stepAt(k.position) + 1;
		return next < k.steps.size() ? k.steps.get(next).getName() : "";
	}

	static int jni_GetTurnInfo(long handle) {
		NaviKernel k = k(handle);
		return k.steps.isEmpty() ? 0 : k.steps.get(k.stepAt(k.position)).getTurnType();
	}

	static void jni_EnablePanOnGuide(long handle, boolean pan) {
		k(handle).panOnGuide = pan;
	}

	static void jni_LocateMap(long handle) {
		k(handle).locateMap();
	}

	static void jni_RefreshMap(long handle) {
		k(handle).refreshMap();
	}

	static boolean jni_SetCarUpFront(long handle, boolean carUp, long viewHandle) {
		NaviKernel k = k(handle);
		k.carUpFront = carUp;
		k.map().setAngle(carUp ? 90 - k.carAngle() : 0);
		k.refreshMap();
		return true;
	}

	static void jni_SetPathView(long handle, boolean visible) {
		k(handle).pathView = visible;
	}

	static void jni_SetRouteStyle(long handle, long style) {
		k(handle).routeStyle = style == 0 ? null : ((GeoStyle) NativeObjectFactory.fromHandle(style)).clone();
	}

	static boolean jni_SetSimulationSpeed(long handle, double speed) {
		if (speed > 0)
			k(handle).simulationSpeed = speed;
		return speed > 0;
	}

	static boolean jni_SetSimulationInterval(long handle, int interval) {
		if (interval > 0)
			k(handle).simulationInterval = interval;
		return interval > 0;
	}

	static void jni_SetDeviateTolerance(long handle, double tolerance) {
		k(handle).deviateTolerance = tolerance;
	}

	static void jni_SetGuideEndDistance(long handle, double distance) {
		k(handle).guideEndDistance = distance;
	}

	static double jni_GetGuideEndDistance(long handle) {
		return k(handle).guideEndDistance;
	}
}
