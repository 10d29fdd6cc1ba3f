/*
 * Records a stored length for each download path in a private SQLite table. The constructor opens
 * the database and creates the table. Each method opens the shared handle before use and closes it
 * when done.
 */
package com.norvomex.main;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvomex.main.util.LogUtil;

public class DownloadDatabase1 {
	private static final String TAG = "DownloadDatabase1";
	private String DATABASE = "downloadb";
	private String T_DOWNLOAD = "filedownlog";
	
	private Context mContext;
	private SQLiteDatabase db;
	private String T_CREATE_FILEDOWNLOADLOG = "CREATE TABLE IF NOT EXISTS " + T_DOWNLOAD + " (id integer primary key autoincrement, downpath varchar(100), downlength INTEGER)";
	
	
	public DownloadDatabase1(Context context){
		mContext = context;
		db = mContext.openOrCreateDatabase(DATABASE, Context.MODE_PRIVATE, null);
		db.execSQL(T_CREATE_FILEDOWNLOADLOG);
	}
	public void closeDB(){
		if (db != null) {
			db.close();
		}
	}
	
	public void openDB(){
		if (!db.isOpen()) {
			db = mContext.openOrCreateDatabase(DATABASE, Context.MODE_PRIVATE, null);
		}
	}
	
	/**
	 * Returns 0 when no row matches the path. If several rows share the path, the last one read
	 * wins, because the table has no unique constraint.
	 */
	public int getData(String path) {
		int downloadLength =0;
		try {
			openDB();
			// 查询数据库中当前下载文件路径所对应的数据段记录
			Cursor cursor = db.rawQuery("select downlength from filedownlog where downpath=?", new String[]{path});
			while (cursor.moveToNext()) {
				// 获取已经下载的数据段
				downloadLength = cursor.getInt(cursor.getColumnIndexOrThrow("downlength"));
			}
			cursor.close();
			closeDB();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}finally{
			closeDB();
		}


	
		LogUtil.d(TAG, "getData():downloadLength = " + downloadLength);
		
		return downloadLength;
	}
	
	
	/**
	 * Inserts a new row on every call, so saving the same path twice creates duplicate rows. A
	 * failure leaves the transaction unmarked, so it rolls back without any report.
	 */
	public void save(String path, int length) {
		LogUtil.d(TAG, "save():path = " + path + ", length = " + length);
		openDB();
			db.beginTransaction();
			try {
				db.execSQL("insert into filedownlog (downpath, downlength) values (?,?)", 
						new Object[]{path, length});
				db.setTransactionSuccessful();
			} catch (Exception e) {
			}finally{
				db.endTransaction();
				closeDB();
			}
			closeDB();

		
	}
	
	
	/**
	 * Changes only rows that already exist, so save must run first for the path.
	 */
	public void update(String path, int pos) {
		LogUtil.d(TAG, "update():path = " + path + ", pos = " + pos);
		try {
			openDB();
			db.execSQL("update filedownlog set downlength=? where downpath=?", 
					new Object[]{pos, path});
			closeDB();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} finally{
			closeDB();
		}
		
	}
	
	
	/**
	 * Removes every row for the path, so a later getData returns 0.
	 */
	public void delete(String path) {
		LogUtil.d(TAG, "delete():path = " + path);
		try {
			openDB();
			db.execSQL("delete from filedownlog where downpath=?", 
					new Object[]{path});
			closeDB();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}finally{
			closeDB();
		}
		
	}

}
