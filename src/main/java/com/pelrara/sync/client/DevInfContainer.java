/*
 * Builds an in-memory list of data store descriptions from a bundled raw XML resource and lets
 * callers look one up by display name. init reads the resource once, parses it with the platform
 * DOM parser, and turns each element child of the root into a DevInfElement through the private
 * node-based getDataStore. That parser collects preferred and listed receive and transmit content
 * types, capability properties with their value enumerations and parameters, and a
 * hierarchical-sync flag. The list is held in a static field shared by all callers, so init must
 * have run before the public lookup is used.
 */
package com.pelrara.sync.client;

import android.content.Context;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.ResourceIdsD;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import app.sync.Anchor;
import app.sync.Capabilities;
import app.sync.DataItem;
import app.sync.DevInfElement;
import app.sync.FilterItem;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DevInfContainer {
	public final static String DISPLAY_NAME_CALENDAR = "Calendar";
	public final static String DISPLAY_NAME_CONTACTS = "Contacts";
	public final static String DISPLAY_NAME_TASKS = "Tasks";
	public final static String DISPLAY_NAME_NOTES = "Notes";
	public final static String DISPLAY_NAME_EMAILS = "Emails";
	public final static String DISPLAY_NAME_FOLDERS = "Folders";
	public final static String DISPLAY_NAME_COMMAND = "Command";
	/**
	 * Stays null until init gets as far as creating it; after that, later init calls leave it as
	 * it is.
	 */
	private static ArrayList<DevInfElement> dataStores;

	/**
	 * Linear search against targetUri, which holds the trimmed DisplayName text, so the match is
	 * exact and case-sensitive. It returns the first match or null, and it needs init to have run
	 * first because it reads dataStores directly.
	 */
	public static DevInfElement getDataStore(String displayName) {
		for (DevInfElement dataStore : dataStores) {
			if (dataStore.targetUri.equals(displayName))
				return dataStore;
		}
		return null;
	}

	/**
	 * getElementsByTagName searches all descendants, so every lookup below also picks up
	 * same-named tags nested deeper under this node, not only its direct children.
	 */
	private static DevInfElement getDataStore(Node node) {
		DevInfElement dataStore = new DevInfElement();
		if (dataStore.fields == null) {
			dataStore.fields = new Vector<Anchor>();
		}
		if (dataStore.anchors == null) {
			dataStore.anchors = new Vector<Anchor>();
		}
		if (dataStore.elements == null) {
			dataStore.elements = new Vector<Capabilities>();
		}
		NodeList nodelst = null;
		Element fstElmnt = (Element) node;

		String str = "";
		// content type and version carry over to later entries that omit them
		String contentType = "";
		String verCT = "";
		nodelst = getNodeList(fstElmnt, "DisplayName");
		// Expects at least one DisplayName descendant; item(0) would otherwise be null.
		str = getTextContent(nodelst.item(0)).replaceAll("\n", "").replaceAll("\t", "").trim();
		dataStore.targetUri = str;
		nodelst = getNodeList(fstElmnt, "Rx-Pref");
		// Only the first Rx-Pref is read, and it needs both a CTType and a VerCT.
		if (nodelst != null && nodelst.getLength() > 0) {
			NodeList nodelst2 = getNodeList((Element) nodelst.item(0), "CTType");
			NodeList nodelst3 = getNodeList((Element) nodelst.item(0), "VerCT");
			contentType = getTextContent(nodelst2.item(0)).replaceAll("\n", "").replaceAll("\t", "").trim();
			verCT = getTextContent(nodelst3.item(0)).replaceAll("\n", "").replaceAll("\t", "").trim();
			dataStore.primaryAnchor = new Anchor(406042, contentType, verCT);
		}
		nodelst = getNodeList(fstElmnt, "Rx");

		if (nodelst != null) {
			// Within each Rx the last CTType and VerCT found win. For example, Rx-Pref
			// text/x-vcard 2.1 followed by an Rx holding only CTType text/vcard yields the anchor
			// (text/vcard, 2.1).
			for (int i = 0; i < nodelst.getLength(); i++) {
				NodeList nodelst2 = getNodeList((Element) nodelst.item(i), "CTType");
				for (int j = 0; j < nodelst2.getLength(); j++) {
					str = getTextContent(nodelst2.item(j)).replaceAll("\n", "").replaceAll("\t", "").trim();
					contentType = str;
				}
				nodelst2 = getNodeList((Element) nodelst.item(i), "VerCT");
				for (int j = 0; j < nodelst2.getLength(); j++) {
					str = getTextContent(nodelst2.item(j)).replaceAll("\n", "").replaceAll("\t", "").trim();
					verCT = str;
				}
				Anchor anchor = new Anchor(406041, contentType, verCT);
				dataStore.anchors.addElement(anchor);
			}
		}

		// Mirrors the Rx-Pref and Rx handling but fills secondaryAnchor and fields, and
		// contentType and verCT still hold whatever the Rx loop left.
		nodelst = getNodeList(fstElmnt, "Tx-Pref");
		if (nodelst != null && nodelst.getLength() > 0) {
			NodeList nodelst2 = getNodeList((Element) nodelst.item(0), "CTType");
			NodeList nodelst3 = getNodeList((Element) nodelst.item(0), "VerCT");
			contentType = getTextContent(nodelst2.item(0)).replaceAll("\n", "").replaceAll("\t", "").trim();
			verCT = getTextContent(nodelst3.item(0)).replaceAll("\n", "").replaceAll("\t", "").trim();
			dataStore.secondaryAnchor = new Anchor(406050, contentType, verCT);
		}

		nodelst = getNodeList(fstElmnt, "Tx");

		if (nodelst != null) {
			for (int i = 0; i < nodelst.getLength(); i++) {
				NodeList nodelst2 = getNodeList((Element) nodelst.item(i), "CTType");
				for (int j = 0; j < nodelst2.getLength(); j++) {
					str = getTextContent(nodelst2.item(j)).replaceAll("\n", "").replaceAll("\t", "").trim();
					contentType = str;
				}
				nodelst2 = getNodeList((Element) nodelst.item(i), "VerCT");
				for (int j = 0; j < nodelst2.getLength(); j++) {
					str = getTextContent(nodelst2.item(j)).replaceAll("\n", "").replaceAll("\t", "").trim();
					verCT = str;
				}
				Anchor anchor = new Anchor(406049, contentType, verCT);
				dataStore.fields.addElement(anchor);
			}
		}
		// Each CTCap becomes one Capabilities entry, again inheriting content type and version
		// from earlier entries when it omits them.
		nodelst = getNodeList(fstElmnt, "CTCap");

		if (nodelst != null) {
			for (int i = 0; i < nodelst.getLength(); i++) {
				NodeList nodelst2 = getNodeList((Element) nodelst.item(i), "CTType");
				if (nodelst2 != null) {
					for (int j2 = 0; j2 < nodelst2.getLength(); j2++) {
						str = getTextContent(nodelst2.item(j2)).replaceAll("\n", "").replaceAll("\t", "").trim();
						contentType = str;
					}
				}
				nodelst2 = getNodeList((Element) nodelst.item(i), "VerCT");
				if (nodelst2 != null) {
					for (int j2 = 0; j2 < nodelst2.getLength(); j2++) {
						str = getTextContent(nodelst2.item(j2)).replaceAll("\n", "").replaceAll("\t", "").trim();
						verCT = str;
					}
				}
				Capabilities elem = new Capabilities(contentType, verCT);
				nodelst2 = getNodeList((Element) nodelst.item(i), "Property");

				if (nodelst2 != null) {
					for (int j2 = 0; j2 < nodelst2.getLength(); j2++) {

						Element secondElemnt = (Element) nodelst2.item(j2);
						NodeList nodelst3 = getNodeList(secondElemnt, "PropName");
						// This ValEnum search also returns ValEnum elements nested inside this
						// Property's PropParam children, so parameter values appear in the
						// property's own valEnums as well.
						NodeList nodelst4 = getNodeList(secondElemnt, "ValEnum");
						NodeList nodelst5 = getNodeList(secondElemnt, "PropParam");
						// A Property without a PropName is dropped entirely, including its
						// parameters.
						if (nodelst3.getLength() > 0) {
							str = getTextContent(nodelst3.item(0)).replaceAll("\n", "").replaceAll("\t", "").trim();
							FilterItem prop = new FilterItem(str);

							Vector<String> valEnums = new Vector<String>();
							for (int j3 = 0; j3 < nodelst4.getLength(); j3++) {
								str = getTextContent(nodelst4.item(j3)).replaceAll("\n", "").replaceAll("\t", "").trim();
								valEnums.add(str);
							}
							prop.valEnums = valEnums;

							// Each PropParam becomes a DataItem child named by its first
							// ParamName, with its ValEnum texts as contentFilters.
							for (int j3 = 0; j3 < nodelst5.getLength(); j3++) {
								Element secondElemnt2 = (Element) nodelst5.item(j3);
								NodeList nodelst6 = getNodeList(secondElemnt2, "ParamName");
								NodeList nodelst7 = getNodeList(secondElemnt2, "ValEnum");
								String paramName = getTextContent(nodelst6.item(0)).replaceAll("\n", "").replaceAll("\t", "").trim();
								Vector<String> enums = new Vector<String>();
								for (int j4 = 0; j4 < nodelst7.getLength(); j4++) {
									str = getTextContent(nodelst7.item(j4)).replaceAll("\n", "").replaceAll("\t", "").trim();
									enums.add(str);
								}
								DataItem node2 = new DataItem(paramName);
								node2.contentFilters = enums;
								prop.addChild(node2);
							}
							elem.addProperty(prop);
						}
					}
				}
				dataStore.elements.addElement(elem);
			}
		}
		// Unlike the tag searches above, this checks only direct children, by case-insensitive
		// name.
		NodeList deviceNode = node.getChildNodes();
		dataStore.flagged = false;
		if (deviceNode != null) {
			for (int devNodeIdx = 0; devNodeIdx < deviceNode.getLength(); devNodeIdx++) {
				if ("SupportHierarchicalSync".equalsIgnoreCase(deviceNode.item(devNodeIdx).getNodeName())) {
					dataStore.flagged = true;
					break;
				}
			}
		}
		return dataStore;
	}

	/**
	 * Sizes the buffer from available() and reads once, so it relies on the stream reporting and
	 * delivering its full remaining length. The bytes are decoded with the platform default
	 * charset, stripped, then re-encoded as UTF-8 for the parser.
	 */
	private static Document getDOM(InputStream stream) throws ParserConfigurationException, SAXException, IOException {
		byte[] buffer = ByteBuffer.allocate(stream.available()).array();
		stream.read(buffer, 0, stream.available());
		String result = new String(buffer);
		// The regex removes only CR followed by LF, so lone LF characters remain.
		result = result.replaceAll("\\r\\n", "");
		result = result.replaceAll("\\t", "");

		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = builderFactory.newDocumentBuilder();
		ByteArrayInputStream byteStream = new ByteArrayInputStream(result.getBytes("UTF-8"));
		Document doc = builder.parse(byteStream);
		return doc;
	}

	private static NodeList getNodeList(Element fstElmnt, String tag) {
		return fstElmnt.getElementsByTagName(tag);
	}

	/**
	 * Joins only the direct TEXT_NODE children, so text inside nested elements or CDATA sections
	 * is not included.
	 */
	private static String getTextContent(Node tag) {
		StringBuffer sb = new StringBuffer();
		NodeList node2 = tag.getChildNodes();
		for (int i = 0; i < node2.getLength(); i++) {
			Node node3 = node2.item(i);
			if (node3.getNodeType() == Node.TEXT_NODE) {
				sb.append(node3.getNodeValue());
			}
		}
		return sb.toString();
	}

	static void init(Context context) {
		// If parsing the resource fails, dataStores stays null and a later call tries again.
		if (dataStores == null) {
			try {
				InputStream stream = context.getResources().openRawResource(ResourceIdsD.devInf);
				Document d;
				try {
					d = getDOM(stream);
				} finally {
					stream.close();
				}
				Element e = d.getDocumentElement();
				NodeList nlst = e.getChildNodes();
				// The list is assigned before entries are parsed, so an exception in one entry
				// leaves a partial list that later init calls will not rebuild.
				dataStores = new ArrayList<DevInfElement>();
				for (int i = 0; i < nlst.getLength(); i++) {
					// Skips whitespace text and comment nodes between entries, so only element
					// children become data stores.
					if (!Element.class.isAssignableFrom(nlst.item(i).getClass())) {
						continue;
					}
					dataStores.add(DevInfContainer.getDataStore(nlst.item(i)));
				}
			} catch (Exception e) {
				// Any failure, including a missing resource or malformed XML, is logged and not
				// rethrown, so callers cannot tell from init whether loading succeeded.
				AppLogger.trace(e);
			}
		}
	}
}
