/*
 * An EditText that, after each text change, strips any character other than letters, digits,
 * ideographs in U+4E00–U+9FA5, dot, underscore, hyphen and @. It then shows a toast and writes the
 * cleaned text back with the cursor at the end.
 */
package com.quavalor.p2papp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import com.quavalor.p2papp.activity.ZKBCApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 过滤不能输入特殊字符
 */
public class Veiw_registrNameEditText extends EditText {
	public Veiw_registrNameEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Veiw_registrNameEditText(Context context) {
		super(context);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		String current = getText().toString();
		String filtered = "";
		if (current != null && !"".equals(current)) {
			filtered = StringFilter(current);
			if (!filtered.equals(current)) {
				Toast.makeText(ZKBCApplication.getInstance(), "不能输入特殊字符", Toast.LENGTH_SHORT)
						.show();
				// setText triggers onTextChanged again, but the cleaned text passes the filter
				// unchanged, so this branch runs only once per edit.
				setText(filtered);
				setSelection(filtered.length());// 设置光标的位置
			}
		}
	}

	private String StringFilter(String str) {
		String regEx="[^a-zA-Z0-9_\u4E00-\u9FA5\\.\\_\\-@]+";  
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		// Example: "ab!c d" loses "!" and the space and becomes "abcd".
		return m.replaceAll("").trim();
	}
}
