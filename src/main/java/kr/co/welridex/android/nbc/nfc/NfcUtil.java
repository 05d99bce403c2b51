package kr.co.welridex.android.nbc.nfc;

import android.app.Activity;
import android.content.Context;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;

import java.lang.reflect.Method;

// NFC 유틸 클래스 이다
public class NfcUtil {
	// NFC 어댑터 이다
	public static NfcAdapter getNfcAdapter(final Context context) {
		NfcAdapter adapter = null;
		
		// Null is returned when the service or adapter is missing, for example on devices without
		// NFC.
		NfcManager manager = (NfcManager)context.getSystemService(Context.NFC_SERVICE);
			
		if (manager != null) {
			adapter = manager.getDefaultAdapter();
		}
		
		return adapter;
	}
	
	// 푸시 기능을 비활성화 한다
	public static void disableNdefPush(final NfcAdapter mNfcAdapter, final Activity activity) {
		// The adapter must not be null. Below API 14 foreground push is stopped; from API 14 the
		// message that enableNdefPush registered is cleared by registering none.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			mNfcAdapter.disableForegroundNdefPush(activity);
		} else {
			enableNdefPush(mNfcAdapter, activity, null);
		}
	}
	
	// 푸시 기능을 활성화 한다
	public static void enableNdefPush(final NfcAdapter mNfcAdapter,
			final Activity activity, final NdefMessage ndefMessage) {

		// Below API 14 foreground push is used; from API 14 setNdefPushMessage is looked up by
		// reflection.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			mNfcAdapter.enableForegroundNdefPush(activity, ndefMessage);
		} else {
			try {
				Method m = mNfcAdapter.getClass().getMethod(
						"setNdefPushMessage",
						new Class[] { NdefMessage.class, Activity.class,
								Activity[].class });
				// An empty varargs array means only the given activity is registered; any reflection
				// failure is ignored, so push can fail silently.
				m.invoke(mNfcAdapter, ndefMessage, activity, new Activity[0]);
			} catch (Exception e) {
				;
			}
		}
	}
	
	// NFC 기능이 활성화 되어 있는가 ?
	public static boolean isNfcEnabled(final NfcAdapter mNfcAdapter) {
		// The adapter must not be null; check getNfcAdapter's result first.
		return mNfcAdapter.isEnabled();
	}
}
