/*
 * Stand-in for the ad service's configuration (see AdHelper): only the placement that the app
 * names.
 */
package com.mivorio.dev660523.app840713;

public final class AdConfig {
	private AdConfig() {
	}

	public enum Placement {
		CONTENT
	}
}
