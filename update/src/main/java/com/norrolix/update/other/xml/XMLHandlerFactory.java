/*
 * Creates a fresh XMLReader or XMLWriter on each call; none is shared.
 */
package com.norrolix.update.other.xml;

/**
 * XML读写工具
 */
public class XMLHandlerFactory {

	public static XMLReader getXMLReader() {
		return new XMLReader();
	}

	public static XMLWriter getXMLWriter() {
		return new XMLWriter();
	}
}
