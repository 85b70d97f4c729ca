/*
 * Stand-in for the ksoap2-android library (see stubs/ksoap2): writes the SOAP 1.1 request envelope and
 * reads the <MethodResult> of the answer.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/**
	 * Read nowhere in this stub; in ksoap2 it changes how the request is written for .NET
	 * services.
	 */
	public boolean dotNet;
	private final int version;
	private SoapObject request;
	private Object response;

	public SoapSerializationEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		request = (SoapObject) soapObject;
	}

	/** The text of the method's result element, or null when the answer had none. */
	public Object getResponse() {
		// Always a String or null here, while ksoap2 gives a SoapPrimitive or a SoapObject.
		return response;
	}

	public String toRequestXml() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
		sb.append('<').append(request.getName()).append(" xmlns=\"").append(request.getNamespace()).append("\">");
		for (String[] p : request.getProperties()) {
			if (p[1] == null) {
				sb.append('<').append(p[0]).append("/>");
			} else {
				sb.append('<').append(p[0]).append('>').append(escape(p[1])).append("</").append(p[0]).append('>');
			}
		}
		sb.append("</").append(request.getName()).append("></soap:Body></soap:Envelope>");
		return sb.toString();
	}

	/** Reads the answer: a SOAP fault becomes an IOException, else the first child of the body's element. */
	public void parseResponse(InputStream in) throws IOException, XmlPullParserException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.parse(in);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new XmlPullParserException(e.getMessage());
		}
		NodeList bodies = doc.getElementsByTagNameNS(ENV, "Body");
		if (bodies.getLength() == 0) {
			throw new XmlPullParserException("no SOAP body in the answer");
		}
		Element method = firstElement(bodies.item(0));
		if (method == null) {
			throw new XmlPullParserException("empty SOAP body");
		}
		// Parsing throws here, while ksoap2 keeps a fault in the envelope as a SoapFault and
		// throws it from getResponse.
		if ("Fault".equals(method.getLocalName())) {
			NodeList fs = method.getElementsByTagName("faultstring");
			throw new IOException("SOAP fault: " + (fs.getLength() > 0 ? fs.item(0).getTextContent() : ""));
		}
		Element result = firstElement(method);
		response = result == null ? null : result.getTextContent();
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
