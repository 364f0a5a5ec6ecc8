package com.mellario.pay.model;

import java.io.Serializable;
import java.util.Map;

/** A kind of card: its index on the server and its input tips by key. */
public class CardInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int cardIndex;
	private Map<String, String> tips;

	public int getCardIndex() {
		return cardIndex;
	}

	public String getTip(String key, String defaultValue) {
		String tip = tips != null ? tips.get(key) : null;
		return tip != null ? tip : defaultValue;
	}
}
