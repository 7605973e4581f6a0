/*
 * A RadioButton whose background drawable and text color follow its checked state. At construction
 * it reads an integer "type" attribute from the layout XML. setChecked(boolean) hands each state
 * change to setChecked() or setNotChecked(), which pick the white-text or gray drawable variant
 * for that type. mIsChecked records the last look applied.
 */
package com.quavalor.p2papp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.lanmezo.application.R;

public class View_CircleCornerRectButton extends RadioButton {

	boolean mIsChecked;
	int type;

	public View_CircleCornerRectButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		// When the attribute is absent, type stays 0. A non-numeric value makes Integer.valueOf
		// throw NumberFormatException while the view is inflated.
		String typeValue = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/com.quavalor.application",
				"type");
		if (typeValue != null) {
			type = Integer.valueOf(typeValue);
		}
	}

	@Override
	public void setChecked(boolean checked) {
		// The framework state is updated first, and then the matching look is applied.
		super.setChecked(checked);

		if (checked) {
			setChecked();
		} else {
			setNotChecked();
		}
	}

	@SuppressLint("ResourceAsColor")
	public void setChecked() {
		// type picks the shape by drawable name: 0 plain, 1 left, 2 right, 3 center. Any other
		// value keeps the current background, and only the text color changes.
		switch (type) {
		case 0:
			setBackgroundResource(R.drawable.shape_circlecorner_rect);
			break;
		case 1:
			setBackgroundResource(R.drawable.shape_circlecorner_rect_left);
			break;
		case 2:
			setBackgroundResource(R.drawable.shape_circlecorner_rect_right);
			break;
		case 3:
			setBackgroundResource(R.drawable.shape_circlecorner_rect_center);
			break;
		}
		setTextColor(Color.WHITE);
		mIsChecked = true;

	}

	@SuppressLint("ResourceAsColor")
	public void setNotChecked() {
		switch (type) {
		case 0:
			setBackgroundResource(R.drawable.shape_circlecorner_rect_gray);
			break;
		case 1:
			setBackgroundResource(R.drawable.shape_circlecorner_rect_gray_left);
			break;
		case 2:
			setBackgroundResource(R.drawable.shape_circlecorner_rect_gray_right);
			break;
		case 3:
			setBackgroundResource(R.drawable.shape_circlecorner_rect_gray_center);
			break;
		}
		setTextColor(getResources().getColor(R.color.gray_969696));

		mIsChecked = false;
	}

}
