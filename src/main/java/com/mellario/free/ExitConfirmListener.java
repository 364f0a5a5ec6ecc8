package com.mellario.free;

import android.view.View;

final class ExitConfirmListener implements View.OnClickListener {
	ExitConfirmListener(PaymentMessageHandler handler) {
	}

	@Override
	public final void onClick(View view) {
		FreePayment.deliverResult(-1);
		PaymentDialogs.dismissDialog();
	}
}
