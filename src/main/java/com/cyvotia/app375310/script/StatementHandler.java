package com.cyvotia.app375310.script;

import com.cyvotia.app375310.util.Strings;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/** SAX handler used to parse the statement file. */
public final class StatementHandler extends DefaultHandler {

	private final Map statements = new LinkedHashMap();
	private Statement current = null;

	public final void startElement(String uri, String localName, String name,
			Attributes attributes) {

		// The element name is matched case-insensitively, and other elements are ignored. current
		// is never cleared, so later non-blank text is appended to the last statement.
		if (localName.equalsIgnoreCase("statement")) {
			current = new Statement();
			current.setId(attributes.getValue("id"));
			current.setDepends(attributes.getValue("depends"));
			current.setResult(attributes.getValue("result"));
			current.setType(attributes.getValue("type"));
			current.setCondition(attributes.getValue("condition"));
			current.setMode(attributes.getValue("mode"));
			current.setRunAt(attributes.getValue("runat"));

			// Blank column_name or dependent attributes keep the defaults, null and false.
			if (!Strings.isBlank(attributes.getValue("column_name")))
				current.setColumnName(attributes.getValue("column_name"));
			if (!Strings.isBlank(attributes.getValue("dependent")))
				current.setDependent(Boolean.parseBoolean(attributes
						.getValue("dependent")));

			// A repeated id replaces the earlier statement, but LinkedHashMap keeps the position
			// of the first insertion.
			this.statements.put(current.getId(), current);
		}
	}

	public final void characters(char[] ch, int start, int length) {
		if (current != null) {
			// SAX may deliver one text node in several chunks, so each is kept whole, with the
			// whitespace at its edges; only chunks that are all whitespace are skipped.
			String s = new String(ch, start, length);
			if (s.trim().length() > 0) {
				if (current.getText() == null) {
					current.setText(s);
				} else {
					current.setText(current.getText() + s);
				}
			}
		}
	}

	/** Gets the statements from the parsed configuration file. */
	public final Map getStatements() {
		return statements;
	}

}
