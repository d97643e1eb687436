/*
 * Single callback that hands back one SGResult through onCallBack.
 */
package com.pelritec.game.interf;

import com.pelritec.game.model.SGResult;

public interface SGReportDataBackInf {
	void onCallBack(SGResult result);
}
