/*
 * Has no data fields and serves as a typed, serializable response body.
 */
package com.fennonor.app.rest.response;

import java.io.Serializable;

public class InviteFriendsResponse implements Serializable {
	
	private static final long serialVersionUID = -2875958515681837248L;
	
}
