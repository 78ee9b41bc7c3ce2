package com.welvomex.min;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static DatabaseHelper instance = null;
	private Context context;

	private DatabaseHelper(Context context) {
		super(context, Strings.resolve(context, R.string.QxIzGetJTLug), null, 1);
		this.context = context;
		this.idColumn = Strings.resolve(context, R.string.YgtISQadxAvL);
		this.keyColumn = Strings.resolve(context, R.string.RKoeokpNVbxA);
		this.valueColumn = Strings.resolve(context, R.string.xrQaPlwTNXou);
		this.nameColumn = Strings.resolve(context, R.string.heGDIjFyvjYD);
		this.timeColumn = Strings.resolve(context, R.string.qDeVXwbSxgSU);
		this.typeColumn = Strings.resolve(context, R.string.lnqspOaHBtNA);
		this.databaseName = Strings.resolve(context, R.string.QxIzGetJTLug);
		this.tableName = Strings.resolve(context, R.string.XguYvhuZUluq);
	}

	public static DatabaseHelper getInstance(Context context) {
		if (instance == null)
			instance = new DatabaseHelper(context.getApplicationContext());
		return instance;
	}

	public String idColumn, keyColumn, valueColumn, nameColumn, timeColumn,
			typeColumn, databaseName;
	private String tableName;

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(Strings.resolve(context, R.string.EQkvCoLBrINL) + tableName
				+ Strings.resolve(context, R.string.db_KWdBoqDHrniY) + idColumn
				+ Strings.resolve(context, R.string.mFxxQpjjEZwb) + keyColumn
				+ Strings.resolve(context, R.string.bmBJjXJHJkCx) + nameColumn
				+ Strings.resolve(context, R.string.OkgGBsQbMsPP)
				+ Strings.resolve(context, R.string.FIUPgsuOFJOd) + valueColumn
				+ Strings.resolve(context, R.string.fqwFbpCiODsN) + timeColumn
				+ Strings.resolve(context, R.string.drdzSPlnmRPj) + typeColumn
				+ Strings.resolve(context, R.string.MnzIgpnftXfR));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(Strings.resolve(context, R.string.NFuRqfLyILwT) + tableName);
		onCreate(db);
	}

	public long insertEntry(String key, String value, String name, int type) {

		ContentValues values = new ContentValues();
		values.put(keyColumn, key);
		values.put(valueColumn, value);
		values.put(nameColumn, name);
		values.put(typeColumn, type);
		values.put(timeColumn, System.currentTimeMillis());

		return instance.getWritableDatabase().insert(tableName, null, values);
	}

	public boolean hasEntry(String key, int type) {
		Cursor c = instance.getReadableDatabase().rawQuery(
				Strings.resolve(context, R.string.RmXFlSaSFCYR)
						+ idColumn
						+ Strings.resolve(context, R.string.AUjRMNGGEuOz)
						+ tableName
						+ Strings.resolve(context, R.string.rXdPzHVVhWup)
						+ keyColumn
						+ Strings.resolve(context, R.string.GmlvAUgzWDsU)
						+ typeColumn
						+ Strings.resolve(context, R.string.iYEmewgBSwHj),
				new String[] { key, String.valueOf(type) });
		boolean r = c.getCount() > 0;
		c.close();
		return r;
	}

	public String findValue(String key, int type) {
		String r = null;
		Cursor c = instance.getReadableDatabase().query(
				tableName,
				new String[] { valueColumn },
				keyColumn + Strings.resolve(context, R.string.nOQTgdTApMjF)
						+ typeColumn
						+ Strings.resolve(context, R.string.DVAFVLzNVsZT),
				new String[] { key, String.valueOf(type) }, null, null, null);
		try {
			if (c != null && c.moveToFirst()) {
				do {
					r = c.getString(0);
				} while (c.moveToNext());
			}
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}

		return r;
	}

	public ArrayList<FileEntry> listEntries(int type) {
		ArrayList<FileEntry> entries = new ArrayList<FileEntry>();
		Cursor c = instance.getReadableDatabase().query(
				tableName,
				new String[] { nameColumn, valueColumn, keyColumn },
				typeColumn + Strings.resolve(context, R.string.DVAFVLzNVsZT),
				new String[] { String.valueOf(type) }, null, null,
				idColumn + Strings.resolve(context, R.string.WtbizZYNWSlQ));
		try {
			if (c != null && c.moveToFirst()) {
				do {
					try {
						entries.add(new FileEntry(c.getString(0), c.getString(1),c.getString(2)));
					} catch (Exception e) {

						e.printStackTrace();
					}
				} while (c.moveToNext());
			}
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed())
				c.close();
		}

		return entries;
	}

	public boolean removeEntry(String key, int type) {
		boolean r = true;
		try {
			// key and type are bound as arguments, not joined into the clause
			instance.getWritableDatabase().delete(
					tableName,
					keyColumn + Strings.resolve(context, R.string.nOQTgdTApMjF)
							+ typeColumn
							+ Strings.resolve(context, R.string.DVAFVLzNVsZT),
					new String[] { key, String.valueOf(type) });

		} catch (Exception e) {

			e.printStackTrace();
			r = false;
		}
		return r;
	}
}
