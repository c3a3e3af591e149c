/*
 * Implements every TextWatcher callback as a no-op, so subclasses override only the ones they need
 * instead of all three.
 */
package cn.com.midelia.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入监听的空实现：使用者只重写需要的回调（onTextChanged 或 afterTextChanged）。
 */
public class FocuTextWatcher implements TextWatcher {

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
