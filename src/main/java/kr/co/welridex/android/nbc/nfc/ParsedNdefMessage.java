package kr.co.welridex.android.nbc.nfc;

import java.util.List;

// 파싱된 전문 클래스이다 
public class ParsedNdefMessage {

	private List records;
	
	// 생성자 이다
	public ParsedNdefMessage(List records) {
		this.records = records;
	}
	
	// 레코드 이다
	public final List getRecords() {
		// The caller gets the same list that was passed in.
		return records;
	}	
	
}
