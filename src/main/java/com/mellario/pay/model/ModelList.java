package com.mellario.pay.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** An answer of the pay API holding a list of entries (one page of them). */
public class ModelList<T> implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<T> entry = new ArrayList<T>();

	public List<T> getEntry() {
		return entry != null ? entry : new ArrayList<T>();
	}
}
