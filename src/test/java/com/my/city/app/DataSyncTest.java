package com.my.city.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.my.city.app.beans.Report;
import com.my.city.app.database.DBHelper;
import com.my.city.app.database.DBParser;
import com.my.city.app.parser.ResponseParser;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.UILApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** What the app keeps of the server's replies: reports, the city database download and the dashboard menus. */
@RunWith(RobolectricTestRunner.class)
public class DataSyncTest {

	private static final String ERROR_PAGE = "<html><body>Service Unavailable</body></html>";

	/** Downloads that zip as the app does after asking for a new database; returns whether it is saved as downloaded. */
	private static boolean download(File zip) {
		AppPreference.getInstance(UILApplication.application).saveDBDownload_Status(false);
		boolean[] done = { false };
		UILApplication.application.dbHelper.getLatestDatabase(zip.toURI().toString(), () -> done[0] = true);
		assertTrue(AppRun.until(() -> done[0]));
		return AppPreference.getInstance(UILApplication.application).getDBDownload_Status();
	}

	@Test
	public void repliesAndDownloadsAreKeptOnlyWhenComplete() throws Exception {
		MainActivity main = ContentApp.start(ContentApp.RIVERTON);
		ResponseParser parser = UILApplication.application.responseParser;
		parser.parseReport_Response(main, "{\"my_issues\":[{\"id\":\"7\",\"issue_type\":\"Pothole\",\"status\":\"Open\"}]}");
		assertEquals(1, Report.getAll().size());
		// an error page in place of the report list leaves the reports, and is no success elsewhere
		parser.parseReport_Response(main, ERROR_PAGE);
		assertEquals("7", Report.getAll().get(0).getReport_id());
		assertFalse(parser.commonParsing(ERROR_PAGE));
		assertFalse(parser.parse_submitOpinion(ERROR_PAGE));

		DBHelper db = UILApplication.application.dbHelper;
		db.startTransaction();
		assertEquals(0, new DBParser(db.getReadableDatabase()).getDashboardMenu(DBParser.getDashBoard_All).size());

		// a database zipped inside a folder, downloaded where there is none yet
		db.close();
		File database = new File(DBHelper.DB_PATH, DBHelper.DATABASE_NAME), zip = File.createTempFile("city", ".zip");
		assertTrue(database.delete());
		byte[] content = new byte[8192];
		new Random(1).nextBytes(content);
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("db/"));
			out.putNextEntry(new ZipEntry("db/" + DBHelper.DATABASE_NAME));
			out.write(content);
		}
		assertTrue(download(zip));
		assertArrayEquals(content, Files.readAllBytes(database.toPath()));
		// the same zip cut short
		byte[] whole = Files.readAllBytes(zip.toPath());
		Files.write(zip.toPath(), Arrays.copyOf(whole, whole.length / 2));
		assertFalse(download(zip));
	}
}
