/*
 * Records each TextWatcher as it is added, so that a reused row can remove all of them at once
 * through removeAllTextChangedListeners.
 */
package com.cn.valrinia.hotel.business.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * An EditText that can drop every TextWatcher added to it, for rows that are reused.
 */
public class ExtendedEditText extends EditText {
	/**
	 * Created on the first add; it mirrors the watchers registered with the superclass.
	 */
	private List<TextWatcher> watchers;

	public ExtendedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addTextChangedListener(TextWatcher watcher) {
		if (watchers == null) {
			watchers = new ArrayList<TextWatcher>();
		}
		watchers.add(watcher);
		super.addTextChangedListener(watcher);
	}

	@Override
	public void removeTextChangedListener(TextWatcher watcher) {
		if (watchers != null) {
			watchers.remove(watcher);
		}
		super.removeTextChangedListener(watcher);
	}

	public void removeAllTextChangedListeners() {
		if (watchers != null) {
			// This loop calls the superclass directly so the list is not changed while it is being
			// iterated, which would throw; the list is cleared afterwards.
			for (TextWatcher watcher : watchers) {
				super.removeTextChangedListener(watcher);
			}
			watchers.clear();
		}
	}
}
