/*
 * Holds one SQL string as given; toString returns it unchanged.
 */
package com.mirelia.lib.classes;

public class QueryBuilder {
	private String query;
	
	public QueryBuilder(String query) {
		this.query = query;
	}
	
	@Override
	public String toString() {
		return query;
	}
}
