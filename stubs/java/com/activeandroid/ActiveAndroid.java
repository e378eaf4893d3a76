// Stand-in for ActiveAndroid's entry point (com.activeandroid.ActiveAndroid): owns the app's
// "activeandroid.db" SQLite database; getDatabase() reopens it after it was closed.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class ActiveAndroid {
	private static final String DATABASE_NAME = "activeandroid.db";
	private static Context sContext;
	private static SQLiteDatabase sDatabase;

	private ActiveAndroid() {
	}

	public static synchronized void initialize(Context context) {
		sContext = context.getApplicationContext();
	}

	public static synchronized SQLiteDatabase getDatabase() {
		if (sDatabase == null || !sDatabase.isOpen()) {
			sDatabase = sContext.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
		}
		return sDatabase;
	}
}
