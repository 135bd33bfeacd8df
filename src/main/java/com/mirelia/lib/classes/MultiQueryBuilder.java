/*
 * List of QueryBuilder statements, passed where several statements go in one write.
 */
package com.mirelia.lib.classes;

import java.util.ArrayList;

public class MultiQueryBuilder extends ArrayList<QueryBuilder> {
	private static final long serialVersionUID = 1L;
}
