// Stand-in for the SDK's data module (not available here): the datasets of a datasource, by name.
package com.torrerio.data;

import java.util.LinkedHashMap;

public class Datasets {
	private final LinkedHashMap<String, Dataset> byName = new LinkedHashMap<String, Dataset>();

	public Dataset get(String name) {
		return byName.get(name);
	}

	public void add(Dataset dataset) {
		byName.put(dataset.getName(), dataset);
	}
}
