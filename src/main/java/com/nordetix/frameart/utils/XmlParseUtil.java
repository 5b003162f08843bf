/*
 * Reads a rectangle from a frame XML stream. A frame element starts a new Rect, and left, top,
 * right and bottom child elements fill its edges; if several frames appear, the last one is
 * returned.
 */
package com.nordetix.frameart.utils;

import android.graphics.Rect;
import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class XmlParseUtil {
	public static Rect getFrameRect(InputStream inputStream) throws Exception {
		Rect rect = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream, "UTF-8");
		parser.getName();
		try {
			// Errors from setInput reach the caller, but any exception inside this loop stops
			// parsing and returns whatever was built so far. An edge tag before any frame gives
			// null.
			for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("frame")) {
						rect = new Rect();
					} else if (parser.getName().equals("left")) {
						// Moves to the text event inside the edge tag. With
						// <left>10</left><top>20</top><right>300</right><bottom>400</bottom> the
						// result is Rect(10,20,300,400); text with spaces or other non-digits
						// fails the parse.
						parser.next();
						rect.left = Integer.parseInt(parser.getText());
					}else if(parser.getName().equals("top")){
						parser.next();
						rect.top = Integer.parseInt(parser.getText());
					}else if(parser.getName().equals("right")){
						parser.next();
						rect.right = Integer.parseInt(parser.getText());
					} else if(parser.getName().equals("bottom")){
						parser.next();
						rect.bottom = Integer.parseInt(parser.getText());
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rect;
	}
}
