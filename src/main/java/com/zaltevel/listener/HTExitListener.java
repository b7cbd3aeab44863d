package com.zaltevel.listener;

/**
 * HTBaseChannel.doGameExit and doThirdPartyExit call these before the extensions hear them.
 */
public interface HTExitListener {
	/** The game shows its own exit dialog. */
	void onHTGameExit();

	/** The platform already asked; the game exits directly. */
	void onHTThirdPartyExit();
}
