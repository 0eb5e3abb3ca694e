/*
 * Sends text fields and files to a URL as one multipart/form-data POST over HttpURLConnection and
 * returns the body of a 200 response as a string. Callers build FormFile entries, which open a
 * file stream (optionally after downscaling and recompressing an image). upload writes every field
 * part, then every file part, then the closing boundary, and closes the file streams whether or
 * not the request succeeds.
 */
package com.cn.valrinia.hotel.business.multipart;

import android.util.Log;

import com.cn.valrinia.hotel.business.util.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class MultipartUploader {
	private static int connectTimeout = 40 * 1000;
	private static int readTimeout = 40 * 1000;

	/**
	 * 表单提交：以 multipart/form-data 方式上传参数和文件，成功(200)时返回响应内容，否则返回 null
	 */
	public static String upload(final String actionUrl, final Map<String, String> params,
			final ArrayList<FormFile> file) {
		String resultString = null;
		// With no files, null is returned before any connection is opened, even if params has
		// entries.
		if (file == null || file.size() < 1) return resultString;
		// A random UUID serves as the boundary, so it is unlikely to occur inside any field or
		// file data.
		final String boundary = UUID.randomUUID().toString();

		ByteArrayOutputStream baos = null;
		StringBuffer buffer = null;

		// Each field becomes a part: a "--boundary" line, a Content-Disposition header, a blank
		// line, then the value and CRLF.
		if (params != null && params.size() > 0) {
			buffer = new StringBuffer();
			for (final Iterator<String> iter = params.keySet().iterator(); iter.hasNext();) {
				final String name = iter.next();
				final String value = params.get(name);
				buffer.append("--").append(boundary).append("\r\n");
				buffer.append("Content-Disposition: form-data; name=\"").append(name).append("\"")
						.append("\r\n").append("\r\n");
				buffer.append(value).append("\r\n");
			}
		}
		DataOutputStream output = null;

		HttpURLConnection conn = null;
		// The closing delimiter is the boundary with a trailing "--".
		final byte[] end_data = ("--" + boundary + "--\r\n").getBytes(); // 定义最后数据分隔线
		try {

			final URL url = new URL(actionUrl);
			conn = (HttpURLConnection) url.openConnection();
			// These 30-second timeouts are the ones applied to the connection.
			conn.setReadTimeout(30000);
			conn.setConnectTimeout(30000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "utf-8");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
			output = new DataOutputStream(conn.getOutputStream());
			// All text fields are written before any file part.
			if (buffer != null) output.write(buffer.toString().getBytes());
			// 上传文件
			for (final FormFile formFile : file) {
				final StringBuffer fileParams = new StringBuffer();
				fileParams.append("Content-Disposition: form-data;");
				fileParams.append("name=\"").append(formFile.getFieldName()).append("\";");
				fileParams.append("filename=\"").append(formFile.getFileName()).append("\"")
						.append("\r\n");
				fileParams.append("Content-Type: ").append(formFile.getMimeType()).append("\r\n")
						.append("\r\n");
				// Each file part opens with the boundary, then headers naming the field and file
				// name, then a blank line before the content.
				output.write(("--" + boundary + "\r\n" + fileParams.toString()).getBytes());
				byte[] bytes = new byte[1024];
				int length = 0;
				// 如果有流，比如上传图片
				if (formFile.getStream() != null) {
					final InputStream fis = formFile.getStream();
					while ((length = fis.read(bytes, 0, bytes.length)) != -1) {
						output.write(bytes, 0, length);
					}
					formFile.getStream().close();

				}
				else if (formFile.getBytes() != null) {
					output.write(formFile.getBytes(), 0, formFile.getBytes().length);
				}
				// CRLF ends the part's content so the next boundary starts on its own line.
				output.write("\r\n".getBytes());
			}
			// 发送数据到服务器
			output.write(end_data);
			output.flush();

			output.close();
			output = null;
			// getResponseCode sends the request and waits for the status. Any other status leaves
			// the result null.
			final int responseCode = conn.getResponseCode(); // 调用此方法就不必再使用conn.connect()方法
			if (responseCode == 200) {
				baos = new ByteArrayOutputStream();
				final InputStream in = conn.getInputStream();
				byte[] temp = new byte[8192];
				int len;
				while ((len = in.read(temp)) != -1) {
					baos.write(temp, 0, len);
				}
				in.close();

				baos.flush();
				baos.close();
				// The body is decoded with the platform default charset.
				resultString = new String(baos.toByteArray());
			} else {
				resultString = null;
			}

			return resultString;
		} catch (final MalformedURLException e) {
			// 失败时返回 null
		} catch (final IOException e) {
			// 失败时返回 null
		} finally {

			// This cleanup also runs after the return inside the try, so the connection is
			// released and the file streams are closed on success and on failure alike.
			try {
				if (baos != null) baos.close();

				if (conn != null) conn.disconnect();
				for (final FormFile formFile : file) {
					if (formFile.getStream() != null) formFile.getStream().close();
				}
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		return resultString;
	}

	/**
	 * 上传的文件实体
	 *
	 */
	public static class FormFile {

		private String fileName;
		private String fieldName;
		private InputStream stream;
		/**
		 * This type is used when the constructor is given a null content type.
		 */
		private String mimeType = "application/octet-stream";
		private byte[] bytes;

		public FormFile(final String fileName, final String filpath, final String formname,
				final String contentType, final boolean isCompress) {
			this.fileName = fileName;
			this.fieldName = formname;
			// If the file cannot be opened, the exception is only printed and stream stays null,
			// so the part goes out without content.
			try {
				if (isCompress) {
					Log.i("path", filpath);
					// When compressing, the image is decoded with the bounds 480 by 800 and
					// re-encoded with quality 50 before upload.
					stream = BitmapUtils.compressToStream(BitmapUtils.decodeSampledBitmap(filpath,
							480, 800), 50);
				} else {
					stream = new FileInputStream(filpath);
				}
			} catch (final FileNotFoundException e) {
				e.printStackTrace();
			}
			if (contentType != null) this.mimeType = contentType;
		}

		public InputStream getStream() {
			return stream;
		}

		public byte[] getBytes() {
			return bytes;
		}

		public String getFileName() {
			return fileName;
		}

		public String getFieldName() {
			return fieldName;
		}

		public String getMimeType() {
			return mimeType;
		}
	}
}
