/*
 * Turns a feed address into DOM data in three steps. getXmlFromUrl reads the whole HTTP body as
 * UTF-8 text, getDomElement parses that text into a Document, and getValue takes one element's
 * text out of an item. Network and parse failures are thrown to the caller. getXmlFromUrl blocks
 * while it reads, so it belongs off the UI thread.
 */
package com.brarelia.call.myfamilyshapecube.adnetwork;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** Fetches the promoted-apps feed and reads its items. */
public class XMLParser {

	/** HTTP GET of the url; the body as a String. */
	public String getXmlFromUrl(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Copies the body in 4 KB chunks until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			// The bytes are decoded as UTF-8 whatever charset the response declares.
			return out.toString("UTF-8");
		} finally {
			// Runs on success and on failure alike, releasing the connection.
			conn.disconnect();
		}
	}

	/**
	 * The parser reads from a StringReader, so it takes characters rather than bytes, and any
	 * encoding named in the XML declaration is not applied.
	 */
	public Document getDomElement(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml)));
	}

	/** The text of the item's first child element named str, or "" when it has none. */
	public String getValue(Element item, String str) {
		NodeList n = item.getElementsByTagName(str);
		// getElementsByTagName searches all descendants in document order, not only direct
		// children. For example, <app><title> Cube </title></app> with str "title" gives "Cube"
		// after trimming.
		return n.getLength() == 0 ? "" : n.item(0).getTextContent().trim();
	}
}
