package com.mellario.pay.oauth;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/** An answer of the pay API: its status and its JSON body. */
public class HttpResponseMessage {
	/** Dates travel as "yyyy-MM-dd HH:mm:ss". */
	public static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	private final int status;
	private final String body;

	public HttpResponseMessage(int status, String body) {
		this.status = status;
		this.body = body;
	}

	public int getStatus() {
		return status;
	}

	public String getBody() {
		return body;
	}

	/** The body read as JSON into the given type. */
	public <T> T getEntry(Type type) {
		return GSON.fromJson(body, type);
	}
}
