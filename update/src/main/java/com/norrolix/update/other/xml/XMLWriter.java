package com.norrolix.update.other.xml;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 写XML, on the JDK's DOM. Documents and elements are handed out as Object.
 */
public class XMLWriter {

	public Object createDocument() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @param parent a document (the new element becomes its root) or an element
	 */
	public Object addChildElement(Object parent, String name) {
		Node node = (Node) parent;
		Document document = node instanceof Document ? (Document) node : node.getOwnerDocument();
		return node.appendChild(document.createElement(name));
	}

	public void addAttribute(Object element, String name, String value) {
		((Element) element).setAttribute(name, value);
	}

	/**
	 * Writes the document as indented UTF-8; the stream is left open.
	 */
	public void write(Object document, OutputStream out) throws IOException {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource((Document) document), new StreamResult(out));
		} catch (TransformerException e) {
			throw new IOException(e);
		}
	}
}
