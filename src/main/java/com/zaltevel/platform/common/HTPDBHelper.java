package com.zaltevel.platform.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaltevel.platform.model.HTPDBUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts saved on this device, one row per user name, in the order they were last used.
 */
public class HTPDBHelper extends SQLiteOpenHelper {
	private static final String TABLE = "htp_user";
	/**
	 * The order matters: read() takes indexes 0 to 5 in this order, from userId to mobile.
	 */
	private static final String[] COLUMNS = {"userId", "userName", "password", "ltime", "ltoken", "mobile"};
	private static HTPDBHelper instance;
	private final Context appContext;

	private HTPDBHelper(Context appContext) {
		// Version 1. onUpgrade does nothing, so raising the version keeps the old table unchanged.
		super(appContext, "htp_platform.db", null, 1);
		this.appContext = appContext;
	}

	/** The helper of the application that HTPlatform.init was given. */
	public static synchronized HTPDBHelper getInstance() {
		// This throws NullPointerException before HTPlatform.init.
		Context appContext = HTPDataCenter.getInstance().mContext.getApplicationContext();
		// A new helper is built when the application context differs from the one the current
		// helper was built with.
		if (instance == null || instance.appContext != appContext) {
			instance = new HTPDBHelper(appContext);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id grows with every write, so it orders the accounts by last use
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT,"
				+ " userName TEXT UNIQUE, password TEXT, ltime TEXT, ltoken TEXT, mobile TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** All saved accounts, the least recently used first. */
	public List<HTPDBUser> query() {
		// Rows come by ascending _id, so the last one is the most recently used account.
		return read(null, null);
	}

	public HTPDBUser queryWithUserName(String userName) {
		List<HTPDBUser> users = read("userName = ?", new String[]{userName});
		// userName is UNIQUE, so there is at most one row.
		return users.isEmpty() ? null : users.get(0);
	}

	/** Saves the account, replacing the row of the same user name, as the most recent one. */
	public void update(HTPDBUser user) {
		ContentValues values = new ContentValues();
		values.put("userId", user.userId);
		values.put("userName", user.userName);
		values.put("password", user.password);
		values.put("ltime", user.ltime);
		values.put("ltoken", user.ltoken);
		values.put("mobile", user.mobile);
		// REPLACE deletes the old row of that user name and inserts a new one with a larger _id,
		// which makes it the most recent. Every column is overwritten, so a null field clears the
		// saved value.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** Deletes the account of that user name; returns the rows deleted, or -1 on error. */
	public long delete(HTPDBUser user) {
		try {
			// Returns 0 when no row has that user name.
			return getWritableDatabase().delete(TABLE, "userName = ?", new String[]{user.userName});
		} catch (Exception e) {
			HTPLog.e("delete failed: " + e);
			return -1;
		}
	}

	private List<HTPDBUser> read(String selection, String[] args) {
		List<HTPDBUser> users = new ArrayList<HTPDBUser>();
		Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, selection, args, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				HTPDBUser user = new HTPDBUser();
				user.userId = cursor.getString(0);
				user.userName = cursor.getString(1);
				user.password = cursor.getString(2);
				user.ltime = cursor.getString(3);
				user.ltoken = cursor.getString(4);
				user.mobile = cursor.getString(5);
				users.add(user);
			}
		} finally {
			// The cursor is closed even when reading a row throws.
			cursor.close();
		}
		return users;
	}
}
