/*
 * Contract for a request that can be started and described while it runs.
 */
package com.belbetor.games.chesstactics.controller.httprequest;

public interface MessageSender {
	public void executeMessage();
	public String getOnGoingProcessMessage();
}
