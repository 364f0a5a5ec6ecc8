package com.mellario.pay.model;

import java.io.Serializable;

/** A valid pair of card number and password lengths; 0 accepts any length. */
public class CardConstraint implements Serializable {
	private static final long serialVersionUID = 1L;
	private int numLen;
	private int pwdLen;

	public int getNumLen() {
		return numLen;
	}

	public int getPwdLen() {
		return pwdLen;
	}
}
