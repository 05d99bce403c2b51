/*
 * When any view this listener is attached to loses focus, reloads the email domains for the text
 * in nbcEdit.companyEdit and resets the email dropdown to an empty adapter.
 */
package kr.co.welridex.android.nbc;

import android.view.View;
import android.widget.ArrayAdapter;

final class NbcEditFocusListener implements
	View.OnFocusChangeListener{

	final NbcEdit nbcEdit;

	NbcEditFocusListener(NbcEdit ne) {
		nbcEdit = ne;
	}

	public final void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			String companyStr = null;

			companyStr = nbcEdit.companyEdit.getText().toString();
			// An empty company leaves emailDomains and the dropdown untouched.
			if (companyStr != null && companyStr.length() > 0) {
				if (nbcEdit.emailDomains != null) {
					// The old list is emptied before the database result replaces it.
					nbcEdit.emailDomains.clear();
					nbcEdit.emailDomains = null;
				}
				// emailDomains feeds the '@' completion in NbcEditEmailTextWatcher.
				nbcEdit.emailDomains = nbcEdit.dbAdapter
						.loadCompanyEmails(companyStr);

				// Rebuilds the dropdown over the cleared emailList so suggestions from the
				// previous company vanish, but only if an adapter already exists.
				if (nbcEdit.emailAdapter != null) {
					if (nbcEdit.emailList != null) {
						nbcEdit.emailList.clear();
					}
					nbcEdit.emailAdapter = new ArrayAdapter<String>(
							nbcEdit,
							R.layout.simple_dropdown_item_1line,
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
