package com.norvomex.main.restapi;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 百度开放平台 access_token 获取（client_credentials），并校验 scope
 */
public class TokenHolder {
	private static final String TOKEN_URL = "https://openapi.baidu.com/oauth/2.0/token";
	private final String apiKey;
	private final String secretKey;
	private final String scope;
	private String token;

	/**
	 * @param scope 需要的权限，如语音识别 "audio_voice_assistant_get"
	 */
	public TokenHolder(String apiKey, String secretKey, String scope) {
		this.apiKey = apiKey;
		this.secretKey = secretKey;
		this.scope = scope;
	}

	/** resfresh() 之前为 null */
	public String getToken() {
		return token;
	}

	/** 获取新的 token */
	public void resfresh() throws IOException, SoundRecogException {
		String getTokenURL = TOKEN_URL + "?grant_type=client_credentials"
				+ "&client_id=" + ConnUtil.urlEncode(apiKey)
				+ "&client_secret=" + ConnUtil.urlEncode(secretKey);
		HttpURLConnection conn = (HttpURLConnection) new URL(getTokenURL).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(8000);
		parseJson(ConnUtil.getResponseString(conn));
	}

	private void parseJson(String result) throws SoundRecogException {
		try {
			JSONObject json = new JSONObject(result);
			if (!json.has("access_token")) {
				throw new SoundRecogException("access_token not obtained, " + result);
			}
			if (!json.has("scope")) {
				throw new SoundRecogException("scope not obtained, " + result);
			}
			if (!json.getString("scope").contains(scope)) {
				throw new SoundRecogException("scope not exist, " + scope + "," + result);
			}
			token = json.getString("access_token");
		} catch (JSONException e) {
			throw new SoundRecogException("token result is not json, " + result);
		}
	}
}
