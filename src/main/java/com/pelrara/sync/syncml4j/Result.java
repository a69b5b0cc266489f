package com.pelrara.sync.syncml4j;

/**
 * The result of an action: a status code and an optional value.
 */
public class Result {
	/** A status code indicating the result of an operation. */
	public int code;

	/** An object to accompany the result. */
	public Object value;

	/**
	 * code is stored as given, and value may be null.
	 */
	public Result(Object value, int code) { 
		this.code = code;
		this.value = value;
	}

	/**
	 * Returns the code, followed by the value on a new line if there is one.
	 */
	@Override
	public String toString() {
		String codeText = String.valueOf(code);
		// For example, code 200 with value "ok" gives "200\nok".
		return (null == value)
			? codeText
			: (codeText + '\n' + value);
	}
}
