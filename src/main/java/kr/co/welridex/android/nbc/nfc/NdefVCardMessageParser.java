/*
 * Turns an NDEF message into a ParsedNdefMessage that holds only its vCard records. Each record
 * whose type is text/x-vcard is wrapped by NdefVCardRecord.fromRecord, all others are dropped, and
 * record order is kept.
 */
package kr.co.welridex.android.nbc.nfc;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import java.util.ArrayList;
import java.util.List;

/*
 * VCard NDEF 메세지 분석을 위한 클래스 이다
 */
public class NdefVCardMessageParser {
	// 생성자 이다
	private NdefVCardMessageParser() {
	}
	
	// VCard 레코드를 필터링 한다
	private static List filterVCardRecords(NdefRecord[] ndefRecords) {
		// fromRecord runs the same type test as isVCard, so no null is added; a message with no
		// vCard records yields an empty list.
		List vcardRecords = new ArrayList();
		for(NdefRecord ndefRecord : ndefRecords) {
			if(NdefVCardRecord.isVCard(ndefRecord)) {
				vcardRecords.add(NdefVCardRecord.fromRecord(ndefRecord));
			}
		}
		
		return vcardRecords;
		
	}
	
	// 파서 실행이다
	public static ParsedNdefMessage parse(NdefMessage ndefMessage) {
	    NdefRecord[] ndefRecords = ndefMessage.getRecords();
	    List vCardRecords = filterVCardRecords(ndefRecords);
	    
	    ParsedNdefMessage pndm = new ParsedNdefMessage(vCardRecords);
	    
	    return pndm;
	}
	
}
