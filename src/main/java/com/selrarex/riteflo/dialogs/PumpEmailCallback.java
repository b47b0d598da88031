/*
 * Declares no methods, so implementing it imposes nothing.
 */
package com.selrarex.riteflo.dialogs;

public interface PumpEmailCallback {
}
