/*
 * Keeps a local SQLite table named boom that records, per post id, whether it is praised (isGood
 * 1) and a creation time used for ordering. getInstance builds the shared instance and creates the
 * table on its first call. saveBoom inserts ids not yet stored and then trims the table to its
 * newest rows. isPrised reads through an in-memory map loaded once from the table, and
 * updateBoomGood writes to both the map and the table so they stay in step.
 */
package com.eltetor.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteCursor;
import android.text.TextUtils;
import android.util.Log;

import com.ZalvoLix.db.LDBHelper;
import com.eltetor.bean.friendscycle.BoomEntity;

import java.util.HashMap;
import java.util.List;

public class BoomCacheManager {
	private static BoomCacheManager boomCacheManager;
	private LDBHelper dbHelper;
	/**
	 * Lazily loaded copy of the table, id to isGood; stays null until isPrised loads it
	 * successfully.
	 */
	private HashMap<String, Integer> boomGoods;
	/**
	 * Row limit checked by deleteExcessedBoom, whose OFFSET 199 picks the 200th newest row.
	 */
	private static final int MAX_CACHE_NUM = 200;
	
	public BoomCacheManager() {
		dbHelper = LDBHelper.getInstance();
	}
	
	public static BoomCacheManager getInstance() {
		if (null == boomCacheManager) {
			boomCacheManager = new BoomCacheManager();
			// 创建好boom的table
	    	String SQL = "create table if not exists boom" + "(tipoffId text , " 
	    			+ "isGood integer, createdTime long)";
	    	boomCacheManager.dbHelper.execute(SQL);
		}
		return boomCacheManager;
	}
	
	/**
	 * 根据传入的Id，返回该传闻是否被点赞
	 * @param tipoffId
	 * @return 该传闻是否被点赞
	 */
	public  boolean isPrised(String tipoffId) {
	    // A failed load leaves the map null, so the next call tries the query again.
	    if (boomGoods == null) {
	    	boomGoods = getBoomGoodMap();
	    }
	    // Every post of a list is cached (isGood 0); only a stored isGood of 1 means praised.
	    return boomGoods != null && Integer.valueOf(1).equals(boomGoods.get(tipoffId));
	}
	/**
	 * 将boom 的isGood字段的信息做成map的返回
	 * @return 
	 */
	public HashMap<String, Integer> getBoomGoodMap() {
		long time = System.currentTimeMillis();
		String SQL = "select * from boom";
		SQLiteCursor cursor = null;
		HashMap<String, Integer> goodMap = null;
		try {
			cursor = dbHelper.query(SQL);
			// Sized from the row count; a later duplicate id overwrites the earlier value.
			goodMap = new HashMap<String, Integer>(cursor.getCount());
			while (cursor.moveToNext()) {
				goodMap.put(cursor.getString(cursor.getColumnIndex("tipoffId")), 
						cursor.getInt(cursor.getColumnIndex("isGood")));
			}
		} catch (Exception e) {
			// Any query failure yields null instead of a partial map.
			goodMap = null;
		} finally {
			if (null != cursor) cursor.close();
		}
		return goodMap;
	}
	
	/**
	 * 保存数据集，并顺序由新到旧; 循环遍历list，逐个保存
	 * @param list 数据集
	 */
	public void saveBoom(List<BoomEntity> list) {
		if (null != list && !list.isEmpty()) {
			// 循环遍历list，逐个保存
			for (int i = 0, listCnt = list.size() - 1; i <= listCnt; i++) {
				// 倒序遍历，使列表中越靠前(越新)的数据创建时间越大
				BoomEntity boom = list.get(listCnt - i); 
				// Adding i keeps times distinct within one save: for three items the last gets
				// now, the first gets now+2, so newer items sort higher.
				long createdTime = System.currentTimeMillis() + i;
				String SQL = dbHelper.generateInsertSql("boom", new String[]{"tipoffId", "isGood", "createdTime"}, 
						new String[]{boom.getTipoffId(), boom.isGood ? "1" : "0", 
						String.valueOf(createdTime)});
				SQLiteCursor cursor = null;
				// Single quotes are doubled so an id containing one still forms a valid string
				// literal.
				String preQuerySql = " select tipoffId from " + " boom" + " where tipoffId = '"
					+ String.valueOf(boom.getTipoffId()).replace("'", "''") + "'";
				try {
					// 做前置查询，如果没有该Id的数据则插入
					cursor = dbHelper.query(preQuerySql);
					// Ids already stored are skipped, so their isGood and createdTime are kept as
					// they were.
					if (null == cursor || !cursor.moveToNext()) {
						dbHelper.execute(SQL, "ID 为 " + boom.getTipoffId()
								+ "的数据插入失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (null != cursor) {
						cursor.close();
					}
				}
			}
			// Trimming runs once per non-empty save, after all inserts.
			deleteExcessedBoom();
		}
	}
	
	/**
	 * 删除超过数量的段子;
	 */
	public void deleteExcessedBoom() {
		String querySql = "select tipoffId from boom";
		SQLiteCursor cursor = dbHelper.query(querySql);
		int count = cursor.getCount();
		cursor.close();
		// Nothing is deleted while the table holds 200 rows or fewer.
		if (count > MAX_CACHE_NUM) {
			// Descending order with OFFSET 199 returns the 200th newest createdTime; rows strictly
			// older than it are deleted.
			querySql = "select createdTime from boom order by createdTime desc LIMIT  1  OFFSET 199";
			cursor = dbHelper.query(querySql);
			long createdTime = 0;
			if (cursor.moveToLast()) {
				createdTime = cursor.getLong(cursor.getColumnIndex("createdTime"));
			}
			cursor.close();
			String SQL = dbHelper.generateDeleteSql("boom", " createdTime < " + createdTime);
			dbHelper.execute(SQL, "根据频道删除超过数量的段子失败");
		}
	}
	
	public void updateBoomGood(String tipoffId, int isGood) {
        try {
	        if (!TextUtils.isEmpty(tipoffId)) {
	            // The map is only patched if already loaded; otherwise a later load reads the
	            // updated row.
	            if (boomGoods != null) {
	                boomGoods.put(tipoffId, isGood);
	            } 
	            ContentValues cv = new ContentValues();  
	            cv.put("isGood", isGood);  
	            String where = " tipoffId = ?";  
	            String[] whereValue = {tipoffId};  
	            dbHelper.update("boom", cv, where, whereValue);  
	        }
        } catch(Exception e) {
        	Log.e("updateBoomGood failed", e.toString());
        }
    }
}
