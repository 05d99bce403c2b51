package kr.co.welridex.android.nbc.framework;

// 메세지 코드 상수이다
public final class Constants {
	// The card dialog's OK: the screens delete the card on this message.
	public static final int SAVE_CANCEL_AND_NOT_NOTI = 10000;
}
