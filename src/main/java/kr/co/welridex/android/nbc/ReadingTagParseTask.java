/*
 * In the background, turns tag parcelables into NDEF messages and parses them into NdefVCardRecord
 * objects. On the UI thread it then fills readingTag's fields from each record's vCards, or, if
 * there are none, sends message 2 with the empty-data text.
 */
package kr.co.welridex.android.nbc;

import android.nfc.NdefMessage;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.util.Log;

import java.util.List;

import kr.co.welridex.android.nbc.nfc.NdefVCardRecord;
import kr.co.welridex.android.nbc.vcard.VCardGenerator;

//readingTag를 비동기적으로 처리한다.
final class ReadingTagParseTask extends AsyncTask<Object, Object, Object> {

	final NbcReadingTag readingTag;

	ReadingTagParseTask(NbcReadingTag nrt) {
		super();
		readingTag = nrt;
	}

	@Override
	public final Object doInBackground(Object... msgs) {
		// The varargs array must itself be of runtime type Parcelable[][], and only its first
		// element is converted.
		NdefMessage[] messages = readingTag.toNdefMessages(((Parcelable[][]) msgs)[0]);
		return readingTag.parseVcards(messages);
	}

	@Override
	public final void onPostExecute(Object result) {
		List<NdefVCardRecord> resultList = (List<NdefVCardRecord>) result;
	
		int listSize = resultList.size();
		if (listSize == 0) {
			readingTag.handler.sendWhatWithObject(2, readingTag
					.getString(R.string.message_empty_parsing_data));
		} else {
			for (int i = 0; i < listSize; i++) {
				NdefVCardRecord record = (NdefVCardRecord) resultList.get(i);
				byte[] payLoad = record.getPayload();
				// Payload bytes are decoded with the platform default charset before vCard
				// parsing.
				String payLoadStr = new String(payLoad, 0, payLoad.length);
				List cards = VCardGenerator.parseVCards(payLoadStr);

				// fillFields runs once per record, in list order.
				readingTag.fillFields(cards);
				
				payLoadStr = new String(record.getPayload(), 0,
						record.getPayload().length);
				Log.d("NbcReadingTag", "onPostExecute[" + i
						+ "] rec data[" + payLoadStr + "]");
			}
		}
	}
}
