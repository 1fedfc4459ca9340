/*
 * Runs an MQTT agent's lifecycle as an event-driven state machine. Public calls, Paho action
 * callbacks and the interval timer only post ServiceManagerEvent objects to eventQueue; one worker
 * thread takes them and passes each to the current State, handing over this object as its Context.
 * The State then calls back into the Context methods here to create or discard the client,
 * connect, subscribe, send the /wup message, start timers or change state. createMqttClient must
 * run before connectBroker, requestSubscribe, sendWakeupMessage, dispatchMessage and
 * discardMqttClient, since it builds the client and executors they use.
 */
package jp.co.welrirel.uniAgent.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.welrirel.CustomAuthException;
import jp.co.welrirel.DifferentProtocolException;
import jp.co.welrirel.InvalidParameterException;
import jp.co.welrirel.uniAgent.ServiceManager;
import jp.co.welrirel.uniAgent.ServiceManagerActionListener;
import jp.co.welrirel.uniAgent.SettingScheduleDto;
import jp.co.welrirel.uniAgent.broker.client.AppMqttCallback;
import jp.co.welrirel.uniAgent.broker.client.MqttClientClose;
import jp.co.welrirel.uniAgent.broker.client.MqttClientFactory;
import jp.co.welrirel.uniAgent.broker.publish.PublishExecutor;
import jp.co.welrirel.uniAgent.callbackInterface.IAgentCustomCallback;
import jp.co.welrirel.uniAgent.callbackInterface.IAgentRequestCallback;
import jp.co.welrirel.uniAgent.callbackInterface.IJobScheduleExecCallback;
import jp.co.welrirel.uniAgent.data.AppCallset;
import jp.co.welrirel.uniAgent.defaultCallback.DefAgentRequestCallback;
import jp.co.welrirel.uniAgent.defaultCallback.DefAgentsCustomCallback;
import jp.co.welrirel.uniAgent.defaultCallback.DefJobScheduleExecCallback;
import jp.co.welrirel.uniAgent.properties.ServiceConfig;
import jp.co.welrirel.uniAgent.request.AgentRequestExecRun;
import jp.co.welrirel.uniAgent.response.CreateNotification;
import jp.co.welrirel.uniAgent.schedule.AgentScheduler;
import jp.co.welrirel.uniAgent.service.state.State;
import jp.co.welrirel.uniAgent.service.state.StateDestroyed;
import jp.co.welrirel.uniAgent.service.state.StateInitial;
import jp.co.welrirel.uniAgent.util.BrokerUtil;
import jp.co.welrirel.uniAgent.util.VersionInfoUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;

/**
 * サービス管理処理クラス実装.
 */
public class ServiceManagerImpl implements ServiceManager, Context {

	/** ログ */
	private static final Logger log = LogManager.getLogger(ServiceManagerImpl.class);
	
	/** Paho受信スレッドプールサイズ */
	private static final int PAHO_EXECUTOR_COREPOOLSIZE = 5;
	/** メッセージ処理スレッドプールサイズ */
	private static final int MESSAGE_PROCESS_EXECUTOR_POOLE_SIZE = 10;
	
	/** 状態 */
	private State state = StateInitial.getInstance();
	/** サービス管理処理スレッドプール */
	private final ExecutorService eventExecutor;
	/** サービス管理イベントキュー */
	private final BlockingQueue<ServiceManagerEvent> eventQueue;
	/** インターバルタイマー処理スレッドプール */
	private final ScheduledExecutorService timerExecutor;
	/** インターバルタイマーのScheduleFuture */
	private ScheduledFuture<?> timer;
	/** Global Device Id */
	private final String globalDeviceId;
	/** IoT Access Secret */
	private final String iotAccessSecret;
	/** Launcher Global Device Id */
	private final String launcherGlobalDeviceId;
	/** プロトコル */
	private final String protocol;
	/** サブスクライブアプリケーション名 */
	private final String subProtocol;
	/** パブリッシュアプリケーション名 */
	private final String pubProtocol;
	/** MQTTクライアント */
	private IMqttAsyncClient mqttClient = null;
	/** Paho処理スレッドプール */
	private ScheduledExecutorService pahoExecutor;
	/** コマンド処理スレッドプール */
	private ExecutorService processMessageExecutor;
	/** サブスクライブするコマンド */
	private String[] commandSet;
	/** ClientIDがUUIDか否か */
	private boolean isClientIdUUID;
	/** 初期メッセージ送信 不要か否か */
	private boolean isNoNeedWakeupMessage;
	/** 初期メッセージTypeチェック項目 */
	private String[] initialSetTypes;
	/** アプリコールバックセット */
	private AppCallset appCallset = new AppCallset();
	/** 送信処理実行クラス */
	private PublishExecutor publishExecutor;
	/** Schedule実行管理クラス */
	private AgentScheduler agentScheduler;
	/** ServiceManager生存通知 */
	private final ServiceManagerActionListener actionListener;
	
	/** /wupの現在インターバル値 */
	private long wupInterval = 0;
	/** brokerへのconnectのリトライ間隔値 */
	private long connectInterval = 0;

	/**
	 * コンストラクタ.
	 * @param globalDeviceId Global Device ID
	 * @param iotAccessSecret IoT Access Secret
	 * @param launcherGlobalDeviceId Launcher用Global Device Id
	 * @param subProtocol サブスクライブアプリケーション名 
	 * @param pubProtocol パブリッシュアプリケーション名
	 * @param protocol プロトコル
	 * @param actionListener Serviceの処理が終了したことを通知するためのコールバック
	 */
	public ServiceManagerImpl(String globalDeviceId, String iotAccessSecret, String launcherGlobalDeviceId,
					String subProtocol, String pubProtocol, String protocol,
					ServiceManagerActionListener actionListener) {
		this.globalDeviceId = globalDeviceId;
		this.iotAccessSecret = iotAccessSecret;
		this.launcherGlobalDeviceId = launcherGlobalDeviceId;
		this.subProtocol = subProtocol;
		this.pubProtocol = pubProtocol;
		this.protocol = protocol;
		this.actionListener = actionListener;
		// The queue is unbounded, so add() from any thread (callers, Paho callbacks, the timer)
		// never blocks or fails for lack of space.
		eventQueue = new LinkedBlockingQueue<ServiceManagerEvent>();
		// There is a single worker thread, so state handlers run one at a time in queue order and
		// the state field is only switched between events.
		eventExecutor = Executors.newSingleThreadExecutor(new ServiceManagerEventThreadFactory());
		timerExecutor = Executors.newSingleThreadScheduledExecutor(new IntervalTimerThreadFactory());
		// Both back-off intervals start from the configured initial values. The
		// getXxxIntervalNextValue methods double from here, so the first value they return is
		// already twice the initial one.
		this.wupInterval = ServiceConfig.getInstance().getWupInitialValue();
		this.connectInterval = ServiceConfig.getInstance().getIntervalInitialValue();
	}

	
	/**
	 * サービス管理処理worker.
	 */
	private void startEventWorker() {
		// The whole loop is one task. The executor is shut down right after it is submitted, so
		// this worker can never be started a second time.
		eventExecutor.execute(() -> {
			while(true) {
				try {
					// DESTROY時に止まない場合のチェック用
					if (state instanceof StateDestroyed) {
						// 状態がDestroy状態の場合、ロックまわしを止める
						log.info("ServiceManager state is Destroyed. ServiceManagerEvent is stopped.");
						return;
					}
					ServiceManagerEvent event;
					try {
						// 60秒でtimeoutする
						event = eventQueue.poll(60, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
						// 割込み発生時処理停止
						log.info("ServiceManagerEvent queue take interrupted.");
						return;
					}
					if (event != null) {
						// Events are built with a ServiceManagerEventType as their source, which
						// makes this cast hold for every event this class posts.
						ServiceManagerEventType eventType = (ServiceManagerEventType) event.getSource();
						switch (eventType) {
						case START:
							state.doStart(this);
							break;
						case STOP:
							state.doStop(this);
							break;
						case DESTROY:
							state.doDestroy(this);
							break;
						case AUTH_LOGIN_OK_TOKEN:
							state.doReceiveToken(this);
							break;
						case AUTH_LOGIN_FAILED_GET_TOKEN:
							state.doFailedGetToken(this);
							break;
						case AUTH_LOGIN_PROTOCOL_DIFFERENCE:
							state.doReceiveProtocolDifference(this);
							break;
						case SUCCEEDED_CONNECT_BROKER:
							state.doSucceededConnect(this);
							break;
						case FAILED_CONNECT_BROKER:
							state.doFailedConnect(this);
							break;
						case SUCCEEDED_SUBSCRIBE:
							state.doSucceededSubscribe(this);
							break;
						case FAILED_SUBSCRIBE:
							state.doFailedSubscribe(this);
							break;
						case SUCCEEDED_PUBLISH_WAKEUP:
							state.doSucceededPublishWakeup(this);
							break;
						case FAILED_PUBLISH_WAKEUP:
							state.doFailedPublishWakeup(this);
							break;
						case MESSAGE_ARRIVED_SET:
							// The two MESSAGE_ARRIVED cases are the only ones that pass the
							// event's user object on to the state.
							state.doRcvMessageSet(this, event.getUserObj());
							break;
						case MESSAGE_ARRIVED_OTHER:
							state.doRcvMessageOther(this, event.getUserObj());
							break;
						case CONNECTION_LOST_BROKER:
							state.doConnectionLost(this);
							break;
						case TIMEOUT:
							state.doNotifyTimeout(this);
							break;
						default:
							log.error("Invalid event. event[" + event + "]");
							break;
						}
					} else {
						log.debug("Event Queue is empty. ");
					}
				} catch (Exception e) {
					// すべての例外を拾う
					log.error("*** ServiceManagerEventWorker catch Exception!! ***", e);
				}
			}
		});
		// shutdown() still lets the task already submitted run. It only blocks new tasks and marks
		// the executor as shut down, and start() uses that mark.
		eventExecutor.shutdown();
	}

	
	// -------------------------------------
	// インターフェースメソッド
	// -------------------------------------
	@Override
	public void start(String[] commandSet, boolean isClientIdUUID, boolean isNoNeedWakeupMessage, String[] initialSetTypes) {
		// These settings are stored on every call, even when the worker is already running. They
		// are read later by createMqttClient, requestSubscribe and checkInitMessage.
		this.commandSet = commandSet;
		this.isClientIdUUID = isClientIdUUID;
		this.isNoNeedWakeupMessage = isNoNeedWakeupMessage;
		this.initialSetTypes = initialSetTypes;
		
		// 開始済み（workerの起動後）はイベントのみ登録する
		if (!eventExecutor.isShutdown()) {
			startEventWorker();
		}
		eventQueue.add(new ServiceManagerEvent(ServiceManagerEventType.START));
	}

	@Override
	public void stop() {
		// Posts STOP without waiting. What happens depends on the state current when the worker
		// handles it.
		eventQueue.add(new ServiceManagerEvent(ServiceManagerEventType.STOP));
	}

	@Override
	public void destroy() {
		eventQueue.add(new ServiceManagerEvent(ServiceManagerEventType.DESTROY));
	}


	@Override
	public void setAgentRequestCallback(IAgentRequestCallback agentRequestCallback) {
		// createMqttClient installs default callbacks only for slots that are still null, so a
		// callback set here before START is processed replaces the default.
		appCallset.setAgentRequestCallback(agentRequestCallback);
	}

	@Override
	public void setAgentCustomCallback(IAgentCustomCallback virtualAgentCustomCallback) {
		appCallset.setAgentsCustomCallback(virtualAgentCustomCallback);
	}

	@Override
	public void setJobScheduleExecCallback(IJobScheduleExecCallback jobScheduleExecCallback) {
		appCallset.setJobScheduleExecCallback(jobScheduleExecCallback);
	}

	@Override
	public void asyncPublish(String command, String message, boolean isUntilSucceed) {
		// publishExecutor is null until createMqttClient succeeds and again after
		// discardMqttClient. In those windows the message is dropped with a warning.
		if (publishExecutor != null) {
			publishExecutor.executeAsyncPublish(command, message, isUntilSucceed);
		} else {
			log.warn("publishExecutor is not created.");
		}
	}

	@Override
	public void asyncPublish(String command, byte[] message, boolean isUntilSucceed) {
		if (publishExecutor != null) {
			publishExecutor.executeAsyncPublish(command, message, isUntilSucceed);
		} else {
			log.warn("publishExecutor is not created.");
		}
	}

	@Override
	public boolean syncPublish(String command, String message) {
		// Returns false both when publishing fails and when no publishExecutor exists.
		boolean result = false;
		if (publishExecutor != null) {
			result = publishExecutor.executeSyncPublish(command, message);
		} else {
			log.warn("publishExecutor is not created.");
		}
		return result;
	}

	@Override
	public boolean syncPublish(String command, byte[] message) {
		boolean result = false;
		if (publishExecutor != null) {
			result = publishExecutor.executeSyncPublish(command, message);
		} else {
			log.warn("publishExecutor is not created.");
		}
		return result;
	}

	@Override
	public void setSchedule(SettingScheduleDto settingScheduleDto) {
		// agentScheduler is created only on a successful createMqttClient. Before that, schedule
		// calls only log a warning.
		if (agentScheduler != null) {
			agentScheduler.setSchedule(settingScheduleDto);
		} else {
			log.warn("agentScheduler is not created.");
		}
	}

	@Override
	public void setOnetimeSchedule(SettingScheduleDto settingScheduleDto) {
		if (agentScheduler != null) {
			agentScheduler.setOnetimeSchedule(settingScheduleDto);
		} else {
			log.warn("agentScheduler is not created.");
		}
	}

	@Override
	public void stopSchedule() {
		if (agentScheduler != null) {
			agentScheduler.stopSchedule();
		} else {
			log.warn("agentScheduler is not created.");
		}
	}

	@Override
	public void stopSchedule(String group) {
		if (agentScheduler != null) {
			agentScheduler.stopSchedule(group);
		} else {
			log.warn("agentScheduler is not created.");
		}
	}

	
	
	
	// -------------------------------------
	// Contextインターフェースメソッド
	// -------------------------------------

	@Override
	public void changeState(State state) {
		// Called by State implementations during event handling. The new state handles the next
		// event taken from the queue.
		log.info("ServiceManager Change Status " + this.state + " to " + state);
		this.state = state;
	}

	@Override
	public void createMqttClient() {
		log.info("agent start. globalDeviceId[" + globalDeviceId + "]");
		// New pools are created on each call, so a retry after discardMqttClient works with fresh
		// executors.
		pahoExecutor = Executors.newScheduledThreadPool(PAHO_EXECUTOR_COREPOOLSIZE, new PahoThreadFactory());
		processMessageExecutor = Executors.newFixedThreadPool(MESSAGE_PROCESS_EXECUTOR_POOLE_SIZE, new ProcessMessageThreadFactory());

		if (appCallset.getAgentRequestCallback() == null) {
			appCallset.setAgentRequestCallback(new DefAgentRequestCallback());
		}
		if (appCallset.getAgentsCustomCallback() == null) {
			appCallset.setAgentsCustomCallback(new DefAgentsCustomCallback());
		}
		if (appCallset.getJobScheduleExecCallback() == null) {
			appCallset.setJobScheduleExecCallback(new DefJobScheduleExecCallback());
		}
		// The custom callback gets create() before the client is built, even if building the
		// client then fails.
		appCallset.getAgentsCustomCallback().create();
		
		try {
			log.info("subProtocol[" + subProtocol + "], pubProtocol[" + pubProtocol + "]");
			mqttClient = MqttClientFactory.getFactory()
					.createClient(globalDeviceId, iotAccessSecret, launcherGlobalDeviceId, isClientIdUUID, protocol,
							subProtocol, pubProtocol, pahoExecutor);
			log.info("MqttClient is created.");
			mqttClient.setCallback(new AppMqttCallback(this));
			// The scheduler and publisher are built only after the client exists, so a failed
			// attempt leaves them as they were.
			agentScheduler = new AgentScheduler(globalDeviceId, appCallset);
			publishExecutor = new PublishExecutor(globalDeviceId, mqttClient);
			if (isNoNeedWakeupMessage) {
				log.info("Set no need for initial message(/wup). ");
			}
			// The outcome reaches the state machine only as a queued event. Each of the three
			// branches posts exactly one event.
			eventQueue.add(new ServiceManagerEvent(ServiceManagerEventType.AUTH_LOGIN_OK_TOKEN));
		} catch (MqttException | CustomAuthException | InvalidParameterException e) {
			// MQTTクライアントの生成に失敗した場合
			log.warn("MqttClient create error. try again.", e);
			eventQueue.add(new ServiceManagerEvent(ServiceManagerEventType.AUTH_LOGIN_FAILED_GET_TOKEN));
		} catch (DifferentProtocolException e) {
			// プロトコルが異なる場合
			log.warn("MqttClient create error. Different protocol. [" + e.getMessage() + "]");
			eventQueue.add(new ServiceManagerEvent(ServiceManagerEventType.AUTH_LOGIN_PROTOCOL_DIFFERENCE));
		}
	}
	
	@Override
	public void discardMqttClient() {
		// Each await below waits at most this many milliseconds, so the discard waits up to about
		// 6 seconds in total.
		int timeout = 3000;
		boolean interrupted = false;
		// The order is: notify shutdown, stop schedules, disconnect, stop the message workers,
		// stop publishing, stop the Paho threads, close the client, then notify destroy.
		appCallset.getAgentsCustomCallback().shutdown();
		stopSchedule();
		MqttClientClose.disconnectClient(mqttClient);
		processMessageExecutor.shutdownNow();
		if (!processMessageExecutor.isTerminated()) {
			try {
				log.debug("ProcessMessage ExecuterService await termination. timeout = " + timeout + " /MILLISECONDS");
				// shutdownNow has already interrupted the workers. This only waits for them to
				// finish and logs if they do not.
				if (!processMessageExecutor.awaitTermination(timeout, TimeUnit.MILLISECONDS)) {
					log.error("Service ExecuterService did not terminate.");
				}
			} catch (InterruptedException e) {
				log.debug("ProcessMessage ExecuterService.awaitTermination error : ", e);
				processMessageExecutor.shutdownNow();
				// Catching the InterruptedException clears the thread's interrupt flag. The flag
				// is recorded here so the later await and close steps still run, and it is
				// restored at the end.
				interrupted = true;
			}
		}

		if (publishExecutor != null) {
			publishExecutor.shutdown();
			// Nulling the publisher makes asyncPublish and syncPublish fall into their warning
			// branch until a new client is created.
			publishExecutor = null;
		}

		pahoExecutor.shutdownNow();
		if (!pahoExecutor.isTerminated()) {
			try {
				log.debug("Paho ScheduleExecuterService await termination. timeout = " + timeout + " /MILLISECONDS");
				if (!pahoExecutor.awaitTermination(timeout, TimeUnit.MILLISECONDS)) {
					log.error("Paho ScheduleExecuterService did not terminate.");
				}
			} catch (InterruptedException e) {
				log.debug("Paho ScheduleExecutorService.awaitTermination error : ", e);
				pahoExecutor.shutdownNow();
				interrupted = true;
			}
		}
		MqttClientClose.closeClient(mqttClient);
		appCallset.getAgentsCustomCallback().destroy();
		
		// 割込み発生時の復帰用
		if (interrupted) {
			log.warn("This thread is interrupt.");
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public void terminate() {
		log.info("terminate agent. globalDeviceId[" + globalDeviceId + "]");
		// With the executor's default policy, a delayed TIMEOUT task still pending runs before
		// termination. So this wait can last until that timer fires unless cancelTimer ran first.
		timerExecutor.shutdown();
		// timerのシャットダウン処理 await込み
		try {
			// The wait has no practical limit. If it is interrupted, the interrupt is logged and
			// the flag is not restored.
			timerExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			// ここの割り込みは無視する
			log.error("timerExecutor await termination.", e);
		}

		log.info("terminated agent. globalDeviceId[" + globalDeviceId + "]");
	}

	@Override
	public boolean checkInitMessage(String message) {
		boolean result = false;
		// Returns true only when the payload is valid JSON whose top-level "type" is a text value
		// equal to one of initialSetTypes.
		ObjectMapper mapper = new ObjectMapper();
		try {
			// JSON形式チェック
			JsonNode node = mapper.readTree(message);
			// type取得
			JsonNode type = node.at("/type");
			if (!type.isMissingNode()) {
				// typeチェックで1つでも一致すれば、初期メッセージとする 
				for (String initialType : initialSetTypes) {
					// textValue() is null for a non-text node, such as a number, so no entry can
					// match. For example, {"type":"a"} with initialSetTypes ["a","b"] gives true,
					// while {"type":1} gives false.
					if (initialType.equals(type.textValue())) {
						log.info("Initial Message received. type[" + type.textValue() + "]");
						result = true;
						break;
					}
				}
				if (!result) {
					log.warn("Invalid type. type[" + type.textValue() + "]");
				}
			} else {
				log.warn("type is not exist.");
			}
		} catch (IOException e) {
			// JSON形式チェックエラー
			log.error("checkInitial json mapping error." + e);
		}
		
		log.info("checkInitMessage() result[" + result + "].");
		return result;
	}

	@Override
	public boolean analizeSetCommand(String message) {
		log.info("analize /set command. globalDeviceId[" + globalDeviceId + "]");
		// The result comes straight from the application's setup() on the custom callback. This
		// class does not read the message itself.
		boolean result = appCallset.getAgentsCustomCallback().setup(message);
		log.info("AgentsCustomCallback#setup result:" + result);
		return result;
	}

	@Override
	public void dispatchMessage(String[] topics, String message) {
		log.info("dispatch message. globalDeviceId[" + globalDeviceId + "], topic[" + topics + "]");
		// Requests are handed to the fixed pool, so up to ten run at once and the event worker is
		// not held up by application handlers.
		processMessageExecutor.execute(new AgentRequestExecRun(topics, message, appCallset));
	}

	@Override
	public void discardMessage(ReceiveMessage rcvMsg) {
		StringBuilder sb = new StringBuilder();
		// Each topic level is followed by "/", so the levels ["a","b"] are logged as "a/b/".
		for (String topic : rcvMsg.getTopics()) {
			sb.append(topic).append("/");
		}
		log.info("*** Discard message. Topic[" + sb.toString() + "]");
		log.debug("*** Discard message. payload[" + rcvMsg.getMessage() + "]");
	}

	@Override
	public void sendWakeupMessage() {
		// /wupの生成
		String message = "";
		try {
			message = new CreateNotification().startupNotification(VersionInfoUtil.getVersion());
		} catch (JsonProcessingException e) {
			log.error("Notification parse error. ", e );
		}
		message = appCallset.getAgentsCustomCallback().wakeup(message);
		log.info("send wakup message. globalDeviceId[" + globalDeviceId + "], message[" + message + "]");
		MqttMessage mqttMessage = new MqttMessage(message.getBytes(StandardCharsets.UTF_8));
		mqttMessage.setQos(BrokerUtil.QOS_PUBLISH);

		// /wup送信
		try {
			// The result arrives later on a Paho thread and reaches the state machine only as a
			// queued SUCCEEDED or FAILED event.
			mqttClient.publish("wup", mqttMessage, null, new IMqttActionListener() {
				@Override
				public void onSuccess(IMqttToken asyncActionToken) {
					log.info("/wup messsage publish succeeded. globalDeviceId[" + globalDeviceId + "]");
					// /wup送信結果をキューに登録
					eventQueue.add(new ServiceManagerEvent(ServiceManagerEventType.SUCCEEDED_PUBLISH_WAKEUP));
				}
				@Override
				public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
					log.info("/wup messsage publish failed. globalDeviceId[" + globalDeviceId + "]");
					// /wup送信結果をキューに登録
					eventQueue.add(new ServiceManagerEvent(ServiceManagerEventType.FAILED_PUBLISH_WAKEUP));
				}
			});
		} catch (MqttPersistenceException e) {
			// puclish時にエラーが発生した場合ここにくる
			log.error("/wup messsage publish error. globalDeviceId[" + globalDeviceId + "]", e );
			// /wup送信結果をキューに登録
			eventQueue.add(new ServiceManagerEvent(ServiceManagerEventType.FAILED_PUBLISH_WAKEUP));
		} catch (MqttException e) {
			Throwable cause = e.getCause();
			// When the call was interrupted, the interrupt flag is restored and no result event is
			// posted.
			if (cause != null && cause instanceof InterruptedException) {
				// InterruptedException
				log.info("/wup messsage publish is interrupted. globalDeviceId[" + globalDeviceId + "]");
				// 割込み処理
				Thread.currentThread().interrupt(); 
			} else {
				// puclish時にエラーが発生した場合ここにくる
				log.error("/wup messsage publish error. globalDeviceId[" + globalDeviceId + "]", e );
				// /wup送信結果をキューに登録
				eventQueue.add(new ServiceManagerEvent(ServiceManagerEventType.FAILED_PUBLISH_WAKEUP));
			}
		}
	}
	
	@Override
	public void connectBroker() {
		try {
			// The same callback pattern as the /wup publish: success or failure becomes a queued
			// event, and an interrupt posts nothing.
			mqttClient.connect(BrokerUtil.getConnectOption(), null, new IMqttActionListener() {
				@Override
				public void onSuccess(IMqttToken asyncActionToken) {
					log.info("connected to broker. globalDeviceId[" + globalDeviceId + "]");
					// connect結果をキューに登録
					eventQueue.add(new ServiceManagerEvent(ServiceManagerEventType.SUCCEEDED_CONNECT_BROKER));
				}
				@Override
				public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
					log.info("connect failed to broker. globalDeviceId[" + globalDeviceId + "]");
					// connect結果をキューに登録
					eventQueue.add(new ServiceManagerEvent(ServiceManagerEventType.FAILED_CONNECT_BROKER));
				}
			});
		} catch (MqttSecurityException e) {
			// セキュリティエラー
		    log.error("connect error to broker. globalDeviceId[" + globalDeviceId + "]", e );
			// connect結果をキューに登録
			eventQueue.add(new ServiceManagerEvent(ServiceManagerEventType.FAILED_CONNECT_BROKER));
		} catch (MqttException e) {
			Throwable cause = e.getCause();
			if (cause != null && cause instanceof InterruptedException) {
				// InterruptedException
				log.info("connectBroker is interrupted. globalDeviceId[" + globalDeviceId + "]");
				// 割込み処理
				Thread.currentThread().interrupt(); 
			} else {
			    log.error("connect error to broker. globalDeviceId[" + globalDeviceId + "]", e );
				// connect結果をキューに登録
				eventQueue.add(new ServiceManagerEvent(ServiceManagerEventType.FAILED_CONNECT_BROKER));
			}
		}
	}
	
	@Override
	public void requestSubscribe() {
		// Builds a QoS array that matches commandSet one to one, with every topic getting the same
		// subscribe QoS.
		int[] qos = new int[commandSet.length];
		for (int i = 0; i < commandSet.length; i++) {
			qos[i] = BrokerUtil.QOS_SUBSCRIBE;
		}
		try {
			mqttClient.subscribe(commandSet, qos, null, new IMqttActionListener() {
				@Override
				public void onSuccess(IMqttToken asyncActionToken) {
					log.info("subscribe start. globalDeviceId[" + globalDeviceId + "]");
	
					// アプリへsubscribe完了通知
					appCallset.getAgentsCustomCallback().startup();
					
					// startup結果をキューに登録
					eventQueue.add(new ServiceManagerEvent(ServiceManagerEventType.SUCCEEDED_SUBSCRIBE));
				}
				@Override
				public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
					log.info("subscribe failed. globalDeviceId[" + globalDeviceId + "]");
					// startup結果をキューに登録
					eventQueue.add(new ServiceManagerEvent(ServiceManagerEventType.FAILED_SUBSCRIBE));
				}
			});
		} catch (MqttException e) {
			Throwable cause = e.getCause();
			if (cause != null && cause instanceof InterruptedException) {
				// InterruptedException
				log.info("requestSubscribe is interrupted. globalDeviceId[" + globalDeviceId + "]");
				// 割込み処理
				Thread.currentThread().interrupt(); 
			} else {
			    log.error("subscribe error. globalDeviceId[" + globalDeviceId + "]", e );
				// startup結果をキューに登録
				eventQueue.add(new ServiceManagerEvent(ServiceManagerEventType.FAILED_SUBSCRIBE));
			}
		}
	}

	@Override
	public void notifyStartupComplete() {
		log.info("Execute callback. doStartupComplete().");
		// actionListener is used without a null check, so it must be non-null whenever a state
		// triggers these notifications.
		actionListener.doStartupComplete();
	}
	
	@Override
	public void notifyStartupFailed() {
		log.info("Execute callback. doStartupFailed().");
		actionListener.doStartupFailed();
	}

	@Override
	public void notifyConnectionLost() {
		log.info("Execute callback. doConnectionLost().");
		actionListener.doConnectionLost();
	}

	@Override
	public void notifyStopped() {
		log.info("Execute callback. doServiceStopped().");
		actionListener.doServiceStopped();
	}

	@Override
	public void executeAppCallbackIdle() {
		log.info("Execute APP callback. IAgentCustomCallback#idle.");
		appCallset.getAgentsCustomCallback().idle();
	}
	
	@Override
	public void nothing() {
		// 何もしない
		log.info("Do nothing. [" + this.state + "]");
	}

	@Override
	public void startTimer(long delay) {
		log.info("Set interval timer. interval[" + delay + "]");
		// The delay is in seconds. Each call replaces the stored future, so cancelTimer can only
		// reach the timer started last.
		timer = timerExecutor.schedule(() -> {
			// interval時間経過したのでイベントを設定
			eventQueue.add(new ServiceManagerEvent(ServiceManagerEventType.TIMEOUT));
		}, delay, TimeUnit.SECONDS);
	}
	
	@Override
	public void cancelTimer() {
		if (timer != null && !timer.isDone()) {
			// Passing false lets a TIMEOUT task that has already begun finish posting its event.
			// Only a timer that has not yet fired is prevented.
			timer.cancel(false);
		}
	}

	@Override
	public long getWupIntervalNextValue() {
		long maxValue = ServiceConfig.getInstance().getWupIntervalMax();
		// With an initial value of 10 and a maximum of 300, successive calls return 20, 40, 80,
		// 160, 300, 300 and so on.
		wupInterval = getDoubledValue(wupInterval, maxValue);
		return wupInterval;
	}

	@Override
	public long getConnectIntervalNextValue() {
		long maxValue = ServiceConfig.getInstance().getIntervalMax();
		connectInterval = getDoubledValue(connectInterval, maxValue);
		return connectInterval;
	}
	
	/**
	 * 値を2倍に変更して返す.
	 * 2倍在してMAXを越える場合は、MAXに変更される.
	 * @param value 値
	 * @param maxValue 最大値
	 * @return 値
	 */
	private long getDoubledValue(long value, long maxValue) {
		// A value already at or above the maximum is returned unchanged. For example, 500 with a
		// maximum of 300 stays 500, and a value of 0 doubles to 0 every time.
		if (value < maxValue) {
			try {
				// multiplyExact throws on long overflow. That can only happen for values above
				// Long.MAX_VALUE / 2, and then the maximum is used.
				value = Math.multiplyExact(value, 2);
				if (value > maxValue) {
					// 上限を越えたらmaxValueを採用
					value = maxValue;
				}
			} catch (ArithmeticException e) {
				// exception発生の場合は、maxValueを採用
				value = maxValue;
			}
		}
		return value;
	}
	
	@Override
	public void addEventQueue(ServiceManagerEvent event) {
		// The single way for code that holds this Context to feed events into the worker's queue.
		eventQueue.add(event);
	}

	@Override
	public String getGlobalDeviceId() {
		return globalDeviceId;
	}

	@Override
	public boolean isNoNeedWakeupMessege() {
		return isNoNeedWakeupMessage;
	}

	/** ServiceManagerスレッドファクトリークラス */
	static class ServiceManagerEventThreadFactory implements ThreadFactory {
		/**
		 * The counter is static, so thread numbers keep increasing across all instances of this
		 * class rather than restarting at 1.
		 */
		private static final AtomicInteger i = new AtomicInteger(0);
		@Override
		public Thread newThread(Runnable r) {
			int n;
			try {
				n = i.incrementAndGet();
			} catch (Exception e) {
				n = 0;
			}
			Thread thread = new Thread(r, "ServiceManagerEvent-" + n);
			// Daemon threads do not keep the JVM alive by themselves.
			thread.setDaemon(true);
			return thread;
		}
	}

	/** IntervalTimerThreadFactoryクラス */
	static class IntervalTimerThreadFactory implements ThreadFactory {
		/**
		 * The counter is shared by every instance, like the other factories, so timer thread names
		 * keep increasing across instances.
		 */
		private static final AtomicInteger i = new AtomicInteger(0);
		@Override
		public Thread newThread(Runnable r) {
			int n;
			try {
				n = i.incrementAndGet();
			} catch (Exception e) {
				n = 0;
			}
			Thread thread = new Thread(r,"IntervalTimer-" + n);
			thread.setDaemon(true);
			return thread;
		}
	}
	
	/** PahoThreadFactoryクラス */
	static class PahoThreadFactory implements ThreadFactory {
		/**
		 * Numbers the Paho threads. The pool holds five core threads, and each newly created
		 * thread gets the next number.
		 */
		private static final AtomicInteger i = new AtomicInteger(0);
		@Override
		public Thread newThread(Runnable r) {
			int n;
			try {
				n = i.incrementAndGet();
			} catch (Exception e) {
				n = 0;
			}
			Thread thread = new Thread(r,"PahoWorker-" + n);
			thread.setDaemon(true);
			return thread;
		}
	}

	/** ProcessMessageThreadFactoryクラス */
	static class ProcessMessageThreadFactory implements ThreadFactory {
		/**
		 * Names the threads of the fixed ten-thread pool that runs dispatched requests.
		 */
		private static final AtomicInteger i = new AtomicInteger(0);
		@Override
		public Thread newThread(Runnable r) {
			int n;
			try {
				n = i.incrementAndGet();
			} catch (Exception e) {
				n = 0;
			}
			Thread thread = new Thread(r,"ProcessMessage-" + n);
			thread.setDaemon(true);
			return thread;
		}
	}

}
