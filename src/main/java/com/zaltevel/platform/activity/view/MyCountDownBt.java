package com.zaltevel.platform.activity.view;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Count-down on a "get verification code" control: shows the seconds left and keeps the control
 * disabled until the time is up, then gives back its text.
 */
public class MyCountDownBt extends CountDownTimer {
	private final TextView textView;
	private final CharSequence text;

	public MyCountDownBt(TextView textView, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.textView = textView;
		// The text is taken once, here, so it must be set before the timer is built.
		this.text = textView.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		textView.setEnabled(false);
		// Whole seconds, rounded down: 59999 ms shows "59s".
		textView.setText(millisUntilFinished / 1000 + "s");
	}

	@Override
	public void onFinish() {
		textView.setEnabled(true);
		textView.setText(text);
	}
}
