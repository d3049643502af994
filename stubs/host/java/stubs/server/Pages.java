/*
 * Stand-in backend (see Server): the web pages the app's WebViews open on the hosts stubs/hosts
 * maps (FAQ, help, the terms, the challenge terms and the ADA web login, English folders only,
 * plain HTTP), and the exercise video files and preview images the video list names. The FAQ and
 * ADA pages call the "InBody" bridge their screens expose: callAndroid("close" / "success:<ADA no>"
 * / "fail:<text>") and changeLoginmode.
 */
package stubs.server;

import static stubs.server.Server.route;
import static stubs.server.Server.state;

import stubs.server.State.Row;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

final class Pages {
	/** A placeholder video: an MP4 file type box and nothing else. */
	private static final byte[] VIDEO = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

	private Pages() {
	}

	static void routes() {
		route("/static/video/*", q -> {
			if (State.first(state().videos, v -> v.s("VideoImageURL").endsWith(q.path)) != null)
				return new Server.Raw("image/jpeg", Preview.JPEG);
			return State.first(state().videos, v -> v.s("VideoURL").endsWith(q.path)) == null ? null : new Server.Raw("video/mp4", VIDEO);
		});
		route("/app2014/faq.html", q -> page("FAQ",
				"<h3>How do I log a meal?</h3><p>Open the food diary, tap a meal and pick foods or enter a simple estimate.</p>"
						+ "<h3>How do I connect my band?</h3><p>Turn on Bluetooth, then pick the band in the device settings.</p>"
						+ "<h3>Why is my food advice empty?</h3><p>Advice is made once you have taken the assessment.</p>"
						+ "<p><button onclick=\"InBody.callAndroid('close')\">Close</button></p>"));
		route("/app2014_en/help.html", q -> page("Help",
				"<p>Home shows today's steps, meals, exercise and sleep. Tap a panel to open its diary.</p>"
						+ "<p>Settings hold your profile, goals, units, alarms and the devices you use.</p>"));
		route("/app2014_en/service.html", q -> page("Terms of service",
				"<p>1. The service keeps your health records so that you can see them on any device you log in on.</p>"
						+ "<p>2. The service's advice is general advice, not medical advice.</p>"));
		route("/app2014_en/private.html", q -> page("Privacy policy",
				"<p>1. We keep your profile, measurements and diaries to run the service, and share them with no one.</p>"
						+ "<p>2. You can delete your account and its records at any time in Settings.</p>"));
		route("/app2014_en/challenge_service.html", q -> page("Challenge terms",
				"<p>1. A group has one leader and a set number of members; all of them join before the start date.</p>"
						+ "<p>2. Ranks are computed from the members' records for the length of the challenge.</p>"));
		route("/wcf/BravimexCHINA/Acclauth.aspx", q -> {
			if (!q.p.containsKey("AdaNo"))
				return page("ADA login", "<form method=\"get\"><p>ADA number <input name=\"AdaNo\"></p>"
						+ "<p>Password <input name=\"Pwd\" type=\"password\"></p><p><button>Log in</button></p></form>"
						+ "<p><a href=\"javascript:InBody.changeLoginmode('mastercode')\">Use a master code instead</a></p>"
						+ "<p><button onclick=\"InBody.callAndroid('close')\">Close</button></p>");
			Row ada = State.first(state().adas, a -> a.s("AdaNo").equals(q.s("AdaNo")) && a.s("AdaPwd").equals(q.s("Pwd")));
			String arg = ada == null ? "fail:Check your ADA number or password" : "success:" + ada.s("AdaNo");
			return page("ADA login", "<p>" + arg.substring(arg.indexOf(':') + 1) + "</p><script>InBody.callAndroid('" + arg + "');</script>");
		});
	}

	/** A placeholder preview image, one solid 160 x 90 JPEG, made when a preview is first asked for, not at start. */
	private static final class Preview {
		static final byte[] JPEG = preview();
	}

	private static byte[] preview() {
		BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				img.setRGB(x, y, 0x2E7D32);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "jpg", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	private static Server.Raw page(String title, String body) {
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
		return new Server.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}
}
