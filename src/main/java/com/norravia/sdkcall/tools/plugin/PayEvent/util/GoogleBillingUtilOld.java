/*
 * Declares a class with no fields or methods.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent.util;

public class GoogleBillingUtilOld
{
}
