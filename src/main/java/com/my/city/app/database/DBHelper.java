/*
 * Keeps one on-device SQLite database that no schema code builds: it is downloaded as a zip,
 * unpacked into the app's databases folder and then patched from server JSON. getInstance shares
 * one helper. getLatestDatabase runs a background task that reads the whole download into memory
 * and writes it under ZIP_DB_NAME, so setDB_name must run first. The task then unpacks the entries
 * onto the database file, deletes the zip and stores whether unpacking succeeded. upgradeDatabase
 * walks per-table change objects, clearing or deleting rows by server_id and then inserting or
 * updating records with statements built from each object's keys.
 */
package com.my.city.app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.util.Log;

import com.my.city.app.MainActivity;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

public final class DBHelper extends SQLiteOpenHelper

{
    /**
     * The file SQLiteOpenHelper opens and also the file every unpacked zip entry is written to, so
     * the downloaded content becomes the database.
     */
    public static String DATABASE_NAME = "mycity_pro.sqlite";
    /**
     * onUpgrade is empty, so raising this version runs no migration.
     */
    public static final int DB_VERSION = 1;
    /**
     * Created on the first getInstance call and then reused for the whole process.
     */
    private static DBHelper dbHelper;
    /**
     * Parent folder of the database file with a trailing slash; null until an instance is
     * constructed, so checkDatabase and the download need getInstance to have run.
     */
    public static String DB_PATH;
    /**
     * Zip file name, set by setDB_name; for a saved city id of 12 it becomes "12.zip".
     */
    public static String ZIP_DB_NAME = "";


    /**
     * Writable handle opened by startTransaction.
     */
    private SQLiteDatabase database;


    // ================================ CREATE INSTANCE
    // =========================================================
    private DBHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DB_VERSION);
        // Derives the databases folder from where Android would place DATABASE_NAME, so the
        // download and unzip land beside the file the helper opens.
        DB_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
    }

    public static DBHelper getInstance(Context context)

    {
        // Only the first caller's context is used; later contexts are ignored.
        if (dbHelper == null)
        {
            dbHelper = new DBHelper(context);
        }

        return dbHelper;
    }
    /**
     * Must be called before getLatestDatabase, because the download task writes and unpacks the
     * zip under this name.
     */
    public void setDB_name(Context context)
    {
       ZIP_DB_NAME = AppPreference.getInstance(context).get_CityId()+".zip";
    }


    /**
     * Left empty because tables come from the downloaded file; opening before a download gives a
     * database with no tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    /**
     * Tests only that the file exists, not that it holds a complete or valid database.
     */
    public boolean checkDatabase()
    {
        File file = new File(DB_PATH, DATABASE_NAME);

        return file.exists();

    }

    /**
     * The callback runs on the UI thread once the task ends, whether or not the download
     * succeeded.
     */
    public void getLatestDatabase(String url, final Constants.OnDBDownloaded onDBDownloaded)
    {
        new LatestDatabase(onDBDownloaded).execute(url);
    }

    /**
     * Downloads the zipped database and unpacks it into the databases folder
     * 
     */
    private class LatestDatabase extends AsyncTask<String, Void, String>
    {

        /**
         * Optional completion callback; null is allowed and skipped.
         */
        private Constants.OnDBDownloaded dbDownloaded;
        public LatestDatabase(Constants.OnDBDownloaded dbDownloaded)
        {
            this.dbDownloaded = dbDownloaded;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            MainActivity.showProgressDialog();
        }

        @Override
        protected String doInBackground(String... params)
        {
            // Always returned empty; only the saved preference records success.
            String result = "";

            try
            {
                Log.d("TAG", "downloading database");
                URL url = new URL(params[0]);
                URLConnection ucon = url.openConnection();
                InputStream is = ucon.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                // Bytes are read one at a time through the buffered stream and the whole zip is
                // held in memory before anything is written.
                ByteArrayBuffer baf = new ByteArrayBuffer(1024);
                int current = 0;
                while ((current = bis.read()) != -1)
                {
                    baf.append((byte) current);
                }

                Functions.createFile(new File(DB_PATH));

                OutputStream myOutput = new FileOutputStream(DB_PATH + ZIP_DB_NAME);

                myOutput.write(baf.toByteArray());
                myOutput.flush();
                myOutput.close();
                bis.close();
                is.close();

                // UNZIP database

                boolean unpacked = unpackZip(DB_PATH, ZIP_DB_NAME);

                // NOW this file will remove

                Functions.removeFile(new File(DB_PATH, ZIP_DB_NAME));

                // NOW STORE DOWNLOAD SUCCESS IN APPLICAITON's PREFERANCE (a failed unzip is no success)
                AppPreference.getInstance(MainActivity.instance).saveDBDownload_Status(unpacked);
            }
            catch (Exception e)
            {
                // Any failure is only logged, and onPostExecute still runs the callback.
                Log.e("DOWNLOAD", "downloadDatabase Error");
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);

            // Runs even after a failed download, so callers must check the saved status or
            // checkDatabase themselves.
            if(dbDownloaded!=null)
                dbDownloaded.OnDatabaseDownloaded();


            MainActivity.dismissProgressDialog();

        }
    }

    /**
     * UNZIP THE DATABASE
     * 
     * @param path TO DB
     * @param zipname TO ZIP name
     * @return true if the zip was unpacked
     */

    private boolean unpackZip(String path, String zipname)
    {

        // Stays false unless every entry is copied and the stream closes without an IOException.
        boolean unpacked = false;

        InputStream is;
        ZipInputStream zis;
        try
        {


            is = new FileInputStream(path + zipname);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;

            while ((ze = zis.getNextEntry()) != null)
            {
                // zapis do souboru
                if (ze.isDirectory())
                {
                    // every file is written to DATABASE_NAME, so a folder entry only needs the target folder
                    File fmd = new File(path);
                    // Folder entries only ensure the target folder exists; nothing is written for
                    // them.
                    fmd.mkdirs();
                    continue;
                }

                // Every file entry overwrites the same database file, so a zip holding a.sqlite
                // then b.sqlite leaves only b's content.
                FileOutputStream fout = new FileOutputStream(path + DATABASE_NAME);

                // cteni zipu a zapis
                while ((count = zis.read(buffer)) != -1)
                {
                    fout.write(buffer, 0, count);
                }

                fout.close();

                zis.closeEntry();
            }

            zis.close();

            File zip = new File(path, zipname);
            // The zip is deleted here as well as by the download task after this returns.
            if (zip.exists())
                zip.delete();

            // An IOException partway through leaves this false and may leave a partly written
            // database file.
            unpacked = true;
        }
        catch (IOException e)
        {

        }

        return unpacked;
    }

    /**
     * <p>
     * SPECIAL NOTE<br>
     * Start transaction here to remove all dashboardMenu table record.<br>
     * After this DashboardMenu will be read again here
     * </p>
     */
    public void startTransaction()
    {
        // 1. Start transaction here
        database = this.getWritableDatabase();
        // The dashboard-menu removal below runs inside this transaction on the writable handle.
        database.beginTransaction();
        System.out.println("Transaction started");

        // 2. get instance of DBParser
        DBParser parser = new DBParser(database);
        parser.removeAll_DashboardMenu();

        System.out.println("Removed dashboard menus of transaction.");
        System.out.println("Now getting dashboard menu size from other database object :\n");

        // Marks the transaction successful so endTransaction commits; without it endTransaction
        // would roll the removal back.
        database.setTransactionSuccessful();
        database.endTransaction();
        // Reads the menu through a separate readable handle after the commit, so it sees the table
        // with the removal applied.
        DBParser readParser = new DBParser(UILApplication.application.dbHelper.getReadableDatabase());
        readParser.getDashboardMenu(DBParser.getDashBoard_All);
    }

    /**
     * Each array item names a table and carries need_to_delete_all, delete_ids and records; for
     * {"table_name":"news","delete_ids":"4,7","records":[{"server_id":"9"}]} rows 4 and 7 are
     * deleted and row 9 is updated or inserted.
     */
    public void upgradeDatabase(JSONArray jArray)
    {
        int dataSize = jArray.length();

        for (int i = 0; i < dataSize; i++)
        {
            JSONObject jObject = jArray.optJSONObject(i);
            // Items that are not objects or lack a table name are skipped.
            if (jObject == null)
                continue;

            String table_name = jObject.optString("table_name", "");
            if (table_name.equalsIgnoreCase(""))
                continue;

            // "yes" in any case clears the table and inserts every record without lookups;
            // anything else deletes the listed ids and then upserts.
            if (jObject.optString("need_to_delete_all", "no").equalsIgnoreCase("yes"))
            {
                clearTable(table_name);

                setRecord(table_name, jObject.optJSONArray("records"), true);
            }
            else
            {
                deleteRecord(table_name, jObject.optString("delete_ids", ""));
                setRecord(table_name, jObject.optJSONArray("records"), false);
            }

        }
    }

    /**
     * Wraps a name in double quotes and doubles any quote inside it, so my"tab becomes "my""tab"
     * and SQLite reads it as one identifier.
     */
    private static String quoteIdentifier(String name)
    {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Delete specific records from table
     * 
     * @param tablename
     * @param delete_ids
     */
    private void deleteRecord(String tablename, String delete_ids)
    {
        if (!delete_ids.equalsIgnoreCase(""))
        {
            try
            {
                String que = "";
                // Splitting "4,7" gives two ids and two placeholders "?,?"; parts are not trimmed,
                // so "4, 7" binds " 7".
                String[] ids = delete_ids.split(",");
                for (String id : ids)
                {
                    que += "?,";

                }

                // Drops the trailing comma left by the loop.
                if (que.length() > 0)
                    que = que.substring(0, que.length() - 1);

                String sql = "DELETE FROM " + quoteIdentifier(tablename) + " where server_id IN (" + que + ")";

                SQLiteDatabase db = UILApplication.application.dbHelper.getWritableDatabase();
                SQLiteStatement statement = db.compileStatement(sql);

                statement.bindAllArgsAsStrings(ids);
                statement.execute();

            }
            catch (Exception e)
            {
                // Failures are printed and not rethrown, so upgradeDatabase carries on with the
                // records.
                e.printStackTrace();
            }
        }
    }

    /**
     * Clear all records of the table
     * 
     * @param tableName
     */
    public void clearTable(String tableName)
    {
        if (!tableName.equalsIgnoreCase(""))
        {
            try
            {
                // A null where clause deletes every row; errors are swallowed.
                UILApplication.application.dbHelper.getWritableDatabase().delete(quoteIdentifier(tableName), null, null);
            }
            catch (Exception e)
            {

            }
        }
    }

    /**
     * Insert or update each record of the array
     * 
     * @param tableName
     * @param records
     * @param insertOnly
     */
    private void setRecord(String tableName, JSONArray records, boolean insertOnly)
    {
        // Null or empty record arrays do nothing.
        if (records != null && records.length() > 0)
        {
            int length = records.length();

            for (int i = 0; i < length; i++)
            {
                JSONObject jObject = records.optJSONObject(i);
                if (jObject == null)
                    continue;

                String server_id = jObject.optString("server_id", "");
                // Records without a server_id, or any record in insert-only mode, are inserted
                // without checking for an existing row.
                if (server_id.equalsIgnoreCase("") || insertOnly)
                {
                    insertRecord(tableName, jObject);
                }
                else
                {
                    // database record
                    Cursor cursor = UILApplication.application.dbHelper.getReadableDatabase().rawQuery(
                            "SELECT * FROM " + quoteIdentifier(tableName) + " where server_id = ?", new String[] { server_id });

                    // Any existing row with that server_id is updated; otherwise the record is
                    // inserted.
                    if (cursor != null && cursor.getCount() > 0)
                    { // update record
                        updateRecord(tableName, server_id, jObject);
                    }
                    else
                    {
                        insertRecord(tableName, jObject);
                    }
                    if (cursor != null)
                        cursor.close();

                }
            }
        }
    }

    /**
     * Insert the record by preaparing statement
     * 
     * @param tableName
     * @param jObject
     */
    private void insertRecord(String tableName, JSONObject jObject)
    {
        // Empty objects are skipped.
        if (jObject.length() > 0)
        {
            StringBuilder sb_field = new StringBuilder();
            sb_field.append("(");

            String sb_value = "(";

            int counter = 0;

            Iterator<String> iteratorObj = null;

            try
            {
                // First pass builds the column list and placeholders; the second fills values in
                // the same key order, so both passes must walk keys() identically.
                iteratorObj = jObject.keys();
                while (iteratorObj.hasNext())
                {
                    String key = iteratorObj.next().toString();
                    sb_field.append(quoteIdentifier(key) + ",");

                    sb_value += "?,";
                    counter += 1;

                }

                // Removes the trailing comma from the column list.
                sb_field.replace(sb_field.length() - 1, sb_field.length(), "");
                sb_field.append(")");

                if (sb_value.length() > 1)
                    sb_value = sb_value.substring(0, sb_value.length() - 1);
                sb_value += ")";

                // Lets prepare final query
                String query = "INSERT INTO " + quoteIdentifier(tableName) + " " + sb_field.toString() + " VALUES " + sb_value.toString();

                // Now prepare values according to query
                String[] valueArr = new String[counter];

                iteratorObj = jObject.keys();
                counter = 0;
                while (iteratorObj.hasNext())
                {
                    String key = iteratorObj.next().toString();
                    // Every value is bound as text, with numbers and booleans turned into their
                    // string form.
                    String value = jObject.optString(key, "");
                    valueArr[counter] = value;

                    counter += 1;

                }

                SQLiteDatabase db = UILApplication.application.dbHelper.getWritableDatabase();
                SQLiteStatement statement = db.compileStatement(query);

                statement.bindAllArgsAsStrings(valueArr);
                statement.execute();

            }
            catch (Exception e)
            {
                // A failed insert is printed and only that record is lost.
                e.printStackTrace();
            }

        }
    }

    /**
     * Update the record by preparing statement
     * 
     * @param tableName
     * @param server_id
     * @param jObject
     */
    private void updateRecord(String tableName, String server_id, JSONObject jObject)
    {
        // build the update statement
        String query = "UPDATE " + quoteIdentifier(tableName) + " SET ";

        if (jObject.length() > 0)
        {
            Iterator<String> iteratorObj = null;
            int counter = 0;
            try
            {
                iteratorObj = jObject.keys();
                while (iteratorObj.hasNext())
                {
                    String key = iteratorObj.next().toString();
                    query += quoteIdentifier(key) + " = ?, ";

                    counter += 1;

                }
                // Cuts the trailing ", " before adding the where clause.
                query = query.substring(0, query.length() - 2);
                query += " where server_id = ?";

                // Now prepare values according to query; the last one is the server_id
                String[] valueArr = new String[counter + 1];
                iteratorObj = jObject.keys();
                counter = 0;
                while (iteratorObj.hasNext())
                {
                    String key = iteratorObj.next().toString();
                    String value = jObject.optString(key, "");
                    valueArr[counter] = value;

                    counter += 1;

                }
                // The extra slot holds the server_id matched by the where clause.
                valueArr[counter] = server_id;

                SQLiteDatabase db = UILApplication.application.dbHelper.getWritableDatabase();
                SQLiteStatement statement = db.compileStatement(query);

                statement.bindAllArgsAsStrings(valueArr);
                statement.execute();

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }
}
