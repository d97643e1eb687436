/*
 * Single callback that receives one SGResult, whose isOK() is true only for code 1000.
 */
package com.pelritec.game.interf;

import com.pelritec.game.model.SGResult;

/** Answer to initWithConfig. */
public interface SGCommonResult {
	void onResult(SGResult result);
}
