/*
 * Runs one device agent from the command line until the user presses Enter or input ends. The
 * agent is built with a lifecycle listener. Once startup completes, that listener registers a
 * heartbeat schedule with a 5-second interval. Incoming requests are echoed back on the device's
 * report topic. The shared scheduler is started before the agent. On shutdown, main calls stop and
 * then blocks on a latch that doServiceStopped releases. Only after that does it stop the
 * scheduler, so the scheduler outlives the agent's own teardown.
 */
package example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import com.fasterxml.jackson.databind.ObjectMapper;

import jp.co.welrirel.uniAgent.SchedulerUtil;
import jp.co.welrirel.uniAgent.ServiceManager;
import jp.co.welrirel.uniAgent.ServiceManagerActionListener;
import jp.co.welrirel.uniAgent.ServiceManagerFactory;
import jp.co.welrirel.uniAgent.SettingScheduleDto;
import jp.co.welrirel.uniAgent.callbackInterface.IAgentCustomCallback;

/**
 * uniAgent を使うデバイスアプリケーションの例。
 * 引数：グローバルデバイスID [IoTアクセスシークレット]。Enter（または入力の終わり）で停止する。
 */
public class ExampleDevice {

    /**
     * Kept in a static field rather than a local because the listener and callbacks below refer to
     * the agent, and a local assigned from the same call could not be used inside them.
     */
    private static ServiceManager agent;

    public static void main(String[] args) throws IOException, InterruptedException {
        // The global device ID comes first and defaults to device01. The access secret comes
        // second and has its own default.
        String gid = args.length > 0 ? args[0] : "device01";
        String secret = args.length > 1 ? args[1] : "secret";
        // For gid device01 this is uni/rep/device01/report. Each request is answered on this
        // topic.
        String reportTopic = "uni/rep/" + gid + "/report";
        // Released once by doServiceStopped, so main can wait for teardown to finish before
        // stopping the scheduler.
        CountDownLatch stopped = new CountDownLatch(1);

        // The device ID is passed both as the first argument and as the third. The tests pass a
        // fixed name in the third position instead.
        agent = ServiceManagerFactory.getFactory().getServiceManager(gid, secret, gid, "request", "report", "tcp://",
                new ServiceManagerActionListener() {
                    @Override
                    public void doStartupComplete() {
                        System.out.println("[listener] startup complete");
                        // 開始後、5秒周期のスケジュールを設定する
                        SettingScheduleDto dto = new SettingScheduleDto();
                        // No group is set, and ScheduleTest shows the job then lands in a group
                        // named after the gid.
                        dto.setScheduleName("heartbeat");
                        // Whatever is stored here comes back as the second argument of the job
                        // schedule callback, so each heartbeat prints the gid.
                        dto.setParamObj(gid);
                        SettingScheduleDto.SetSchedule schedule = dto.new SetSchedule();
                        schedule.setStartTimestamp(System.currentTimeMillis());
                        // The interval is in seconds: GetScheduleTriggerTest shows an interval of
                        // 3 becoming a 3000 ms repeat. No end timestamp is set here.
                        schedule.setInterval(5);
                        dto.getScheduleList().add(schedule);
                        agent.setSchedule(dto);
                    }

                    @Override
                    public void doStartupFailed() {
                        System.out.println("[listener] startup failed");
                    }

                    @Override
                    public void doConnectionLost() {
                        System.out.println("[listener] connection lost");
                    }

                    @Override
                    public void doServiceStopped() {
                        System.out.println("[listener] service stopped");
                        // Lets main proceed past stopped.await() to stop the scheduler.
                        stopped.countDown();
                    }
                });

        agent.setAgentCustomCallback(new IAgentCustomCallback() {
            @Override
            public void create() {
                System.out.println("[custom] create");
            }

            @Override
            public void startup() {
                System.out.println("[custom] startup");
            }

            @Override
            public String wakeup(String json) {
                System.out.println("[custom] wakeup " + json);
                // The wakeup notice is published exactly as received. The test recorder wraps it
                // instead, which shows this return value is what gets sent.
                return json;
            }

            @Override
            public boolean setup(String json) {
                System.out.println("[custom] setup " + json);
                // Startup only completes when setup returns true, so a payload Jackson cannot
                // parse as JSON makes this return false.
                try {
                    new ObjectMapper().readTree(json);
                    return true;
                } catch (IOException e) {
                    return false;
                }
            }

            @Override
            public void idle() {
                System.out.println("[custom] idle");
            }

            @Override
            public void shutdown() {
                System.out.println("[custom] shutdown");
            }

            @Override
            public void destroy() {
                System.out.println("[custom] destroy");
            }
        });
        agent.setAgentRequestCallback((topics, payload) -> {
            System.out.println("[request] " + Arrays.toString(topics) + " " + payload);
            // The payload is inserted as the value without quoting, so {"a":1} becomes
            // {"request":{"a":1}}. syncPublish returns false before the agent has started and for
            // an empty payload, as ServiceManagerTest checks.
            boolean sent = agent.syncPublish(reportTopic, "{\"request\":" + payload + "}");
            System.out.println("[request] answered on " + reportTopic + ": " + sent);
        });
        // The name is the schedule name ("heartbeat"), and the parameter is the object set on the
        // DTO.
        agent.setJobScheduleExecCallback((name, param) -> System.out.println("[schedule] " + name + " " + param));

        // Must run before agent.start: doStartupComplete registers a schedule, and stop removes
        // this agent's jobs from the scheduler.
        SchedulerUtil.start();
        // The third argument is false, so the agent publishes a wakeup notice and waits for a set
        // message whose type is listed last ("initial") before completing startup, as
        // ServiceManagerTest shows.
        agent.start(new String[] { "uni/cmd/" + gid + "/#" }, true, false, new String[] { "initial" });

        System.out.println("Press Enter to stop.");
        // readLine also returns when input ends, so closing stdin stops the agent as well.
        new BufferedReader(new InputStreamReader(System.in)).readLine();
        agent.stop();
        // Blocks until doServiceStopped fires. If the service never reports stopping, main waits
        // here indefinitely.
        stopped.await();
        SchedulerUtil.stop();
    }
}
