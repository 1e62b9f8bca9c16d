package com.tapjoy;

/**
 * Stand-in for the Tapjoy SDK's connection, an ad and offer-wall service that is not rebuilt here.
 * It has nothing to connect to, and the balance it reports is always 0 points (unpaid).
 */
public final class e
{
	/** Connects to the points service: there is none here. */
	public static void a()
	{
	}

	/** Reports the balance to the listener. */
	public static void a(w listener)
	{
		listener.a(0);
	}
}
