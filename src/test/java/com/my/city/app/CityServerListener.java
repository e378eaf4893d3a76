package com.my.city.app;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * Starts the stand-in city server (stubs/server) once for the whole test run, as a child process on a
 * free port of 127.0.0.1, and points the app's server setting (system property mycity.server, read by
 * Utils.SERVER_URL) at it before any test loads the app. Registered as a surefire listener in pom.xml.
 */
public class CityServerListener extends RunListener {

	@Override
	public void testRunStarted(Description description) throws Exception {
		if (System.getProperty("mycity.server") != null) return;
		int port;
		try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		final Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "cityserver.CityServer", String.valueOf(port))
				.redirectErrorStream(true).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
		String line;
		while ((line = out.readLine()) != null && !line.startsWith("city server on")) System.out.println(line);
		if (line == null) throw new IllegalStateException("city server did not start");
		Thread drain = new Thread(() -> {
			try {
				while (out.readLine() != null) { }
			} catch (Exception ignored) { }
		});
		drain.setDaemon(true);
		drain.start();
		System.setProperty("mycity.server", "http://127.0.0.1:" + port + "/");
	}
}
