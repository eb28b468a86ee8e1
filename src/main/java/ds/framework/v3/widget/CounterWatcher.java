/*
 * Keeps a countdown label in step with a DSEditText. Before each edit it looks up the label once,
 * and after each edit it writes maxLength minus the current text length. Nothing is written while
 * maxLength is -1 or no label is found.
 */
package ds.framework.v3.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

final class CounterWatcher implements TextWatcher {

	final DSEditText editText;
	
	CounterWatcher(DSEditText editText) {
		this.editText=editText;
	}
	
    @Override
    public final void afterTextChanged(Editable s) {
        // With maxLength 140 and 25 characters in the field, the label reads 115.
        if(this.editText.maxLength.intValue() != -1 && this.editText.label != null)
            this.editText.label.setText(String.valueOf(this.editText.maxLength.intValue() - s.length()));
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start,int count, int after) { 
        // The label is looked up lazily on the first edit, through the activity by counterLabelId.
        if(this.editText.label == null)
            this.editText.label = (TextView)this.editText.activity.findViewById(this.editText.counterLabelId);
    }

    @Override
    public final void onTextChanged(CharSequence s, int start,int before, int count) {
    }
}
