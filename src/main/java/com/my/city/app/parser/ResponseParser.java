/*
 * Turns server JSON into stored app data: issue reports saved through ActiveAndroid, opinions and
 * their comments written through DBParser, and a base API response that decides between
 * downloading a fresh database and applying record updates. The opinion parsers first drop any
 * text before the first "{", then act only when "response_message" equals "Success" ignoring case,
 * and read their payload from "response_data". For opinions, the stored comments are cleared
 * through DBParser before the new comments are saved, and the opinion row is saved last.
 * parse_NewBaseAPI keeps the record array in a field so its download callback can pass it to
 * updateDatabase_record. That method applies the records on a worker thread while the dashboard is
 * open, and otherwise parks them in a cache file with a pending timestamp.
 */
package com.my.city.app.parser;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Color;

import com.activeandroid.query.Delete;
import com.my.city.app.MainActivity;
import com.my.city.app.beans.Menus;
import com.my.city.app.beans.Opinion;
import com.my.city.app.beans.OpinionComment;
import com.my.city.app.beans.Report;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
	/**
	 * Records from the latest parse_NewBaseAPI call. The download callback reads this field when
	 * it runs, not when the download starts, so it applies whatever the most recent parse on this
	 * instance left here.
	 */
	private JSONArray dataArray = null;

	/**
	 * Rewrites the Report table from "my_issues" and writes the raw JSON to files. When menus are
	 * loaded it adds a "MY REPORT" shortcut, and it stores the full response text in preferences.
	 */
	public void parseReport_Response(final Context context, String response) {
		JSONObject mainObject, contentObj;
		Report report;
		// The stored reports are replaced only by a response that parses and has "my_issues"; any
		// other response leaves them as they are. Any exception below is swallowed.
		try {
			mainObject = new JSONObject(response);
			JSONArray my_IssuesArray = mainObject.optJSONArray("my_issues");
			// The delete runs whenever the key exists, so an empty "my_issues" array clears every
			// stored report and adds none.
			if (my_IssuesArray != null)
				new Delete().from(Report.class).execute();
			// Written for every response that parses, before the array is checked for length.
			Functions.response2File(context, mainObject.toString(),
					"MY REPORT", ".txt");
			if (my_IssuesArray != null && my_IssuesArray.length() > 0) {

				// A second copy is kept under "510", the same value passed as the shortcut's id
				// below.
				Functions.response2File(context, mainObject.toString(), "510",
						".txt");

				int arrayLength = my_IssuesArray.length();
				for (int i = 0; i < arrayLength; i++) {
					// getJSONObject throws for a non-object element. The outer catch then ends the
					// loop, keeps the reports saved so far and skips the preference save at the
					// end.
					contentObj = my_IssuesArray.getJSONObject(i);

					report = new Report();
					report.setReport_id(contentObj.optString("id", ""));
					report.setReport_issue_type(contentObj.optString(
							"issue_type", ""));
					report.setReport_Category(contentObj.optString("category",
							""));
					report.setReport_SubCategory(contentObj.optString(
							"subcategory", ""));
					report.setReport_lastAction_date(contentObj.optString(
							"last_action_date", ""));
					report.setReport_description(contentObj.optString(
							"description", ""));
					report.setReport_status(contentObj.optString("status", ""));
					report.setReport_url(contentObj.optString("url", ""));
					report.setReport_status_color(contentObj.optString(
							"statuscolorcode", ""));
					// "r,g,b" is converted to a packed color int; invalid values clear the color
					boolean isExceptionThrown = false;
					// Example: "255,0,0" splits into three parts and Color.rgb gives -65536, so
					// "-65536" is stored. "255,0" has two parts and is cleared. "a,b,c" or "
					// 255,0,0" makes parseInt throw and is cleared through isExceptionThrown.
					if (!report.getReport_status_color().equalsIgnoreCase("")) {
						String colorCode = "";
						String[] parse_rgb = report.getReport_status_color()
								.split(",");
						if (parse_rgb.length == 3) {
							try {
								int red = Integer.parseInt(parse_rgb[0]);
								int green = Integer.parseInt(parse_rgb[1]);
								int blue = Integer.parseInt(parse_rgb[2]);
								colorCode = "" + Color.rgb(red, green, blue);

								report.setReport_status_color(colorCode);
							} catch (Exception e) {
								isExceptionThrown = true;
							}
						} else {
							report.setReport_status_color("");
						}
					}
					if (isExceptionThrown) {
						report.setReport_status_color("");
					}

					// A failed save is caught so one bad row does not stop the loop. The color is
					// cleared on the in-memory object, but the report is not saved again.
					try {
						report.save();
					} catch (Exception e) {
						report.setReport_status_color("");
					}
				}

				// The shortcut is created only when MainActivity.allMenus is non-null, after all
				// rows are saved.
				if (MainActivity.allMenus != null) {
					Functions.createShortcut(context, "",
							"MY REPORT", "",
							"", "510", "MY REPORT",
							Constants.reportIcon, "MY REPORT", "SECTION");
				}
			}

			// Reached even when "my_issues" is missing or empty, but skipped if any earlier step
			// threw.
			AppPreference.getInstance(context).save_Reports_DATA(response);

		} catch (Exception e) {
		}

	}

	/**
	 * Returns true only for a "Success" message. Example: 'ok{"response_message":"success"}' is
	 * cut to the object and gives true. "response_code" is read and its value discarded.
	 */
	public boolean commonParsing(String response) {
		boolean saved = false;
		JSONObject mainObj;
		// This skips any text before the first "{". A text without "{" is kept whole and fails as
		// JSON, so the result is false. A null response throws.
		response = response
				.substring(Math.max(0, response.indexOf("{")));
		try {
			mainObj = new JSONObject(response);
			mainObj.optString("response_code", "");
			String msg = mainObj.optString("response_message", "");
			if (msg.equalsIgnoreCase("Success")) {
				saved = true;
			} else {
				saved = false;
			}

		} catch (JSONException e) {
		}
		return saved;
	}

	/**
	 * Returns true only when the message is "Success" and "response_data" holds a non-empty
	 * "opinion" array. Nothing is stored.
	 */
	public boolean parse_submitOpinion(String response) {

		boolean saved = false;
		JSONObject mainObj;
		response = response
				.substring(Math.max(0, response.indexOf("{")));
		try {
			mainObj = new JSONObject(response);
			mainObj.optString("response_code", "");
			String msg = mainObj.optString("response_message", "");
			if (msg.equalsIgnoreCase("Success")) {
				JSONObject dataObj = mainObj.optJSONObject("response_data");
				JSONArray jsonArray = dataObj.optJSONArray("opinion");
				if (jsonArray != null && jsonArray.length() > 0) {
					saved = true;
				} else {
					saved = false;
				}
			} else {
				saved = false;
			}

		} catch (JSONException e) {
		}
		return saved;
	}

	/**
	 * Saves each object in "response_data.opinion" through save_Opinion and returns "has_more" as
	 * text. The result is "" when parsing fails or the message is not "Success", and non-object
	 * elements are skipped.
	 */
	public String parse_GetOpinion(String response) {
		String has_more = "";
		JSONObject mainObj;
		response = response
				.substring(Math.max(0, response.indexOf("{")));
		try {
			mainObj = new JSONObject(response);
			mainObj.optString("response_code", "");
			String msg = mainObj.optString("response_message", "");
			if (msg.equalsIgnoreCase("Success")) {
				JSONObject dataObj = mainObj.optJSONObject("response_data");
				has_more = dataObj.optString("has_more", "");
				JSONArray jsonArray = dataObj.optJSONArray("opinion");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject dataJson = jsonArray.optJSONObject(i);
						if (dataJson != null) {
							save_Opinion(dataJson);
						}
					}
				}

			}

		} catch (JSONException e) {
		}
		return has_more;
	}

	/**
	 * First calls removeSome_OpinionComment with this opinion's id, then saves each comment from
	 * "comments", and saves the opinion row last. A missing "id" gives "" as the id for all three
	 * steps.
	 */
	public void save_Opinion(JSONObject contentObj) {
		Opinion opinion;
		opinion = new Opinion();
		opinion.setOpinionId(contentObj.optString("id", ""));
		opinion.setTitle(contentObj.optString("title", ""));
		opinion.setStartDate(contentObj.optString("date_start", ""));
		opinion.setEndDate(contentObj.optString("date_end", ""));
		opinion.setDescription(contentObj.optString("description", ""));
		opinion.setUserName(contentObj.optString("user_name", ""));
		opinion.setUserEmail(contentObj.optString("user_email", ""));
		opinion.setReason(contentObj.optString("reason_for_listing", ""));
		opinion.setBackgroundThumb(contentObj.optString("background_thumb",
				""));
		opinion.setBackgroundUrl(contentObj.optString("background_url", ""));
		opinion.setSortOrder(contentObj.optString("sort_order", ""));
		opinion.setTotalComments(contentObj.optString("total_comments", ""));
		opinion.setTotalLikes(contentObj.optString("total_likes", ""));
		opinion.setTotalDislikes(contentObj.optString("total_dislikes", ""));
		opinion.setHasMoreComments(contentObj.optString("comments_has_more",
				""));
		opinion.setUserLike(contentObj.optString("user_like", ""));

		// view_all_comments
		opinion.setView_all_comments(contentObj.optString("view_all_comments",
				"yes"));

		new DBParser(UILApplication.application.dbHelper.getWritableDatabase())
				.removeSome_OpinionComment(opinion.getOpinionId());

		JSONArray commentArray = contentObj.optJSONArray("comments");
		// The lock is the caller's JSONObject, so it orders this block only against other threads
		// that lock that same object.
		synchronized (contentObj) {
			if (commentArray != null && commentArray.length() > 0) {
				for (int i = 0; i < commentArray.length(); i++) {
					JSONObject commentJson = commentArray.optJSONObject(i);
					if (commentJson != null) {
						save_opinionComments(commentJson);
					}
				}
			}
			new DBParser(UILApplication.application.dbHelper
					.getWritableDatabase()).saveOpinion(opinion);

		}

	}

	/**
	 * Builds one OpinionComment and saves it through DBParser. The id is read with optInt, so "12"
	 * becomes "12", while a non-numeric or missing id becomes "0". The comment text comes from
	 * "title" and defaults to "Comment".
	 */
	public void save_opinionComments(JSONObject commentJson) {
		OpinionComment comment = new OpinionComment();
		comment.setCmntId(commentJson.optInt("id", 0) + "");
		comment.setCmntDisplayDate(commentJson.optString("date_display", ""));
		comment.setRefId(commentJson.optString("ref_id", ""));
		comment.setRefType(commentJson.optString("ref_type", ""));
		comment.setCmntTimeStamp(commentJson.optString("timestamp", ""));
		comment.setUserLikes(commentJson.optString("user_likes", ""));
		comment.setUserName(commentJson.optString("user_name", ""));
		comment.setCmnt(commentJson.optString("title", "Comment"));

		new DBParser(UILApplication.application.dbHelper.getWritableDatabase())
				.saveOpinionComments(comment);
	}

	/**
	 * Repeats the save_Opinion steps for each returned opinion but first calls
	 * removeSpecific_Opinion with its id. The result is true for any "Success" message, even when
	 * no opinions come back.
	 */
	public boolean parse_addComment(String response) {
		boolean saved = false;
		JSONObject mainObj;
		response = response
				.substring(Math.max(0, response.indexOf("{")));
		try {
			mainObj = new JSONObject(response);
			mainObj.optString("response_code", "");
			String msg = mainObj.optString("response_message", "");
			if (msg.equalsIgnoreCase("Success")) {
				// Set before the payload is read, so an empty or missing "opinion" array still
				// counts as success.
				saved = true;
				JSONObject dataObj = mainObj.optJSONObject("response_data");
				JSONArray jsonArray = dataObj.optJSONArray("opinion");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject contentObj = jsonArray.optJSONObject(i);
						if (contentObj == null) {
							continue;
						}
						Opinion opinion;
						opinion = new Opinion();
						opinion.setOpinionId(contentObj.optString("id", ""));
						opinion.setTitle(contentObj.optString("title", ""));
						opinion.setStartDate(contentObj.optString("date_start",
								""));
						opinion.setEndDate(contentObj.optString("date_end", ""));
						opinion.setDescription(contentObj.optString(
								"description", ""));
						opinion.setUserName(contentObj.optString("user_name",
								""));
						opinion.setUserEmail(contentObj.optString("user_email",
								""));
						opinion.setReason(contentObj.optString(
								"reason_for_listing", ""));
						opinion.setBackgroundThumb(contentObj.optString(
								"background_thumb", ""));
						opinion.setBackgroundUrl(contentObj.optString(
								"background_url", ""));
						opinion.setSortOrder(contentObj
								.optString("sort_order", ""));
						opinion.setTotalComments(contentObj.optString(
								"total_comments", ""));
						opinion.setTotalLikes(contentObj.optString(
								"total_likes", ""));
						opinion.setTotalDislikes(contentObj.optString(
								"total_dislikes", ""));
						opinion.setHasMoreComments(contentObj.optString(
								"comments_has_more", ""));
						opinion.setUserLike(contentObj.optString("user_like",
								""));

						opinion.setView_all_comments(contentObj.optString(
								"view_all_comments", "yes"));
						// This removal step is the only difference from save_Opinion.
						new DBParser(UILApplication.application.dbHelper
								.getWritableDatabase())
								.removeSpecific_Opinion(opinion.getOpinionId());

						new DBParser(UILApplication.application.dbHelper
								.getWritableDatabase())
								.removeSome_OpinionComment(opinion
										.getOpinionId());
						JSONArray commentArray = contentObj
								.optJSONArray("comments");
						synchronized (contentObj) {
							if (commentArray != null && commentArray.length() > 0) {
								for (int j = 0; j < commentArray.length(); j++) {
									JSONObject commentJson = commentArray
											.optJSONObject(j);
									if (commentJson != null) {
										save_opinionComments(commentJson);
									}
								}
							}
							new DBParser(UILApplication.application.dbHelper
									.getWritableDatabase())
									.saveOpinion(opinion);
						}
					}
				}
			} else {
				saved = false;
			}
		} catch (JSONException e) {
		}
		return saved;
	}

	/**
	 * Saves each object in "response_data.comments" as a comment, without removing any stored
	 * comments first, and returns "has_more" or "" as in parse_GetOpinion.
	 */
	public String parse_getOpinionComment(String response) {
		String has_more = "";
		JSONObject mainObj;
		response = response
				.substring(Math.max(0, response.indexOf("{")));
		try {
			mainObj = new JSONObject(response);
			mainObj.optString("response_code", "");
			String msg = mainObj.optString("response_message", "");
			if (msg.equalsIgnoreCase("Success")) {
				JSONObject dataObj = mainObj.optJSONObject("response_data");
				has_more = dataObj.optString("has_more", "");
				JSONArray jsonArray = dataObj.optJSONArray("comments");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject dataJson = jsonArray.optJSONObject(i);
						if (dataJson != null) {
							save_opinionComments(dataJson);
						}
					}
				}

			}

		} catch (JSONException e) {
		}
		return has_more;
	}
	
	/**
	 * Text that is not JSON throws to the caller, and nothing happens without "response_status".
	 * After that, one branch runs. A non-empty database URL with no completed download starts a
	 * download. Otherwise status "1" applies the records, and status "0" may show the re-call
	 * dialog.
	 */
	public void parse_NewBaseAPI(final Context context, String response) throws Exception{
		JSONObject baseObject = new JSONObject(response);
		JSONObject mainObject = baseObject.optJSONObject("response_status");
		if(mainObject != null){
			String status = mainObject.optString("response_code", "");
			mainObject.optString("response_message", "");
			final String currentDBUrl = mainObject.optString("current_database_url", "");
			final String dbVersion = mainObject.optString("db_version", "");
			
			//re-download the database when the server version differs from the stored one
			try {
				// With VCode fixed at 3.4 the check passes, so the comparison runs on every call.
				// Any differing db_version, including "" when the key is missing, sets the
				// download status to false, which opens the download branch below when a URL is
				// present.
				String VCode = "3.4";
				double app_dbVersion = Double.parseDouble(VCode);
				if(app_dbVersion >= 3.4){
					if(!dbVersion.equalsIgnoreCase(AppPreference.getInstance(context).getDBVersion().toString())){
						AppPreference.getInstance(context).saveDBDownload_Status(false);
					}
				}
			} catch (Exception e) {
			}
			
			JSONObject responseData = baseObject.optJSONObject("response_data");
			//get dataRecord timeStamp
			String timestamp = "0";
			if(responseData!=null){
				// A missing key gives "0", which is later stored as the record timestamp.
				timestamp = responseData.optString("timestamp", "0");	
			}			
			// Reset on every call, so a response without "data" leaves null here instead of an
			// older array.
			dataArray = null;
			if(responseData != null && responseData.length() > 0){
				//get array of Records form the responseData
				dataArray = responseData.optJSONArray("data");
			}
			if(currentDBUrl.length() > 0 && !AppPreference.getInstance(context).getDBDownload_Status()){ //download database because it has not been downloaded yet
				System.out.println("Going to download database");
				final String tStamp = timestamp;
				// tStamp and dbVersion are captured as final locals, while dataArray is read from
				// the field at callback time.
				UILApplication.application.dbHelper.getLatestDatabase(currentDBUrl,new Constants.OnDBDownloaded() {
					
					@Override
					public void OnDatabaseDownloaded() {
						if (MainActivity.instance != null) {

							// The records are applied only if checkDatabase passes and the
							// download status reads true. Otherwise the user is offered a retry
							// dialog.
							if (UILApplication.application.dbHelper
									.checkDatabase()
									&& AppPreference.getInstance(context)
											.getDBDownload_Status()) {
								System.out.println("Database downloaded");
								// Order matters: menus are written into the new database, the
								// version is stored, the UI is repopulated, and only then are the
								// records applied.
								insertLocalMenus(context);
								AppPreference.getInstance(context).setDBVersion(dbVersion);
								MainActivity.instance.populate_4m_LocalData();
								// apply the received records to the freshly
								// downloaded database
								updateDatabase_record(context, tStamp,
										dataArray);
							} else {
								if (MainActivity.instance != null) {
									MainActivity.instance
											.showReCall_DBDialog();
								}
							}
						}
					}
				});
			}
			else if(status.equalsIgnoreCase("1")){
				System.out.println("Database exist so checking for updating Records!");
				updateDatabase_record(context, timestamp, dataArray);
			}
			else if(status.equalsIgnoreCase("0")){
				//if there is database present then no need to show message for reCall
				if(!AppPreference.getInstance(context).getDBDownload_Status()){
					if (MainActivity.instance != null) {
						MainActivity.instance.showReCall_DBDialog();
					}
				}
			}
		}
	}

	/**
	 * Sets menu_header_name to "MY REPORT" on rows in DBParser.tableName[6] whose menu_item_type
	 * equals Functions.Trim("MY REPORT"). It then re-saves every shortcut kept in preferences into
	 * the menu table.
	 */
	public void insertLocalMenus(Context context) {
		System.out.println("InsertLocalMenus called");
		String query = "UPDATE " + DBParser.tableName[6]
				+ " SET menu_header_name = ? where menu_item_type = ?";
		final String[] values = new String[] { "MY REPORT",
				Functions.Trim("MY REPORT") };
		SQLiteStatement statement = UILApplication.application.dbHelper
				.getWritableDatabase().compileStatement(query);
		statement.bindAllArgsAsStrings(values);
		statement.execute();
		int shortcutCounter = AppPreference.getInstance(context)
				.getShortcutCounter();

		// The bound is inclusive. Example: a counter of 2 looks up indices 0, 1 and 2, and indices
		// with no shortcut return null and are skipped.
		for (int fav_cnt = 0; fav_cnt <= shortcutCounter; fav_cnt++) {
			Menus shortcut = AppPreference.getInstance(context)
					.getShortcut(fav_cnt);
			if (shortcut != null) {
				new DBParser(UILApplication.application.dbHelper
						.getWritableDatabase()).saveMenu(shortcut);
			}
		}
	}

	/**
	 * Has three outcomes. Records are applied now on the dashboard, parked for later elsewhere,
	 * or, when there are none, the timestamp is simply stored. The return value is SUCCESS on
	 * every path.
	 */
	public String updateDatabase_record(final Context context,
			final String timestamp, final JSONArray array) {
		if (array != null && array.length() > 0) {
			// Category 0 is treated as the dashboard, as the log line states. Any other value
			// defers the update.
			if (Constants.current_OpenCategory == 0) {
				System.out.println("UI is on dashboard so updating records");
				MainActivity.showProgressDialog();
				// The upgrade runs off the main thread. The UI refresh and the timestamp save are
				// posted back to it, so the timestamp is stored only after act_initializer runs.
				Thread t = new Thread(new Runnable() {

					@Override
					public void run() {
						UILApplication.application.dbHelper
								.upgradeDatabase(array);
						MainActivity.instance.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								MainActivity.instance.act_initializer(true);
								AppPreference.getInstance(context)
										.saveDBAPI_timestamp(timestamp);
							}
						});

						// The parked file is removed right after the UI work is posted, possibly
						// before that work has run. This is the same path that
						// saveDBResponse_array writes.
						Functions.removeFile(
								new File(context.getExternalCacheDir()
										+ File.separator + "mycity_responses",
										"recordsToUpdate"));
						System.out
								.println("Record and UI is updated now Record file is Removed!");
					}
				});
				t.start();
			} else {
				// not on the dashboard: keep the timestamp and the records
				// so they can be applied later
				AppPreference.getInstance(context).saveDB_pendingStamp(timestamp);
				// save the response array for updating record in future
				saveDBResponse_array(context, array);
				System.out
						.println("Saving record file for update in future!");
			}
		} else {
			// With no records the timestamp still advances, so the next request starts from it.
			AppPreference.getInstance(context).saveDBAPI_timestamp(timestamp);

			System.out.println("No records found for update");
		}
		return APIFailMSG.SUCCESS.toString();
	}

	/**
	 * Writes the record array as JSON text to mycity_responses/recordsToUpdate under the external
	 * cache directory, replacing any earlier file. A write error is swallowed, leaving no file, or
	 * a partial one, for the later update.
	 */
	private void saveDBResponse_array(Context context, JSONArray array) {
		File dir = new File(context.getExternalCacheDir(), "mycity_responses");
		File responseFile;
		responseFile = new File(dir, "recordsToUpdate");
		if (!dir.exists()) {
			dir.mkdirs();
		} else {
			if (responseFile.exists()) {
				responseFile.delete();
			}
		}
		FileOutputStream os;
		try {
			os = new FileOutputStream(new File(dir, "recordsToUpdate"));
			os.write(array.toString().getBytes());
			os.close();
		} catch (IOException e) {
		}

	}

	/**
	 * Within these methods only SUCCESS is returned, by updateDatabase_record as its name string.
	 */
	public enum APIFailMSG {
		Database_Download_Fail, Database_Update_Fail, Parsing_Fail, SUCCESS
	}

}
