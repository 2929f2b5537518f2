/*
 * Status plus one IntentBriteAd. An instance serializes with its ad only if IntentBriteAd is
 * Serializable as well.
 */
package com.fennonor.app.rest.response;

import com.fennonor.app.rest.model.IntentBriteAd;
import java.io.Serializable;

/**
 * An IntentBrite ad reply.
 */
public class IntentBriteResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;
	private IntentBriteAd ad;

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public IntentBriteAd getAd() {
		return ad;
	}
	public void setAd(IntentBriteAd ad) {
		this.ad = ad;
	}
}
