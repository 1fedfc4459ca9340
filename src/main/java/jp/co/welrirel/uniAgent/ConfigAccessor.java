/*
 * Copies the proxy flag, host and port from the BrokerConfig singleton into constants once, at
 * class initialization, so later config changes go unseen.
 */
package jp.co.welrirel.uniAgent;

import jakarta.validation.constraints.NotEmpty;

import jp.co.welrirel.uniAgent.properties.BrokerConfig;

public class ConfigAccessor {
	
	@NotEmpty
	public static final boolean ENABLEPROXY = BrokerConfig.getInstance().isEnableProxy();
	public static final String PROXYHOST = BrokerConfig.getInstance().getProxyHost();
	public static final int PROXYPORT = BrokerConfig.getInstance().getProxyPort();

}
