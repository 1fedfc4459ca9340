/*
 * Publishes MQTT messages over one shared IMqttAsyncClient, creating a new Publisher for each
 * message. The synchronous path sends once on the calling thread and returns whether it succeeded.
 * The asynchronous path queues a task on a fixed pool of daemon threads, and that task can retry a
 * failed send with a doubling wait until it succeeds, the client disconnects or the thread is
 * interrupted. When the configured publish QoS is 0, both paths send without waiting for delivery
 * and count that as success. shutdown interrupts the pool's tasks, which ends their waits and
 * retries.
 */
package jp.co.welrirel.uniAgent.broker.publish;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.welrirel.uniAgent.properties.ServiceConfig;
import jp.co.welrirel.uniAgent.util.BrokerUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * publish処理実行クラス
 */
public class PublishExecutor {
    /** ロガー */
    private static final Logger log = LogManager.getLogger(PublishExecutor.class);
    /** MqttClient */
    private final IMqttAsyncClient mqttClient;
    /** グローバルデバイスID */
    private final String globalDeviceId;
    /** スレッドプール */
    private final ExecutorService publishExecutor;
    
    /**
     * コンストラクタ
     * @param globalDeviceId グローバルデバイスID
     * @param mqttClient mqttClient
     */
    public PublishExecutor(String globalDeviceId, IMqttAsyncClient mqttClient) {
        this.globalDeviceId = globalDeviceId;
        this.mqttClient = mqttClient;

        // At most this many async tasks run at once; further tasks wait in the fixed pool's
        // unbounded queue.
        int poolSize = ServiceConfig.getInstance().getMaxInflight();
        publishExecutor = Executors.newFixedThreadPool(poolSize, new PublishThreadFactory());
    }

    /**
     * 同期でのメッセージPublish処理呼び出し(String)
     * 
     * 送信に失敗した場合は、再送を行いません。
     * 
     * @param command 送信先トピック
     * @param message 送信メッセージ(String)
     * @return true：成功、false：失敗
     */
    public boolean executeSyncPublish(String command, String message) {
        return executeSyncPublish(command, message.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 同期でのメッセージPublish処理呼び出し(byte[])
     * 
     * 送信に失敗した場合は、再送を行いません。
     * 
     * @param command 送信先トピック
     * @param message 送信メッセージ(byte[])
     * @return true：成功、false：失敗
     */
    public boolean executeSyncPublish(String command, byte[] message) {
        log.info("execute sync publish.");
        Publisher publisher = new Publisher(globalDeviceId, command, message, mqttClient);
        
        // The result stays false when the client is disconnected, in which case no send is
        // attempted, or when the publish throws.
        boolean result = false;
        // 接続状態確認
        if (!mqttClient.isConnected()) {
            log.warn("MqttClient is not connected.");
        } else {
            try {
                // QoSレベル0 の場合は、asyncPublishで送信する。
                if (BrokerUtil.QOS_PUBLISH == 0) {
                    // At QoS 0 the call returns once the client accepts the message, so true means
                    // only that no exception was raised, not that the broker received it.
                    publisher.asyncPublish();
                    result = true;
                } else {
                    result = publisher.syncPublish();
                }
            } catch (MqttException e) {
                Throwable cause = e.getCause();
                // An interrupt arrives as an MqttException whose cause is InterruptedException.
                // The interrupt flag is set again so the caller's thread still sees it, and false
                // is returned.
                if (cause != null && cause instanceof InterruptedException) {
                    log.info("executoPublish is interruted.");
                    Thread.currentThread().interrupt();
                } else {
                    log.warn("publish error.", e);
                }
            }
        }
        log.info("execute sync publish result[" + result + "]");
        return result;
    }

    /**
     * 非同期でのメッセージPublish処理呼び出し(String)
     * 
     * @param command トピック(String)
     * @param message 送信データ(String)
     * @param isUntilSucceed true：送信が成功するまで送信を繰り返す、false：1度のみ送信
     */
    public void executeAsyncPublish(String command, String message, boolean isUntilSucceed) {
        executeAsyncPublish(command, message.getBytes(StandardCharsets.UTF_8), isUntilSucceed);
    }

    /**
     * 非同期でのメッセージPublish処理呼び出し(byte[])
     * 
     * @param command トピック
     * @param message 送信データ
     * @param isUntilSucceed true：送信が成功するまで送信を繰り返す、false：1度のみ送信
     */
    public void executeAsyncPublish(String command, byte[] message, boolean isUntilSucceed) {
        log.info("execute async publish start.");
        publishExecutor.execute(() -> {
            Publisher publisher = new Publisher(globalDeviceId, command, message, mqttClient);
            // Each task reads the initial and maximum wait from config when it starts, so each
            // message gets its own backoff sequence.
            long interval = ServiceConfig.getInstance().getIntervalInitialValue();
            long intervalMax = ServiceConfig.getInstance().getIntervalMax();
            boolean isComplete = false;
            while(!isComplete) {
                // 接続状態確認
                if (!mqttClient.isConnected()) {
                    log.warn("MqttClient is not connected.");
                    break;
                }
                try {
                    // QoSレベル0 の場合は、asyncPublishで送信する。
                    if (BrokerUtil.QOS_PUBLISH == 0) {
                        publisher.asyncPublish();
                        isComplete = true;
                    } else {
                        isComplete = publisher.syncPublish();
                    }
                } catch (MqttException e) {
                    Throwable cause = e.getCause();
                    if (cause != null && cause instanceof InterruptedException) {
                        log.info("executoPublish is interruted.");
                        Thread.currentThread().interrupt();
                        // Returning ends the task at once, so an interrupted send is neither
                        // logged as a failure nor retried.
                        return;
                    }
                    log.warn("publish error.", e);
                }
                if (isComplete) {
                    log.info("Message publish is complete.");
                    // continue re-tests the loop condition, which is now false, so the loop ends
                    // after a success.
                    continue;
                }
                // 送信を必ず成功させる必要が無ければここで終了
                if (!isUntilSucceed) {
                    log.warn("Message publish is failed. Do not resend.");
                    break;
                }
                // Doubling happens before the first sleep, so the first wait is twice the initial
                // value. With initial 1 and max 8, the waits are 2, 4, 8, 8 seconds and so on.
                interval = getDoubledValue(interval, intervalMax);
                log.info("Message publish is failed. Retry publish. interval[" + interval + "]");
                // An interrupt during the wait, for example from shutdownNow, restores the
                // thread's interrupt flag and ends the task.
                try {
                    // 設定時間待機（例外発生時は処理終了）
                    TimeUnit.SECONDS.sleep(interval);
                } catch (InterruptedException e) {
                    log.info("waiting retry publish is interrupted.");
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        });
    }
    
    /**
     * 現在値の2倍値を取得
     * 
     * @param currentValue 現在値
     * @param maxValue 最大値
     * @return 現在値の2倍、否定の場合は最大値
     */
    private long getDoubledValue(long currentValue, long maxValue) {
        
        // Returns maxValue when doubling would overflow a long or exceed maxValue. A value already
        // at or above maxValue comes back unchanged. For example, with max 8, an input of 5 gives
        // 8 and an input of 3 gives 6.
        long ret = currentValue;
        // 設定値に達している場合は処理を行わない
        if (ret < maxValue) {
            try {
                ret = Math.multiplyExact(ret, 2);
                ret = ret > maxValue ? maxValue : ret;
            } catch (ArithmeticException e) {
                // 2倍した値が範囲外の場合は最大値を設定
                ret = maxValue;
            }
        }
        return ret;
    }
    
    /**
     * 停止
     */
    public void shutdown() {
        // Publish停止（待機中のPublishがある場合は中断される）
        int timeout = 3000;
        // shutdownNow discards queued tasks that have not started and interrupts running ones, so
        // pending async publishes are dropped.
        publishExecutor.shutdownNow();
        if (!publishExecutor.isTerminated()) {
            try {
                log.debug("Publish Executer await termination. timeout = " + timeout + " /MILLISECONDS");
                // Waits at most 3000 ms. If tasks are still running after that, only an error is
                // logged before returning.
                if (!publishExecutor.awaitTermination(timeout, TimeUnit.MILLISECONDS)) {
                    log.error("Publish Executer did not terminate.");
                }
            } catch (InterruptedException e) {
                log.debug("Publish Executor awaitTermination error : ", e);
                // If this thread is interrupted while waiting, the pool is interrupted once more
                // and the thread's interrupt flag is restored.
                publishExecutor.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }
    }
    
    /**
     * パブリッシュ用スレッド生成
     */
    static class PublishThreadFactory implements ThreadFactory {
        /** インデックス */
        private static final AtomicInteger i = new AtomicInteger(0);

        /*
         * (非 Javadoc)
         * 
         * @see java.util.concurrent.ThreadFactory#newThread(java.lang.Runnable)
         */
        @Override
        public Thread newThread(Runnable r) {
            // The counter is static, so thread numbers keep rising across every PublishExecutor in
            // the process, giving names PublishExecutor-1, PublishExecutor-2 and so on.
            int n = 0;
            try {
                n = i.incrementAndGet();
            } catch (Exception e) {
                // 求められるのはスレッドインデックスなのでエラーの場合は0とする
            }
            Thread thread = new Thread(r, "PublishExecutor-" + n);
            // Daemon threads do not keep the JVM alive, so pending retries end at exit even if
            // shutdown is never called.
            thread.setDaemon(true);
            return thread;
        }
    }
}
