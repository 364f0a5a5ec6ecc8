package com.mellario.free;

import android.view.View;

final class PaySuccessListener implements View.OnClickListener {
	PaySuccessListener(PaymentMessageHandler handler) {
	}

	@Override
	public final void onClick(View view) {
		FreePayment.deliverResult(FreePayment.FREE_PAYMENT_RESULT_SUCCESS);
		PaymentDialogs.dismissDialog();
	}
}
