/*
 * Turns web view load failures into queued report records. processErrorUp handles network-level
 * errors and processHttpErrorUp handles HTTP error responses. Each copies request fields, and for
 * HTTP also the response body stream, headers and status, into a data object and passes it to
 * TaskQueue.offer. Before queuing, both call updateErrorCode, which records one code per URL in
 * the shared TaskQueue.webviewHttpError map, so a later error for the same URL replaces the
 * earlier code. Any failure while reading the request or response is logged and swallowed, so
 * callers never see an exception.
 */
package com.networkbench.agent.impl.webview.error;

import android.text.TextUtils;

import com.networkbench.agent.impl.NBSAgent;
import com.networkbench.agent.impl.logging.AgentLogger;
import com.networkbench.agent.impl.logging.AgentLoggerFactory;
import com.networkbench.agent.impl.harvest.HarvestConfiguration;
import com.networkbench.agent.impl.util.NBSAndroidAgentImpl;
import com.networkbench.agent.impl.util.TaskQueue;
import com.networkbench.agent.impl.util.ErrorRuleUtils;
import com.networkbench.agent.impl.util.AgentLog;
import com.networkbench.agent.impl.webview.WebViewErrorData;
import com.networkbench.agent.impl.webview.WebViewHttpErrorData;
import com.networkbench.agent.impl.webview.WebViewErrorCodes;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import java.io.InputStream;
import java.util.Map;

public class WebViewErrorReporter {
	public static final boolean DEBUG = false;
	private static AgentLogger logger = AgentLoggerFactory.getLogger();

	/**
	 * Builds a WebViewErrorData from a failed request. The raw error code goes through
	 * WebViewErrorCodes.toErrorCode both for the stored record and for the per-URL map, so both
	 * hold the same converted value. A null request or error ends in the catch block, and nothing
	 * is queued.
	 */
	public static void processErrorUp(WebResourceRequest request,
			WebResourceError error, String mainPage) {
		try {
			AgentLog.webviewLogger.debug("nebula processErrorUp23 : " + mainPage);
			int errorCode = error.getErrorCode();
			String description = error.getDescription().toString();

			String method = request.getMethod();
			Map<String, String> headers = request.getRequestHeaders();
			String url = request.getUrl().toString();
			request.hasGesture();
			boolean isForMainFrame = request.isForMainFrame();

			WebViewErrorData pErrorData = new WebViewErrorData(url);
			pErrorData.forMainPage = isForMainFrame;

			pErrorData.setErrorCode(WebViewErrorCodes.toErrorCode(errorCode));
			pErrorData.setDescription(description);

			pErrorData.setRequestHeaders(headers);
			pErrorData.setMethod(method);

			AgentLog.webviewLogger.debug("nebula url:" + url + ", method:" + method
					+ ", isForMainFrame:" + isForMainFrame);

			updateErrorCode(url, WebViewErrorCodes.toErrorCode(errorCode));

			// A request counts as the main page if the web view flags it as main frame or if its
			// URL exactly equals mainPage. A null mainPage leaves only the frame flag.
			if (mainPage != null && mainPage.equals(url)) {
				pErrorData.forMainPage = true;
			}
			TaskQueue.offer(pErrorData);
		} catch (Exception e) {
			AgentLog.webviewLogger.error("nebula processErrorUp23 error:" + e.getMessage());
		}
	}

	/**
	 * Stores the code under url in TaskQueue.webviewHttpError, replacing any earlier entry. The
	 * code becomes 200 only when a harvest configuration exists and ErrorRuleUtils matches an
	 * ignore rule. With no agent or no configuration, the given code is kept.
	 */
	private static void updateErrorCode(String url, int code) {
		int resutlCode = code;
		if (!TextUtils.isEmpty(url)) {
			NBSAndroidAgentImpl oAgent = NBSAgent.getImpl();
			HarvestConfiguration pConfiguration = null;
			if (oAgent != null) {
				pConfiguration = oAgent.getHarvestConfiguration();
			}
			if (pConfiguration != null) {
				boolean isIgnoreErr = ErrorRuleUtils.isIgnoredError(url, code,
						pConfiguration.getIgnoreErrRules());
				if (isIgnoreErr) {
					resutlCode = 200;
				}
			}
		}
		TaskQueue.webviewHttpError.put(url, resutlCode);
	}

	public static void processHttpErrorUp(final WebResourceRequest request,
			WebResourceResponse response, final String rootUrl) {
		try {
			String method = request.getMethod();
			Map<String, String> headers = request.getRequestHeaders();
			String url = request.getUrl().toString();
			boolean hasGesture = request.hasGesture();
			boolean isForMainFrame = request.isForMainFrame();

			// Drops a request whose URL equals rootUrl but which the web view does not mark as
			// main frame. Nothing is recorded or queued for it.
			if (rootUrl != null && rootUrl.equals(url) && !isForMainFrame) {
				logger.debug("nebula filter main page: isForMainFrame: "
						+ isForMainFrame + ",url:" + url);
				return;
			}

			logger.debug("nebula processHttpErrorUp23 method:" + method
					+ ",url:" + url);

			InputStream data = response.getData();

			String encoding = response.getEncoding();
			String mimeType = response.getMimeType();
			String reasonPhrase = response.getReasonPhrase();
			Map<String, String> responseHeaders = response.getResponseHeaders();
			int status = response.getStatusCode();

			WebViewHttpErrorData pWebViewHttpErrorData = new WebViewHttpErrorData(
					url);
			pWebViewHttpErrorData.setMethod(method);
			pWebViewHttpErrorData.setRequestHeaders(headers);
			pWebViewHttpErrorData.setHasGesture(hasGesture);
			pWebViewHttpErrorData.forMainPage = isForMainFrame;

			pWebViewHttpErrorData.httpError = true;

			// The body stream is passed to the record without being read here.
			pWebViewHttpErrorData.setData(data);
			pWebViewHttpErrorData.setEncoding(encoding);

			pWebViewHttpErrorData.setMimeType(mimeType);
			pWebViewHttpErrorData.setReasonPhrase(reasonPhrase);
			pWebViewHttpErrorData.setResponseHeaders(responseHeaders);
			pWebViewHttpErrorData.setStatusCode(status);

			AgentLog.webviewLogger.error("nebula TaskQueue.webviewHttpError.put :url =  "
					+ url + "====>code = " + status + ", isForMainFrame:"
					+ isForMainFrame);

			// This receives the raw HTTP status rather than a toErrorCode value, so the shared map
			// holds both kinds of code.
			updateErrorCode(url, status);
			TaskQueue.offer(pWebViewHttpErrorData);

		} catch (Throwable e) {
			AgentLog.webviewLogger.error("nebula processHttpErrorUp23 error:" + e.getMessage());
		}
	}

}
