/*
 * Turns vCard text into VNode records. It first joins continuation lines, then splits each line at
 * its first colon into a parameter part and a value. BEGIN opens a record in the builder and END
 * closes it. Every other line becomes one PropertyNode, whose value is quoted-printable decoded
 * when flagged and then unescaped. Blank lines are skipped; a line with no colon, a property
 * outside a record, or an unclosed record raises VCardException.
 */
package kr.co.welridex.android.nbc.vcard.syncml.pim.vcard;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kr.co.welridex.android.nbc.vcard.syncml.pim.PropertyNode;
import kr.co.welridex.android.nbc.vcard.syncml.pim.VDataBuilder;

/**
 * Reads vCard 2.1 and 3.0 text into the builder: folded lines, TYPE parameters (2.1's bare ones
 * too), quoted-printable values with their CHARSET, and 3.0's backslash escapes.
 */
public class VCardParser {

	public void parse(String text, VDataBuilder builder) throws IOException, VCardException {
		boolean inCard = false;
		for (String line : unfold(text)) {
			if (line.trim().length() == 0) {
				continue;
			}
			int colon = line.indexOf(':');
			if (colon < 0) {
				throw new VCardException("No ':' in line: " + line);
			}
			String[] params = line.substring(0, colon).split(";");
			String name = params[0].trim().toUpperCase(Locale.ROOT);
			// lastIndexOf returns -1 when there is no dot, so the whole name stays; "ITEM1.TEL"
			// becomes "TEL".
			name = name.substring(name.lastIndexOf('.') + 1);
			String value = line.substring(colon + 1);
			if (name.equals("BEGIN")) {
				builder.startRecord(value.trim().toUpperCase(Locale.ROOT));
				inCard = true;
				continue;
			} else if (name.equals("END")) {
				inCard = false;
				continue;
			} else if (!inCard) {
				throw new VCardException("Property outside BEGIN/END: " + name);
			}

			PropertyNode node = new PropertyNode();
			node.propName = name;
			boolean quotedPrintable = false;
			String charset = "UTF-8";
			for (int i = 1; i < params.length; i++) {
				String param = params[i].trim();
				int eq = param.indexOf('=');
				// A parameter without '=' counts as a TYPE value, so "TEL;CELL;VOICE" yields the
				// types CELL and VOICE.
				String key = eq < 0 ? "TYPE" : param.substring(0, eq).trim().toUpperCase(Locale.ROOT);
				String val = eq < 0 ? param : param.substring(eq + 1).trim();
				// Checked before the key, so both a bare QUOTED-PRINTABLE and
				// ENCODING=QUOTED-PRINTABLE set the flag.
				if (val.equalsIgnoreCase("QUOTED-PRINTABLE")) {
					quotedPrintable = true;
				} else if (key.equals("CHARSET")) {
					charset = val;
				} else if (key.equals("TYPE")) {
					for (String type : val.split(",")) {
						node.paramTypes.add(type.trim().toUpperCase(Locale.ROOT));
					}
				}
			}
			if (quotedPrintable) {
				value = decodeQuotedPrintable(value, charset);
			}
			node.propValue = unescape(value);
			if (name.equals("N") || name.equals("ADR") || name.equals("ORG")) {
				// Splits the raw value before unescaping, with the lookbehind skipping escaped
				// "\;". Limit -1 keeps trailing empty parts, so "Doe;John;;;" gives five parts.
				for (String part : value.split("(?<!\\\\);", -1)) {
					node.propValues.add(unescape(part));
				}
			} else {
				node.propValues.add(node.propValue);
			}
			builder.addProperty(node);
		}
		if (inCard) {
			throw new VCardException("END:VCARD missing");
		}
	}

	// Joins folded lines (leading space or tab) and quoted-printable soft breaks (a trailing '=').
	private static List<String> unfold(String text) throws IOException {
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new StringReader(text));
		String line;
		while ((line = reader.readLine()) != null) {
			int last = lines.size() - 1;
			String prev = last >= 0 ? lines.get(last) : null;
			// The soft-break test runs first, so a quoted-printable continuation is trimmed rather
			// than losing only its first space.
			if (prev != null && prev.endsWith("=") && prev.indexOf(':') > 0
					&& prev.substring(0, prev.indexOf(':')).toUpperCase(Locale.ROOT).contains("QUOTED-PRINTABLE")) {
				lines.set(last, prev.substring(0, prev.length() - 1) + line.trim());
			} else if (prev != null && (line.startsWith(" ") || line.startsWith("\t"))) {
				// Only the first whitespace character is dropped; the rest of the continuation
				// stays as text.
				lines.set(last, prev + line.substring(1));
			} else {
				lines.add(line);
			}
		}
		return lines;
	}

	private static String decodeQuotedPrintable(String value, String charset) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '=' && i + 2 < value.length()) {
				// Each '=' plus two hex digits becomes one byte; "=41" writes 0x41. The bytes are
				// decoded together at the end, so multibyte characters in the given charset come
				// out whole.
				out.write(Integer.parseInt(value.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				out.write(c);
			}
		}
		return new String(out.toByteArray(), charset);
	}

	private static String unescape(String value) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' && i + 1 < value.length()) {
				char next = value.charAt(++i);
				// "\n" or "\N" becomes a newline and any other escaped character stands for
				// itself; a trailing lone backslash is kept.
				builder.append(next == 'n' || next == 'N' ? '\n' : next);
			} else {
				builder.append(c);
			}
		}
		return builder.toString();
	}
}
