/*
 * Plain holder for the five values sent as a feed post.
 */
package com.fennonor.app.util;

public class FacebookShareMessage {
	public String name; 
	public String caption; 
	public String description; 
	public String link; 
	public String picture; 

	
}
