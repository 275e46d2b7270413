package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 서버 통신 클래스 (form POST)
 * 파라미터를 application/x-www-form-urlencoded 로 전송하고 응답 본문을 돌려준다.
 * 실패하면 null 을 돌려준다.
 */
public class HttpClient {

	/**
	 * @param url 요청 주소
	 * @param tries 시도 횟수
	 * @param params 전송 파라미터
	 * @return 응답 본문, 실패 시 null
	 */
	public String post(String url, int tries, List<? extends NameValuePair> params) {
		return post(url, tries, params, null);
	}

	/**
	 * @param cookie Cookie 헤더로 보낼 값 (null 이면 보내지 않음)
	 */
	public String post(String url, int tries, List<? extends NameValuePair> params, String cookie) {
		// At least one attempt is made even when tries is 0 or negative. Only IOExceptions are
		// retried, and the first success returns at once.
		for (int i = 0; i < Math.max(tries, 1); i++) {
			try {
				return send(url, params, cookie);
			} catch (IOException e) {
				CommonUtils.log(CommonUtils.LogLevel.ERROR, "post " + url + " : " + e);
			}
		}
		return null;
	}

	private String send(String url, List<? extends NameValuePair> params, String cookie) throws IOException {
		StringBuilder body = new StringBuilder();
		for (NameValuePair pair : params) {
			// Pairs are joined as name=value with '&', and a null value becomes empty. For
			// example, a=1 and b=null give a=1&b=.
			if (body.length() > 0) body.append('&');
			body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Connect and read each time out after 10 seconds. A timeout surfaces as an
			// IOException and counts as one failed try.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			if (cookie != null) conn.setRequestProperty("Cookie", cookie);
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200, including other 2xx codes, counts as a failure and is
			// retried.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
			in.close();
			return buf.toString("UTF-8");
		} finally {
			// Runs on both the success and the failure path.
			conn.disconnect();
		}
	}
}
