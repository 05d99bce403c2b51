/*
 * Acts once titleField ends with '@' and groupField is not empty. With a single domain in
 * mEmailDomains, that domain is appended inline with the added part selected; with several, each
 * becomes a suggestion in mTitlesList. Each path installs a new mTitleAdapter on titleField, and
 * skipChange stops the watcher from acting on its own append.
 */
package kr.co.welridex.android.nbc;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;

/**
 * Completes the address after a typed '@' from mEmailDomains, which holds the domains for the
 * current group.
 */
final class ReadingTagTextWatcher implements TextWatcher {

	final NbcReadingTag readingTag;
	/**
	 * True only between this watcher's own append and the nested afterTextChanged that the append
	 * causes.
	 */
	boolean skipChange;

	ReadingTagTextWatcher(NbcReadingTag nrt) {
		readingTag = nrt;
		skipChange = false;
	}

	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}

	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public final void afterTextChanged(Editable s) {
		if (skipChange) {
			skipChange = false;
		} else {
			String tmpField;
			int len = s.length();
			if (len > 0) {
				// Only the last character is checked after any edit, so a deletion that leaves '@'
				// at the end also starts completion.
				if (s.charAt(len - 1) == '@') {
					tmpField = readingTag.groupField.getText().toString();
					// Without a group or without known domains, typing '@' changes nothing.
					if (tmpField != null && tmpField.length() > 0
							&& readingTag.mEmailDomains != null
							&& readingTag.mEmailDomains.size() > 0) {
						if (readingTag.mEmailDomains.size() == 1) {//관련 이메일이 1개라면 바로 이메일 주소를 입력한다.
							// Set before the append, so this nested call, not the next edit,
							// is the one skipped.
							skipChange = true;
							s.append((CharSequence) readingTag.mEmailDomains.get(0));
							// The selection covers only the added domain; "kim@" plus "corp.kr"
							// selects indexes 4 to 11, so the next keystroke replaces it.
							Selection.setSelection(s, len, s.length());

							// The dropdown is reset to an empty list so no suggestions show over
							// the inline completion, but only if an adapter was already installed.
							if (readingTag.mTitleAdapter != null) {
								if (readingTag.mTitlesList != null) {
									readingTag.mTitlesList.clear();
								}
								readingTag.mTitleAdapter = new ArrayAdapter<String>(
										readingTag,
										R.layout.simple_dropdown_item_1line,
										readingTag.mTitlesList);
								if (readingTag.titleField != null
										&& readingTag.mTitleAdapter != null) {
									readingTag.mTitleAdapter
											.setNotifyOnChange(true);
									readingTag.titleField
											.setAdapter(readingTag.mTitleAdapter);
									readingTag.mTitleAdapter
											.notifyDataSetChanged();
								}
							}
						} else {//관련 이메일이 1개이상이라면 드롭다운 형태로 왼성한다.
							if (readingTag.mTitlesList != null) {
								readingTag.mTitlesList.clear();
							}

							for (int i = 0; i < readingTag.mEmailDomains.size(); i++) {
								String titleStr = s.toString()
										+ (String) readingTag.mEmailDomains.get(i);
								readingTag.mTitlesList.add(titleStr);
							}
							// The new adapter is built only when at least one suggestion was
							// added.
							if (readingTag.mTitlesList != null
									&& readingTag.mTitlesList.size() > 0) {
								readingTag.mTitleAdapter = new ArrayAdapter<String>(
										readingTag,
										R.layout.simple_dropdown_item_1line,
										readingTag.mTitlesList);
								if (readingTag.titleField != null
										&& readingTag.mTitleAdapter != null) {
									readingTag.mTitleAdapter.setNotifyOnChange(true);
									readingTag.titleField
											.setAdapter(readingTag.mTitleAdapter);
									readingTag.mTitleAdapter.notifyDataSetChanged();
								}
							}
						}
					}
				}
			}
		}
	}
}
