package kr.co.welridex.android.nbc.common;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import kr.co.welridex.android.nbc.R;

public class CustomDialog extends Dialog {

	public View contentView;
	/**
	 * Tracks the shown state so repeated show calls do not show the dialog again until dismiss
	 * resets it.
	 */
	public boolean showing = false;
	
	public CustomDialog(Context context) {
		super(context, R.style.NoTitleDialog);
	}
	
	public void setContentView(View v) {
		super.setContentView(v);
		contentView = v;
	}
	
	public void dismiss() {
		super.dismiss();
		
		showing = false;
	}
	
	public void show() {
		if (!showing) {
			super.show();
			
			showing = true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the menu key; every other key returns false without passing to the superclass,
		// so the dialog's default handling of keys such as back is skipped.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			return true;
		}
		
		return false;
	}
}
