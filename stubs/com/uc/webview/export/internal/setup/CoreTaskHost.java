/* Stand-in for the UC webview SDK's CoreTaskHost: the owner of core init and warm-up steps. */
package com.uc.webview.export.internal.setup;

public class CoreTaskHost {
}
