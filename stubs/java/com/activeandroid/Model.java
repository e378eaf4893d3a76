// Stand-in for ActiveAndroid's Model (com.activeandroid.Model): a row of the table named by the
// subclass's @Table; its @Column fields (String, as the app's models use) are the TEXT columns.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class Model {
	private static final String ID = "Id";
	private Long mId;

	public final Long getId() {
		return mId;
	}

	public final Long save() {
		SQLiteDatabase db = openTable(getClass());
		ContentValues values = new ContentValues();
		try {
			for (Field field : columns(getClass())) {
				values.put(field.getAnnotation(Column.class).name(), (String) field.get(this));
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		String table = tableName(getClass());
		if (mId == null) {
			mId = db.insert(table, null, values);
		} else {
			db.update(table, values, ID + "=?", new String[] { String.valueOf(mId) });
		}
		return mId;
	}

	/** Opens the database and creates the table of the class if it is not there yet. */
	public static SQLiteDatabase openTable(Class<? extends Model> type) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(type))
				.append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : columns(type)) {
			sql.append(", ").append(field.getAnnotation(Column.class).name()).append(" TEXT");
		}
		SQLiteDatabase db = ActiveAndroid.getDatabase();
		db.execSQL(sql.append(')').toString());
		return db;
	}

	public static String tableName(Class<? extends Model> type) {
		return type.getAnnotation(Table.class).name();
	}

	/** Builds an object of the class from the current row of a "SELECT *" cursor. */
	public static <T extends Model> T load(Class<T> type, Cursor cursor) {
		try {
			T model = type.getDeclaredConstructor().newInstance();
			((Model) model).mId = cursor.getLong(cursor.getColumnIndexOrThrow(ID));
			for (Field field : columns(type)) {
				field.set(model, cursor.getString(cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name())));
			}
			return model;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<>();
		for (Field field : type.getDeclaredFields()) {
			if (field.isAnnotationPresent(Column.class)) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}
}
