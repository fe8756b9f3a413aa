/*
 * Apache HttpClient socket factory that makes TLS sockets from one SSLContext built on first use
 * with SdkTrustManager as its only trust manager. connectSocket binds and connects with the
 * timeouts from HttpParams. The layered createSocket wraps an existing socket and checks the host
 * name, closing the socket if the check fails.
 */
package com.ralsadex.account.sdk.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

@SuppressWarnings("deprecation")
public class TlsSocketFactory implements SocketFactory, LayeredSocketFactory {

	/**
	 * Created on first use and reused for every socket this instance makes.
	 */
	private SSLContext sslContext = null;

	private static SSLContext createSslContext() throws IOException {
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[]{new SdkTrustManager(null)}, null);
			return context;
		} catch (Exception e) {
			// Any setup failure is rethrown as an IOException carrying only the message.
			throw new IOException(e.getMessage());
		}
	}

	private SSLContext getSslContext() throws IOException {
		if (sslContext == null)
			sslContext = createSslContext();
		return sslContext;
	}

	@Override
	public Socket connectSocket(Socket socket, String host, int port, InetAddress localAddress, int localPort, HttpParams params) throws IOException {
		int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
		int soTimeout = HttpConnectionParams.getSoTimeout(params);

		InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
		// A socket passed in must be an SSLSocket, otherwise the cast throws.
		SSLSocket sslSocket = (SSLSocket) ((socket != null) ? socket : createSocket());

		// Binds only when a local address or positive port is given. A negative port is turned
		// into 0, meaning any free port.
		if (localAddress != null || localPort > 0) {
			// we need to bind explicitly
			if (localPort < 0)
				localPort = 0; // indicates "any"
			InetSocketAddress isa = new InetSocketAddress(localAddress, localPort);
			sslSocket.bind(isa);
		}

		// A connection timeout of 0 waits without limit. The read timeout applies after the
		// connection is made.
		sslSocket.connect(remoteAddress, connTimeout);
		sslSocket.setSoTimeout(soTimeout);
		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException {
		return getSslContext().getSocketFactory().createSocket();
	}

	@Override
	public boolean equals(Object other) {
		// Any two instances compare equal, consistent with the class-based hashCode.
		return (other != null) && other.getClass().equals(TlsSocketFactory.class);
	}

	@Override
	public int hashCode() {
		return TlsSocketFactory.class.hashCode();
	}

	@Override
	public boolean isSecure(Socket sock) {
		return true;
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		Socket okSocket = getSslContext().getSocketFactory().createSocket(socket, host, port, autoClose);
		try {
			// On a name mismatch the verifier throws an SSLException. The socket is closed before
			// rethrowing so a rejected connection is not left open.
			SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, (SSLSocket) okSocket);
		} catch (IOException e) {
			okSocket.close();
			throw e;
		}
		return okSocket;
	}
}
