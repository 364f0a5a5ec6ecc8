package com.mellario.pay.model;

import java.util.List;

/** The card input page of a grid: its card, title, amounts (yuan), hint and length rules. */
public class CardInfoMenu extends MyMenu {
	private static final long serialVersionUID = 1L;
	private CardInfo cardInfo;
	private String title;
	private List<Integer> amountMapList;
	private String tip2;
	private List<CardConstraint> constraints;

	public CardInfo getCardInfo() {
		return cardInfo;
	}

	public String getTitle() {
		return title;
	}

	public List<Integer> getAmountMapList() {
		return amountMapList;
	}

	public String getTip2() {
		return tip2;
	}

	public List<CardConstraint> getConstraints() {
		return constraints;
	}
}
