package kr.co.welridex.android.nbc;

import android.view.View;
import android.widget.ArrayAdapter;

/**
 * When the group field loses focus holding text, mEmailDomains is reloaded for that group and the
 * title field is rebound to the cleared title list.
 */
final class SearchFocusListener implements View.OnFocusChangeListener {
	SearchFocusListener(NbcReadingTag readTag) {
		tag = readTag;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {

		if (hasFocus == false) {
			String group = tag.groupField.getText().toString();

			if (group != null && group.length() > 0) {
				if (tag.mEmailDomains != null) {
					tag.mEmailDomains.clear();
					tag.mEmailDomains = null;
				}
				tag.mEmailDomains = tag.dbAdapter.loadCompanyEmails(group);

				// With no title adapter yet, only mEmailDomains is refreshed and the title field
				// keeps its current adapter.
				if (tag.mTitleAdapter != null) {
					if (tag.mTitlesList != null)
						tag.mTitlesList.clear();

					tag.mTitleAdapter = new ArrayAdapter(tag,
							R.layout.list_search_item, tag.mTitlesList);
					if (tag.titleField != null && tag.mTitleAdapter != null) {
						tag.mTitleAdapter.setNotifyOnChange(true);
						tag.titleField.setAdapter(tag.mTitleAdapter);
						tag.mTitleAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	final NbcReadingTag tag;
}
