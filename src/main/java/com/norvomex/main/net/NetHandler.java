/*
 * Callback that receives a NetMsgTypes code and the response text, which is null when no network
 * was found.
 */
package com.norvomex.main.net;

public interface NetHandler {

	public void handle(int type, String result);
}
