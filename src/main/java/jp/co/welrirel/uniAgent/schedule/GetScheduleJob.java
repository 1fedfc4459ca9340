/*
 * Builds the Quartz JobDetail that runs ScheduleJob under the key made of scheduleName and group,
 * with a JobDataMap carrying the AppCallset callback and, when given, the user parameter under the
 * keys from ScheduleConstants.
 */
package jp.co.welrirel.uniAgent.schedule;

import jp.co.welrirel.uniAgent.data.AppCallset;
import jp.co.welrirel.uniAgent.schedule.job.ScheduleJob;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;

/**
 * スケジュールジョブの設定クラス
 *
 */
public class GetScheduleJob {

    /** ログ出力 */
    private static final Logger log = LogManager.getLogger(GetScheduleJob.class);

    /**
     * スケジュールジョブを作成
     *
     * @param group グループ
     * @param scheduleName スケジュール固有名
     * @param appCallset ユーザー定義コールバック
     * @param paramObj ユーザー付加情報
     *
     */
    public static JobDetail getJob(final String group, final String scheduleName, final AppCallset appCallset, final Object paramObj) {
        JobDataMap jobDataMap = new JobDataMap();
        // appCallset must not be null because its getter is called unconditionally; the callback
        // it returns is stored as is.
        jobDataMap.put(ScheduleConstants.JOBDATAMAP_KEY_CALLBACK, appCallset.getJobScheduleExecCallback());

        // With no parameter, the user_param key is left out of the map entirely rather than stored
        // as null.
        if (paramObj != null) {
            jobDataMap.put(ScheduleConstants.JOBDATAMAP_KEY_USERPARAM, paramObj);
        }

        log.info("Schedule job setting : " + group + " / " + scheduleName);
        // Identity order is name then group, so the resulting key prints as group.scheduleName.
        JobDetail job = JobBuilder.newJob(ScheduleJob.class).withIdentity(scheduleName, group).usingJobData(jobDataMap).build();
        log.info("jobKey : " + job.getKey().toString());

        return job;
    }

}
