/*
 * Loads one ad on a worker thread and reports it to a listener. startLoading starts run, which
 * posts the ad request through fetch in mode 0. The reply's lines become fields, and
 * resolveContent either reports a text ad at once or sets imagePending so that run loads the
 * picture in mode 1. Before reporting, fetchExtras requests the tracking urls in mode 2, whose
 * answers are ignored, while failed ad or image requests end in fail. The static session context
 * carries over between requests, and openLink later acts on the ad's link by dialing, sending an
 * SMS or opening a browser.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class AdResponse implements Runnable
{

	/**
	 * Set true only when fields[2] holds a non-blank link, and cleared again by startLoading.
	 */
	public boolean hasContent = false;
	private Image image;
	private Thread worker;
	/**
	 * Keeps run looping; it is cleared by fail or right after onAdFound, which lets the worker
	 * thread end.
	 */
	private volatile boolean running = false;
	private String contentType;
	private String linkType;

	/**
	 * session context returned by the ad server and sent back with every ad request
	 * (header "X-VSERV-CONTEXT")
	 */
	private static String sessionContext;

	/**
	 * Fields structure:
	 *
	 * fields[0]     content type image || text
	 * fields[1]     image url if image
	 * fields[2]     action target (http, tel, wtai or sms link)
	 * fields[4]     ad text description
	 * fields[7]     impression url
	 * fields[8]     additional urls delimited by ","
	 */
	private String[] fields;

	/**
	 * Cast to AdListener at each callback, so it must implement that interface.
	 */
	private Object listener;
	private volatile boolean pendingRequest = false;

	/**
	 * Set by resolveContent for an image ad; run then loads fields[1] in mode 1 and clears it.
	 */
	private volatile boolean imagePending = false;

	public AdResponse(Object listener)
	{
		this.listener = listener;
	}

	public final String getContentType()
	{
		return contentType;
	}

	private void resolveContent()
	{
		// A link with none of the known prefixes leaves linkType as it was, so openLink then
		// matches no branch.
		if (fields[2] != null && fields[2].trim().length() != 0) {
			hasContent = true;
			if (fields[2].startsWith("http://"))
			{
				linkType = "wap";
			}
			else if (fields[2].startsWith("tel:") || fields[2].startsWith("wtai://wp/mc;"))
			{
				linkType = "voice call";
			}
			else if (fields[2].startsWith("sms:") || fields[2].startsWith("smsto:"))
			{
				linkType = "sms";
			}
		}

		// decide whether the ad content is an image or a text
		if (fields[0] != null && fields[0].trim().length() != 0)
		{
			if (fields[0].equals("image"))
			{
				if (fields[1] != null && fields[1].trim().length() != 0)
				{
					contentType = "image";
					imagePending = true;
				}
			}
			else if (fields[0].equals("text"))
			{
				if (fields[4] != null && fields[4].trim().length() != 0)
				{
					contentType = "text";
					fetchExtras();
					((AdListener)listener).onAdFound(this); // WE'RE SET FOR RETURN!
					running = false;
				}
			}
		}
		// Reached when the type is neither text nor image, or its url or text line is blank; the
		// text path clears running first and so skips this.
		if (running && !imagePending)
		{
			fail();
		}
	}

	/**
	 * Starts a worker thread that requests a new ad.
	 */
	public final void startLoading()
	{
		// All flags are set before the thread starts, so its first pass already sees the pending
		// request.
		running = true;

		hasContent = false;
		imagePending = false; // reset loading of image on new request
		pendingRequest = true;

		worker = null;
		worker = new Thread(this);
		worker.start();
	}

	private void fail()
	{
		((AdListener)listener).onAdNotFound();
		running = false;
	}

	/**
	 * Fetches the given url and follows redirects.
	 * mode 0 posts the ad request and parses the response into the content fields,
	 * mode 1 loads the ad image and mode 2 only requests the url.
	 *
	 * @param url the url to fetch
	 * @param mode the kind of request
	 */
	private void fetch(String url, int mode)
	{
		HttpConnection connection = null;
		InputStream stream = null;
		OutputStream outputStream = null;

		// POST params
		String postUrl = "";
		String postBody = "";

		if (mode == 0)
		{
			postUrl = url.substring(0, url.indexOf("?"));
			postUrl += "?" + AdRequestCanvas.appId;
			postBody = url.substring(url.indexOf("?") + 1);
		}

		try
		{
			// Loops only to follow redirects; every other response code breaks out below.
			while (true)
			{
				if (mode == 0)
				{
					connection = (HttpConnection)Connector.open(postUrl, Connector.READ_WRITE);
				}
				else
				{
					connection = (HttpConnection)Connector.open(url, Connector.READ_WRITE);
				}

				if (mode == 0)
				{
					if (sessionContext != null && sessionContext.trim().length() != 0)
					{
						connection.setRequestProperty("X-VSERV-CONTEXT", sessionContext);
					}
					connection.setRequestMethod(HttpConnection.POST);
					connection.setRequestProperty("Content-Type",
												  "application/x-www-form-urlencoded");
					// The length counts the default-encoded bytes, the same bytes written just
					// after.
					connection.setRequestProperty("Content-length",
												  "" + postBody.getBytes().length);

					outputStream = connection.openOutputStream();
					outputStream.write(postBody.getBytes());
				}
				int rc = connection.getResponseCode();
				if (rc == HttpConnection.HTTP_TEMP_REDIRECT
					|| rc == HttpConnection.HTTP_MOVED_TEMP
					|| rc == HttpConnection.HTTP_MOVED_PERM)
				{
					// The target replaces both urls, so a mode 0 request re-posts the same body to
					// the new location.
					url = postUrl = connection.getHeaderField("location");
					if (outputStream != null)
					{
						outputStream.close();
					}
					connection.close();
				}
				else
				{
					if (rc == HttpConnection.HTTP_OK && mode != 2)
					{
						// The server's context replaces the stored one and is sent with later ad
						// requests from any instance.
						if (mode == 0 && connection.getHeaderField("X-VSERV-CONTEXT") != null)
						{
							sessionContext = connection.getHeaderField("X-VSERV-CONTEXT");
						}
						stream = connection.openInputStream();
						int length = (int)connection.getLength();
						int chunk = 0;
						// an answer of unknown length is read to its end
						ByteArrayOutputStream unsized = new ByteArrayOutputStream();
						// With a known length the first test fails, so no byte is consumed here.
						while (length < 0 && (chunk = stream.read()) != -1)
						{
							unsized.write(chunk);
						}
						byte[] data = length < 0 ? unsized.toByteArray() : new byte[length];
						int offset = length < 0 ? data.length : 0;
						// Skipped for an unknown length because offset already equals data.length;
						// otherwise a stream ending early throws EOFException and leads to fail.
						while (offset != data.length)
						{
							chunk = stream.read(data, offset, data.length - offset);
							if (chunk < 0)
							{
								throw new EOFException();
							}
							offset += chunk;
						}
						if (mode == 0)
						{
							String response = new String(data);
							if (response.trim().length() == 0)
							{
								fail();
							}
							else {
								fields = null;
								// A reply with fewer than three lines makes resolveContent index
								// past the array, which the catch below turns into fail.
								fields = split(response, "\n");
								resolveContent();
							}
						}
						else if (mode == 1)
						{
							image = null;
							image = Image.createImage(data, 0, data.length);
							fetchExtras();
							((AdListener)listener).onAdFound(this); // WE'RE SET FOR RETURN!
							running = false;
						}
					}
					else if (mode != 2)
					{
						// Tracking requests in mode 2 ignore non-200 answers and errors.
						fail();
					}
					break;
				}
			}
		}
		catch (Exception e)
		{
			if (mode != 2)
			{
				fail();
			}
		}
		finally
		{
			try
			{
				if (stream != null)
				{
					stream.close();
				}
				if (outputStream != null)
				{
					outputStream.close();
				}
				if (connection != null)
				{
					connection.close();
				}
				System.gc();
			}
			catch (Exception e)
			{
				fail();
			}
		}
	}

	/**
	 * fields[2] is a link of type: phone,sms,http then
	 * call a service to handle the passed components
	 */
	public final void openLink()
	{
		try
		{
			if ( (linkType.equals("voice call")))
			{
				if (fields[2] == null || fields[2].trim().length() == 0)
				{
					return;
				}
				if (fields[2].startsWith("tel:"))
				{
					// For "tel:12345" this dials "12345".
					dial(fields[2].substring(fields[2].lastIndexOf(':') + 1));
				}
				else if (fields[2].startsWith("wtai://wp/mc;"))
				{
					dial(fields[2].substring(fields[2].lastIndexOf(';') + 1));
				}
			}
			else if (linkType.equals("sms"))
			{
				if (fields[2] == null || fields[2].trim().length() == 0)
				{
					return;
				}
				// For "sms:12345?body=hi" the message is "hi" and the number "12345"; without a
				// "?" the substring throws and the outer catch ends the call without sending.
				String message = fields[2].substring(fields[2].lastIndexOf('=') + 1);
				String smsNo = fields[2].substring(fields[2].lastIndexOf(':') + 1,
												   fields[2].lastIndexOf('?'));
				String smsAddress = "sms://" + smsNo;

				MessageConnection con = null;
				try
				{
					con = (MessageConnection)Connector.open(smsAddress);
					TextMessage msg = (TextMessage)con.newMessage("text");
					msg.setPayloadText(message);
					con.send(msg);
				}
				catch (Exception e)
				{
				}
				finally
				{
					if (con != null)
					{
						con.close();
					}
				}
			}
			else if (linkType.equals("wap"))
			{
				if (fields[2] == null || fields[2].trim().length() == 0)
				{
					return;
				}
				String wapurl = fields[2].trim();
				try
				{
					// A true result means the request runs only after the MIDlet exits, so it
					// destroys itself.
					if (AdRequestCanvas.midlet.platformRequest("" + wapurl))
					{
						AdRequestCanvas.midlet.notifyDestroyed();
					}
				}
				catch (Exception e)
				{
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Always returns at least one element, with trailing pieces kept: "a\nb\n" gives "a", "b" and
	 * "".
	 */
	private static String[] split(String original, String delimiter)
	{
		Vector nodes = new Vector();
		int index = original.indexOf(delimiter);
		while (index >= 0)
		{
			nodes.addElement(original.substring(0, index));
			original = original.substring(index + delimiter.length());
			index = original.indexOf(delimiter);
		}
		nodes.addElement(original);
		String[] result = new String[nodes.size()];
		if (nodes.size() > 0)
		{
			for (int loop = 0; loop < nodes.size(); loop++)
			{
				result[loop] = (String)nodes.elementAt(loop);
				result[loop] = result[loop].trim();
			}
		}
		return result;
	}

	/**
	 * Requests the impression url and the additional urls of the ad.
	 */
	private void fetchExtras()
	{
		try
		{
			// the main impression url (internal fields[7])
			if (fields[7] != null && fields[7].trim().length() != 0)
			{
				// Each tracking url is requested in turn on the calling thread before the listener
				// hears of the ad.
				fetch(fields[7].trim(), 2);
			}

			// the additional urls (internal fields[8])
			if (fields[8] != null && fields[8].trim().length() != 0)
			{
				String[] fallbacks = split(fields[8].trim(), ",");

				if (fallbacks != null)
				{
					for (int i = 0; i < fallbacks.length; i++)
					{
						fetch(fallbacks[i].trim(), 2);
					}
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	// MIDLET REQUEST FOR PHONE # dial!
	private static void dial(String txt)
	{
		try
		{
			// As with links, a true result means the MIDlet has to exit for the call to be placed.
			if (AdRequestCanvas.midlet.platformRequest("tel:" + txt))
			{
				Display.getDisplay(AdRequestCanvas.midlet).setCurrent(null);
				AdRequestCanvas.midlet.notifyDestroyed();
			}
		}
		catch (Exception e)
		{
		}
	}

	public final Object getContent()
	{
		// Meant for use after onAdFound, when contentType is set; an image ad returns the Image, a
		// text ad its trimmed text line.
		if (contentType.equals("image"))
		{
			return image;
		}
		else {
			return fields[4].trim();
		}

	}

	public final void run()
	{
		try
		{
			// Each request flag is cleared only after fetch returns, and the loop keeps polling
			// until running is cleared.
			while (running)
			{
				if (pendingRequest)
				{
					fetch(AdRequestCanvas.oURLstr, 0);
					pendingRequest = false;
				}
				if (imagePending)
				{
					fetch(fields[1].trim(), 1);
					imagePending = false;
				}
			}
		}
		catch (Exception e)
		{
			fail();
		}
	}

}
