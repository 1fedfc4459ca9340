/*
 * Runs a real agent against the shared Quartz scheduler and checks how schedules behave: periodic
 * jobs fire, reusing a name replaces a job, end times and one-time jobs are honoured, jobs are
 * removed by group or all at once, and stopping the agent clears its jobs. The tests inspect jobs
 * through the default StdSchedulerFactory scheduler, which must be the same instance SchedulerUtil
 * starts.
 */
package jp.co.welrirel.uniAgent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import jp.co.welrirel.uniAgent.AgentTestSupport.Recorder;
import jp.co.welrirel.uniAgent.defaultCallback.DefJobScheduleExecCallback;
import jp.co.welrirel.uniAgent.schedule.ScheduleConstants;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.matchers.GroupMatcher;

/**
 * 起動したエージェントのスケジュールが Quartz からアプリケーションのコールバックを呼ぶテスト
 */
class ScheduleTest {

    private static Scheduler scheduler;

    private final Recorder recorder = new Recorder();
    private ServiceManager agent;

    @BeforeAll
    static void startScheduler() throws SchedulerException {
        SchedulerUtil.start();
        // Used only to look at job keys and job data. Scheduling itself goes through the agent.
        scheduler = new StdSchedulerFactory().getScheduler();
    }

    @AfterAll
    static void stopScheduler() throws SchedulerException {
        SchedulerUtil.stop();
        // Confirms that SchedulerUtil.stop shuts down this same scheduler instance.
        assertTrue(scheduler.isShutdown());
    }

    /** wakeup不要で開始したエージェント（withCallback=false はコールバック未設定） */
    private ServiceManager started(String gid, boolean withCallback) throws InterruptedException {
        // The recorder is passed as the lifecycle listener so each test can wait for "complete"
        // and "stopped".
        agent = ServiceManagerFactory.getFactory().getServiceManager(gid, "secret", "launcher", "request", "report",
                "tcp://", recorder);
        // When withCallback is false no job callback is set, and the last test checks which
        // callback the agent stores in that case.
        if (withCallback) {
            agent.setJobScheduleExecCallback(recorder);
        }
        // The third argument is true, so startup completes without a wakeup or an initial set
        // message.
        agent.start(new String[] { "uni/cmd/" + gid + "/#" }, true, true, new String[] { "init" });
        recorder.await("complete");
        return agent;
    }

    @AfterEach
    void stopAgent() throws InterruptedException {
        // Skipped when the test already stopped the agent itself, since the recorder would not see
        // a second "stopped".
        if (recorder.matching("stopped").isEmpty()) {
            agent.stop();
            recorder.await("stopped");
        }
    }

    private static SettingScheduleDto dto(String name, Object param, String group, long start, long end, int interval) {
        SettingScheduleDto dto = new SettingScheduleDto();
        dto.setScheduleName(name);
        dto.setParamObj(param);
        // A null group makes the job land in a group named after the gid, e.g. dev-sch.
        dto.setGroup(group);
        SettingScheduleDto.SetSchedule schedule = dto.new SetSchedule();
        schedule.setStartTimestamp(start);
        // An end of 0 means no end time, and an interval of 0 means a single firing (see
        // GetScheduleTriggerTest). The interval is in seconds.
        schedule.setEndTimestamp(end);
        schedule.setInterval(interval);
        dto.getScheduleList().add(schedule);
        return dto;
    }

    /** Java シリアライズで往復させた Dto */
    private static SettingScheduleDto serialized(SettingScheduleDto dto) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(dto);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return (SettingScheduleDto) in.readObject();
        }
    }

    private static List<JobKey> jobs(String group) throws SchedulerException {
        return List.copyOf(scheduler.getJobKeys(GroupMatcher.jobGroupEquals(group)));
    }

    /** 記録の時刻（job:name=param@時刻） */
    private static long time(String event) {
        // Parses after the last "@", so any "@" earlier in the name or parameter does not break
        // the time parse.
        return Long.parseLong(event.substring(event.lastIndexOf('@') + 1));
    }

    @Test
    void periodicScheduleFiresAndSameNameReplacesIt() throws Exception {
        started("dev-sch", true);
        long now = System.currentTimeMillis();
        agent.setSchedule(serialized(dto("every", "p1", null, now, 0, 1)));
        // With an interval of 1 second, two calls arrive about one second apart. The next line
        // checks that exactly one job exists, keyed by name in the gid group.
        recorder.await("job:every=p1", 2);
        assertEquals(List.of(JobKey.jobKey("every", "dev-sch")), jobs("dev-sch"));

        agent.setSchedule(dto("every", "p2", null, System.currentTimeMillis(), 0, 1));
        long replaced = System.currentTimeMillis();
        // A lone replacement trigger fires at about 0, 1000 and 2000 ms, so the third p2 call
        // lands roughly 2000 ms after replacement, well above the 1500 ms bound.
        List<String> calls = recorder.await("job:every=p2", 3);
        long elapsed = time(calls.get(2)) - replaced;
        // 置き換え前のトリガーが残っていれば1秒に2回呼ばれる
        assertTrue(elapsed >= 1500, "3 calls in " + elapsed + "ms");
    }

    @Test
    void scheduleEndsAtEndTimeAndOnetimeFiresOnce() throws Exception {
        started("dev-end", true);
        long now = System.currentTimeMillis();
        // Starting at now, ending at now+1500 with a 1-second interval, this should fire at now
        // and at now+1000, and never after now+1500.
        agent.setSchedule(dto("ending", null, null, now, now + 1500, 1));
        // An interval of 0 makes this a single firing 500 ms after now.
        agent.setOnetimeSchedule(dto("once", "o", null, now + 500, 0, 0));
        recorder.await("job:ending=null", 2);
        recorder.await("job:once=o");
        // Leaves time for any firing past the end time, or any repeat of the one-time job, to show
        // up before the counts are checked.
        Thread.sleep(2000);
        List<String> calls = recorder.matching("job:ending");
        assertTrue(time(calls.get(calls.size() - 1)) <= now + 1500, calls.toString());
        assertEquals(1, recorder.matching("job:once").size());
    }

    @Test
    void stopScheduleByGroupThenAll() throws Exception {
        started("dev-stop", true);
        long now = System.currentTimeMillis();
        agent.setSchedule(dto("own", "a", null, now, 0, 1));
        // An explicit group puts this job outside the agent's own gid group.
        agent.setSchedule(dto("grouped", "b", "dev-stop-g2", now, 0, 1));
        recorder.await("job:grouped", 1);
        recorder.await("job:own", 1);

        // Removes only the named group: its job is gone at once, while the gid-group job keeps
        // firing.
        agent.stopSchedule("dev-stop-g2");
        assertEquals(List.of(), jobs("dev-stop-g2"));
        int grouped = recorder.matching("job:grouped").size();
        int own = recorder.matching("job:own").size();
        // Waiting for two more own firings, with no new grouped ones, shows the grouped trigger
        // really stopped.
        recorder.await("job:own", own + 2);
        assertEquals(grouped, recorder.matching("job:grouped").size());

        agent.setSchedule(dto("grouped", "b", "dev-stop-g2", now, 0, 1));
        // With no argument, both the gid group and the extra group are emptied, so this covers
        // every group the agent scheduled into.
        agent.stopSchedule();
        assertEquals(List.of(), jobs("dev-stop"));
        assertEquals(List.of(), jobs("dev-stop-g2"));
    }

    @Test
    void agentStopRemovesItsSchedulesAndDefaultCallbackAnswers() throws Exception {
        started("dev-def", false);
        agent.setSchedule(dto("default", null, null, System.currentTimeMillis(), 0, 1));
        // The job data map holds the callback that ScheduleJob later invokes. Without an
        // application callback, a DefJobScheduleExecCallback is stored instead.
        Object callback = scheduler.getJobDetail(JobKey.jobKey("default", "dev-def")).getJobDataMap()
                .get(ScheduleConstants.JOBDATAMAP_KEY_CALLBACK);
        assertInstanceOf(DefJobScheduleExecCallback.class, callback);

        agent.stop();
        recorder.await("stopped");
        // Stopping the agent removes the jobs in its gid group. The @AfterEach hook then skips its
        // own stop because "stopped" is already recorded.
        assertEquals(List.of(), jobs("dev-def"));
    }
}
