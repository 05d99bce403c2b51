/*
 * Forwards a click on the negative button to the builder's negative listener with the dialog and
 * BUTTON_NEGATIVE, reading it at click time, without dismissing.
 */
package kr.co.welridex.android.nbc.common;

import android.content.DialogInterface;
import android.view.View;

final class NegativeButtonListener implements View.OnClickListener {
	
	final CustomDialog.Builder builder;
	private final CustomDialog dialog;
	
	NegativeButtonListener(CustomDialog.Builder builder, CustomDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}
	
	public final void onClick(View v) {
		builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);	
	}
}
