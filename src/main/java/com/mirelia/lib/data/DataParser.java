/*
 * Turns a response payload into string tables. parse splits rows on "@" and columns on "#", and
 * parseJagged builds on it by merging consecutive rows that share a first value.
 */
package com.mirelia.lib.data;

import java.util.ArrayList;
import java.util.List;

public class DataParser {
	public static String[][] parse(String data) {
		String[][] res = null;
		
		if (data.equals(""))
			return new String[0][];
		
		// The -1 limit keeps trailing empty fields, so before each cell goes through
		// formatFromDatabase, "a#b@c#" gives the rows [a, b] and [c, ""].
		String[] sa = data.split("@", -1);
		
		res = new String[sa.length][];
		
		for (int i = 0; i < res.length; i++) {
			String[] saa = sa[i].split("#", -1);
			
			res[i] = new String[saa.length];
			
			for (int j = 0; j < saa.length; j ++) {
				res[i][j] = DataEncoder.formatFromDatabase(saa[j]);
			}
		}
		
		return res;
	}
	
	public static String[][][] parseJagged(String data) {
		String[][] s = parse(data);
		
		List<List<List<String>>> res = new ArrayList<List<List<String>>>();
		
		for (int i = 0; i < s.length; i++) {
			String[] row = s[i];
			
			// The rows [1, a], [1, b], [2, c] give the groups [[1, 1], [a, b]] and [[2], [c]].
			// Only adjacent rows merge, and the first row of a group fixes how many columns are
			// collected.
			if (i != 0 && res.get(res.size() - 1).get(0).get(0).equals(row[0])) {
				List<List<String>> lRow = res.get(res.size() - 1);
				
				for (int j = 0; j < lRow.size(); j++) {
					lRow.get(j).add(row[j]);
				}
			} else {
				List<List<String>> lRow = new ArrayList<List<String>>();
				
				for (String col: row) {
					List<String> lCol = new ArrayList<String>();
					lCol.add(col);
					
					lRow.add(lCol);
				}
				
				res.add(lRow);
			}
		}
		
		String[][][] result = new String[res.size()][][];
		
		try {
			for (int i = 0; i < result.length; i++) {
				result[i] = new String[res.get(i).size()][];
				
				for (int j = 0; j < result[i].length; j ++) {
					result[i][j] = new String[res.get(i).get(j).size()];
					
					for (int k = 0; k < result[i][j].length; k++) {
						result[i][j][k] = res.get(i).get(j).get(k);
					}
				}
			}
		} catch (Exception e) {
			e.getMessage();
		}
		
		return result;
	}
}
