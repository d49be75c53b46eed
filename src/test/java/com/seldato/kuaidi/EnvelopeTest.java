package com.seldato.kuaidi;

import static org.junit.Assert.assertEquals;

import com.lidroid.xutils.http.ResponseInfo;
import com.seldato.kuaidi.net.HttpReuestCallBack;

import org.junit.Test;

public class EnvelopeTest extends AppTestCase {

	private static String parse(String body) {
		final String[] got = new String[1];
		new HttpReuestCallBack() {
			@Override
			public void success(String data, int resCode, String message, int redpaper) {
				got[0] = data + "|" + resCode + "|" + message + "|" + redpaper;
			}
		}.onSuccess(new ResponseInfo<String>(body));
		return got[0];
	}

	@Test
	public void fullEnvelopeHandsOnEachPartWithInfoAsText() {
		assertEquals("{\"a\":1}|1|ok|1", parse("{\"status\":1,\"info\":{\"a\":1},\"msg\":\"ok\",\"redpaper\":1}"));
		assertEquals("[{\"title\":\"t\"}]|0|bad|0", parse("{\"status\":0,\"info\":[{\"title\":\"t\"}],\"msg\":\"bad\"}"));
	}

	@Test
	public void missingKeysAndTextThatIsNotJsonGiveTheDefaults() {
		assertEquals("|0||0", parse("{}"));
		assertEquals("x|0||0", parse("{\"info\":\"x\"}"));
		assertEquals("|0||0", parse("<html>502 Bad Gateway</html>"));
		assertEquals("|0||0", parse(""));
	}
}
