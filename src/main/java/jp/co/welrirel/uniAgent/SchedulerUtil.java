/*
 * Starts and stops the Quartz scheduler that StdSchedulerFactory provides, and logs failures
 * instead of throwing them.
 */
package jp.co.welrirel.uniAgent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;

/**
 * Schedulerユーティリティ
 *
 */

public class SchedulerUtil {

	/** log4j */
	private static final Logger log = LogManager.getLogger(SchedulerUtil.class);	
	
	/**
	 * Scheduler起動 
	 */
	public static void start() {
		Scheduler scheduler;
		try {
			// Each call builds a new factory, but getScheduler returns the scheduler already
			// registered under the configured name, so stop reaches the instance that start
			// launched.
			scheduler = new StdSchedulerFactory().getScheduler();
			scheduler.start();
			log.info("Scheduler start. name[" + scheduler.getSchedulerName() + "]");
		} catch (SchedulerException e) {
			// A failed start is only logged, so callers get no signal that jobs will not run.
			log.error("Scheduler start error.", e);
		}
	}
	
	/**
	 * Scheduler停止 と　job実行中の処理を待つ。
	 */
	public static void stop() {
		Scheduler scheduler;
		try {
			scheduler = new StdSchedulerFactory().getScheduler();
			scheduler.shutdown(true);		// 実行中の処理待つ。
			log.info("scheduler shutdown.");
		} catch (SchedulerException e) {
			log.error("Scheduler shutdown error.", e);
		}
	}
}
