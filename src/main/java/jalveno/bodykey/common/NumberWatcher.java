/*
 * Restricts what the user can type into an EditText to a float range by rewriting the text
 * whenever an edit breaks a rule. The constructor splits the string forms of both bounds at the
 * dot, so 0f and 300f give heads "0" and "300" and tails "0" and "0". For each change,
 * onTextChanged compares the new text with these parts and, if it breaks a rule, rewrites the
 * field through setEditText. The text saved by beforeTextChanged lets an edit with too many
 * decimals be undone.
 */
package jalveno.bodykey.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

public class NumberWatcher implements TextWatcher {

    private EditText editText;
    private int num;
    private float rangeStart;
    private String rangeStartStr;
    /**
     * With no dot in the bound's string, split returns one element, so the tail lookup throws and
     * is caught, leaving the tail "".
     */
    private String rangeStartHead = "";
    private String rangeStartTail = "";

    private float rangeEnd;
    private String rangeEndStr;
    private String rangeEndHead = "";
    private String rangeEndTail = "";

    private float onFloat;

    /**
     * Saved before each edit so that an edit with too many decimals can put this text back.
     */
    private String beforeText = "";
    private String onText = "";
    private String afterText = "";

    public NumberWatcher(EditText tv, float start, float end) {
        this.editText = tv;
        this.rangeStart = start;
        this.rangeStartStr = rangeStart + "";
        try {
            this.rangeStartHead = rangeStartStr.split("\\.")[0];
        } catch (Exception e) {
            e.printStackTrace();
            this.rangeStartHead = rangeStartStr;
        }
        try {
            this.rangeStartTail = rangeStartStr.split("\\.")[1];
        } catch (Exception e) {
            e.printStackTrace();
            this.rangeStartTail = "";
        }

        this.rangeEnd = end;
        this.rangeEndStr = rangeEnd + "";
        try {
            this.rangeEndHead = rangeEndStr.split("\\.")[0];
        } catch (Exception e) {
            e.printStackTrace();
            this.rangeEndHead = rangeEndStr;
        }
        try {
            this.rangeEndTail = rangeEndStr.split("\\.")[1];
        } catch (Exception e) {
            e.printStackTrace();
            this.rangeEndTail = "";
        }

    }

    /**
     * The longer decimal part of the two bounds sets how many decimals may be typed and the
     * allowed total length; with bounds 0f and 300f this is 1.
     */
    private int getMaxDecLength() {
        if (this.rangeStartTail.length() > this.rangeEndTail.length()) {
            return rangeStartTail.length();
        } else {
            return rangeEndTail.length();
        }
    }

    private int getMinDecLength() {
        if (this.rangeStartTail.length() > this.rangeEndTail.length()) {
            return rangeEndTail.length();
        } else {
            return rangeStartTail.length();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        beforeText = s.toString();
        log("beforeTextChanged : " + beforeText);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.onText = s.toString();
        log("    onTextChanged : " + onText);

        // An empty field is accepted as is, so the user can clear it.
        if("".equals(onText)) {

        } else {
            String onHead = "";
            String onTail = "";

            // split drops trailing empty strings, so "12." gives only "12" and the tail lookup
            // falls into the catch ("" tail), while ".5" gives head "" and tail "5".
            try {
                onHead = onText.split("\\.")[0];
            } catch (Exception e) {
                e.printStackTrace();
                onHead = onText;
            }

            try {
                onTail = onText.split("\\.")[1];
            } catch (Exception e) {
                e.printStackTrace();
                onTail = "";
            }

            // Checked before parsing: with bounds 0f and 300f ("300" plus "." and one decimal, 5
            // chars), a sixth character resets the field to "300.0".
            if(rangeEndHead.length() + 1 + getMaxDecLength() < onText.length()) {
                this.setEditText("" + rangeEnd);
                return;
            }

            // Text that is not a float, such as a lone ".", clears the field.
            try {
                onFloat = Float.parseFloat(onText);
            } catch (Exception e) {
                e.printStackTrace();
                this.setEditText("");
                return;
            }

            // Values above the upper bound are clamped: 350 with an end of 300f becomes "300.0".
            if(rangeEnd < onFloat) {
                this.setEditText(""+rangeEnd);
                return;
            }

            // One decimal too many restores the previous text: typing "12.34" with one allowed
            // decimal brings back "12.3".
            if (getMaxDecLength() < onTail.length()) {
                this.setEditText("" + beforeText);
                return;
            }

            String firstNum = "";
            try {
                firstNum = "" + onText.charAt(0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The only use of rangeStart here: a single "0" typed into an empty field is removed
            // when 0 is below the lower bound, for example with a start of 1f.
            if("".equals(beforeText) && "0".equals(firstNum) && onText.length() == 1 && Float.parseFloat(onText) < rangeStart ) {
                this.setEditText("");
            }

        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        afterText = s.toString();
        log(" afterTextChanged : " + afterText);

    }

    /**
     * Moves the cursor to the end so typing continues after the rewritten text.
     */
    private void setEditText(String str) {
        editText.setText(""+str);
        editText.setSelection(editText.length());
    }

    public void log(String str) {
        Log.d("NumberWatcher", str);
    }
}
