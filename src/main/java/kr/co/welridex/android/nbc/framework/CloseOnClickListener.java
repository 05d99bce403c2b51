/*
 * Button handler that only dismisses its dialog, whatever the last argument holds.
 */
package kr.co.welridex.android.nbc.framework;

import android.content.DialogInterface;

final class CloseOnClickListener implements DialogInterface.OnClickListener {
	final ATActivity activity;

    CloseOnClickListener(ATActivity activity) {
    	this.activity = activity;
    }
 
    @Override
    public void onClick(DialogInterface dialog, int last) {
      dialog.dismiss();
    }
}
