/*
 * Handles a pick in an account choice dialog by adding the stored DataBaseItem to contacts, under
 * the chosen account's type and name, through the activity's addToContacts.
 */
package kr.co.welridex.android.nbc.framework;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

import kr.co.welridex.android.nbc.dataBases.DataBaseItem;
import kr.co.welridex.android.nbc.util.PreferenceControl;

// 계정 선택 처리 리스너이다
final class AccountSelectListener implements DialogInterface.OnClickListener {
	final ATActivity activity;
	private final DataBaseItem item;
	private final CheckBox checkBox;
	private final Context context;

	// 생성자이다
	AccountSelectListener(ATActivity activity, DataBaseItem item, CheckBox checkBox, Context context) {
		this.activity = activity;
		this.item = item;
		this.checkBox = checkBox;
		this.context = context;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();

	    // Position i is used directly as an index into activity.accounts, so the dialog's items
	    // must be listed in that same order.
	    ATActivity.AccountData data = (ATActivity.AccountData) activity.accounts.get(i);
	    if(data != null) {
	    	activity.addToContacts(item, 
	    				data.getAccountType(), 
	    				data.getAccountName());
	    	
	    	// Only a ticked check box saves the chosen label under account_type in the config
	    	// preferences.
	    	if(checkBox.isChecked()) {
	    		PreferenceControl.putString(context, "config", 
	        			"account_type", data.getLabel().toString());
	    	}
	    }
	}
}
