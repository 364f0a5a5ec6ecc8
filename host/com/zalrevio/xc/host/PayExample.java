package com.zalrevio.xc.host;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.free.FreePayment;

/**
 * Example: how an app calls the token payment. "支付" pays 100 tokens for a product, "查询"
 * asks for the result of the last trade; each callback's result is shown below the buttons.
 */
public class PayExample extends Activity {
	public TextView result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		Button pay = new Button(this);
		pay.setText("支付");
		pay.setOnClickListener(v -> {
			int started = FreePayment.pay(this, "player1", 100, "100金币", "level=3",
					(code, order) -> result.setText("支付结果：" + code));
			if (started != FreePayment.RESULT_SUCCESS) {
				result.setText("支付未开始：" + started);
			}
		});
		Button query = new Button(this);
		query.setText("查询");
		query.setOnClickListener(v -> FreePayment.queryPaymentResult((code, order) -> result.setText("查询结果：" + code)));
		result = new TextView(this);
		layout.addView(pay);
		layout.addView(query);
		layout.addView(result);
		setContentView(layout);
	}
}
