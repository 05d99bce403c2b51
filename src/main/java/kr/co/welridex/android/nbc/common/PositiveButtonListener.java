/*
 * Forwards a click on the positive button to the builder's positive listener with the dialog and
 * BUTTON_POSITIVE, reading it at click time, without dismissing.
 */
package kr.co.welridex.android.nbc.common;

import android.content.DialogInterface;
import android.view.View;

final class PositiveButtonListener implements View.OnClickListener{
	
	final CustomDialog.Builder builder;
	private final CustomDialog dialog;
	
	PositiveButtonListener(CustomDialog.Builder builder, CustomDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}				
	
	public final void onClick(View v) {		
		builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);		
	}
}
