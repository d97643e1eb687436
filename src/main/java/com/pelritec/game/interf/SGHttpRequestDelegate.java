package com.pelritec.game.interf;

import com.pelritec.v4.HttpResult;

/** Receives the answer of an HttpRequester call. */
public abstract class SGHttpRequestDelegate {
	public abstract void onComplete(HttpResult result);
}
