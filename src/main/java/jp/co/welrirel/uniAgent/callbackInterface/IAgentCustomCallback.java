package jp.co.welrirel.uniAgent.callbackInterface;

/**
 * Lifecycle hooks: create runs only on first boot, and startup runs on every later boot. Each
 * connection to the master runs wakeup and then setup. shutdown may be skipped on an abnormal
 * power-off, so no state may rely on it.
 */
public interface IAgentCustomCallback {

	/**
	 * Executed at the time of the first boot of this application.
	 */
	public void create();

	/**
	 * Execute every time it starts. However, at the time of the first boot
	 * This processing is skipped.
	 */
	public void startup();

	/**
	 * It is executed every time a connection with the master is established.
	 * Perform initial processing that does not depend on data such as master data.
	 */
	public String wakeup(String deviceVersion);

	/**
	 * After establishing a connection with the master and getting the master data,
	 * Perform initialization processing that depends on the data.
	 *
	 * @return true:Success, false:Error
	 */
	public boolean setup(String jsonStr);

	/**
	 * Called when idle even once or more.
	 */
	public void idle();

	/**
	 * It is executed every time the power is temporarily turned off.
	 * However, the shutdown method will not be called if a problem occurs and
	 * the power is turned off without normally shutting down.
	 */
	public void shutdown();

	/**
	 * Executed when uninstalling this application.
	 */
	public void destroy();

}
