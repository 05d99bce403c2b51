/*
 * Wraps the payload of an NDEF record whose type field, read as US-ASCII, equals text/x-vcard.
 */
package kr.co.welridex.android.nbc.nfc;

import android.nfc.NdefRecord;

import java.nio.charset.Charset;

// NDEF 카드 레코드 이다. 
public class NdefVCardRecord {
	
	private static final String TAG = NdefVCardRecord.class.getSimpleName();
	
	private byte[] payload;
	private String mimeType;
	
	// 생성자 이다.
	private NdefVCardRecord(byte[] payload, String mimeType) {
		this.payload = payload;
		this.mimeType = mimeType;
	}
	
	// 레코드 이다
	public static NdefVCardRecord fromRecord(NdefRecord ndefRecord) {
	    // Repeats the test in isVCard and returns null for any other type, so callers should check
	    // isVCard first or handle null.
	    String type = new String(ndefRecord.getType(), Charset.forName("US-ASCII"));
	    byte[] payload = ndefRecord.getPayload();
	    if(type.equals("text/x-vcard")) {
	    	return new NdefVCardRecord(payload, type);
	    }
		return null;
	}
	
	// vcard 인가 ?
	public static boolean isVCard(NdefRecord ndefRecord) {
	    String type = new String(ndefRecord.getType(), Charset.forName("US-ASCII"));
	    if(type.equals("text/x-vcard")) {
	    	return true;
	    } else {
	    	return false;
		}
	}
		
	public final byte[] getPayload() {
		// A clone is returned, so changes made by a caller never reach the stored payload.
		return payload.clone();
	}
}
