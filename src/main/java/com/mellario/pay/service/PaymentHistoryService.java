/*
 * Reads payment history through the shared PayClient: one charge by skyid and charge id, or a
 * paged list for a skyid covering a number of days. Both requests use one path template and unwrap
 * a ModelList from the reply.
 */
package com.mellario.pay.service;

import com.google.gson.reflect.TypeToken;
import com.mellario.pay.Request;
import com.mellario.pay.model.ModelList;
import com.mellario.pay.model.PaymentHistory;
import com.mellario.pay.oauth.HttpResponseMessage;

import java.io.IOException;

public class PaymentHistoryService extends BaseService {

	private static final String restTemplate = "{category}/paymentHistory/{skyid}/{skyChargeId}";

	public static PaymentHistory getHistory(long skyid, String skyChargeId) {

		Request req = new Request(restTemplate, "GET");
		req.addComponent("skyChargeId", skyChargeId);
		req.addComponent("skyid", skyid + "");

		try {
			HttpResponseMessage response = payClient.commit(req);

			ModelList<PaymentHistory> model = response
					.getEntry(new TypeToken<ModelList<PaymentHistory>>() {
					}.getType());

			// Returns the first entry, or null when the list is empty; any further entries are
			// ignored.
			return model.getEntry().size() > 0 ? model.getEntry().get(0)
					: null;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

	}

	public static ModelList<PaymentHistory> getAllHistory(String skyid,
			String token, int days, int startIndex, int itemsPerPage) {

		Request req = new Request(restTemplate, "GET");

		// The skyChargeId placeholder is left unfilled in the paged query.
		req.addComponent("skyid", skyid);

		req.addParameter("skyid", skyid + "");
		req.addParameter("token", token);
		req.addParameter("days", days + "");

		// Paging is passed through Request's start index and items-per-page settings.
		req.setStartIndexParameter(startIndex);
		req.setItemsPerPageParameter(itemsPerPage);

		ModelList<PaymentHistory> model = new ModelList<PaymentHistory>();
		try {
			HttpResponseMessage response = payClient.commit(req);

			model = response.getEntry(new TypeToken<ModelList<PaymentHistory>>() {
			}.getType());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return model;
	}

}
