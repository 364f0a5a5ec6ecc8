package com.mellario.pay.model;

import java.io.Serializable;
import java.util.List;

/** The main grid menu of the recharge centre and the version of the centre it wants. */
public class MainMenu implements Serializable {
	private static final long serialVersionUID = 1L;
	private String extVersion;
	private List<Grid> gridList;

	public String getExtVersion() {
		return extVersion;
	}

	public List<Grid> getGridList() {
		return gridList;
	}
}
