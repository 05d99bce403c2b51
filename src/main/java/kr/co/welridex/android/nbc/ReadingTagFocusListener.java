/*
 * When titleEdit loses focus and groupField is empty, the text between '@' and the following '.'
 * is copied into groupField.
 */
package kr.co.welridex.android.nbc;

import android.view.View;
import android.widget.TextView;

final class ReadingTagFocusListener implements
	View.OnFocusChangeListener {
	final NbcReadingTag readingTag;

	ReadingTagFocusListener(NbcReadingTag nrt) {
		readingTag = nrt;
	}

	public final void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			switch (v.getId()) {
			case R.id.titleEdit:
				if (readingTag.groupField.getText().length() == 0) {
					String tmpField = ((TextView) v).getText().toString();
					if (tmpField != null && tmpField.length() > 0) {
						int start = tmpField.indexOf("@");
						if (start > 0 && start < tmpField.length() - 2) {
							int end = tmpField.indexOf(".", start);
							readingTag.groupField.setText(tmpField.substring(
									start + 1, end < 0 ? tmpField.length() : end));
						}
					}
				}
				break;
			}
		}
	}
}
