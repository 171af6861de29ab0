package com.ZalvoLix.db;

/**
 * Base of the app's table managers: builds the SQL they run through LDBHelper.
 */
public class LDBManager {

	/** "insert into table (c1,c2) values ('v1','v2')", values quoted, null as NULL */
	protected String insertSql(String table, String[] columns, String[] values) {
		// Uses the same builder as LDBHelper.generateInsertSql, so both produce identical
		// statements.
		return LDBHelper.insertSql(table, columns, values);
	}

	/** "delete from table": every row */
	protected String deleteSql(String table) {
		return "delete from " + table;
	}
}
