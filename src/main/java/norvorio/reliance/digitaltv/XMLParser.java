/*
 * Used by the pages that call the services. getDomElement turns a response text into a DOM, and
 * getValue reads one column from a row element. Neither throws on bad input. A null or unparsable
 * text gives an empty document, and a null row or a missing column gives "". Callers can therefore
 * chain lookups without checks, and simply get no rows.
 */
package norvorio.reliance.digitaltv;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import android.util.Log;

/**
 * Reads the DataSet documents that the web services answer: the whole document as a DOM, and the
 * text of one column of a row.
 */
public class XMLParser {

	/** Parses the text; a text that is not XML gives an empty document. */
	public Document getDomElement(String xml) {
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// A null text yields a new empty document rather than a parse error.
			if (xml == null) {
				return builder.newDocument();
			}
			return builder.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			// The parse error is only logged. The empty document returned below makes any
			// getElementsByTagName lookup find nothing.
			Log.e("XMLParser", "not a document: " + e.getMessage());
			try {
				return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			} catch (Exception e1) {
				// Reached only when no document builder can be made at all.
				throw new IllegalStateException(e1);
			}
		}
	}

	/** The text of the item's first element named tag, "" when there is none. */
	public String getValue(Element item, String tag) {
		if (item == null) {
			return "";
		}
		NodeList n = item.getElementsByTagName(tag);
		if (n.getLength() == 0) {
			return "";
		}
		// getElementsByTagName searches all descendants, so the first match may sit at any depth
		// below the item.
		return getElementValue(n.item(0));
	}

	public final String getElementValue(Node elem) {
		StringBuilder sb = new StringBuilder();
		if (elem != null) {
			// Only the node's direct text and CDATA children are joined. For <a>x<b>y</b>z</a> the
			// result is "xz", because the nested element's text is skipped.
			for (Node child = elem.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
					sb.append(child.getNodeValue());
				}
			}
		}
		// A null node gives "".
		return sb.toString();
	}
}
