/*
 * Click handler that only dismisses the current payment dialog and delivers no result.
 */
package com.mellario.free;

import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
	DismissDialogListener(PaymentMessageHandler handler) {
	}

	@Override
	public final void onClick(View view) {
		PaymentDialogs.dismissDialog();
	}
}
