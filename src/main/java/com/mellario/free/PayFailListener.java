package com.mellario.free;

import android.view.View;

final class PayFailListener implements View.OnClickListener {
	PayFailListener(PaymentMessageHandler handler) {
	}

	@Override
	public final void onClick(View view) {
		FreePayment.deliverResult(FreePayment.FREE_PAYMENT_RESULT_FAIL);
		PaymentDialogs.dismissDialog();
	}
}
