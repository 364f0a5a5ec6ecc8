/*
 * Fetches card UI pages with GET requests, returning the index page as a MainMenu and a function
 * page as a CardInfoMenu. Both requests come from one path template by filling page and skyid, and
 * the token goes along as a parameter. Each reply is unwrapped from a Model envelope through the
 * shared PayClient.
 */
package com.mellario.pay.service;

import com.google.gson.reflect.TypeToken;
import com.mellario.pay.Request;
import com.mellario.pay.model.CardInfoMenu;
import com.mellario.pay.model.MainMenu;
import com.mellario.pay.model.Model;
import com.mellario.pay.oauth.HttpResponseMessage;

import java.io.IOException;

public class CardUIService extends BaseService{
	public static int FUN_TYPE_ID_CARD_INPUT_MENU = 6;

	/**
	 * Neither method fills the category or appid placeholders.
	 */
	private static final String restTemplate = "{category}/cardUI/{page}/{skyid}/{appid}";
	
	
	public static MainMenu getIndex(long skyid,String token){
		Request req = new Request(restTemplate,"GET");
		
		
		req.addComponent("page", "index");
		req.addComponent("skyid", skyid+"");

		req.addParameter("token", token);
				
		
		try {
			HttpResponseMessage  response = payClient.commit(req);

			Model<MainMenu> model = response
					.getEntry(new TypeToken<Model<MainMenu>>(){}.getType());

			return model.getEntry();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	public static CardInfoMenu getFun(long skyid,String token,int funType,int funData){
		Request req = new Request(restTemplate,"GET");
		
		
		req.addComponent("page", "fun");
		req.addComponent("skyid", skyid+"");

		// skyid goes both into the path and into the parameters; funType and funData are sent as
		// decimal strings, e.g. funType 6 becomes "6".
		req.addParameter("skyid", skyid+"");
		req.addParameter("token", token);
		req.addParameter("funTypeId", funType+"");
		req.addParameter("funData", funData+"");
		
				
		
		try {
			HttpResponseMessage  response = payClient.commit(req);

			Model<CardInfoMenu> model = response
					.getEntry(new TypeToken<Model<CardInfoMenu>>(){}.getType());

			return model.getEntry();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
