/*
 * Listener with two callbacks: an account click, and an item click carrying a Bundle.
 */
package com.pelritec.game.interf;

import android.os.Bundle;

public interface OnOptionListener {
	void onAccountClick();

	void onItemClick(Bundle gameBundle);
}
