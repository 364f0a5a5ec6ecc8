package com.mellario.pay;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One call of the pay API: a path template such as "{category}/cardUI/{page}/{skyid}/{appid}"
 * whose {name} parts are filled from the components, the HTTP method, query parameters (GET)
 * or an object sent as JSON (POST).
 */
public class Request {
	public static final String START_INDEX = "startIndex";
	public static final String ITEMS_PER_PAGE = "itemsPerPage";

	private final String template;
	private final String method;
	private final Map<String, String> components = new LinkedHashMap<String, String>();
	private final Map<String, String> parameters = new LinkedHashMap<String, String>();
	private Object jsonObject;

	public Request(String template, String method) {
		this.template = template;
		this.method = method;
	}

	public void addComponent(String name, String value) {
		components.put(name, value);
	}

	public void addParameter(String name, String value) {
		parameters.put(name, value);
	}

	public void setJsonObject(Object jsonObject) {
		this.jsonObject = jsonObject;
	}

	public void setStartIndexParameter(int startIndex) {
		addParameter(START_INDEX, String.valueOf(startIndex));
	}

	public void setItemsPerPageParameter(int itemsPerPage) {
		addParameter(ITEMS_PER_PAGE, String.valueOf(itemsPerPage));
	}

	public String getMethod() {
		return method;
	}

	public Map<String, String> getParameters() {
		return parameters;
	}

	public Object getJsonObject() {
		return jsonObject;
	}

	boolean hasComponent(String name) {
		return components.containsKey(name);
	}

	/** The template with each {name} replaced by its component; a part with no component is left out. */
	public String getPath() {
		StringBuilder path = new StringBuilder();
		for (String part : template.split("/")) {
			if (part.startsWith("{") && part.endsWith("}")) {
				part = components.get(part.substring(1, part.length() - 1));
			}
			if (part != null && part.length() > 0) {
				path.append(path.length() > 0 ? "/" : "").append(part);
			}
		}
		return path.toString();
	}
}
