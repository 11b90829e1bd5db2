/*
 * Declares an interface with no methods, used as the type of a field in PrimeHttpRqe.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent.twitch.prime;

public interface PrimeService {
}
