package com.solbelor.unityandroid;

/**
 * A carrier's billing: pays for the game's item key.
 */
public interface IAPPayment {
	void Pay(String code);
}
