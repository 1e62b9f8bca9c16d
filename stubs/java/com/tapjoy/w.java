package com.tapjoy;

/**
 * Stand-in for the Tapjoy SDK's points listener, which the real SDK is not served here to provide.
 * The service reports the user's balance through a(int).
 */
public interface w
{
	void a(int points);
}
