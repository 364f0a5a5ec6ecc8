/*
 * Posts a card order as a JSON object through the shared PayClient and unwraps the CardResult from
 * the Model envelope in the reply.
 */
package com.mellario.pay.service;

import com.google.gson.reflect.TypeToken;
import com.mellario.pay.Request;
import com.mellario.pay.model.CardOrder;
import com.mellario.pay.model.CardResult;
import com.mellario.pay.model.Model;
import com.mellario.pay.oauth.HttpResponseMessage;

public class CardOrderService extends BaseService {

	
	private static final String restTemplate = "{category}/cardOrder";

	public static CardResult CommitCardOrder(CardOrder order) {

		Request req = new Request(restTemplate, "POST");
		
		try {
			req.setJsonObject(order);
			
			HttpResponseMessage response = payClient.commit(req);

			Model<CardResult> model = response
					.getEntry(new TypeToken<Model<CardResult>>() {}
							.getType());

			return model.getEntry();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

}
