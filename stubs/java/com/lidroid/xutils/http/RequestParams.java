// Stand-in for xUtils 2's RequestParams: named text and File parts, encoded as a form, a query or multipart/form-data.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final List<String> names = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();

	public void addBodyParameter(String name, String value) {
		names.add(name);
		values.add(value == null ? "" : value);
	}

	public void addBodyParameter(String name, File file) {
		names.add(name);
		values.add(file);
	}

	public boolean hasFile() {
		for (Object v : values) {
			if (v instanceof File) {
				return true;
			}
		}
		return false;
	}

	/** The text parts as a URL-encoded UTF-8 form (name=value joined by &). */
	public String toQuery() throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < names.size(); i++) {
			if (values.get(i) instanceof String) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(names.get(i), "UTF-8")).append('=')
						.append(URLEncoder.encode((String) values.get(i), "UTF-8"));
			}
		}
		return sb.toString();
	}

	/** All parts as a multipart/form-data body; a missing file throws. */
	public byte[] toMultipart(String boundary) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < names.size(); i++) {
			Object v = values.get(i);
			String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + names.get(i) + "\"";
			if (v instanceof File) {
				File f = (File) v;
				head += "; filename=\"" + f.getName() + "\"\r\nContent-Type: application/octet-stream";
				byte[] data = Files.readAllBytes(f.toPath());
				out.write((head + "\r\n\r\n").getBytes("UTF-8"));
				out.write(data);
			} else {
				out.write((head + "\r\n\r\n" + v).getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}
}
