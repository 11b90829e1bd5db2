/*
 * Empty abstract base type for share content; it declares no members.
 */
package com.taltator.norravia.core.plugins.share;

public abstract class  BaseShareContent {
}
