/*
 * Checks the Quartz triggers GetScheduleTrigger builds from a schedule entry. The key is
 * group.name-index. The interval is given in seconds and becomes a repeat interval in
 * milliseconds. An end timestamp of 0 means no end, and an interval of 0 means a single firing. A
 * one-time trigger fires once and, if late, fires immediately.
 */
package jp.co.welrirel.uniAgent.schedule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Date;

import jp.co.welrirel.uniAgent.SettingScheduleDto;

import org.junit.jupiter.api.Test;
import org.quartz.SimpleTrigger;

/**
 * スケジュールトリガーの規則
 */
class GetScheduleTriggerTest {

    private static SimpleTrigger trigger(long start, long end, int interval) {
        SettingScheduleDto.SetSchedule schedule = new SettingScheduleDto().new SetSchedule();
        schedule.setStartTimestamp(start);
        schedule.setEndTimestamp(end);
        schedule.setInterval(interval);
        // The final argument, 2, appears in the trigger key as the suffix "-2".
        return (SimpleTrigger) GetScheduleTrigger.getTrigger("group", "name", schedule, 2);
    }

    @Test
    void triggersFollowEndTimeAndInterval() {
        // 終了時刻あり・一定間隔あり：終了時刻まで繰り返す
        SimpleTrigger withInterval = trigger(1000, 9000, 3);
        assertEquals("group.name-2", withInterval.getKey().toString());
        assertEquals(new Date(1000), withInterval.getStartTime());
        assertEquals(new Date(9000), withInterval.getEndTime());
        // An interval of 3 seconds becomes a 3000 ms repeat. The trigger repeats indefinitely but
        // stops at the end time.
        assertEquals(3000, withInterval.getRepeatInterval());
        assertEquals(SimpleTrigger.REPEAT_INDEFINITELY, withInterval.getRepeatCount());

        // 終了時刻あり・一定間隔なし：一回だけ
        SimpleTrigger noInterval = trigger(1000, 9000, 0);
        assertEquals(new Date(9000), noInterval.getEndTime());
        // With an interval of 0 the repeat count is 0, so the trigger fires once at the start,
        // even though an end time is set.
        assertEquals(0, noInterval.getRepeatCount());

        // 終了時刻なし：間隔で繰り返し続ける
        SimpleTrigger noEnd = trigger(1000, 0, 5);
        // An end timestamp of 0 leaves the trigger with no end time.
        assertNull(noEnd.getEndTime());
        assertEquals(5000, noEnd.getRepeatInterval());
        assertEquals(SimpleTrigger.REPEAT_INDEFINITELY, noEnd.getRepeatCount());

        // 一回実行：開始時刻に一度、遅れた場合はすぐに実行
        SimpleTrigger once = (SimpleTrigger) GetScheduleTrigger.getOneTimeTrigger("gid", "name_one", 4000, 0);
        assertEquals("gid.name_one-0", once.getKey().toString());
        assertEquals(new Date(4000), once.getStartTime());
        assertEquals(0, once.getRepeatCount());
        assertEquals(SimpleTrigger.MISFIRE_INSTRUCTION_FIRE_NOW, once.getMisfireInstruction());
    }
}
