// Stand-in for the SDK's data module (not available here): an in-memory datasource.
package com.torrerio.data;

public class Datasource {
	private final Datasets datasets = new Datasets();

	public Datasets getDatasets() {
		return datasets;
	}
}
