package social.share;

import java.util.Date;

public final class Tweet {

	ds.framework.v3.util.DateHelper timestamp;

	public String userName;
	public String screenName;
	public String timeAgo;
	public String htmlText;

	public Tweet(String userName, String screenName, String htmlText, Date dateCreated) {

        this.userName = userName;
        this.screenName = screenName;

		this.htmlText = linkMentions(linkHashtags(linkUrls(escapeMarkup(htmlText))));
		// The creation time is converted from milliseconds to whole seconds, as an int, for
		// DateHelper; dateCreated must not be null.
		this.timestamp = new ds.framework.v3.util.DateHelper((int)(dateCreated.getTime() / 1000));
		this.timeAgo = this.timestamp.formatDateTime();

    }


	/**
	 * Only <, > and " are replaced; for example, a<b becomes a&lt;b.
	 */
	private static String escapeMarkup(String text) {

		StringBuilder escaped = new StringBuilder(text.length());

		for (int i = 0; i < text.length(); i++) {

			char c = text.charAt(i);

			switch (c) {
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '"': escaped.append("&quot;"); break;
				default: escaped.append(c);
			}

		}

		return escaped.toString();

	}

	private static String linkUrls(String html) {

		int start = 0;

		while (true) {

			start = html.indexOf("http://", start);

			if (start == -1) {

				break;

			} else {

				int urlEnd = html.indexOf(" ", start);

				if (urlEnd == -1) urlEnd = html.length();

				String url = html.substring(start, urlEnd);

				String linked = new StringBuilder(html.substring(0, start))
						.append("<a href=\"")
						.append(url)
						.append("\">")
						.append(url)
						.append("</a>").toString();

				// Scanning resumes after the closing tag, so the URL copied into href and into the
				// link text is not linked again.
				start = linked.length();

				if (urlEnd != linked.length()) {

					html = new StringBuilder(linked)
							.append(html.substring(urlEnd)).toString();

				} else {

					html = linked;

				}

			}

		}

		return html;

	}

	private static String linkHashtags(String html) {

		int start = 0;

		while (true) {

			start = html.indexOf("#", start);

			if (start == -1) {

				break;

			} else {

				int tagEnd = html.indexOf(" ", start);

				if (tagEnd == -1) tagEnd = html.length();

				// The tag name leaves out the #, and the link puts it back as %23 in the query, so
				// #news links to search?q=%23news.
				String tagName = html.substring(start + 1, tagEnd);

				String linked = new StringBuilder(html.substring(0, start))
						.append("<a href=\"http://mobile.twitter.com/search?q=%23")
						.append(tagName).append("\">#")
						.append(tagName)
						.append("</a>").toString();

				// Continue after the anchor, past the # in its text.
				start = linked.length();

				if (tagEnd != linked.length()) {

					html = new StringBuilder(linked)
							.append(html.substring(tagEnd)).toString();

				} else {

					html = linked;

				}

			}

		}

		return html;

	}

	private static String linkMentions(String html) {

		int start = 0;

		while (true) {

			start = html.indexOf("@", start);

			if (start == -1) {

				break;

			} else {

				int mentionEnd = html.indexOf(" ", start);
				if (mentionEnd == -1) mentionEnd = html.length();

				// The name runs from just after @ to the next space or the end; for example, "@bob
				// hi" gives bob.
				String userName = html.substring(start + 1, mentionEnd);

				String linked = new StringBuilder(html.substring(0, start))
						.append("<a href=\"http://mobile.twitter.com/").append(userName)
						.append("\">@").append(userName).append("</a>").toString();

				start = linked.length();

				if (mentionEnd != linked.length()) {

					html = new StringBuilder(linked)
							.append(html.substring(mentionEnd)).toString();

				} else {

					html = linked;

				}

			}

		}

		return html;

	}

}
