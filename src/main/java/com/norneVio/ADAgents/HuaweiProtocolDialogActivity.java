/*
 * Builds its whole layout in code: a statement above a row of two equal buttons, disagree first
 * and agree second. Only agree writes to SettingsUtil before closing.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norneVio.HuaweiUtils.SettingsUtil;

/**
 * Asks the player to agree to the privacy protocol of the Huawei ads. Agreeing is stored by
 * SettingsUtil; disagreeing only closes, so the next loadAdSource asks again.
 */
public class HuaweiProtocolDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("隐私协议");
		// Keeps a tap outside the window from closing it without a choice.
		setFinishOnTouchOutside(false);

		// 16 dp in pixels; at density 3 (xxhdpi) this is 48.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		TextView statement = new TextView(this);
		statement.setText("本应用会通过华为广告服务向您展示广告。点击“同意”即表示您同意华为广告服务的隐私协议。");
		layout.addView(statement);

		LinearLayout buttons = new LinearLayout(this);
		Button disagree = new Button(this);
		disagree.setText("不同意");
		disagree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button agree = new Button(this);
		agree.setText("同意");
		agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The preference is written before finish, so a check made as the activity closes
				// already sees true.
				SettingsUtil.getInstance(HuaweiProtocolDialogActivity.this).setAgreeProtocol(true);
				finish();
			}
		});
		// Width 0 with weight 1 gives each button half the row. GameRunner finds agree as the
		// row's second child, so keep this order.
		buttons.addView(disagree, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(agree, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons);
		setContentView(layout);
	}
}
