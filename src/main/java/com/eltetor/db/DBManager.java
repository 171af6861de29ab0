/*
 * Stores channel entries in a ChannelTable through a single shared instance that uses the
 * application's database helper. addChannel and addChannels build insert statements from each
 * ChannelItem's fields, getChannels maps matching rows back into ChannelItem objects, and
 * delChannel empties the table. All writes go through execute, which turns an SQLException into a
 * false result plus a log line.
 */
package com.eltetor.db;

import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;

import com.ZalvoLix.db.LDBHelper;
import com.ZalvoLix.db.LDBManager;
import com.ZalvoLix.util.L;
import com.eltetor.bean.news.ChannelItem;
import com.eltetor.ui.MApplication;

import java.util.ArrayList;
import java.util.List;

public class DBManager extends LDBManager {
	private static final String KEY = DBManager.class.getSimpleName();
	private LDBHelper db;
	private static DBManager instance;
	
	/**
	 * Private so that get is the only way to obtain an instance.
	 */
	private DBManager() {
		db = MApplication.get().getDBHelper();
	}
	
	public void addChannels(List<ChannelItem> list) {
		for(ChannelItem item : list) {
			addChannel(item);
		}
	}

	public void addChannel(ChannelItem item) {
		String SQL = insertSql("ChannelTable", new String[] {
				"ID",
				"NAME",
				"ISFIXED",
				"TYPE",
				"ORDERID",
				"SELECTED"
			}, new String[] {
				item.getId(),
				item.getChannelName(),
				String.valueOf(item.getIsFixed()),
				item.getType(),
				String.valueOf(item.getOrderId()),
				String.valueOf(item.getSelected()),
			});
		execute(SQL, "ID 为 " + item.getId() + "的数据插入失败");
	}
	
	/**
	 * Returns an empty list when no rows match but null when the query or a column read throws, so
	 * callers must handle both.
	 */
	public List<ChannelItem> getChannels(String selection, String selectionArgs[]) {
		List<ChannelItem> res = new ArrayList<ChannelItem>();
		SQLiteCursor cursor = null;
		try {
			// Selection and its arguments go to the helper unchanged; a null selection matches
			// every row.
			cursor = db.getCursor("ChannelTable", null, selection, selectionArgs, null, null, null);
			while(cursor.moveToNext()) {
				ChannelItem entity = new ChannelItem();
				entity.id = cursor.getString(cursor.getColumnIndex("ID"));
				entity.channelName = cursor.getString(cursor.getColumnIndex("NAME"));
				entity.isFixed = cursor.getInt(cursor.getColumnIndex("ISFIXED"));
				entity.type = cursor.getString(cursor.getColumnIndex("TYPE"));
				entity.orderId = cursor.getInt(cursor.getColumnIndex("ORDERID"));
				entity.selected = cursor.getInt(cursor.getColumnIndex("SELECTED"));
				res.add(entity);
			}
		} catch(Exception e) { 
			return null ;
		} finally {
			if(cursor != null) cursor.close();
		}
		return res;
	}
	
	
	public boolean delChannel() {
		// The delete is built without a condition, so it removes every channel row.
		String SQL = deleteSql("ChannelTable");
		return execute(SQL, "清空表内所有数据失败");
	}
	
	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized DBManager get() {
		if(instance == null) {
			instance = new DBManager();
		}
		return instance;
	}

	public boolean execute(String SQL, String error) {
		boolean res = true;
		try {
			db.execute(SQL);
		} catch (SQLException e) {
			res = false;
			// The error text is logged only when non-empty; the stack trace is printed either way.
			if(error != null && !"".equals(error)) {
				L.e(KEY, error);
			}
			e.printStackTrace();
		}
		return res;
	}


}
