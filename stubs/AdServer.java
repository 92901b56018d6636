/*
 * Stand-in for the Obrorex ad server, which this project cannot reach. It is not the real
 * service: a small HTTP server for this machine that answers the two services the ad client in
 * com.obrorex.client.real calls, so that the banner and the profile form can be run and tested.
 *
 *   java stubs/AdServer.java [port]      (default 8090; the MIDlet's Obrorex-Server points at it)
 *
 * POST /ad   body <i>userId</i>              answers the text of an ad.
 * POST /pr   body <i>userId</i>              answers that user's profile fields in ProfileForm's tag
 *                                            format (te, tf, ex, ml, da); a user with no save gets
 *                                            the defaults below.
 * POST /pr   body <i>userId</i><tf>..</tf>.. a save: the values sent are kept for that user and
 *                                            come back in the next load.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdServer {
	static final String AD = "Argo Gold: three new maps!";
	/** The fields of a new profile: tag, label, and the rest of the entry after the label. */
	static final String[][] DEFAULTS = {
		{"te", "", "Deine Daten bei Obrorex"},
		{"tf", "Name", "Jason;20;ANY;1"},
		{"tf", "Alter", "25;3;NUM"},
		{"ex", "Geschlecht", "m;w;0"},
		{"ml", "Interessen", "Spiele;Musik;Sport;0,2"},
		{"da", "Geburtstag", "1990;5;17"},
	};
	static final Pattern FIELD = Pattern.compile("<(tf|ex|ml|da)>([^;<]*);([^<]*)</\\1>");
	static final Map<String, Map<String, String>> profiles = new ConcurrentHashMap<>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/ad", exchange -> answer(exchange, AD));
		server.createContext("/pr", exchange -> {
			String body = read(exchange.getRequestBody());
			String user = body.replaceAll("(?s)^<i>(.*?)</i>.*", "$1");
			Map<String, String> profile = profiles.computeIfAbsent(user, u -> defaults());
			Matcher field = FIELD.matcher(body);
			boolean save = false;
			while (field.find()) {
				save = true;
				String key = field.group(1) + ":" + field.group(2);
				if (profile.containsKey(key)) {
					profile.put(key, merge(field.group(1), profile.get(key), field.group(3)));
				}
			}
			answer(exchange, save ? "OK" : format(profile));
		});
		server.start();
		System.out.println("AdServer listening on http://localhost:" + port + "/");
	}

	static Map<String, String> defaults() {
		Map<String, String> profile = new LinkedHashMap<>();
		for (String[] d : DEFAULTS) {
			profile.put(d[0] + ":" + d[1], d[2]);
		}
		return profile;
	}

	/** Puts the values of a save (ProfileForm's collectData format) into the stored entry. */
	static String merge(String tag, String stored, String sent) {
		String[] s = stored.split(";", -1);
		switch (tag) {
			case "tf":
				s[0] = sent;
				break;
			case "ex":
				s[s.length - 1] = sent.equals("-1") ? "" : sent;
				break;
			case "ml":
				s[s.length - 1] = sent.replace(';', ',');
				break;
			default:
				// "1990-5-17" (year, month from 1, day) is kept as "1990;5;17".
				return sent.replace('-', ';');
		}
		return String.join(";", s);
	}

	static String format(Map<String, String> profile) {
		StringBuilder out = new StringBuilder();
		for (Map.Entry<String, String> e : profile.entrySet()) {
			String tag = e.getKey().substring(0, 2);
			String label = e.getKey().substring(3);
			out.append('<').append(tag).append('>').append(label.isEmpty() ? "" : label + ";")
				.append(e.getValue()).append("</").append(tag).append('>');
		}
		return out.toString();
	}

	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		in.transferTo(buffer);
		return buffer.toString(StandardCharsets.UTF_8);
	}

	static void answer(HttpExchange exchange, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
