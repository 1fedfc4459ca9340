/*
 * Drives agents built by the factory against a live MQTT broker, with Recorder capturing every
 * callback and Peer acting as the other side of the conversation. Each test builds its agent
 * through newAgent, which registers the recorder for all callbacks. The tests cover startup with
 * and without a wakeup handshake, request and set routing, publishing, shutdown order and thread
 * cleanup, connection loss, failed and refused startups, and configuration precedence. After each
 * test, an agent still running is stopped and awaited.
 */
package jp.co.welrirel.uniAgent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import jp.co.welrirel.uniAgent.AgentTestSupport.Peer;
import jp.co.welrirel.uniAgent.AgentTestSupport.Recorder;
import jp.co.welrirel.uniAgent.properties.BrokerConfig;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * ファクトリーが生成するエージェントを mosquitto に対して動かすテスト
 */
class ServiceManagerTest {

    /**
     * A set message completes the wakeup handshake only when its type is one of these.
     */
    private static final String[] INITIAL_SET_TYPES = { "init", "initial" };

    private final Recorder recorder = new Recorder();
    private ServiceManager agent;

    private ServiceManager newAgent(String gid, String secret, String requestApp) {
        // A null requestApp is used by the startup-failure test, where only one of the request and
        // report protocols is given.
        agent = ServiceManagerFactory.getFactory().getServiceManager(gid, secret, "launcher", requestApp, "report",
                "tcp://", recorder);
        agent.setAgentCustomCallback(recorder);
        agent.setAgentRequestCallback(recorder);
        agent.setJobScheduleExecCallback(recorder);
        return agent;
    }

    private static String[] commandTopics(String gid) {
        return new String[] { "uni/cmd/" + gid + "/#" };
    }

    /** wakeup不要で開始し、開始完了を待つ */
    private ServiceManager started(String gid) throws InterruptedException {
        newAgent(gid, "secret", "request").start(commandTopics(gid), true, true, INITIAL_SET_TYPES);
        recorder.await("complete");
        return agent;
    }

    @AfterEach
    void stopAgent() throws InterruptedException {
        // Skips the stop when the test already stopped the agent, or when startup failed and there
        // is nothing to stop.
        if (agent != null && recorder.matching("stopped").isEmpty() && recorder.matching("failed").isEmpty()) {
            agent.stop();
            recorder.await("stopped");
        }
    }

    @Test
    void startWithWakeupWaitsForInitialSetMessage() throws Exception {
        // The peer subscribes to "wup", the topic the wakeup notice arrives on in this setup.
        try (Peer peer = new Peer(null, "wup")) {
            // The third argument is false, so the agent publishes a wakeup and holds startup until
            // an initial set message arrives.
            newAgent("dev-wup", "secret", "request").start(commandTopics("dev-wup"), true, false, INITIAL_SET_TYPES);

            // The notice passed through Recorder.wakeup, so the agent's own JSON sits under
            // "wrapped".
            JsonNode wakeup = new ObjectMapper().readTree(peer.next()).get("wrapped");
            assertEquals("started", wakeup.get("type").textValue());
            assertTrue(wakeup.get("timestamp").asLong() > 0);
            assertFalse(wakeup.get("version").textValue().isEmpty());
            assertEquals(List.of("create", "startup"), recorder.events);

            // 初期メッセージでないもの（JSONでない、typeなし、対象外のtype）は待ち続け、タイマー満了でwakeupを再送する
            String setTopic = "uni/cmd/dev-wup/a/b/set/c";
            peer.publish(setTopic, "not json");
            peer.publish(setTopic, "{}");
            peer.publish(setTopic, "{\"type\":\"other\"}");
            // This is the resent wakeup. No setup is recorded, because none of the three messages
            // is an initial set.
            peer.next();
            assertEquals(List.of("create", "startup"), recorder.events);

            peer.publish(setTopic, "{\"type\":\"initial\"}");
            recorder.await("complete");
            // Shows the order once the initial set arrives: setup receives the raw payload, then
            // idle runs, then startup is reported complete.
            assertEquals(List.of("create", "startup", "setup:{\"type\":\"initial\"}", "idle", "complete"),
                    recorder.events);
        }
    }

    @Test
    void startWithoutWakeupCompletesAtOnce() throws Exception {
        try (Peer peer = new Peer(null, "wup")) {
            started("dev-nowup");
            // 開始済みのエージェントへの再度の start() は何もしない
            agent.start(commandTopics("dev-nowup"), true, true, INITIAL_SET_TYPES);
            assertEquals(List.of("create", "startup", "idle", "complete"), recorder.events);
            // Without the wakeup handshake, nothing reaches the wakeup topic within a second.
            assertNull(peer.next(1000));
        }
    }

    @Test
    void requestsReachExecAndSetReachesSetup() throws Exception {
        started("dev-req");
        try (Peer peer = new Peer(null)) {
            peer.publish("uni/cmd/dev-req/a/b/get/c", "hello");
            String exec = recorder.await("exec:");
            // Topic levels arrive split on "/", and exec runs on a ProcessMessage- thread. A sixth
            // level other than "set" is routed to exec.
            assertTrue(exec.startsWith("exec:uni|cmd|dev-req|a|b|get|c=hello@ProcessMessage-"), exec);

            peer.publish("uni/cmd/dev-req/a/b/set/c", "{\"k\":1}");
            // After startup, a set message goes straight to setup with its payload.
            assertEquals("setup:{\"k\":1}", recorder.await("setup:"));
        }
    }

    @Test
    void syncAndAsyncPublishReachSubscriber() throws Exception {
        String topic = "uni/rep/dev-pub/a";
        // Publishing before start returns false instead of throwing.
        assertFalse(newAgent("dev-pub", "secret", "request").syncPublish(topic, "before start"));
        started("dev-pub");
        try (Peer peer = new Peer(null, topic)) {
            assertTrue(agent.syncPublish(topic, "text"));
            assertEquals("text", peer.next());
            assertTrue(agent.syncPublish(topic, "bytes".getBytes(StandardCharsets.UTF_8)));
            assertEquals("bytes", peer.next());
            // An empty payload is refused, and the refusal is reported as false.
            assertFalse(agent.syncPublish(topic, ""));

            agent.asyncPublish(topic, "async", true);
            assertEquals("async", peer.next());
            // Exactly one copy of the async message arrives.
            assertNull(peer.next(500));
        }
    }

    @Test
    void stopShutsDownDisconnectsAndEndsThreads() throws Exception {
        String[] prefixes = { "ServiceManagerEvent-", "IntervalTimer-", "PahoWorker-", "ProcessMessage-", "PublishExecutor-" };
        // Threads left over from earlier tests are captured first so that only this agent's
        // threads are checked.
        List<Thread> before = AgentTestSupport.threads(prefixes);
        started("dev-stop");
        // Publishing once ensures any publishing thread exists before the snapshot is taken.
        agent.asyncPublish("uni/rep/dev-stop", "x", false);
        List<Thread> agentThreads = new ArrayList<>(AgentTestSupport.threads(prefixes));
        agentThreads.removeAll(before);
        assertFalse(agentThreads.isEmpty());

        agent.stop();
        recorder.await("stopped");
        // Stopping runs shutdown and destroy before the listener hears "stopped".
        assertEquals(List.of("create", "startup", "idle", "complete", "shutdown", "destroy", "stopped"),
                recorder.events);
        assertFalse(agent.syncPublish("uni/rep/dev-stop", "after stop"));
        // After stop, the async publish must not throw, and sync publish returns false.
        agent.asyncPublish("uni/rep/dev-stop", "after stop", true);
        for (Thread thread : agentThreads) {
            thread.join(AgentTestSupport.TIMEOUT);
            assertFalse(thread.isAlive(), thread.getName());
        }
    }

    @Test
    void sameClientIdElsewhereGivesConnectionLost() throws Exception {
        // Another client with the same client ID as the agent makes the broker drop the agent's
        // connection. This is standard MQTT takeover behaviour.
        newAgent("dev-lost", "secret", "request").start(commandTopics("dev-lost"), false, true, INITIAL_SET_TYPES);
        recorder.await("complete");
        try (Peer peer = new Peer("dev-lost")) {
            recorder.await("lost");
        }
    }

    @Test
    void onlyOneAppProtocolGivesStartupFailed() throws Exception {
        // Giving only the report protocol, with requestApp null, is reported as a startup failure
        // and never reaches complete.
        newAgent("dev-fail", "secret", null).start(commandTopics("dev-fail"), true, true, INITIAL_SET_TYPES);
        recorder.await("failed");
        assertTrue(recorder.matching("complete").isEmpty());
    }

    @Test
    void refusedSignInIsRetried() throws Exception {
        newAgent("dev-nosecret", "", "request").start(commandTopics("dev-nosecret"), true, true, INITIAL_SET_TYPES);
        // A second "create" shows the refused sign-in was retried from the start. Startup never
        // proceeds past it.
        recorder.await("create", 2);
        assertTrue(recorder.matching("startup").isEmpty());
        assertTrue(recorder.matching("complete").isEmpty());
    }

    @Test
    void customFileAndEnvironmentOverrideCommonSettings() {
        // 共通ファイル < カスタムファイル（BrokerConfig.path.custom） < 環境変数 UA_*（surefireで設定）
        assertEquals("uniAgentTest", BrokerConfig.getInstance().getBrokerUserName());
        // These expectations depend on the test configuration files and the UA_* environment
        // variables that surefire sets.
        assertEquals("tcp://localhost:1883", BrokerConfig.getInstance().getUrl());
        assertEquals("proxy.localhost", ConfigAccessor.PROXYHOST);
        assertEquals(8080, ConfigAccessor.PROXYPORT);
    }
}
