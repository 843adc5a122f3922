/*
 * Parses an XML statement stream into Statement objects keyed by id, in document order, in one SAX
 * pass with StatementHandler. The caller closes the stream, and parse errors propagate.
 */
package com.cyvotia.app375310.script;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/** Represents the statement configuration. */
public final class StatementConfig {
	
	private Map statements;
	
	/** Gets the statements map. */
	public final Map getStatements() {
		return statements;
	}

	/** Parses the XML configuration. */
	public static StatementConfig parse(InputStream is) throws IOException,
			ParserConfigurationException, SAXException {

		StatementHandler handler = new StatementHandler();
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// StatementHandler matches elements by localName, which SAX fills in only when the parser
		// is namespace-aware.
		spf.setNamespaceAware(true);
		SAXParser sp = spf.newSAXParser();
		XMLReader xr = sp.getXMLReader();
		xr.setContentHandler(handler);
		xr.parse(new InputSource(is));

		StatementConfig config = new StatementConfig();
		// A repeated id replaces the earlier statement in the map but keeps the first one's
		// position.
		config.statements = handler.getStatements();
		return config;
	}

}
