// Stand-in for Wikipedia, which can't be reached here: a small HTTP server that answers a page
// request with the saved page of that title (the path's last part, decoded, plus ".html") from
// a folder, and 404 for a page it doesn't hold. The app reaches it as its HTTP proxy
// (http.proxyHost=127.0.0.1, http.proxyPort=its port), keeping its own URL.
package wikipedia;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class WikipediaServer {
	private WikipediaServer() {
	}

	/** Serves the pages in folder on 127.0.0.1:port (0 picks a free port). */
	public static HttpServer start(int port, File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// Only the last path segment is used, so a title containing "/" is looked up by its
			// tail.
			File page = new File(folder, path.substring(path.lastIndexOf('/') + 1) + ".html");
			int status = page.isFile() ? 200 : 404;
			byte[] body = status == 200 ? Files.readAllBytes(page.toPath()) : "Not Found".getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Wikipedia stand-in on 127.0.0.1:" + server.getAddress().getPort());
	}
}
