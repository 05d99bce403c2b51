/*
 * Handles a pick in an account choice dialog by passing the chosen account's type and name, with
 * the index given at construction, to the activity's transferWithAccount.
 */
package kr.co.welridex.android.nbc.framework;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

import kr.co.welridex.android.nbc.util.PreferenceControl;

// 계정 인덱스 선택 리스너 클래스이다
final class AccountIndexSelectListener implements DialogInterface.OnClickListener {
	final ATActivity activity;
	private final int index;
	private final CheckBox checkBox;
	private final Context context;

	// 생성자이다
	AccountIndexSelectListener(ATActivity activity, int index, CheckBox checkBox, Context context) {
		this.activity = activity;
		this.index = index;
		this.checkBox = checkBox;
		this.context = context;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		// The dialog closes first, so it is gone even when the selected entry turns out to be
		// null.
		dialogInterface.dismiss();

	    ATActivity.AccountData data = (ATActivity.AccountData) activity.accounts.get(i);
	    if(data != null) {
	    	activity.transferWithAccount(index, 
	    				data.getAccountType(), 
	    				data.getAccountName());
	    	
	    	// The label is saved as the remembered account type in the config preferences only
	    	// while the box is ticked.
	    	if(checkBox.isChecked()) {
	    		PreferenceControl.putString(context, "config", 
	        			"account_type", data.getLabel().toString());
	    	}
	    }
	}
}
