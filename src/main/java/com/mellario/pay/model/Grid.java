package com.mellario.pay.model;

import java.io.Serializable;

/** One cell of the main menu: its picture, whether it can be used, its function type and data. */
public class Grid implements Serializable {
	private static final long serialVersionUID = 1L;
	private String imageUrl;
	private boolean enable;
	private int gridType;
	private int data;

	public String getImageUrl() {
		return imageUrl;
	}

	public boolean isEnable() {
		return enable;
	}

	public int getGridType() {
		return gridType;
	}

	public int getData() {
		return data;
	}
}
