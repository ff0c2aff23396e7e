/*
 * Each box is normalised in the constructor, so corners can be given in any order. A point is
 * inside China when it lies in some region box and in no exclude box, with edges counting as
 * inside.
 */
package com.alnora.xszwy.service;

/**
 * A latitude/longitude box; IsInsideChina tests the usual region boxes minus the exclusion boxes.
 */
public class Rectangle {
	private double west, north, east, south;

	/**
	 * For example, (49.22, 79.45, 42.89, 96.33) gives west 79.45, east 96.33, north 49.22 and
	 * south 42.89.
	 */
	public Rectangle(double latitude1, double longitude1, double latitude2, double longitude2) {
		west = Math.min(longitude1, longitude2);
		north = Math.max(latitude1, latitude2);
		east = Math.max(longitude1, longitude2);
		south = Math.min(latitude1, latitude2);
	}

	private static final Rectangle[] region = new Rectangle[] {
			new Rectangle(49.220400, 079.446200, 42.889900, 096.330000),
			new Rectangle(54.141500, 109.687200, 39.374200, 135.000200),
			new Rectangle(42.889900, 073.124600, 29.529700, 124.143255),
			new Rectangle(29.529700, 082.968400, 26.718600, 097.035200),
			new Rectangle(29.529700, 097.025300, 20.414096, 124.367395),
			new Rectangle(20.414096, 107.975793, 17.871542, 111.744104) };

	private static final Rectangle[] exclude = new Rectangle[] {
			new Rectangle(25.398623, 119.921265, 21.785006, 122.497559),
			new Rectangle(22.284000, 101.865200, 20.098800, 106.665000),
			new Rectangle(21.542200, 106.452500, 20.487800, 108.051000),
			new Rectangle(55.817500, 109.032300, 50.325700, 119.127000),
			new Rectangle(55.817500, 127.456800, 49.557400, 137.022700),
			new Rectangle(44.892200, 131.266200, 42.569200, 137.022700) };

	private static boolean InRectangle(Rectangle[] rects, GeoCoordinate coord) {
		for (Rectangle r : rects) {
			// All four comparisons are inclusive, so a point exactly on an edge matches.
			if (r.west <= coord.getLongitude() && r.east >= coord.getLongitude()
					&& r.north >= coord.getLatitude() && r.south <= coord.getLatitude())
				return true;
		}
		return false;
	}

	public static boolean IsInsideChina(GeoCoordinate coord) {
		// The exclude boxes only matter for points already inside a region box.
		return InRectangle(region, coord) && !InRectangle(exclude, coord);
	}
}
