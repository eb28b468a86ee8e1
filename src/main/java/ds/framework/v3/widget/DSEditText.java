/*
 * An EditText whose length limit is kept as an InputFilter.LengthFilter, with -1 meaning no limit.
 * The two constructors that take attributes read the counter label id and android:maxLength, and
 * attach a CounterWatcher. setMaxLength updates the field and replaces, removes or appends the
 * LengthFilter to match.
 */
package ds.framework.v3.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import ds.framework.v3.ResourceAttrs;

public class DSEditText extends EditText {
	
        protected Activity activity;
        
    	TextView label;
    	protected Integer maxLength = -1;
        int counterLabelId;
    	
        
    //-------------------------------------------------------------------------------
        
        public DSEditText(Context context) {
            super(context);
        }

        public DSEditText(Context context, AttributeSet attrs) {
            
            this(context, attrs, android.R.attr.editTextStyle);
        }

        public DSEditText(Context context, AttributeSet attrs, int defStyle) {

            super(context, attrs, defStyle);

            // The context must be an Activity, or this cast throws ClassCastException. The
            // one-argument constructor skips this, so there activity stays null and no watcher is
            // attached.
            activity = (Activity) getContext();
    		
    		TypedArray a = context.obtainStyledAttributes(attrs, 
            ResourceAttrs.dsEditText, defStyle, 0);
    		
    		counterLabelId = a.getResourceId(5, -1);
    		
    		// Read straight from the android namespace attribute, with -1 when the attribute is
    		// absent.
    		maxLength = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", -1);
    		
    		this.addTextChangedListener(new CounterWatcher(this));
    		
    		a.recycle();

        }   
        
    //-------------------------------------------------------------------------------
        
    	public final void resetMaxLength() {
    		setMaxLength(-1);
    	}
    	
    	/**
    	 * Only the first LengthFilter is handled. With a limit, it is replaced; with -1, it is
    	 * removed by copying around index i, so [A, L, B] becomes [A, B]. i == n only when no
    	 * LengthFilter was found, and then a new one is appended if there is a limit. -1 with no
    	 * LengthFilter leaves the filters as they are.
    	 */
    	public final void setMaxLength(int maxLength) {
    		
    		this.maxLength = maxLength;
    		
    		InputFilter[] filters = getFilters();
    		int n = filters.length;
    		
    		int i;
    		for(i = 0; i < n; i++) {
    			
    			if(filters[i] instanceof InputFilter.LengthFilter) {
    				
    				if(this.maxLength != -1)
    					filters[i] = new InputFilter.LengthFilter(this.maxLength);
    				else {
    					
        				InputFilter[] filnu = new InputFilter[n - 1];
        				
        				if(i > 0)
        				    System.arraycopy(filters, 0, filnu, 0, i);
        				
        				if(i < (n - 1))
        				    System.arraycopy(filters, i + 1, filnu, i, n - 1 - i);
        				
        				filters = filnu;    					
    				}
    				
    				break;
    			}
    		}

    		if((this.maxLength != -1) && (i == n)) {

    			InputFilter[] filnu = new InputFilter[n + 1];
				System.arraycopy(filters, 0, filnu, 0, n);
				
				filnu[n] = new InputFilter.LengthFilter(this.maxLength);
				
				filters = filnu;    					
    		}
    		
    		setFilters(filters);
    	}
    }
