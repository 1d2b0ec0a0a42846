package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the Miterix network's server (the ad server stand-in mounts it at /miterix/):
 * GET vast?appId= answers a VAST 2.0 linear ad whose media file is video.mp4 (the small video
 * miterix-ad.mp4 beside this file), banner?appId=&type= a display ad as JSON {text, clickUrl},
 * event?event=&appId=&adId= and click?adId= are recorded in reports.
 */
public class MiterixAnswers implements HttpHandler {

	static final File VIDEO = new File("stubs/adserver/miterix-ad.mp4");

	/** Each report and click received, as "event appId adId" or "click adId". */
	public final List<String> reports = new CopyOnWriteArrayList<String>();
	private final Set<String> appsWithoutMedia = new CopyOnWriteArraySet<String>();
	private int served;

	/** The VAST for this app will name no media file. */
	public void withoutMediaFile(String appId) {
		appsWithoutMedia.add(appId);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = AdServer.parse(exchange.getRequestURI().getRawQuery());
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/miterix/";
		String appId = query.get("appId");
		String adId = path.endsWith("/vast") || path.endsWith("/banner") ? "mx-" + (++served) : null;
		if (path.endsWith("/vast") && appId != null) {
			String media = appsWithoutMedia.contains(appId) ? ""
					: "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"64\" height=\"48\" bitrate=\"4\">"
							+ base + "video.mp4</MediaFile></MediaFiles>";
			AdServer.send(exchange, 200, "application/xml", ("<VAST version=\"2.0\"><Ad id=\"" + adId + "\"><InLine><AdSystem>Miterix</AdSystem>"
					+ "<AdTitle>Video for " + appId + "</AdTitle><Creatives><Creative><Linear><Duration>00:00:03</Duration>"
					+ "<VideoClicks><ClickThrough>" + base + "click?adId=" + adId + "</ClickThrough></VideoClicks>" + media
					+ "</Linear></Creative></Creatives><Extensions><Extension><VisitUsText>Visit the advertiser</VisitUsText>"
					+ "</Extension></Extensions></InLine></Ad></VAST>").getBytes("UTF-8"));
		} else if (path.endsWith("/video.mp4")) {
			AdServer.send(exchange, 200, "video/mp4", Files.readAllBytes(VIDEO.toPath()));
		} else if (path.endsWith("/banner") && appId != null) {
			AdServer.send(exchange, 200, "application/json", ("{\"text\":\"Miterix " + query.get("type") + " for " + appId
					+ "\",\"clickUrl\":\"" + base + "click?adId=" + adId + "\"}").getBytes("UTF-8"));
		} else if (path.endsWith("/event") && query.get("event") != null) {
			reports.add(query.get("event") + " " + appId + " " + query.get("adId"));
			AdServer.send(exchange, 200, "text/plain", new byte[0]);
		} else if (path.endsWith("/click")) {
			reports.add("click " + query.get("adId"));
			AdServer.send(exchange, 200, "text/html", "<html><body>The advertiser's page</body></html>".getBytes("UTF-8"));
		} else {
			AdServer.send(exchange, 404, "text/plain", new byte[0]);
		}
	}
}
