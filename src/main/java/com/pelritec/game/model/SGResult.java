/*
 * Immutable: all three fields are final and set once by the constructor. withCode and withCodeMsg
 * fill the missing message and data with empty strings. Because nothing can change them, the
 * shared succ and unknown constants can be handed to any caller.
 */
package com.pelritec.game.model;

/** Result handed back to the game: a code (1000 = success), a message and optional data. */
public class SGResult {
	public static final SGResult succ = new SGResult(1000, "success", "");
	public static final SGResult unknown = new SGResult(-1, "unknown", "");

	private final int code;
	private final String msg;
	private final String data;

	public SGResult(int code, String msg, String data) {
		this.code = code;
		this.msg = msg;
		this.data = data;
	}

	public static SGResult withCode(int code) {
		return new SGResult(code, "", "");
	}

	public static SGResult withCodeMsg(int code, String msg) {
		return new SGResult(code, msg, "");
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getData() {
		return data;
	}

	public boolean isOK() {
		return code == 1000;
	}

	@Override
	public String toString() {
		return "SGResult{code=" + code + ", msg=" + msg + ", data=" + data + "}";
	}
}
