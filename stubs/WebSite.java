/*
 * Stand-in for the public web sites that the program opens (Util.getNetConnectStateFlag opens
 * http://www.qq.com to judge whether this machine is online), which this machine cannot reach. It is
 * an HTTP proxy on 127.0.0.1 that the program's JVM is pointed at by the settings http.proxyHost and
 * http.proxyPort (bin/start, and the tests after bin/mail), and answers every request with 200 and an
 * empty body, as a site that is up does. Run: java stubs/WebSite.java PORT
 */
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class WebSite {
	public static void main(String[] args) throws Exception {
		try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress())) {
			while (true) {
				try (Socket socket = server.accept()) {
					InputStream in = socket.getInputStream();
					// The request ends with an empty line; a request body is not read.
					for (int c, n = 0; n < 4 && (c = in.read()) != -1;) {
						n = c == '\r' || c == '\n' ? n + 1 : 0;
					}
					socket.getOutputStream().write(
							"HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
