/*
 * On click, opens a list dialog titled R.string.prefix_title over the given items. A selection
 * goes to ListItemSelectListener, which writes it into the memo field.
 */
package kr.co.welridex.android.nbc;

import android.app.AlertDialog;
import android.view.View;

final class ListPickerClickListener implements View.OnClickListener {
	ListPickerClickListener(NbcEdit nbcEdit, String[] itemArray) {
		edit = nbcEdit;
		items = itemArray;
	}

	@Override
	public final void onClick(View v) {
		new AlertDialog.Builder(edit).setTitle(R.string.prefix_title).setItems(
				items, new ListItemSelectListener(this, items)).show();
	}
	
	private String[] items;
	final NbcEdit edit;
}
