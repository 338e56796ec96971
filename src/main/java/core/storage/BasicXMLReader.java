package core.storage;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Base of the XML readers: opens one XML file as the active document and evaluates XPath
 * expressions on it, relative to the document or to one of its nodes.
 */
public abstract class BasicXMLReader {

	/** The document that was opened last. */
	protected Document document;

	/**
	 * Initialised before the constructor body, so it is ready when openFile runs.
	 */
	private XPath xpath = XPathFactory.newInstance().newXPath();

	/**
	 * Opens the file through openFile, which subclasses extend to read their node lists.
	 * 
	 * @param path : location of the XML file.
	 */
	public BasicXMLReader(String path) throws XPathExpressionException, ParserConfigurationException, SAXException, IOException {
		// openFile runs before any subclass field initialiser and constructor body, so an override
		// must not rely on them, and an initialiser would overwrite what the override stored.
		openFile(path);
	}

	/**
	 * Parses the file in the given path and makes it the active document.
	 * 
	 * @param path : location of the XML file.
	 */
	protected void openFile(String path) throws XPathExpressionException, ParserConfigurationException, SAXException, IOException {
		// Each call replaces the active document; nodes taken from the earlier one still belong to
		// it.
		document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
	}

	/**
	 * Returns the nodes the expression selects below the context (the document or a node).
	 */
	public NodeList getNodeListOfXPathExpression(Node context, String expression) {
		return (NodeList) evaluate(context, expression, XPathConstants.NODESET);
	}

	/**
	 * Returns the text of every node the expression selects, in document order.
	 */
	public Vector<String> getValuesOfAllTextNodesBelowXPathNodes(Node context, String expression) {
		Vector<String> values = new Vector<String>();
		NodeList nodes = getNodeListOfXPathExpression(context, expression);
		for (int i = 0; i < nodes.getLength(); i++) {
			// getTextContent joins all text below the node, whitespace included, so "<name> Plot
			// </name>" gives " Plot " and callers must trim.
			values.add(nodes.item(i).getTextContent());
		}
		return values;
	}

	/**
	 * Returns the text of the first node the expression selects, or "" when it selects none.
	 */
	public String getValuesOfFirstTextNodeBelowXPathNodes(Node context, String expression) {
		NodeList nodes = getNodeListOfXPathExpression(context, expression);
		if (nodes.getLength() == 0) {
			// A missing element and an empty one both give "".
			return "";
		}
		return nodes.item(0).getTextContent();
	}

	/**
	 * Returns the string value of the expression, e.g. "1" for count(input[1]) when there is one.
	 */
	public String getStringOfXPathExpression(Node context, String expression) {
		return (String) evaluate(context, expression, XPathConstants.STRING);
	}

	/**
	 * An invalid expression is a fault in the program, not in the file, so it is not declared.
	 */
	private Object evaluate(Node context, String expression, javax.xml.namespace.QName type) {
		try {
			// type must be an XPathConstants value that matches the callers' casts: NODESET for
			// NodeList, STRING for String.
			return xpath.evaluate(expression, context, type);
		} catch (XPathExpressionException e) {
			// The expression becomes the message, so the failing one shows in the stack trace.
			throw new IllegalArgumentException(expression, e);
		}
	}
}
