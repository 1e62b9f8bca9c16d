package com.rentalio.powerschedule;

/** Attribute resource ids. */
public final class Attr
{
}
