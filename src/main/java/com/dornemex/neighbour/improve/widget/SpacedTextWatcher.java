/*
 * Keeps an EditText's text in groups of four non-space characters separated by single spaces, and
 * reports the text without spaces to a TextResultListener. Android calls beforeTextChanged,
 * onTextChanged and afterTextChanged in that order. The first two record the old space count, copy
 * the new text into buffer and decide whether to reformat; afterTextChanged then rewrites the
 * field.
 */
package com.dornemex.neighbour.improve.widget;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

/**输入时每4个字符插入一个空格，并回调去掉空格后的文本**/
public class SpacedTextWatcher implements TextWatcher {
	private EditText editText;
	private int lastLength = 0;
	private boolean formatPending = false;
	private StringBuffer buffer = new StringBuffer();

	TextResultListener resultListener;
	private int spaceNumberB = 0; // 输入前的空格数目
	private boolean settingText = false;

	public SpacedTextWatcher(EditText editText, TextResultListener textResultListener) {
		this.editText = editText;
		resultListener = textResultListener;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		int length = s.length();
		buffer.append(s.toString());
		// formatPending switches off when it was already on. That is what makes the nested pass
		// caused by setText in afterTextChanged skip formatting.
		if (length != lastLength && length > 3 && !formatPending) {
			formatPending = true;
		} else {
			formatPending = false;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		lastLength = s.length();

		if (buffer.length() > 0)
			buffer.delete(0, buffer.length());

		spaceNumberB = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == ' ') {
				spaceNumberB += 1;
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

		if (formatPending) {
			int selectionEnd = editText.getSelectionEnd();
			int charsBefore = 0;
			for (int i = 0; i < selectionEnd && i < buffer.length(); i++) {
				if (buffer.charAt(i) != ' ') {
					charsBefore++;
				}
			}

			int spaceNumberA = 0; // 输入后的空格数目
			for (int i = 0; i < buffer.length();) {
				if (buffer.charAt(i) == ' ') {
					buffer.deleteCharAt(i);
				} else {
					i++;
				}
			}
			for (int i = 0; i < buffer.length(); i++) {
				// Spaces land at indexes 4, 9, 14, ... of the growing buffer: "123456789" becomes
				// "1234 5678 9", while "12345678" gets no trailing space.
				if ((i - 4) % 5 == 0) {
					buffer.insert(i, ' ');
					spaceNumberA++;
				}
			}

			// When spaces are added, the cursor keeps the same count of non-space characters
			// before it. It is not adjusted when spaces disappear.
			if (spaceNumberA > spaceNumberB) {
				// Example: typing a fifth digit gives "12345" with 5 characters before the cursor,
				// so the cursor moves to 5 + 4 / 4 = 6, after the 5 in "1234 5". With 0
				// characters, (0 - 1) / 4 truncates to 0.
				selectionEnd = charsBefore + (charsBefore - 1) / 4;
			}

			char[] chars = new char[buffer.length()];
			buffer.getChars(0, buffer.length(), chars, 0);
			String result = buffer.toString();

			if (selectionEnd > result.length()) {
				selectionEnd = result.length();
			} else if (selectionEnd < 0) {
				selectionEnd = 0;
			}
			settingText = true;
			editText.setText(result);
			settingText = false;

			Editable etable = editText.getText();
			Selection.setSelection(etable, selectionEnd);

			String temp = etable.toString().trim();

			if (resultListener != null) {
				temp = temp.replace(" ", "");
				resultListener.onTextResult(temp);
			}
			formatPending = false;
		} else if (!settingText && resultListener != null) {
			resultListener.onTextResult(s.toString().replace(" ", ""));
		}
	}

	public interface TextResultListener {
		public void onTextResult(String result);
	}

}
