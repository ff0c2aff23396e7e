package com.alnora.xszwy;

/**
 * JSON row types.
 */
public class ForJson {
	/**
	 * A spot row of a selection list: its name and the file name of its selected icon under the
	 * main resource folder.
	 */
	public static class Spotindex {
		private String name;
		private String spot_icon_web_select;

		/**
		 * Both values are stored as given, null included.
		 */
		public Spotindex(String name, String spot_icon_web_select) {
			this.name = name;
			this.spot_icon_web_select = spot_icon_web_select;
		}

		public String getName() {
			return name;
		}

		public String getSpot_icon_web_select() {
			return spot_icon_web_select;
		}
	}
}
