package com.mellario.pay.model;

import java.io.Serializable;

/** An answer of the pay API holding one entry. */
public class Model<T> implements Serializable {
	private static final long serialVersionUID = 1L;
	private T entry;

	public T getEntry() {
		return entry;
	}
}
