// Stand-in for the Facebook SDK 3.x user: the members the game reads.
package com.facebook.model;

public interface GraphUser {
	String getId();
	String getName();
}
