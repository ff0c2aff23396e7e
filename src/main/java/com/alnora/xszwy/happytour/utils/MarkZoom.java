/*
 * SAX handler that reads two zoom levels from a Spots element: the first attribute gives the mark
 * zoom, and the textlayer attribute gives the text zoom. Both stay 0 if no Spots element appears,
 * and a later Spots element overwrites an earlier one. A missing or non-numeric value throws
 * NumberFormatException.
 */
package com.alnora.xszwy.happytour.utils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MarkZoom extends DefaultHandler {

	private int zoom = 0;
	private int textzoom =0;
	public int getMarkZoom(){
		return this.zoom;
	}
	public int getTextZoom(){
		return this.textzoom;
	}
	
	public int [] getMarkTextZoom(){
	    int[] arrZoom={zoom,textzoom};
	    
	    return arrZoom;
	}
	
	@Override
	public void startDocument() throws SAXException {
		
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		
		if ("Spots".equals(localName)) {
			this.zoom=Integer.parseInt(attributes.getValue(0));
			this.textzoom=Integer.parseInt(attributes.getValue("textlayer"));
		}
	}

}
