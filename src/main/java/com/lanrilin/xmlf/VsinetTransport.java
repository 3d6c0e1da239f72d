/*
 * A TCP transport preset to the "vsinet" protocol name and port 2996.
 */
package com.lanrilin.xmlf;

import com.lanrilin.net.TcpTransport;

public class VsinetTransport extends TcpTransport {
	static final int DEFAULT_PORT = 2996;
	static final String DEFAULT_PROTOCOL = "vsinet";

	public VsinetTransport() {
		super(DEFAULT_PROTOCOL, DEFAULT_PORT);
	}

}
