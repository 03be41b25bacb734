package com.qq.travel.client.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that spaces its letters apart. The spacing is not the framework's em-based letter
 * spacing: between each two characters a no-break space is put, scaled to (spacing + 1) / 10 of
 * its width, as TimeTextView does. A spacing of 0 shows the text as it is.
 */
public class LetterSpacingTextView extends TextView {
	// No initializers: TextView's constructor already calls setText before they would run.
	private float letterSpacing;
	private CharSequence originalText;

	public LetterSpacingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setLetterSpacing(float letterSpacing) {
		this.letterSpacing = letterSpacing;
		applyLetterSpacing();
	}

	/** Limits the view to the width of maxChars characters of its text size. */
	public void setCustomMaxWidth(int maxChars) {
		setMaxEms(maxChars);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		originalText = text;
		if (letterSpacing == 0) {
			super.setText(text, type);
		} else {
			applyLetterSpacing();
		}
	}

	/** Returns the text as last set, without the inserted spaces. */
	@Override
	public CharSequence getText() {
		return originalText != null ? originalText : super.getText();
	}

	private void applyLetterSpacing() {
		if (originalText == null) {
			return;
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < originalText.length(); i++) {
			builder.append(originalText.charAt(i));
			if (i + 1 < originalText.length()) {
				builder.append('\u00A0');
			}
		}
		SpannableString finalText = new SpannableString(builder.toString());
		// Characters sit at even indices and the inserted spaces at odd ones.
		for (int i = 1; i < builder.length(); i += 2) {
			finalText.setSpan(new ScaleXSpan((letterSpacing + 1) / 10), i, i + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		super.setText(finalText, BufferType.SPANNABLE);
	}
}
