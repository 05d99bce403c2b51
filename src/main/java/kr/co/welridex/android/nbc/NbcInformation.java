/*
 * Shows the app's label and its manifest version name, joined by a space, in a TextView built in
 * code.
 */
package kr.co.welridex.android.nbc;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import kr.co.welridex.android.nbc.framework.ATActivity;

/**
 * 앱 정보 화면: the app's name and version from the manifest.
 */
public class NbcInformation extends ATActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView infoView = new TextView(this);
		// Starts empty, so if the package lookup fails the text is still set: the label followed
		// by a lone trailing space.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		infoView.setText(getApplicationInfo().loadLabel(getPackageManager()) + " " + version);
		setContentView(infoView);
	}
}
