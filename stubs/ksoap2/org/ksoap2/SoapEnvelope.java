/*
 * Stand-in for the ksoap2-android library, which no registry here serves: a small SOAP 1.1 client
 * with only the members the app calls. Written for this project from its callers.
 */
package org.ksoap2;

/**
 * Keeps no body or header fields, unlike ksoap2's envelope.
 */
public class SoapEnvelope {
	/** SOAP 1.1. */
	public static final int VER11 = 110;
	/** The same version under the other name that some callers use. */
	public static final int VER110 = VER11;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
}
