/*
 * Holds a gateway error's status, style, code and message. An instance is filled in one of three
 * ways: left empty, built from an exception (code "exception", with the exception text as
 * message), or parsed from an error XML stream. The parser reads the status, style and code
 * attributes of the root error element and uses its text as message. contentType is the media type
 * readers compare against to recognise an error body.
 */
package com.galrilio.roverlink.roverlink;

import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A Rover error representation; mirrors what's communicated in a Rover error
 * from the gateway.
 */
public class RoverError {
	public static String contentType = "application/vnd.galrilio.error+xml";
	
	private String message;
	private int status;
	private String style;
	private String code;
	
	public RoverError() {}
	
	/**
	 * The parser is a non-static inner class, so it writes straight into this object's fields.
	 */
	public RoverError(InputStream data) {
		RoverErrorParser p = new RoverErrorParser();
		p.parse(data);
	}
	
	public RoverError(Exception e) {
		status = 0;
		style = "";
		code = "exception";
		message = e.toString();
	}
	
	public String getCode() { return code; }
	public String getMessage() { return message; }
	
	/**
	 * For example: "RoverError: status=403, style=..., code=..., message=...".
	 */
	public String toString() {
		String formatString = "RoverError: status=%d, style=%s, code=%s, message=%s";
		return String.format(formatString, status, style, code, message);
	}
	
	private class RoverErrorParser extends DefaultHandler {
		/* Parses error documents from the Rover Gateway. */

		public void parse(InputStream xml) {
			RootElement root = new RootElement("error");
			root.setStartElementListener(new StartElementListener() {
				@Override
				public void start(Attributes attributes) {
					// status is read with Integer.parseInt.
					status = Integer.parseInt(attributes.getValue("status"));
					style = attributes.getValue("style");
					code = attributes.getValue("code");
				}
			});
			root.setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					message = body;
				}
			});
			
			try {
				// The stream is always decoded as UTF-8; IO or SAX failures put the exception text
				// in message.
				Xml.parse(xml, Xml.Encoding.UTF_8, root.getContentHandler());
            }
            catch (IOException e) {
            	message = e.toString();
            }
            catch (SAXException e) {
            	message = e.toString();
            }
		}
	}	
}
