// Stand-in for ActiveAndroid's From clause (com.activeandroid.query.From): runs the Select or Delete
// on the whole table of the Model class.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From {
	private final Class<? extends Model> mType;
	private final boolean mDelete;

	From(Class<? extends Model> type, boolean delete) {
		mType = type;
		mDelete = delete;
	}

	/** Select: the stored rows as objects, in insertion order. Delete: removes the rows, returns null. */
	@SuppressWarnings("unchecked")
	public <T extends Model> List<T> execute() {
		SQLiteDatabase db = Model.openTable(mType);
		String table = Model.tableName(mType);
		if (mDelete) {
			db.delete(table, null, null);
			return null;
		}
		List<T> rows = new ArrayList<>();
		Cursor cursor = db.query(table, null, null, null, null, null, "Id");
		try {
			while (cursor.moveToNext()) {
				rows.add((T) Model.load(mType, cursor));
			}
		} finally {
			cursor.close();
		}
		return rows;
	}
}
