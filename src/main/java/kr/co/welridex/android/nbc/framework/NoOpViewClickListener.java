package kr.co.welridex.android.nbc.framework;

import android.view.View;

// 아무 동작도 하지 않는 클릭 리스너이다
final class NoOpViewClickListener implements View.OnClickListener {
	final ATActivity activity;
	
	// 생성자이다
	NoOpViewClickListener(ATActivity activity) {
		this.activity = activity;
	}		
	
	@Override
	public void onClick(View v) {
		// Set as a listener so clicks are consumed without any effect.
		;
	}
}
