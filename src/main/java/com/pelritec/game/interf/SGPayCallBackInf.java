/*
 * Single callback that hands the outcome of a payment back as an SGResult.
 */
package com.pelritec.game.interf;

import com.pelritec.game.model.SGResult;

public interface SGPayCallBackInf {
	void onPay(SGResult result);
}
