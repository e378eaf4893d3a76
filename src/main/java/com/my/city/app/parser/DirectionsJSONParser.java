package com.my.city.app.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a Google Directions API reply: one list per route holding the decoded polyline points of
 * all its steps, each point a map with "lat" and "lng".
 */
public class DirectionsJSONParser {

	public List<List<HashMap<String, String>>> parse(JSONObject jObject) throws JSONException {
		List<List<HashMap<String, String>>> routes = new ArrayList<List<HashMap<String, String>>>();
		JSONArray jRoutes = jObject.getJSONArray("routes");
		for (int i = 0; i < jRoutes.length(); i++) {
			List<HashMap<String, String>> path = new ArrayList<HashMap<String, String>>();
			JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
			for (int j = 0; j < jLegs.length(); j++) {
				JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");
				for (int k = 0; k < jSteps.length(); k++) {
					String polyline = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
					path.addAll(decodePoly(polyline));
				}
			}
			routes.add(path);
		}
		return routes;
	}

	/** Decodes Google's encoded polyline format (1e-5 degree steps, zig-zag 5-bit chunks). */
	private List<HashMap<String, String>> decodePoly(String encoded) {
		List<HashMap<String, String>> points = new ArrayList<HashMap<String, String>>();
		int index = 0, lat = 0, lng = 0;
		while (index < encoded.length()) {
			int[] delta = new int[2];
			for (int d = 0; d < 2; d++) {
				int shift = 0, result = 0, b;
				do {
					b = encoded.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				delta[d] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
			}
			lat += delta[0];
			lng += delta[1];
			HashMap<String, String> point = new HashMap<String, String>();
			point.put("lat", Double.toString(lat / 1E5));
			point.put("lng", Double.toString(lng / 1E5));
			points.add(point);
		}
		return points;
	}
}
