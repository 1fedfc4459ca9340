/*
 * Test helpers shared by the agent tests. Recorder implements every application-side interface and
 * appends one string per call. Tests then poll that list with a timeout to check both which
 * callbacks ran and in what order. Peer is an independent MQTT client on the same broker: it
 * publishes messages to the agent and queues the payloads of its subscriptions. threads()
 * snapshots live threads by name prefix, so a test can check that the agent's threads end.
 */
package jp.co.welrirel.uniAgent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import jp.co.welrirel.uniAgent.callbackInterface.IAgentCustomCallback;
import jp.co.welrirel.uniAgent.callbackInterface.IAgentRequestCallback;
import jp.co.welrirel.uniAgent.callbackInterface.IJobScheduleExecCallback;
import jp.co.welrirel.uniAgent.properties.BrokerConfig;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * テスト用：アプリケーション側のコールバックと、同じブローカーにつなぐ別クライアント
 */
class AgentTestSupport {

    /** 待ち合わせの上限（ミリ秒） */
    static final long TIMEOUT = 15000;

    /**
     * アプリケーションのコールバックとリスナー。呼び出しを順に記録する。
     */
    static class Recorder implements ServiceManagerActionListener, IAgentCustomCallback, IAgentRequestCallback,
            IJobScheduleExecCallback {
        /**
         * Callbacks arrive on agent threads while the test thread reads, hence a copy-on-write
         * list.
         */
        final List<String> events = new CopyOnWriteArrayList<>();

        @Override public void create() { events.add("create"); }
        @Override public void startup() { events.add("startup"); }
        /**
         * Deliberately not recorded. It wraps the notice under "wrapped", so a test reading the
         * published wakeup can prove the callback's return value is what went out.
         */
        @Override public String wakeup(String json) { return "{\"wrapped\":" + json + "}"; }
        @Override public boolean setup(String json) { events.add("setup:" + json); return true; }
        @Override public void idle() { events.add("idle"); }
        @Override public void shutdown() { events.add("shutdown"); }
        @Override public void destroy() { events.add("destroy"); }
        @Override public void exec(String[] topics, String payload) {
            // The topic levels are joined with "|" and the calling thread's name is appended after
            // "@". This lets a test check that requests run on ProcessMessage- threads.
            events.add("exec:" + String.join("|", topics) + "=" + payload + "@" + Thread.currentThread().getName());
        }
        @Override public void exec(String scheduleName, Object paramObj) {
            // Ends with "@" plus the firing time in milliseconds. ScheduleTest parses that time to
            // check firing intervals and end times. A null parameter is recorded as "null".
            events.add("job:" + scheduleName + "=" + paramObj + "@" + System.currentTimeMillis());
        }
        @Override public void doStartupComplete() { events.add("complete"); }
        @Override public void doStartupFailed() { events.add("failed"); }
        @Override public void doConnectionLost() { events.add("lost"); }
        @Override public void doServiceStopped() { events.add("stopped"); }

        List<String> matching(String prefix) {
            return events.stream().filter(e -> e.startsWith(prefix)).collect(Collectors.toList());
        }

        /** prefix で始まる記録が count 件になるまで待ち、それらを返す。 */
        List<String> await(String prefix, int count) throws InterruptedException {
            long end = System.currentTimeMillis() + TIMEOUT;
            while (matching(prefix).size() < count) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timeout waiting for " + prefix + " x" + count + " in " + events);
                }
                Thread.sleep(20);
            }
            return matching(prefix);
        }

        String await(String prefix) throws InterruptedException {
            // Returns the first matching entry, not necessarily the newest.
            return await(prefix, 1).get(0);
        }
    }

    /**
     * 同じブローカーにつなぐ別クライアント。購読したメッセージのペイロードを受け取る。
     */
    static class Peer implements AutoCloseable {
        final MqttClient client;
        final BlockingQueue<String> received = new LinkedBlockingQueue<>();

        /** clientId が null の場合はUUID */
        Peer(String clientId, String... topics) throws MqttException {
            client = new MqttClient(BrokerConfig.getInstance().getUrl(),
                    clientId == null ? UUID.randomUUID().toString() : clientId, new MemoryPersistence());
            client.connect();
            for (String topic : topics) {
                // Subscribes at QoS 1 and queues each payload decoded as UTF-8, in arrival order.
                client.subscribe(topic, 1, (t, m) -> received.add(new String(m.getPayload(), StandardCharsets.UTF_8)));
            }
        }

        void publish(String topic, String payload) throws MqttException {
            // Publishes at QoS 1 and not retained, so later tests do not see this message again.
            client.publish(topic, payload.getBytes(StandardCharsets.UTF_8), 1, false);
        }

        String next(long millis) throws InterruptedException {
            // Returns null if nothing arrives within the given time. Tests use this to assert that
            // no message was sent.
            return received.poll(millis, TimeUnit.MILLISECONDS);
        }

        String next() throws InterruptedException {
            // Like next(long), but a missing message fails the test instead of returning null.
            String message = next(TIMEOUT);
            if (message == null) {
                throw new AssertionError("no message");
            }
            return message;
        }

        @Override
        public void close() throws MqttException {
            // Disconnecting before closing is required, since Paho refuses to close a connected
            // client.
            client.disconnect();
            client.close();
        }
    }

    /** 生きているスレッドのうち名前が prefix で始まるもの */
    static List<Thread> threads(String... prefixes) {
        List<Thread> list = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (String prefix : prefixes) {
                if (thread.getName().startsWith(prefix)) {
                    list.add(thread);
                }
            }
        }
        return list;
    }
}
