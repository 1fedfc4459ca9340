/*
 * Registers and removes Quartz jobs for one device. setSchedule and setOnetimeSchedule resolve the
 * group, falling back to the device id, then build a job through GetScheduleJob and a trigger set
 * through GetScheduleTrigger, and pass both to setTriggerToJob. The stop methods delete either the
 * jobs of one exact group or those of every group whose name starts with the device id. Each
 * method asks a new StdSchedulerFactory for the scheduler, and the shown code never starts or
 * shuts it down.
 */
package jp.co.welrirel.uniAgent.schedule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.welrirel.uniAgent.SettingScheduleDto;
import jp.co.welrirel.uniAgent.data.AppCallset;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.matchers.GroupMatcher;

/**
 * クォーツスケジュール管理
 */
public class AgentScheduler {

    /** ロガー */
    private static final Logger log = LogManager.getLogger(AgentScheduler.class);

    /** AppCallset */
    private AppCallset appCallset = null;

    /**
     * globalDeviceId
     */
    private String globalDeviceId = null;

    /**
     * コンストラクタ
     *
     * @param globalDeviceId GlobalDeviceID
     * @param appCallset AppCallset
     */
    public AgentScheduler(final String globalDeviceId, final AppCallset appCallset) {
        this.appCallset = appCallset;
        this.globalDeviceId = globalDeviceId;
    }

    /**
     * 新規スケジュール設定
     *
     * @param settingScheduleDto 送信データ
     */
    public void setSchedule(final SettingScheduleDto settingScheduleDto) {
        String group;

        // A null group falls back to the device id, so by default jobs land in a group named
        // exactly globalDeviceId, which the prefix match in getAllJobKeys also finds.
        if (settingScheduleDto.getGroup() == null) {
            // グループ指定なしはdeviceIdを設定
            group = globalDeviceId;
        } else {
            group = settingScheduleDto.getGroup();
        }
        String scheduleName = settingScheduleDto.getScheduleName();

        log.info("[" + globalDeviceId + "] group: " + group + ", scheduleName: " + scheduleName + " schedule setting start.");

        // job作成
        JobDetail quartzJob = GetScheduleJob.getJob(group, scheduleName, appCallset, settingScheduleDto.getParamObj());

        // trigger設定
        Set<Trigger> setTrigger = new HashSet<>();
        // countTrigger grows only when a trigger is built, so names stay consecutive: with three
        // entries where the second fails, the triggers are name-0 and name-1.
        int countTrigger = 0;
        // A null schedule list leaves the trigger set empty, and the job is still handed to
        // setTriggerToJob with no triggers.
        if (settingScheduleDto.getScheduleList() != null) {
            for (SettingScheduleDto.SetSchedule reqSchedule : settingScheduleDto.getScheduleList()) {
                Trigger trigger = GetScheduleTrigger.getTrigger(group, scheduleName, reqSchedule, countTrigger);
                if (trigger != null) {
                    setTrigger.add(trigger);
                    countTrigger++;
                }
            }
        }

        // job登録
        setTriggerToJob(quartzJob, setTrigger);

        // Logged whether or not registration succeeded, since the boolean from setTriggerToJob is
        // not checked.
        log.info("[" + globalDeviceId + "] group: " + group + ", scheduleName: " + scheduleName + " schedule setting end.");
    }

    /**
     * 1回実行スケジュール設定
     *
     * @param settingScheduleDto 送信データ
     */
    public void setOnetimeSchedule(final SettingScheduleDto settingScheduleDto) {
        String group;

        if (settingScheduleDto.getGroup() == null) {
            // グループ指定なしはdeviceIdを設定
            group = globalDeviceId;
        } else {
            group = settingScheduleDto.getGroup();
        }

        String scheduleName = settingScheduleDto.getScheduleName();

        log.info("[" + globalDeviceId + "] group: " + group + ", scheduleName: " + scheduleName + " schedule setting start.");

        // job作成
        JobDetail quartzJob = GetScheduleJob.getJob(group, scheduleName, appCallset, settingScheduleDto.getParamObj());

        // trigger設定
        Set<Trigger> setTrigger = new HashSet<>();

        int countTrigger = 0;
        if (settingScheduleDto.getScheduleList() != null) {
            for (SettingScheduleDto.SetSchedule reqSchedule : settingScheduleDto.getScheduleList()) {
                // Only the start timestamp of each entry is read; end time and interval are
                // ignored. Triggers are named from scheduleName plus "_one", e.g. "backup" gives
                // backup_one-0, backup_one-1, but the job keeps the plain name, so it has the same
                // job key as a repeating schedule of that name and group.
                Trigger trigger = GetScheduleTrigger.getOneTimeTrigger(group, scheduleName + "_one", reqSchedule.getStartTimestamp(), countTrigger);
                if (trigger != null) {
                    setTrigger.add(trigger);
                    countTrigger++;
                }
            }
        }

        // job登録
        setTriggerToJob(quartzJob, setTrigger);

        log.info("[" + globalDeviceId + "] group: " + group + ", scheduleName: " + scheduleName + " schedule setting end.");
    }

    /**
     * 全スケジュール停止
     *
     */
    public boolean stopSchedule() {

        log.info("ScheduleJob stop - ALL");
        boolean res = false;

        // Fetched before the try block; getAllJobKeys returns null when the scheduler lookup
        // fails.
        List<JobKey> list = getAllJobKeys();
        log.debug("All of jobKeyLlist " + list);

        try {

            Scheduler scheduler = new StdSchedulerFactory().getScheduler();
            log.info("Delete Jobs. Scheduler Name[" + scheduler.getSchedulerName() + "]");
            if (scheduler.isShutdown() == false) {
                // すべてのjob削除
                scheduler.deleteJobs(list);
            }
            // Set to true even when the scheduler was shut down and nothing was deleted; only a
            // SchedulerException leaves it false.
            res = true;

        } catch (SchedulerException e) {
            log.error("stopSchedule error.", e);
        }

        // Queries the scheduler a second time just to log what remains under the device prefix.
        log.debug("jobKeyset all deleted." + getAllJobKeys());

        return res;
    }

    /**
     * 指定されたグループスケジュール停止
     *
     */
    public boolean stopSchedule(String group) {

        log.info("ScheduleJob stop - group [" + group + "]");
        log.debug("jobKeyset bfore - " + getAllJobKeys());
        boolean res = false;

        try {
            Scheduler scheduler = new StdSchedulerFactory().getScheduler();
            log.info("Delete jobs. Scheduler Name[" + scheduler.getSchedulerName() + "]");

            // Exact group match, unlike the prefix match in getAllJobKeys: stopping "dev1" leaves
            // jobs in "dev1-x" untouched.
            GroupMatcher<JobKey> matcher = GroupMatcher.jobGroupEquals(group);
            List<JobKey> jobKeyList = new ArrayList<>(scheduler.getJobKeys(matcher));

            log.debug("jobKeyLlist of the target group " + jobKeyList);

            // Returns true only when the group had jobs; an empty group yields false, and a
            // shut-down scheduler still yields true without deleting anything.
            if (jobKeyList.isEmpty() == false) {
                if (scheduler.isShutdown() == false) {
                    // 対象グループのjob削除
                    scheduler.deleteJobs(jobKeyList);
                }
                res = true;
            } else {
                log.info("There are no jobKeys in the target group.");
            }

        } catch (SchedulerException e) {
            log.error("stopSchedule error.", e);
        }

        log.debug("jobKeyset after - " + getAllJobKeys());
        return res;
    }

    /**
     * ジョブ、トリガーをスケジューラーに登録
     *
     * @param quartzJob ジョブ
     * @param setTrigger セットトリガー
     *
     */
    private boolean setTriggerToJob(JobDetail quartzJob, Set<? extends Trigger> setTrigger) {
        // The map holds this one job with its triggers; scheduleJobs with replace set to true
        // overwrites a job or trigger already stored under the same key instead of throwing, so
        // applying the same group and name again updates the schedule.
        Map<JobDetail, Set<? extends Trigger>> mapJob = new HashMap<>();
        mapJob.put(quartzJob, setTrigger);

        try {
            Scheduler scheduler = new StdSchedulerFactory().getScheduler();
            log.info("scheduled jobs. Scheduler Name[" + scheduler.getSchedulerName() + "]");

            scheduler.scheduleJobs(mapJob, true);

            log.info("JobSet: " + mapJob.keySet());

        } catch (SchedulerException e) {
            log.error("setTriggerToJob error.", e);
            // Any SchedulerException from lookup or registration reports false; nothing is
            // rethrown.
            return false;
        }

        log.debug("jobKeyset - " + getAllJobKeys());
        return true;
    }

    /**
     * スケジューラーから全JobKeyを取得
     *
     * @return 該当JobKey
     *
     */
    private List<JobKey> getAllJobKeys() {
        try {
            Scheduler scheduler = new StdSchedulerFactory().getScheduler();
            log.info("Get jobkeys. Scheduler Name[" + scheduler.getSchedulerName() + "]");

            // globalDeviceIdで始まるJobKeyを抜き出し
            GroupMatcher<JobKey> matcher = GroupMatcher.jobGroupStartsWith(globalDeviceId);
            // A prefix match, so device id "dev1" also picks up groups "dev10" and "dev1-x", while
            // explicit groups that do not start with the device id are never returned, so the
            // all-jobs stop leaves them in place.
            List<JobKey> jobKeyList = new ArrayList<>(scheduler.getJobKeys(matcher));

            return jobKeyList;
        } catch (SchedulerException e) {
            log.error("get Schedule error.", e);
            // On failure callers get null rather than an empty list.
            return null;
        }
    }
}
