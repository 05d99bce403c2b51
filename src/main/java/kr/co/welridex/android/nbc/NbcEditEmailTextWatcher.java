/*
 * Acts once the email text ends with '@' and the company field is not empty. With a single domain
 * in nbcEdit.emailDomains, that domain is appended inline and selected; with several, each becomes
 * a dropdown suggestion. Both paths replace nbcEdit.emailAdapter with a new adapter over
 * nbcEdit.emailList.
 */
package kr.co.welridex.android.nbc;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;

/**
 * Completes the email after a typed '@' using the company's domains in emailDomains.
 */
final class NbcEditEmailTextWatcher implements
	TextWatcher{

	final NbcEdit nbcEdit;
	/**
	 * True only between this watcher's own append and the nested afterTextChanged that the append
	 * causes.
	 */
	boolean skipChange;

	NbcEditEmailTextWatcher(NbcEdit ne) {
		nbcEdit = ne;
		skipChange = false;
	}

	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}

	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public final void afterTextChanged(Editable s) {
		int len;
		String tmpField;

		if (skipChange) {
			skipChange = false;
		} else {
			len = s.length();
			if (len > 0) {
				// Only the last character is checked after any edit, so a deletion that leaves '@'
				// at the end also starts completion.
				if (s.charAt(len - 1) == '@') {
					tmpField = nbcEdit.companyEdit.getText().toString();
					if (tmpField != null && tmpField.length() > 0
							&& nbcEdit.emailDomains != null
							&& nbcEdit.emailDomains.size() > 0) {
						if (nbcEdit.emailDomains.size() == 1) {
							// With one domain, append it and select the added text so the user can
							// overwrite it. The flag is set first, so the nested call is the one
							// skipped.
							skipChange = true;
							s.append(nbcEdit.emailDomains.get(0));
							// The selection covers only the added domain; "kim@" plus "corp.kr"
							// selects indexes 4 to 11.
							Selection.setSelection(s, len, s.length());

							// The dropdown is reset to an empty list so no suggestions show over
							// the inline completion, but only if an adapter was already installed.
							if (nbcEdit.emailAdapter != null) {
								if (nbcEdit.emailList != null) {
									nbcEdit.emailList.clear();
								}
								nbcEdit.emailAdapter = new ArrayAdapter<String>(
										nbcEdit, R.layout.simple_dropdown_item_1line,
										nbcEdit.emailList);
								if (nbcEdit.emailEdit != null
										&& nbcEdit.emailAdapter != null) {
									nbcEdit.emailAdapter
											.setNotifyOnChange(true);
									nbcEdit.emailEdit
											.setAdapter(nbcEdit.emailAdapter);
									nbcEdit.emailAdapter.notifyDataSetChanged();
								}
							}
						} else {
							if (nbcEdit.emailList != null) {
								nbcEdit.emailList.clear();
							}

							for (int i = 0; i < nbcEdit.emailDomains.size(); i++) {
								String titleStr = s.toString()
										+ nbcEdit.emailDomains.get(i);
								nbcEdit.emailList.add(titleStr);
							}
							if (nbcEdit.emailList != null
									&& nbcEdit.emailList.size() > 0) {
								nbcEdit.emailAdapter = new ArrayAdapter<String>(
										nbcEdit, R.layout.simple_dropdown_item_1line,
										nbcEdit.emailList);
								if (nbcEdit.emailEdit != null
										&& nbcEdit.emailAdapter != null) {
									nbcEdit.emailAdapter.setNotifyOnChange(true);
									nbcEdit.emailEdit
											.setAdapter(nbcEdit.emailAdapter);
									nbcEdit.emailAdapter.notifyDataSetChanged();
								}
							}
						}
					}
				}
			}
		}
	}
}
