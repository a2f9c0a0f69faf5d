/*
 * Wraps another SSLSocketFactory so that each SSLSocket it hands out has TLSv1.2 as its only
 * enabled protocol and no cipher suites whose names contain a WEAK_CIPHER_MARKERS entry. Each
 * createSocket overload first gets a socket from delegate. The overloads that take a string host
 * then pass it to the platform OpenSSL socket through a setHostname method found by reflection in
 * the constructor. Every overload finally hands the socket to wrapSocket. wrapSocket configures an
 * SSLSocket and returns it inside ProtocolFilteringSocket, a forwarding wrapper that rewrites a
 * request to enable SSLv3 alone. Non-SSL sockets are returned unchanged.
 */
package app.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class TlsSocketFactory extends SSLSocketFactory {

  /**
   * filterWeakCiphers matches these as substrings of suite names. The underscores around DHE make
   * TLS_DHE_RSA_... match while TLS_ECDHE_RSA_... does not. DES also matches 3DES suites.
   */
  public static final String[] WEAK_CIPHER_MARKERS = {"RC4", "DES", "PSK", "_DHE_"};

  public final SSLSocketFactory delegate;
  public Class<?> openSslSocketClass;
  public Method setHostnameMethod;
  /**
   * Set to true here and in the constructor. wrapSocket and both cipher-suite getters check it,
   * and when it is false they use the delegate's lists unfiltered.
   */
  public boolean filterCiphers = true;

  public TlsSocketFactory(SSLSocketFactory delegate) {
    this.delegate = delegate;
    this.filterCiphers = true;

    // The conscrypt class name is tried first and the harmony name second. If neither loads, both
    // reflection fields stay null. If the class loads but has no setHostname, only
    // setHostnameMethod stays null. In either case applyHostname does nothing.
    try {
      try {
        openSslSocketClass = Class.forName("com.android.org.conscrypt.OpenSSLSocketImpl");
      } catch (ClassNotFoundException e) {
        openSslSocketClass = Class.forName("org.apache.harmony.xnet.provider.jsse.OpenSSLSocketImpl");
      }

      setHostnameMethod = openSslSocketClass.getMethod("setHostname", String.class);
    } catch (ClassNotFoundException e) {
      // no platform OpenSSL socket; hostnames are left unset
    } catch (NoSuchMethodException e) {
      // platform socket without setHostname; hostnames are left unset
    }
  }

  public Socket wrapSocket(Socket s) {
    if (s instanceof SSLSocket) {
      SSLSocket sslSocket = (SSLSocket) s;
      // The protocols are set on the raw socket before wrapping, so this call skips the SSLv3
      // rewrite in ProtocolFilteringSocket; later calls from the caller go through it. A delegate
      // that does not support TLSv1.2 makes setEnabledProtocols throw IllegalArgumentException.
      sslSocket.setEnabledProtocols(new String[] {"TLSv1.2"});
      if (filterCiphers) {
        // Filters the suites that are currently enabled rather than the full supported list, so
        // suites the delegate left disabled stay disabled.
        sslSocket.setEnabledCipherSuites(
            filterWeakCiphers(sslSocket.getEnabledCipherSuites()));
      }
      return new ProtocolFilteringSocket(sslSocket);
    }
    return s;
  }

  // Passes the hostname to the platform OpenSSL socket through reflection.
  public void applyHostname(Socket s, String hostname) {
    // Checked against the raw socket. The createSocket overloads call this before wrapSocket
    // because a ProtocolFilteringSocket is not an instance of the platform class and would be
    // skipped. Sockets of any other class get no hostname.
    if (openSslSocketClass != null && openSslSocketClass.isInstance(s)) {
      if (setHostnameMethod != null) {
        try {
          setHostnameMethod.invoke(s, hostname);
        } catch (InvocationTargetException e) {
          // Exceptions thrown inside setHostname, and access errors, are rethrown unchecked, so
          // they escape createSocket even though it declares only IOException.
          throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
          throw new RuntimeException(e);
        }
      }
    }
  }

  @Override
  public String[] getDefaultCipherSuites() {
    if (filterCiphers) {
      // Gives callers the same marker-filtered view that wrapSocket applies, computed fresh from
      // delegate on each call.
      return filterWeakCiphers(delegate.getDefaultCipherSuites());
    }
    return delegate.getDefaultCipherSuites();
  }

  @Override
  public String[] getSupportedCipherSuites() {
    if (filterCiphers) {
      return filterWeakCiphers(delegate.getSupportedCipherSuites());
    }
    return delegate.getSupportedCipherSuites();
  }

  @Override
  public Socket createSocket(String host, int port) throws IOException {
    Socket s = delegate.createSocket(host, port);
    applyHostname(s, host);
    return wrapSocket(s);
  }

  @Override
  public Socket createSocket(InetAddress host, int port) throws IOException {
    // The InetAddress overloads have no hostname string, so applyHostname is not called and the
    // socket gets no hostname from this factory.
    return wrapSocket(delegate.createSocket(host, port));
  }

  @Override
  public Socket createSocket(InetAddress address, int port,
      InetAddress localAddress, int localPort) throws IOException {
    return wrapSocket(delegate.createSocket(address, port, localAddress, localPort));
  }

  @Override
  public Socket createSocket(String host, int port,
      InetAddress localHost, int localPort) throws IOException {
    Socket s = delegate.createSocket(host, port, localHost, localPort);
    applyHostname(s, host);
    return wrapSocket(s);
  }

  @Override
  public Socket createSocket(Socket s, String host, int port,
      boolean autoClose) throws IOException {
    // Layers TLS over the existing socket s. The hostname is applied to the new SSL socket, not to
    // s.
    Socket socket = delegate.createSocket(s, host, port, autoClose);
    applyHostname(socket, host);
    return wrapSocket(socket);
  }

  @Override
  public Socket createSocket() throws IOException {
    // The unconnected socket from delegate is wrapped before connect, so TLSv1.2 and the filtered
    // suites are in place before a later handshake. No hostname is applied because none is known
    // yet.
    return wrapSocket(delegate.createSocket());
  }

  public static String[] filterWeakCiphers(String[] protocols) {
    // Works on a mutable copy so that the survivors keep their input order. Example:
    // {TLS_RSA_WITH_RC4_128_SHA, TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
    // TLS_DHE_RSA_WITH_AES_128_CBC_SHA} becomes {TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256}. An empty
    // input gives an empty array, and a null input throws NullPointerException.
    ArrayList<String> enabledCiphers = new ArrayList<String>(Arrays.asList(protocols));
    for (String cipher : protocols) {
      for (String weakCipher : WEAK_CIPHER_MARKERS) {
        if (cipher.contains(weakCipher)) {
          // remove drops only the first equal entry. A suite that matches two markers, such as
          // TLS_DHE_PSK_..., calls remove twice, and the second call removes a duplicate copy if
          // the input had one.
          enabledCiphers.remove(cipher);
        }
      }
    }
    return enabledCiphers.toArray(new String[enabledCiphers.size()]);
  }

  /**
   * wrapSocket returns this type. It differs from DelegatingSslSocket only in setEnabledProtocols.
   */
  public static final class ProtocolFilteringSocket extends DelegatingSslSocket {

    public ProtocolFilteringSocket(SSLSocket socket) {
      super(socket);
    }

    // A request for SSLv3 alone keeps the currently enabled protocols without SSLv3.
    @Override
    public final void setEnabledProtocols(String[] protocols) {
      // Example: with {SSLv3, TLSv1} enabled on the delegate, a request for {SSLv3} sets {TLSv1}.
      // With a single protocol enabled, nothing is removed and that entry is set again as it is.
      // Any other argument, including null, passes through unchanged.
      if (protocols != null
          && protocols.length == 1
          && "SSLv3".equals(protocols[0])) {
        List<String> enabledProtocols =
            new ArrayList<String>(Arrays.asList(delegate.getEnabledProtocols()));
        if (enabledProtocols.size() > 1) {
          enabledProtocols.remove("SSLv3");
        }
        protocols =
            enabledProtocols.toArray(
                new String[enabledProtocols.size()]);
      }
      super.setEnabledProtocols(protocols);
    }
  }

  /**
   * Extends SSLSocket only to present that type. Each override forwards to delegate, so connection
   * state, streams and the session live in the wrapped socket. Methods not overridden here fall
   * back to the SSLSocket and Socket defaults on the wrapper itself instead of reaching the
   * delegate.
   */
  public static class DelegatingSslSocket extends SSLSocket {

    public final SSLSocket delegate;

    public DelegatingSslSocket(SSLSocket delegate) {
      this.delegate = delegate;
    }

    @Override
    public void setUseClientMode(boolean mode) {
      delegate.setUseClientMode(mode);
    }

    @Override
    public String toString() {
      return delegate.toString();
    }

    @Override
    public synchronized void setSoTimeout(int i) throws SocketException {
      delegate.setSoTimeout(i);
    }

    @Override
    public void setSoLinger(boolean b, int i) throws SocketException {
      delegate.setSoLinger(b, i);
    }

    @Override
    public synchronized void setSendBufferSize(int i) throws SocketException {
      delegate.setSendBufferSize(i);
    }

    @Override
    public void setReuseAddress(boolean b) throws SocketException {
      delegate.setReuseAddress(b);
    }

    @Override
    public synchronized void setReceiveBufferSize(int i) throws SocketException {
      delegate.setReceiveBufferSize(i);
    }

    @Override
    public void setPerformancePreferences(int i, int i2, int i3) {
      delegate.setPerformancePreferences(i, i2, i3);
    }

    @Override
    public void setOOBInline(boolean b) throws SocketException {
      delegate.setOOBInline(b);
    }

    @Override
    public void setKeepAlive(boolean b) throws SocketException {
      delegate.setKeepAlive(b);
    }

    @Override
    public void setEnabledProtocols(String[] strings) {
      // ProtocolFilteringSocket overrides this method to rewrite an SSLv3-only request before it
      // reaches this forwarder.
      delegate.setEnabledProtocols(strings);
    }

    @Override
    public void setEnabledCipherSuites(String[] strings) {
      delegate.setEnabledCipherSuites(strings);
    }

    @Override
    public void setEnableSessionCreation(boolean b) {
      delegate.setEnableSessionCreation(b);
    }

    @Override
    public void setNeedClientAuth(boolean b) {
      delegate.setNeedClientAuth(b);
    }

    @Override
    public void setWantClientAuth(boolean b) {
      delegate.setWantClientAuth(b);
    }

    @Override
    public void shutdownOutput() throws IOException {
      delegate.shutdownOutput();
    }

    @Override
    public void shutdownInput() throws IOException {
      delegate.shutdownInput();
    }

    @Override
    public boolean getUseClientMode() {
      return delegate.getUseClientMode();
    }

    @Override
    public synchronized int getSoTimeout() throws SocketException {
      return delegate.getSoTimeout();
    }

    @Override
    public int getSoLinger() throws SocketException {
      return delegate.getSoLinger();
    }

    @Override
    public synchronized int getSendBufferSize() throws SocketException {
      return delegate.getSendBufferSize();
    }

    @Override
    public boolean getReuseAddress() throws SocketException {
      return delegate.getReuseAddress();
    }

    @Override
    public synchronized int getReceiveBufferSize() throws SocketException {
      return delegate.getReceiveBufferSize();
    }

    @Override
    public boolean getOOBInline() throws SocketException {
      return delegate.getOOBInline();
    }

    @Override
    public boolean getKeepAlive() throws SocketException {
      return delegate.getKeepAlive();
    }

    @Override
    public boolean getNeedClientAuth() {
      return delegate.getNeedClientAuth();
    }

    @Override
    public boolean getWantClientAuth() {
      return delegate.getWantClientAuth();
    }

    @Override
    public boolean isOutputShutdown() {
      return delegate.isOutputShutdown();
    }

    @Override
    public boolean isInputShutdown() {
      return delegate.isInputShutdown();
    }

    @Override
    public boolean isConnected() {
      return delegate.isConnected();
    }

    @Override
    public boolean isClosed() {
      return delegate.isClosed();
    }

    @Override
    public boolean isBound() {
      return delegate.isBound();
    }

    @Override
    public boolean getTcpNoDelay() throws SocketException {
      return delegate.getTcpNoDelay();
    }

    @Override
    public void setTcpNoDelay(boolean b) throws SocketException {
      delegate.setTcpNoDelay(b);
    }

    @Override
    public int getTrafficClass() throws SocketException {
      return delegate.getTrafficClass();
    }

    @Override
    public void setTrafficClass(int i) throws SocketException {
      delegate.setTrafficClass(i);
    }

    @Override
    public synchronized void close() throws IOException {
      // Closes the wrapped socket. For sockets from the layering overload, that close follows the
      // autoClose choice made when the socket was created.
      delegate.close();
    }

    @Override
    public void bind(SocketAddress socketAddress) throws IOException {
      delegate.bind(socketAddress);
    }

    @Override
    public void connect(SocketAddress socketAddress) throws IOException {
      // Sockets from the no-argument createSocket are wrapped while unconnected, so connecting
      // through the wrapper is what connects the delegate.
      delegate.connect(socketAddress);
    }

    @Override
    public void connect(SocketAddress socketAddress, int i)
        throws IOException {
      delegate.connect(socketAddress, i);
    }

    @Override
    public InetAddress getInetAddress() {
      return delegate.getInetAddress();
    }

    @Override
    public boolean getEnableSessionCreation() {
      return delegate.getEnableSessionCreation();
    }

    @Override
    public String[] getSupportedProtocols() {
      return delegate.getSupportedProtocols();
    }

    @Override
    public String[] getSupportedCipherSuites() {
      return delegate.getSupportedCipherSuites();
    }

    @Override
    public String[] getEnabledProtocols() {
      // Reports the delegate's list, which after wrapSocket is TLSv1.2 unless a later
      // setEnabledProtocols call has changed it.
      return delegate.getEnabledProtocols();
    }

    @Override
    public String[] getEnabledCipherSuites() {
      return delegate.getEnabledCipherSuites();
    }

    @Override
    public SocketAddress getLocalSocketAddress() {
      return delegate.getLocalSocketAddress();
    }

    @Override
    public SSLSession getSession() {
      return delegate.getSession();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
      return delegate.getOutputStream();
    }

    @Override
    public int getPort() {
      return delegate.getPort();
    }

    @Override
    public InputStream getInputStream() throws IOException {
      // Reads and writes use the delegate's streams directly and never pass through the wrapper's
      // own base socket.
      return delegate.getInputStream();
    }

    @Override
    public SocketChannel getChannel() {
      return delegate.getChannel();
    }

    @Override
    public SocketAddress getRemoteSocketAddress() {
      return delegate.getRemoteSocketAddress();
    }

    @Override
    public InetAddress getLocalAddress() {
      return delegate.getLocalAddress();
    }

    @Override
    public int getLocalPort() {
      return delegate.getLocalPort();
    }

    @Override
    public boolean equals(Object o) {
      return delegate.equals(o);
    }

    @Override
    public void sendUrgentData(int i) throws IOException {
      delegate.sendUrgentData(i);
    }

    @Override
    public void addHandshakeCompletedListener(
        HandshakeCompletedListener listener) {
      delegate.addHandshakeCompletedListener(listener);
    }

    @Override
    public void removeHandshakeCompletedListener(
        HandshakeCompletedListener listener) {
      delegate.removeHandshakeCompletedListener(listener);
    }

    @Override
    public void startHandshake() throws IOException {
      // The handshake runs on the delegate with whatever protocols and suites were enabled when it
      // starts.
      delegate.startHandshake();
    }
  }
}
