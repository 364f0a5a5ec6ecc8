package com.zalrevio.xc.host;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.free.FreePayment;

/**
 * Example: how an app calls the token payment. "支付" pays the price (in tokens) for the product
 * named in the two fields, "查询" asks for the result of the last trade; each callback's result is
 * shown below the buttons.
 */
public class PayExample extends Activity {
	public TextView result;
	EditText product;
	EditText price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		product = new EditText(this);
		product.setHint("商品名称");
		product.setText("100金币");
		price = new EditText(this);
		price.setHint("价格（令牌）");
		price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
		price.setText("100");
		Button pay = new Button(this);
		pay.setText("支付");
		pay.setOnClickListener(v -> {
			int tokens;
			try {
				tokens = Integer.parseInt(price.getText().toString());
			} catch (NumberFormatException e) {
				result.setText("价格须为整数");
				return;
			}
			int started = FreePayment.pay(this, "player1", tokens, product.getText().toString(), "level=3",
					(code, order) -> result.setText("支付结果：" + code));
			if (started != FreePayment.RESULT_SUCCESS) {
				result.setText("支付未开始：" + started);
			}
		});
		Button query = new Button(this);
		query.setText("查询");
		query.setOnClickListener(v -> FreePayment.queryPaymentResult((code, order) -> result.setText("查询结果：" + code)));
		result = new TextView(this);
		layout.addView(product);
		layout.addView(price);
		layout.addView(pay);
		layout.addView(query);
		layout.addView(result);
		setContentView(layout);
	}
}
