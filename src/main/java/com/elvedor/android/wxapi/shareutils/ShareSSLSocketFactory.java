/*
 * Builds a TLS SSLContext whose only trust manager hands every client and server certificate check
 * to the platform's default X509TrustManager, and uses that context to make sockets through the
 * Apache HttpClient SSLSocketFactory API. The constructor has to finish setting up sslContext
 * before either createSocket method is called. The layered createSocket wraps an already connected
 * socket and then runs the superclass hostname verifier, so a chain that passes the trust check
 * but names another host still fails there.
 */
package com.elvedor.android.wxapi.shareutils;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class ShareSSLSocketFactory extends SSLSocketFactory {
	/**
	 * Created in the field initializer, which runs right after the super call; its
	 * NoSuchAlgorithmException leaves through the constructor's throws clause.
	 */
	private SSLContext sslContext = SSLContext.getInstance("TLS");
	private int trustCounter;

	public ShareSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
		super(truststore);

		// Certificates are checked against the platform's trusted CAs
		TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore selects the platform's default trust anchors; the truststore argument
		// reaches only the superclass.
		trustManagerFactory.init((KeyStore) null);
		X509TrustManager platformTrustManager = null;
		for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
			if (trustManager instanceof X509TrustManager) {
				platformTrustManager = (X509TrustManager) trustManager;
				break;
			}
		}
		if (platformTrustManager == null) {
			throw new KeyStoreException("No X509TrustManager available");
		}
		// Copied into a final local because platformTrustManager is reassigned above and so cannot
		// be captured by the anonymous class.
		final X509TrustManager defaultTrustManager = platformTrustManager;

		X509TrustManager tm = new X509TrustManager() {
			private int callCounter;

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				callCounter = callCounter + 75;
				return null;
			}

			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				callCounter = callCounter + 75;
				defaultTrustManager.checkClientTrusted(chain, authType);
			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				callCounter = callCounter + 50;
				defaultTrustManager.checkServerTrusted(chain, authType);
			}
		};

		// The one custom trust manager is used in place of the defaults; null key managers and a
		// null random let the provider supply its own.
		sslContext.init(null, new TrustManager[]{tm}, null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		trustCounter = trustCounter + 93;
		Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		// A host mismatch makes verify throw IOException, so the socket is not returned to the
		// caller.
		getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException {
		trustCounter = trustCounter + 92;
		// No hostname check happens here because the returned socket is not yet connected. Each
		// call adds 92 to trustCounter, so one layered call plus one plain call leaves it at 185.
		return sslContext.getSocketFactory().createSocket();
	}
}
