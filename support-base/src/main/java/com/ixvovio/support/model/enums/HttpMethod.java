/*
 * Names the request methods the HTTP helper classes are built with.
 */
package com.ixvovio.support.model.enums;

public enum HttpMethod {
	POST,
	PUT,
	GET,
	DELETE,
	OPTIONS,
	TRACE,
	HEADE
}
