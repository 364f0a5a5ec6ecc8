/*
 * Click handler that reports FREE_PAYMENT_RESULT_FAIL through FreePayment.deliverResult, then
 * dismisses the current payment dialog.
 */
package com.mellario.free;

import android.view.View;

final class CloseDialogListener implements View.OnClickListener {
	CloseDialogListener(PaymentMessageHandler handler) {
	}

	@Override
	public final void onClick(View view) {
		FreePayment.deliverResult(FreePayment.FREE_PAYMENT_RESULT_FAIL);
		PaymentDialogs.dismissDialog();
	}
}
