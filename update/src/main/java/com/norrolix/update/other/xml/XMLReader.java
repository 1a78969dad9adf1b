package com.norrolix.update.other.xml;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 读取XML, on the JDK's DOM. Documents and elements are handed out as Object.
 */
public class XMLReader {

	/**
	 * A file that cannot be read or parsed gives null.
	 */
	public Object parse(File file) {
		try {
			return newDocumentBuilder().parse(file);
		} catch (SAXException | IOException e) {
			return null;
		}
	}

	/**
	 * The reader is closed afterwards. Unparsable text gives null.
	 */
	public Object parse(Reader reader) {
		try (Reader r = reader) {
			return newDocumentBuilder().parse(new InputSource(r));
		} catch (SAXException | IOException e) {
			return null;
		}
	}

	private DocumentBuilder newDocumentBuilder() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A null document gives null.
	 */
	public Object getRootElement(Object document) {
		return document == null ? null : ((Document) document).getDocumentElement();
	}

	/**
	 * The child elements in document order; text and comments are skipped, and a null element
	 * has none.
	 */
	public List<Object> getChildNodes(Object element) {
		List<Object> list = new ArrayList<Object>();
		if (element == null) {
			return list;
		}
		NodeList nodes = ((Element) element).getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
				list.add(nodes.item(i));
			}
		}
		return list;
	}

	/**
	 * A missing attribute gives "".
	 */
	public String getAttributeValue(Object element, String name) {
		return ((Element) element).getAttribute(name);
	}
}
