package kr.co.welridex.android.nbc.framework;

import android.os.Handler;
import android.os.Message;

// 메세지 핸들러 클래스이다
public class ATHandler extends Handler {

	public ATHandler(IHandler handler) {
		super();
		callback = handler;
	}
	
	// 콜백 핸들러이다
	private IHandler callback;
	
	// 메세지를 날린다
	public final void sendWhat(final int what) {
		// Messages go through the handler's queue, so IHandler.handle runs later on the handler's
		// looper thread, not inside this call.
		final Message msg = obtainMessage();
		msg.what = what;
		sendMessage(msg);		
	}
	
	public final void sendWhatWithObject(final int what, final Object object) {
		final Message msg = obtainMessage();
		msg.what = what;
		msg.obj = object;
		sendMessage(msg);		
	}
	
	// arg1 을 담아 3번 메세지를 날린다
	public final void sendArg1(final int arg) {
		final Message msg = obtainMessage();
		// Callbacks must treat what == 3 as carrying an int in arg1.
		msg.what = 3;
		msg.arg1 = arg;
		sendMessage(msg);		
	}
	
	// 메세지 핸들러 이다
	@Override
	public void handleMessage(Message msg) {
		// 미리 정해놓은 메세지 처리
		if(null != callback)
			callback.handle(msg);
	}
	
}
