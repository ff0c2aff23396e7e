package com.alnora.xszwy.data;

import com.alnora.xszwy.happytour.utils.DefinitionAdv;

/**
 * Where a downloaded data file lies.
 */
public class DataDownTool {
	public static final int data_type_scene_index = 0;

	/** Main resource folder + type_id_dataType.json, e.g. 2_1_0.json. */
	public static String getDataDownPath(int id, int type, int dataType) {
		// Type comes before id; swapping them reads a different item's file.
		return DefinitionAdv.getMainResourcefolder() + type + "_" + id + "_" + dataType + ".json";
	}
}
