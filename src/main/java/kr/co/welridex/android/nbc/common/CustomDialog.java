/*
 * Builds a titleless dialog from the calldialog layout. Builder collects the message, background,
 * button texts and listeners, and create() inflates the layout. It then shows or hides the button
 * row, each button, and the message or custom-view area, and returns a CustomDialog. Button clicks
 * go through the Positive, Neutral and NegativeButtonListener classes, which keep the builder and
 * read its listener fields when clicked. CustomDialog tracks whether it is showing, so repeated
 * show() calls display it once until dismiss().
 */
package kr.co.welridex.android.nbc.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.welridex.android.nbc.R;

public class CustomDialog extends Dialog {

	/**
	 * Set by the overridden setContentView; after create() it holds the inflated calldialog view.
	 */
	public View contentView;
	/**
	 * Guards show(): true after the first show until dismiss() resets it to false.
	 */
	public boolean showing = false;
	
	public CustomDialog(Context context) {
		super(context, R.style.NoTitleDialog);
	}
	
	public void setContentView(View v) {
		super.setContentView(v);
		contentView = v;
	}
	
	public void dismiss() {
		super.dismiss();
		
		showing = false;
	}
	
	/**
	 * A second show() while already showing is ignored, so super.show() runs once per dismiss
	 * cycle.
	 */
	public void show() {
		if (!showing) {
			super.show();
			
			showing = true;
		}
	}

	/**
	 * Consumes the menu key; every other key returns false without reaching Dialog's own
	 * onKeyDown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			return true;
		}
		
		return false;
	}

	public static class Builder {
	
		private Context context;
		private String positiveText;
		private String negativeText;
		private String neutralText;
		private CharSequence message;
		private View customView;
	
		/**
		 * Package-private so the button listener classes can read them at click time rather than
		 * copying them at create().
		 */
		DialogInterface.OnClickListener positiveListener;
		DialogInterface.OnClickListener neutralListener;
		DialogInterface.OnClickListener negativeListener;		
		/**
		 * -1 means no background; create() applies it only for values of 0 or more. Likewise a
		 * gravity of -1 keeps the TextView's own gravity.
		 */
		private int backgroundResId = -1;
		private int gravity = -1;
		private View dialogView;
	
		/**
		 * Wrap width before scaling; create() multiplies it by display density, e.g. density 2.0
		 * gives about 472.04 pixels.
		 */
		private final float textWidth = 236.01999f;
	
		/**
		 * When true, create() splits the message into lines itself instead of handing it straight
		 * to the TextView.
		 */
		private boolean wrapText = false;
	
		public Builder(Context context) {
			this.context = context;
		}
	
		public final Builder setBackgroundResId(int resId) {
			this.backgroundResId = resId;
		
			return this;
		}

		public final Builder setMessage(CharSequence message) {
			this.message = message;
		
			return this;
		}
	
		public final Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;			
		
			return this;
		}
	
		public final Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
		
			return this;
		}
	
		/**
		 * Each call inflates a new layout and a new dialog, so two calls give two dialogs that
		 * share this builder's listeners.
		 */
		public final CustomDialog create() {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CustomDialog dialog = new CustomDialog(context);
		
			// 다이얼로그를 생성한다.
			dialogView = inflater.inflate(R.layout.calldialog, null);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.addContentView(dialogView, layoutParams);
		
			// The button row depends only on listeners, not texts: positive text with no listener
			// set anywhere leaves the whole row hidden.
			if (positiveListener == null && neutralListener == null && negativeListener == null) {
				dialogView.findViewById(R.id.calldialog_buttons).setVisibility(View.GONE);
			} else {
				// positive button
				dialogView.findViewById(R.id.calldialog_buttons).setVisibility(View.VISIBLE);
			
				// A button with text but no listener is shown and labelled, but no click handler
				// is attached to it here.
				if (positiveText != null) {
					((Button)dialogView.findViewById(R.id.calldialog_postiveButton)).setText(positiveText);
				
					if (positiveListener != null) {
						((Button)dialogView.findViewById(R.id.calldialog_postiveButton)).setOnClickListener(new PositiveButtonListener(this, dialog));
					}
				} else {
					dialogView.findViewById(R.id.calldialog_postiveButton).setVisibility(View.GONE);
				}
			
				// neutral button
				if (neutralText != null) {
					((Button)dialogView.findViewById(R.id.calldialog_neutralButton)).setText(neutralText);
				
					if (neutralListener != null) {
						((Button)dialogView.findViewById(R.id.calldialog_neutralButton)).setOnClickListener(new NeutralButtonListener(this, dialog));
					}
				} else {
					dialogView.findViewById(R.id.calldialog_neutralButton).setVisibility(View.GONE);
				}
			
				// negative button
				if (negativeText != null) {
					((Button)dialogView.findViewById(R.id.calldialog_negativeButton)).setText(negativeText);
				
					if (negativeListener != null) {
						((Button)dialogView.findViewById(R.id.calldialog_negativeButton)).setOnClickListener(new NegativeButtonListener(this, dialog));
					}
				} else {
					dialogView.findViewById(R.id.calldialog_negativeButton).setVisibility(View.GONE);
				}
			}
		
			if (message != null) {
				dialogView.findViewById(R.id.calldialog_message_area).setVisibility(View.VISIBLE);
			
				TextView textView = (TextView)dialogView.findViewById(R.id.calldialog_message);
				textView.setText("");

				if (wrapText) {
					// Wrapping needs the message to be a String, since it is cast here.
					String chSequence = (String) message;
				
					// 의도 : 긴 문자는 개행처리를 한다.
					// 분석 : 개행 문자로 넘어온 것들과 해석된 문자를 함꼐 처리한다.
					// 미비점 : 넓이에 대한 체크가 필요하다.
					ATLog.logDebug();
				
					float tvWidth = context.getResources().getDisplayMetrics().density*textWidth;
				
					ATLog.logDebug();
				
					Paint textPaint = textView.getPaint();
				
					// Each pass measures how many characters fit in tvWidth. If that span holds a
					// newline, text up to and including it is appended; otherwise the span is
					// appended plus a newline. Example: 30 characters with 12 fitting and no
					// newline appends 12 characters and a newline, then repeats on the other 18.
					while (chSequence.length() > 0) {
						int count = textPaint.breakText(chSequence, true, tvWidth, null);
					
						// The remainder fits on one line, so it is appended without a trailing
						// newline and the loop ends.
						if (chSequence.length() <= count) {
							textView.append(chSequence);
							break;
						}
					
						int indexValue = chSequence.substring(0, count).indexOf("\n");
					
						// A newline at index 0 does not count as a break, so that span is appended
						// whole and an extra newline is added after it.
						if (indexValue > 0) {
							textView.append(chSequence.substring(0, indexValue+1));
							chSequence = chSequence.substring(indexValue+1);
						} else {
							textView.append(chSequence.substring(0, count));
							chSequence = chSequence.substring(count);
							textView.append("\n");
						}						
					}					
				} else {
					textView.setText(message);
				}
			
				if (gravity != -1) {
					textView.setGravity(gravity);
				}
			} else if (customView != null) {
				// Reached only when there is no message; the custom area is cleared and then given
				// customView at wrap-content size.
				dialogView.findViewById(R.id.calldialog_message_area).setVisibility(View.VISIBLE);
			
				((LinearLayout)dialogView.findViewById(R.id.calldialog_custom_view_area)).removeAllViews();
				((LinearLayout)dialogView.findViewById(R.id.calldialog_custom_view_area)).addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			} else {
				// Neither a message nor a custom view was set, so the whole message area is
				// hidden.
				dialogView.findViewById(R.id.calldialog_message_area).setVisibility(View.GONE);
			}
		
			if (backgroundResId >= 0) {
				dialogView.findViewById(R.id.calldialog_background).setBackgroundResource(backgroundResId);
				dialogView.findViewById(R.id.calldialog_background).setVisibility(View.VISIBLE);
			}
		
			// Goes through the overridden setContentView, so the dialog's contentView field now
			// refers to dialogView.
			dialog.setContentView(dialogView);
			return dialog;
		}
	}
}
