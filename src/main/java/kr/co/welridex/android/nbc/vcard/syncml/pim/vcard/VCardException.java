/*
 * Checked error VCardParser raises for malformed lines, stray properties or a missing END.
 */
package kr.co.welridex.android.nbc.vcard.syncml.pim.vcard;

// vCard 형식 오류이다
public class VCardException extends Exception {
	public VCardException(String message) {
		super(message);
	}
}
