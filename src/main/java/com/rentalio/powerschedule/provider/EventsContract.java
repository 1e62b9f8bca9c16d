/*
 * Holds no members; the table's columns and URIs live in TimeEventsContract.
 */
package com.rentalio.powerschedule.provider;

public final class EventsContract {

}
