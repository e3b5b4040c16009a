/*
 * Opens the app's SQLite database file at schema version 1. When the database is first created, it
 * builds one message table keyed by integer mid, with title, time, url, status and is_deleted
 * columns.
 */
package cn.solriren.checktool.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "checktool.db";

	// 消息表
	private static final String TABLE_MESSAGE = "tb_message";

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 数据库表信息
		String sql = "create table " + TABLE_MESSAGE
				+ "(mid integer primary key," + "title varchar,"
				+ "time varchar(30)," + "url varchar," + "status integer,"
				+ "is_deleted integer)";

		db.execSQL(sql);
	}

	/**
	 * Raising DATABASE_VERSION runs this empty method, so existing tables stay as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
