/*
 * Quartz job that hands each firing to the application. It reads the callback and the user
 * parameter from the merged job data map, takes the schedule name from the job key's name (the
 * group is left out), and calls the callback's exec with both.
 */
package jp.co.welrirel.uniAgent.schedule.job;

import jp.co.welrirel.uniAgent.callbackInterface.IJobScheduleExecCallback;
import jp.co.welrirel.uniAgent.schedule.ScheduleConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;

/**
 * スケジュールジョブ。
 * ジョブデータのコールバックへスケジュール名とユーザー設定パラメータを渡す。
 */
public class ScheduleJob implements Job {

    /** ログ出力 */
    private static final Logger log = LogManager.getLogger(ScheduleJob.class);

    @Override
    public void execute(JobExecutionContext context) {
        // The merged map combines job-detail and trigger data. The tests store the callback on the
        // job detail.
        JobDataMap jobDataMap = context.getMergedJobDataMap();
        IJobScheduleExecCallback callback = (IJobScheduleExecCallback) jobDataMap.get(ScheduleConstants.JOBDATAMAP_KEY_CALLBACK);
        String scheduleName = context.getJobDetail().getKey().getName();
        log.info("Schedule job execute : " + context.getJobDetail().getKey());
        callback.exec(scheduleName, jobDataMap.get(ScheduleConstants.JOBDATAMAP_KEY_USERPARAM));
    }
}
