/*
 * Turns one schedule entry into a Quartz simple trigger keyed scheduleName-countTrigger in the
 * given group. getTrigger picks one of four shapes depending on whether an end time above zero and
 * a non-zero interval were given, and returns null when the builder rejects the values;
 * getOneTimeTrigger builds a single firing at a start time. Timestamps go straight into Date, so
 * they are epoch milliseconds, while intervals are in seconds.
 */
package jp.co.welrirel.uniAgent.schedule;

import java.util.Date;

import jp.co.welrirel.uniAgent.SettingScheduleDto;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;

/**
 * スケジュールトリガーの設定クラス
 *
 */
public class GetScheduleTrigger {

    /** ログ出力 */
    private static final Logger log = LogManager.getLogger(GetScheduleTrigger.class);

    /**
     * スケジュールトリガーを設定
     *
     * @param group グループ
     * @param scheduleName スケジュール固有名
     * @param schedule スケジュール設定
     * @param countTrigger トリガー数
     */
    public static Trigger getTrigger(final String group, final String scheduleName, final SettingScheduleDto.SetSchedule schedule, final int countTrigger) {
        log.info(scheduleName + " schedule trigger setting :" + group);

        Trigger trigger = null;

        // Epoch milliseconds; an end time of zero or below means the trigger has no end.
        long startTime = schedule.getStartTimestamp();
        long endTime = schedule.getEndTimestamp();
        int intarval = schedule.getInterval();

        log.info("Trigger set : " + startTime + " / " + endTime + " / " + intarval);
        try {
            if (endTime > 0) {
                log.debug("Trigger endTime ok.");
                // 終了時刻あり
                if (intarval == 0) {
                    // 一定間隔なし
                    trigger = TriggerBuilder.newTrigger().withIdentity(scheduleName + "-" + countTrigger, group).startAt(new Date(startTime))
                            .withSchedule(SimpleScheduleBuilder.simpleSchedule().withMisfireHandlingInstructionNextWithRemainingCount())
                            .endAt(new Date(endTime)).build();
                } else {
                    // Repeats every intarval seconds until endTime, e.g. start 10:00:00, interval
                    // 300 and end 10:12:00 fire at 10:00, 10:05 and 10:10. After missed firings
                    // the misfire rule skips to the next scheduled time with the remaining count.
                    trigger = TriggerBuilder.newTrigger().withIdentity(scheduleName + "-" + countTrigger, group).startAt(new Date(startTime))
                            .withSchedule(SimpleScheduleBuilder.simpleSchedule().withIntervalInSeconds(intarval).withMisfireHandlingInstructionNextWithRemainingCount().repeatForever())
                            .endAt(new Date(endTime)).build();
                }
            } else if (intarval == 0) {
                // 終了時刻なし・一定間隔なし
                trigger = TriggerBuilder.newTrigger().withIdentity(scheduleName + "-" + countTrigger, group).startAt(new Date(startTime))
                        .withSchedule(SimpleScheduleBuilder.simpleSchedule().withMisfireHandlingInstructionNextWithRemainingCount()).build();
            } else {
                // 終了時刻なし
                trigger = TriggerBuilder.newTrigger().withIdentity(scheduleName + "-" + countTrigger, group).startAt(new Date(startTime))
                        .withSchedule(SimpleScheduleBuilder.simpleSchedule().withIntervalInSeconds(intarval).withMisfireHandlingInstructionNextWithRemainingCount().repeatForever()).build();
            }
            // Reached only when a branch built the trigger, so the key is known here.
            log.debug("TriggerKey : " + trigger.getKey().toString());
        } catch (IllegalArgumentException e) {
            // The builder throws IllegalArgumentException for values it rejects, for example an
            // endTime earlier than startTime; the error is logged and null is returned.
            log.error("Schedule Trriger Error : ", e);
        }

        // Null means no trigger, which AgentScheduler skips without counting.
        return trigger;
    }


    /**
     * 1回実行スケジュールトリガーを設定
     *
     * @param group グループ
     * @param scheduleName スケジュール固有名
     * @param startTime 実行時刻
     * @param countTrigger トリガー数
     */
    public static Trigger getOneTimeTrigger(final String group, final String scheduleName, final long startTime, final int countTrigger) {
        log.info(scheduleName + " schedule onetimetrigger setting :" + group);

        log.info("Trigger set : " + startTime);
        // Fires once at startTime; if that firing is missed, the fire-now misfire rule runs it as
        // soon as the scheduler handles the misfire instead of dropping it. There is no try block
        // here, so builder exceptions reach the caller.
        Trigger trigger = TriggerBuilder.newTrigger().withIdentity(scheduleName + "-" + countTrigger, group).startAt(new Date(startTime)).withSchedule(SimpleScheduleBuilder.simpleSchedule().withMisfireHandlingInstructionFireNow()).build();
        log.debug("TriggerKey : " + trigger.getKey().toString());

        return trigger;
    }
}
