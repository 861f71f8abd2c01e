// Stand-in for the SDK's data module (not available here): a named dataset.
package com.torrerio.data;

public class Dataset {
	private final String name;

	public Dataset(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
