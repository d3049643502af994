/*
 * Adds a ' mark after the first typed character and a " mark after the third, and leaves the text
 * alone while characters are being removed.
 */
package gallerex.nutrilitewow;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class CustomTextWatcher implements TextWatcher {

	private EditText mEditText;
	private boolean mDeleting;
	
	public CustomTextWatcher(EditText e) {
		mEditText = e;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		mDeleting = count < before;
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		int len = s.length();
		String str = s.toString();
		
		if ( mDeleting ) {
			return;
		}
		
		// Appends ' after the first character and " after the third
		switch ( len ) {
		case 1:
			str += "'";
			break;
		case 2:
			return;
		case 3:
			str += "\"";
			break;
		default:
			return;
		}

		// setText re-enters this watcher with length 2 or 4, which returns at once. For example,
		// typing 5 gives 5', then typing 3 gives 5'3".
		mEditText.setText(str);
		mEditText.setSelection(mEditText.getText().length());
	}
}
