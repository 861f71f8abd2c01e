/*
 * Builds a table of links between floors from the StairRelations dataset of a datasource. Each
 * landing row is copied into a field map, and rows are bucketed by their connection value. Every
 * pair of landings in one bucket that lie on different floors becomes one row of a new
 * LadderLinkTable, which is added to the datasource and returned. A missing StairRelations still
 * yields an empty table, which is added the same way.
 */
package com.torrerio.navi;

import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.Datasource;
import com.torrerio.data.Recordset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * 由楼梯关联表StairRelations生成电梯联通性表LadderLinkTable：同一楼梯或电梯（TO_CON相同）在不同楼层的
 * 每一对停靠点一条记录
 */
public class AdjoinMachine {
	/**
	 * The field name arguments name the columns read from each landing; every column in
	 * linkFieldNames is copied unchanged onto each link row.
	 */
	public DatasetVector getLinkDataset(Datasource ds, Vector<String> linkFieldNames,
			String floorIdField, String fromIdField, String toConnField) {
		DatasetVector stairs = (DatasetVector) ds.getDatasets().get("StairRelations");
		DatasetVector links = new DatasetVector("LadderLinkTable");
		if (stairs != null) {
			// The table is read whole and the landings are grouped by their connection here.
			HashMap<String, ArrayList<HashMap<String, Object>>> groups = new HashMap<String, ArrayList<HashMap<String, Object>>>();
			Recordset landing = stairs.query("", CursorType.STATIC);
			for (; !landing.isEOF(); landing.moveNext()) {
				HashMap<String, Object> fields = new HashMap<String, Object>();
				fields.put(floorIdField, landing.getFieldValue(floorIdField));
				fields.put(fromIdField, landing.getFieldValue(fromIdField));
				for (String name : linkFieldNames)
					fields.put(name, landing.getFieldValue(name));
				String conn = landing.getString(toConnField);
				if (!groups.containsKey(conn))
					groups.put(conn, new ArrayList<HashMap<String, Object>>());
				groups.get(conn).add(fields);
			}
			landing.close();
			// Pairs are taken with i < j, so each pair yields one row in one direction only, from
			// the earlier-read landing to the later one; landings on floors A, B and C in one
			// group give A to B, A to C and B to C.
			for (ArrayList<HashMap<String, Object>> group : groups.values()) {
				for (int i = 0; i < group.size(); i++) {
					for (int j = i + 1; j < group.size(); j++) {
						HashMap<String, Object> from = group.get(i), to = group.get(j);
						// Floors are compared as text, so a floor stored as the number 1 and one
						// stored as the string "1" count as the same floor and are not linked.
						if (String.valueOf(from.get(floorIdField)).equals(String.valueOf(to.get(floorIdField))))
							continue;
						// The link starts as a copy of the from landing's fields, so it keeps that
						// landing's floor, id and link columns; landings G/3 and 1/1 on "stair A"
						// give FL_ID G, FT_ID 3, TO_FL 1, TO_ID 1.
						HashMap<String, Object> link = new HashMap<String, Object>(from);
						link.put("TO_FL", to.get(floorIdField));
						link.put("TO_ID", to.get(fromIdField));
						links.addNew(null, link);
					}
				}
			}
		}
		// The table is added even when StairRelations is missing or yields no pairs.
		ds.getDatasets().add(links);
		return links;
	}
}
