// Stand-in for android-maps-utils 0.4 KmlLayer: reads a KML stream's Documents/Folders and Placemarks
// (Point, LineString, Polygon coordinates) with the platform XmlPullParser; addLayerToMap() puts points on
// the map as markers titled with the placemark name, and lines and polygon rings as polylines.
package com.google.maps.android.kml;

import android.content.Context;
import android.util.Xml;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, styles, icons, ground overlays and extended data are skipped, the context
 * goes unused, and each polygon ring becomes an outline polyline instead of a filled polygon.
 */
public class KmlLayer {
	private final GoogleMap mMap;
	/** Placemarks outside any container and the top-level Documents/Folders. */
	private final KmlContainer mRoot = new KmlContainer();

	public KmlLayer(GoogleMap map, InputStream stream, Context context) throws XmlPullParserException, IOException {
		mMap = map;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(stream, null);
		readContainer(parser, mRoot);
	}

	public Iterable<KmlContainer> getContainers() {
		return mRoot.getContainers();
	}

	public void addLayerToMap() throws IOException, XmlPullParserException {
		addToMap(mRoot);
	}

	private void addToMap(KmlContainer container) {
		for (KmlPlacemark placemark : container.mPlacemarks) {
			KmlGeometry geometry = placemark.getGeometry();
			if (geometry == null) {
				continue;
			}
			Object shape = geometry.getGeometryObject();
			switch (geometry.getGeometryType()) {
			case "Point":
				mMap.addMarker(new MarkerOptions().position((LatLng) shape).title(placemark.mName));
				break;
			case "LineString":
				mMap.addPolyline(new PolylineOptions().addAll((List<LatLng>) shape));
				break;
			default:
				for (List<LatLng> ring : (List<List<LatLng>>) shape) {
					mMap.addPolyline(new PolylineOptions().addAll(ring));
				}
			}
		}
		for (KmlContainer child : container.mContainers) {
			addToMap(child);
		}
	}

	/** Reads up to the end of the element the parser is on (or of the document). */
	private static void readContainer(XmlPullParser parser, KmlContainer container)
			throws XmlPullParserException, IOException {
		int depth = parser.getDepth();
		int event;
		while ((event = parser.next()) != XmlPullParser.END_DOCUMENT
				&& !(event == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			if (parser.getName().equals("Document") || parser.getName().equals("Folder")) {
				KmlContainer child = new KmlContainer();
				readContainer(parser, child);
				container.mContainers.add(child);
			} else if (parser.getName().equals("Placemark")) {
				container.mPlacemarks.add(readPlacemark(parser));
			}
		}
	}

	private static KmlPlacemark readPlacemark(XmlPullParser parser) throws XmlPullParserException, IOException {
		int depth = parser.getDepth();
		String name = null;
		KmlGeometry geometry = null;
		// Inside a MultiGeometry each shape overwrites the last, so only the final one stays,
		// whereas the library keeps them all.
		while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String tag = parser.getName();
			if (tag.equals("name")) {
				name = parser.nextText().trim();
			} else if (tag.equals("Point")) {
				geometry = new KmlGeometry<>(tag, readCoordinates(parser).get(0).get(0));
			} else if (tag.equals("LineString")) {
				geometry = new KmlGeometry<>(tag, readCoordinates(parser).get(0));
			} else if (tag.equals("Polygon")) {
				geometry = new KmlGeometry<>(tag, readCoordinates(parser));
			}
		}
		return new KmlPlacemark(name, geometry);
	}

	/** Every <coordinates> list inside the current element, each "lng,lat[,alt]" tuple as a LatLng. */
	private static List<List<LatLng>> readCoordinates(XmlPullParser parser) throws XmlPullParserException, IOException {
		int depth = parser.getDepth();
		List<List<LatLng>> lists = new ArrayList<>();
		while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
			if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("coordinates")) {
				List<LatLng> points = new ArrayList<>();
				for (String tuple : parser.nextText().trim().split("\\s+")) {
					String[] parts = tuple.split(",");
					points.add(new LatLng(Double.parseDouble(parts[1]), Double.parseDouble(parts[0])));
				}
				lists.add(points);
			}
		}
		return lists;
	}
}
