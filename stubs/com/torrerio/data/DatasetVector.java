// Stand-in for the SDK's data module (not available here): an in-memory vector dataset of records,
// each a geometry and its field values, with the simple queries the navigation module makes.
package com.torrerio.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DatasetVector extends Dataset {
	private static final Pattern FILTER = Pattern.compile("\\s*(\\w+)\\s*=\\s*(\"([^\"]*)\"|(\\S+))\\s*");
	private final List<Recordset.Record> records = new ArrayList<Recordset.Record>();

	public DatasetVector(String name) {
		super(name);
	}

	/** Adds a record; its SmID is its number, counted from 1. */
	public boolean addNew(Geometry geometry, Map<String, Object> values) {
		HashMap<String, Object> fields = new HashMap<String, Object>();
		if (values != null)
			fields.putAll(values);
		fields.put("SmID", records.size() + 1);
		records.add(new Recordset.Record(geometry, fields));
		return true;
	}

	public int getRecordCount() {
		return records.size();
	}

	/** An empty filter gives every record, else FIELD = "text" or FIELD = number. */
	public Recordset query(String filter, CursorType cursorType) {
		if (filter == null || filter.trim().isEmpty())
			return new Recordset(records);
		Matcher m = FILTER.matcher(filter);
		if (!m.matches())
			throw new IllegalArgumentException("Unsupported filter: " + filter);
		List<Recordset.Record> found = new ArrayList<Recordset.Record>();
		for (Recordset.Record record : records) {
			Object value = record.fields.get(m.group(1));
			if (value == null)
				continue;
			if (m.group(3) != null ? m.group(3).equals(value.toString())
					: value instanceof Number && ((Number) value).doubleValue() == Double.parseDouble(m.group(4)))
				found.add(record);
		}
		return new Recordset(found);
	}

	/** Records whose geometry contains the geometry's inner point or lies within tolerance of it. */
	public Recordset query(Geometry geometry, double tolerance, CursorType cursorType) {
		org.locationtech.jts.geom.Geometry inner = new GeoPoint(geometry.getInnerPoint()).toJts();
		List<Recordset.Record> found = new ArrayList<Recordset.Record>();
		for (Recordset.Record record : records) {
			if (record.geometry != null && record.geometry.toJts().distance(inner) <= tolerance)
				found.add(record);
		}
		return new Recordset(found);
	}
}
