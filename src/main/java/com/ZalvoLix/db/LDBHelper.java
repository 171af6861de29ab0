package com.ZalvoLix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ZalvoLix.util.L;

/**
 * The app's SQLite database, set up by LApplication.setDBInfo: the create statements run when
 * the database is made, the drop statements and then the create statements when its version rises.
 */
public class LDBHelper extends SQLiteOpenHelper {

	private static final String TAG = "LDBHelper";
	private static LDBHelper instance;

	private final String[] createSql;
	private final String[] dropSql;

	private LDBHelper(Context context, String name, int version, String[] createSql, String[] dropSql) {
		// Nothing is opened here: onCreate and onUpgrade run on the first getReadableDatabase or
		// getWritableDatabase call.
		super(context, name, null, version);
		this.createSql = createSql;
		this.dropSql = dropSql;
	}

	/** called by LApplication.setDBInfo */
	public static synchronized void init(Context context, String name, int version, String[] createSql, String[] dropSql) {
		// Each call replaces the instance; getInstance returns null until the first init.
		instance = new LDBHelper(context.getApplicationContext(), name, version, createSql, dropSql);
	}

	public static LDBHelper getInstance() {
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A null array leaves the new database without tables.
		if (createSql != null) {
			for (String sql : createSql) {
				db.execSQL(sql);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (dropSql != null) {
			for (String sql : dropSql) {
				db.execSQL(sql);
			}
		}
		// Any version rise drops and then recreates; rows in the dropped tables are not carried
		// over.
		onCreate(db);
	}

	/**
	 * Runs one statement.
	 * @throws SQLException when it fails
	 */
	public void execute(String sql) {
		getWritableDatabase().execSQL(sql);
	}

	/**
	 * Runs one statement; a failure is logged with errorMsg.
	 */
	public void execute(String sql, String errorMsg) {
		try {
			execute(sql);
		} catch (SQLException e) {
			// Only SQLException is caught; after logging, the caller gets no sign of the failure.
			L.e(TAG, errorMsg + ": " + e.getMessage());
		}
	}

	public SQLiteCursor query(String sql) {
		// The caller must close the returned cursor.
		return (SQLiteCursor) getReadableDatabase().rawQuery(sql, null);
	}

	public SQLiteCursor getCursor(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		return (SQLiteCursor) getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	/**
	 * @return the number of rows changed
	 */
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return getWritableDatabase().update(table, values, whereClause, whereArgs);
	}

	/** "insert into table (c1,c2) values ('v1','v2')", values quoted, null as NULL */
	public String generateInsertSql(String table, String[] columns, String[] values) {
		return insertSql(table, columns, values);
	}

	/** "delete from table where " + where */
	public String generateDeleteSql(String table, String where) {
		// where is appended as given, so any values in it must already be quoted by the caller.
		return "delete from " + table + " where " + where;
	}

	static String insertSql(String table, String[] columns, String[] values) {
		StringBuilder sb = new StringBuilder("insert into ").append(table).append(" (");
		// Column names are appended unquoted and must be valid identifiers.
		for (int i = 0; i < columns.length; i++) {
			sb.append(i == 0 ? "" : ",").append(columns[i]);
		}
		sb.append(") values (");
		// columns and values are paired by index; arrays of different lengths give a statement
		// that SQLite rejects.
		for (int i = 0; i < values.length; i++) {
			// sqlEscapeString wraps the value in single quotes and doubles any inner ones: O'Hara
			// becomes 'O''Hara'.
			sb.append(i == 0 ? "" : ",").append(values[i] == null ? "NULL" : DatabaseUtils.sqlEscapeString(values[i]));
		}
		return sb.append(")").toString();
	}
}
