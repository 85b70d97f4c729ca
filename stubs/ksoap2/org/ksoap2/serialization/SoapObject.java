/*
 * Stand-in for the ksoap2-android library (see stubs/ksoap2): a SOAP request, the method's element
 * with one child element per property.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	private final String namespace;
	private final String name;
	private final List<String[]> properties = new ArrayList<String[]>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		// Keeps only the value's text, unlike ksoap2, which keeps the object itself for its
		// serializer.
		properties.add(new String[] { name, value == null ? null : value.toString() });
		return this;
	}

	public String getName() {
		return name;
	}

	public String getNamespace() {
		return namespace;
	}

	List<String[]> getProperties() {
		return properties;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append("{");
		for (String[] p : properties) {
			sb.append(p[0]).append('=').append(p[1]).append("; ");
		}
		return sb.append('}').toString();
	}
}
