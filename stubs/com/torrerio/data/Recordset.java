// Stand-in for the SDK's data module (not available here): a cursor over dataset records,
// positioned on its first record.
package com.torrerio.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Recordset {
	static class Record {
		final Geometry geometry;
		final Map<String, Object> fields;

		Record(Geometry geometry, Map<String, Object> fields) {
			this.geometry = geometry;
			this.fields = fields;
		}
	}

	private final List<Record> records;
	private int position = 0;

	Recordset(List<Record> records) {
		this.records = new ArrayList<Record>(records);
	}

	public boolean isEOF() {
		return position >= records.size();
	}

	public void moveFirst() {
		position = 0;
	}

	public void moveNext() {
		position++;
	}

	public Geometry getGeometry() {
		return isEOF() ? null : records.get(position).geometry;
	}

	/** The field's value, or null at EOF or for a missing field. */
	public Object getFieldValue(String field) {
		return isEOF() ? null : records.get(position).fields.get(field);
	}

	public String getString(String field) {
		Object value = getFieldValue(field);
		return value == null ? null : value.toString();
	}

	/** Releases the records; the cursor is then at EOF. */
	public void close() {
		records.clear();
	}
}
