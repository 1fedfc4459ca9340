/*
 * Checks how AppMqttCallback turns an incoming topic into a queued event. A topic counts as a set
 * message only when its sixth level is "set", matched regardless of case, and it has at least
 * seven levels. Levels beyond the seventh are kept together as one final element. A dynamic proxy
 * stands in for Context and captures whatever is passed to addEventQueue.
 */
package jp.co.welrirel.uniAgent.broker.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import jp.co.welrirel.uniAgent.service.Context;
import jp.co.welrirel.uniAgent.service.ReceiveMessage;
import jp.co.welrirel.uniAgent.service.ServiceManagerEvent;
import jp.co.welrirel.uniAgent.service.ServiceManagerEventType;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.junit.jupiter.api.Test;

/**
 * 受信トピックの解析規則：6階層目が set のものだけが setトピック
 */
class AppMqttCallbackTest {

    private final List<ServiceManagerEvent> events = new ArrayList<>();

    private ServiceManagerEvent arrive(String topic) throws Exception {
        Context context = (Context) Proxy.newProxyInstance(Context.class.getClassLoader(),
                new Class<?>[] { Context.class }, (proxy, method, args) -> {
                    // Only addEventQueue is recorded. Every other Context method returns null.
                    if (method.getName().equals("addEventQueue")) {
                        events.add((ServiceManagerEvent) args[0]);
                    }
                    return null;
                });
        new AppMqttCallback(context).messageArrived(topic, new MqttMessage("m".getBytes()));
        // Returns the most recent event, which belongs to the topic just delivered.
        return events.get(events.size() - 1);
    }

    @Test
    void sixthLevelSetIsSetMessage() throws Exception {
        // "SET" in upper case still counts as set.
        ServiceManagerEvent set = arrive("a/b/gid/c/d/SET/e");
        assertEquals(ServiceManagerEventType.MESSAGE_ARRIVED_SET, set.getSource());
        assertEquals("m", ((ReceiveMessage) set.getUserObj()).getMessage());

        // 7階層に満たないものは set でもその他
        assertEquals(ServiceManagerEventType.MESSAGE_ARRIVED_OTHER, arrive("a/b/gid/c/d/set").getSource());

        // 8階層目以降は一つにまとめる
        ServiceManagerEvent other = arrive("a/b/gid/c/d/get/e/f/g");
        assertEquals(ServiceManagerEventType.MESSAGE_ARRIVED_OTHER, other.getSource());
        // Eight elements: "e" stays at the seventh level, and "f/g" is kept whole as the eighth.
        assertArrayEquals(new String[] { "a", "b", "gid", "c", "d", "get", "e", "f/g" },
                ((ReceiveMessage) other.getUserObj()).getTopics());
    }
}
