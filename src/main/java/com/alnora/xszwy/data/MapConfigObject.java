/*
 * Holds a tour item's zoom range; getTourId combines type and id through TourDataTool.
 */
package com.alnora.xszwy.data;

public class MapConfigObject {
    public int id = 0;
    public int type = 0;
    public float minzoom = 0;
    public float maxzoom = 0;

    public int getTourId()
    {
        return TourDataTool.getTourDataId(type,id);
    }
}
