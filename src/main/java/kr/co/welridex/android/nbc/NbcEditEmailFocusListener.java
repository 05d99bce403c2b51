/*
 * When detail_email_edit loses focus and the company field is empty, the text between '@' and the
 * next '.' is copied into the company field.
 */
package kr.co.welridex.android.nbc;

import android.view.View;
import android.widget.TextView;

final class NbcEditEmailFocusListener implements
	View.OnFocusChangeListener{
	final NbcEdit nbcEdit;

	NbcEditEmailFocusListener(NbcEdit ne) {
		nbcEdit = ne;
	}

	public final void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			switch (v.getId()) {
			case R.id.detail_email_edit:
				if (nbcEdit.companyEdit.getText().length() == 0) {
					String tmpField = ((TextView) v).getText().toString();
					if (tmpField != null && tmpField.length() > 0) {
						int start = tmpField.indexOf("@");
						if (start > 0 && start < tmpField.length() - 2) {
							int end = tmpField.indexOf(".", start);
							nbcEdit.companyEdit.setText(
									tmpField.substring(start + 1,
											end < 0 ? tmpField.length() : end));
						}
					}
				}
				break;
			}
		}
	}
}
