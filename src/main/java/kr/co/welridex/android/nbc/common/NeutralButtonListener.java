/*
 * Forwards a click on the neutral button to the builder's neutral listener with the dialog and
 * BUTTON_NEUTRAL, reading it at click time, without dismissing.
 */
package kr.co.welridex.android.nbc.common;

import android.content.DialogInterface;
import android.view.View;

final class NeutralButtonListener implements View.OnClickListener {
	
	final CustomDialog.Builder builder;
	private final CustomDialog dialog;
	
	NeutralButtonListener(CustomDialog.Builder builder, CustomDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}
	
	public final void onClick(View v) {
		builder.neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
	}
}
