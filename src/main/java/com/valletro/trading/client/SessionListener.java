/*
 * Declares no methods; it only names a type in this package.
 */
package com.valletro.trading.client;

public interface SessionListener {
}
