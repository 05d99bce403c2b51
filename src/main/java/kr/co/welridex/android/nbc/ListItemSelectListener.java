/*
 * Copies the entry chosen in the picker dialog into the memo field of the parent listener's
 * NbcEdit screen. which indexes the same array the dialog was built from.
 */
package kr.co.welridex.android.nbc;

import android.content.DialogInterface;

final class ListItemSelectListener implements DialogInterface.OnClickListener {
	ListItemSelectListener(ListPickerClickListener click,
			String[] itemArray) {
		parent = click;
		items = itemArray;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		parent.edit.memoEdit.setText(items[which]);
	}
	
	private String[] items;
	final ListPickerClickListener parent;
}
