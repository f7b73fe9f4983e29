/*
 * Runs one cloud-game session: a one-second StateTickTask moves through GameState values from MS
 * sign-in, to game start, to a WebRTC video connection, and applies a timeout in each state;
 * errors go through handleError into _stopGame. mSignalingListener reacts to signalling callbacks
 * by advancing the state and passing remote SDP and ICE data to an RtcClient. mRtcListener sends
 * local SDP and ICE back through the SignalingClient, turns stats maps into QoS figures, and
 * parses data-channel frames into JyFeedBackEvent objects for the OnGameListener. The required
 * call order is construct, then init(), then startGame_V1(). State and counters are shared by the
 * timer thread, the executor pools and the callback threads.
 */
package com.briteto.jyengine;

import android.os.Build;
import android.text.TextUtils;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.briteto.common.util.LogUtil;
import com.briteto.jyengine.bs.ApiRequest;
import com.briteto.jyengine.bs.OnApiRequestListener;
import com.briteto.jyengine.eventbus.MouseEvent;
import com.briteto.jyengine.input.CInputProtocolTouch;
import com.briteto.jyengine.input.InputController;
import com.briteto.jyengine.input.InputHandler;
import com.briteto.jyengine.input.InputMousePercent;
import com.briteto.jyengine.input.InputText;
import com.briteto.jyengine.input.TouchEvent;
import com.briteto.jyengine.input.tController;
import com.briteto.jyengine.input.tMouse;
import com.briteto.jyengine.ms.SignalingClient;
import com.briteto.jyengine.ms.SignalingEvents;
import com.briteto.jyengine.rtc.RtcClient;
import com.briteto.jyengine.rtc.RtcEvents;
import com.briteto.jyengine.utils.CpuMonitor;
import com.briteto.rtwhalecloud.utils.RtThreadManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ThreadPoolExecutor;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;
import org.webrtc.VideoTrack;

public class Game {
	/**
	 * While CONNECTED, the tick sends a "gaming" heartbeat at most once per this many
	 * milliseconds. lastHeartBeatReportTimestamp starts at 0, so the first CONNECTED tick reports
	 * at once.
	 */
	public static final long HEARTBEAT_REPORT_DELAY_MS = 25000;
	public static final int BS_MAX_TIMEOUT = 30;
	/**
	 * Measured in tick counts (one per second). With msTryCnt = 1, ticks 1 to 15 raise msTimeout
	 * to 15. Tick 16 reconnects and resets the count. Ticks 17 to 31 count up again, and tick 32
	 * raises error 42000.
	 */
	public static final int MS_SIGNIN_MAX_TIMEOUT = 15; // unit:second
	public static final int MS_GAME_START_MAX_TIMEOUT = 120; // 启动游戏超时
	/**
	 * executorGame runs state-transition work such as connecting, creating the offer, teardown and
	 * start notifications. sendDataexecutor runs only mouse and controller data-channel sends, so
	 * the input caller does not block on the channel.
	 */
	public final ThreadPoolExecutor executorGame;
	public final ThreadPoolExecutor sendDataexecutor;
	/**
	 * Assigned to this in the constructor before InputHandler is built; it is the reference handed
	 * to InputHandler.
	 */
	public Game mInstance = null;
	public String TAG = "[Game]: ";
	public OnGameListener callback;
	public int bsTimeout = 0;
	public int msTimeout = 0;
	/**
	 * The number of MS reconnects still allowed while in INIT. The tick decrements it on each
	 * retry and raises error 42000 once it is 0 and the timeout is reached again.
	 */
	public int msTryCnt = 1;
	/**
	 * Counts ticks spent in SIGNIN. It is compared against JyConfig game_start_max_timeout, not a
	 * constant of this class.
	 */
	public int startGameTimeOut = 0;
	/**
	 * Counts ticks spent in START, waiting for the ICE connection. CONNECT_MAX_TIMEOUT = 40 means
	 * error 43000 on the 41st tick.
	 */
	public int connectTimeOut = 0;
	public static final int CONNECT_MAX_TIMEOUT = 40;  //视频流连接超时
	public long lastHeartBeatReportTimestamp = 0;
	public int queueQueryCnt = 0;
	public int heartBeatCnt = 0;
	/**
	 * The two idle counters are set to zero by clearIdel on every input call, whether or not the
	 * session is connected.
	 */
	public int timeoutPreAlarmCnt =0;//空闲超时预警
	public int timeOutAlarmCnt = 0;   //空闲超时
	/**
	 * Position reached in the secretCodePad sequence. sendController advances it on a match and
	 * resets it to 0 on a mismatch.
	 */
	public int secretCodePadIndex = 0;//隐藏码
	/**
	 * Only cancelled and cleared here, in _stopGame, when present.
	 */
	public Timer queueTimer;
	
	/**
	 * Stored as short by setGameRect. Mouse-position feedback (type 0x7) scales the server's 0 to
	 * 10000 coordinates by these sizes.
	 */
	public short mSurfaceViewWidth;
	public short mSurfaceViewHeight;
	public long timeStampQosReport = 0;
	
	public CpuMonitor cpuMonitor;
	/**
	 * Starts as NULL, so the tick and _stopGame do nothing until startGame_V1 sets INIT. Input
	 * methods send only while this is CONNECTED.
	 */
	public GameState gameState = GameState.STAT_GAME_NULL;
	/**
	 * Refreshed on every tick from CpuMonitor's average. It stays "0" when no monitor exists.
	 */
	public String cpuUsage = "0";     // cpu占用率
	
	public SignalingClient signalClient = null;
	public RtcClient rtcClient = null;
	public InputHandler inputHandler = null;
	/**
	 * The Arrays.toString form of the last mouse packet sent. sendMouse drops a new packet whose
	 * string equals it.
	 */
	public String lastSendBufString;
	/**
	 * The last networkType seen in a QoS sample. A change from it produces a "networkType" event
	 * report.
	 */
	public String networkType = "";

	/**
	 * 游戏SDK基础构造方法
	 * 
	 * @param callback 回调函数对象
	 */
	public Game(OnGameListener callback) {
		// The monitor is created only on supported devices. Otherwise cpuMonitor stays null and
		// the tick skips CPU sampling.
		if (CpuMonitor.isSupported()) {
			cpuMonitor = new CpuMonitor(JyConfig.getInstance().mApplication);
			cpuMonitor.resume();
		}

		this.callback = callback;
		this.mInstance = this;
		// mInstance is assigned on the previous line, so InputHandler receives this Game and not
		// null. Swapping the two lines would pass null.
		this.inputHandler =  new InputHandler(mInstance);
		this.executorGame = RtThreadManager.getPool();
		this.sendDataexecutor = RtThreadManager.getRtSendControlTheadPool();
	}
	
	/**
	 * 初始化游戏SDK
	 */
	public void init() {
		// Must run before startGame_V1. The connect runnable there skips connectToMS while
		// signalClient is null, and the tick would then only time out.
		this.signalClient =  new SignalingClient(mSignalingListener);
	}
	
	/** 设置码控等级
	 * @param serviceLevel	码控等级
	 * @return	码控是否执行
	 */
	public boolean setServiceLevel_V1(String serviceLevel) {
		// A true result means only that a signal client existed to take the level. No reply is
		// awaited.
		boolean ret = false;
		if(signalClient!=null) {
			signalClient.sendCodeRateLevel_V1(serviceLevel);
			ret = true;
		}
		return ret;
	}
	
	/** 设置码控等级
	 * @param serviceLevel	码控等级
	 * @return	码控是否执行
	 */
	public boolean setServiceLevel(int serviceLevel) {
		boolean ret = false;
		if(signalClient!=null) {
			// The int level is sent as its decimal string, for example 3 becomes "3".
			signalClient.sendCodeRateLevel(""+serviceLevel);
			ret = true;
		}
		return ret;
	}

	/**
	 * startGame_V1 cancels this pair and builds a new Timer and task, because a cancelled
	 * java.util.Timer or TimerTask cannot be scheduled again.
	 */
	public Timer tickTimer = new Timer();
	public TimerTask tickTimerTask =  new StateTickTask();

	/**
	 * Runs once per second on the Timer thread. In each state it either counts one timeout tick,
	 * raises the matching error once the limit is reached, or polls stats and sends the heartbeat.
	 */
	public class StateTickTask extends TimerTask {

		@Override
		public void run() {
			if (cpuMonitor != null) {
				cpuMonitor.getCpuUsageAverage();
				// Reads the monitor average into a string for cpuUsage.
				cpuUsage = cpuMonitor != null ? "" + cpuMonitor.getCpuUsageAverage() : "0";
			}

			if (gameState == GameState.STAT_GAME_NULL) {
				// do nothing
			}
			else if (gameState == GameState.STAT_GAME_INIT) {
				// The INIT branch covers the MS sign-in wait. The counter is compared before it is
				// incremented, so the limit is reached after 15 increments.
				if (msTimeout >= MS_SIGNIN_MAX_TIMEOUT) {
					if (msTryCnt > 0) {
						LogUtil.d("MS重连：" + msTryCnt);
						msTryCnt--;
						msTimeout = 0;

						// The old client is closed first, and the Timer thread then sleeps 500 ms,
						// which delays every tick by that much. A new client reusing
						// mSignalingListener then connects on this same Timer thread, not on
						// executorGame.
						signalClient.close();
						try {
							Thread.sleep(500);
						}
						catch (InterruptedException e) {
							e.printStackTrace();
						}
						ApiRequest.report("game_event", "MS重连|" + msTryCnt + "| fromTimeTask", "", null);
						signalClient = new SignalingClient(mSignalingListener);
						signalClient.connectToMS();
					}
					else {
						// Retries are used up. Error 42000 sets FAIL, and onGameStop follows 3000
						// ms after teardown.
						handleError(42000, "登录MS超时！", 3000);
					}
				}
				else {
					msTimeout++;
				}
			}
			else if (gameState == GameState.STAT_GAME_SIGNIN) {
				// The limit is read from JyConfig on every tick. With a value of 120, ticks 1 to
				// 120 count up and tick 121 raises 44000.
				if (startGameTimeOut >= JyConfig.getInstance().game_start_max_timeout) {
					handleError(44000, "启动游戏超时！", 3000);
				}
				else {
					startGameTimeOut++;
				}
			}
			else if (gameState == GameState.STAT_GAME_START) {
				// The START branch waits for ICE CONNECTED or COMPLETED, which
				// onIceConnectionChange turns into the CONNECTED state.
				if (connectTimeOut >= CONNECT_MAX_TIMEOUT) {
					handleError(43000, "视频流连接超时", 3000);
				}
				else {
					connectTimeOut++;
				}
			}
			else if (gameState == GameState.STAT_GAME_CONNECTED) {
				// Asks the RTC client for statistics once per second while connected. rtcClient
				// was created during sign-in, before the state could reach CONNECTED.
				rtcClient.getStats();

				// Compares wall-clock time, so the heartbeat spacing does not depend on how many
				// ticks ran late.
				if (System.currentTimeMillis() - lastHeartBeatReportTimestamp >= HEARTBEAT_REPORT_DELAY_MS) {
					lastHeartBeatReportTimestamp = System.currentTimeMillis();
					ApiRequest.report("gaming", "", "", new OnApiRequestListener() {

						@Override
						public void onResponse(String jsonStr, int ret, String msg) {
							LogUtil.d("心跳连接回复: " + jsonStr);
						}

						@Override
						public void onFailure(Exception e) {
							LogUtil.e("心跳连接失败");
						}
					});

				}
			}
			else if (gameState == GameState.STAT_GAME_STOPING) {
				// do nothing
			}
			else if (gameState == GameState.STAT_GAME_STOP) {

			}
			else if (gameState == GameState.STAT_GAME_FAIL) {

			}
			else if (gameState == GameState.STAT_GAME_HANG_UP) {
				// While hung up, msTimeout is kept at 0 on every tick.
				msTimeout = 0;
			}
		}
	}

	/**
	 * 启动游戏(V1接口流程)
	 */
	public void startGame_V1() {
		// INIT is set before the timer is scheduled, so the first tick already counts toward the
		// MS sign-in timeout.
		gameState = GameState.STAT_GAME_INIT;

		// Cancels both the timer and its task, so a repeat call does not leave two tick loops
		// running.
		if (tickTimer != null) {
			tickTimer.cancel();
			tickTimerTask.cancel();
		}

		tickTimer = new Timer();
		tickTimerTask = new StateTickTask();
		// The first tick runs 1 s after this call and then repeats with a 1 s fixed delay between
		// runs, so a slow tick pushes later ones back.
		tickTimer.schedule(tickTimerTask, 1000, 1000);

		// 连接MS
		executorGame.execute(new Runnable() {
			@Override
			public void run() {
				if (signalClient != null) {
					signalClient.connectToMS();
				}
			}
		});
	}

	/**
	 * 主动请求暂挂游戏
	 * 
	 * @return 请求是否成功发出
	 */
	public boolean requestHangup(String msg) {
		// Returns true as soon as the request is passed to the signal client. Any hang-up itself
		// arrives later through onGsEventCode.
		boolean ret = false;
		if (signalClient != null) {
			signalClient.requestHangup(msg);
			ret = true;
		}

		return ret;
	}

	/**
	 * 设置下次暂挂的时长
	 * 
	 * @return 请求是否成功发出
	 */
	public boolean setHangUpTime(String hangUpTime) {
		boolean ret = false;

		if (signalClient != null) {
			// hangUpTime is passed on as the given string, unchanged.
			signalClient.setHangUpTime(hangUpTime);
			ret = true;
		}

		return ret;
	}

	/**
	 * 请求锁定/解锁;
	 */
	public boolean roomHandle(String type1) {
		boolean ret = false;
		if (signalClient != null) {
			// type1 goes to the signal client unchanged. The return value says only whether a
			// client existed.
			signalClient.roomHandle(type1);
			ret = true;
		}

		return ret;
	}

	/**
	 * 停止游戏;
	 */
	public void stopGame(final String msg, final boolean isReport) {
		LogUtil.d("stopGame() gameState=" + gameState + " msg=" + msg);
		// Tears down with no delay before onGameStop. isReport decides whether game_quit is
		// reported and play-stop is signalled.
		_stopGame(msg, 0, isReport);
	}

	/**
	 * 停止游戏内部处理，包括:停止响应各种异步事件；发服务质量各种Signal信令
	 * 
	 * @param msg 停止原因描述
	 * @param delayTime 释放资源后、通知停止前的延时(毫秒)
	 * @param isReport 是否上报停止游戏
	 */
	private void _stopGame(final String msg, final int delayTime, final boolean isReport) {
		LogUtil.d("_stop" + " gameState=" + gameState);

		// Stopping is skipped when nothing has started or teardown is already underway or done.
		// FAIL, HANG_UP and TAKENOVER are not in this check, which lets the error, hang-up and
		// takeover paths set their own state first and still tear down.
		if (gameState == GameState.STAT_GAME_NULL || gameState == GameState.STAT_GAME_STOPING || gameState == GameState.STAT_GAME_STOP) {
			return;
		}

		// STOPING is set on the caller's thread before the work is queued. A second call made
		// meanwhile therefore returns above, and handleError ignores later errors.
		gameState = GameState.STAT_GAME_STOPING;

		executorGame.execute(new Runnable() {

			@Override
			public void run() {
				LogUtil.d("_stop()");

				if (isReport) {
					// 上报断开连接
					LogUtil.d("上报BS停止游戏");
					ApiRequest.report("game_quit", msg, "", null);
				}

				if (queueTimer != null) {
					// Cancels and drops queueTimer so the teardown does not leave it running.
					queueTimer.cancel();
					queueTimer = null;
				}

				// 立即停止响应计时器
				if (tickTimer != null) {
					// Stops the tick first, so no timeout can call handleError during the rest of
					// the teardown.
					tickTimer.cancel();
				}

				// 立即停止RTC回调
				if (rtcClient != null) {
					// Detaches RTC callbacks before closing. Otherwise an ICE CLOSED event from
					// the close below could reach onIceConnectionChange.
					rtcClient.removeCallback();
				}

				// 发各种停止服务质量Signal信令
				if (isReport && signalClient != null) {
					// Play-stop is signalled only for reported stops. The error, hang-up and
					// takeover paths pass false and skip it.
					signalClient.sendPlayStop();
				}

				try {
					// The 500 ms pause gives the play-stop message time to go out before the
					// signalling channel is closed below.
					Thread.sleep(500);
				}
				catch (InterruptedException e) {
					LogUtil.d("sleep 500");
				}

				// 发完后，最后才关闭Signal信令通道
				if (signalClient != null) {
					signalClient.close();
				}

				// 关闭RTC客户端
				if (rtcClient != null) {
					rtcClient.close();
				}
				try {
					// delayTime is 3000 for the tick timeouts and for video loss, and 0 for user
					// stops, hang-ups and takeovers. It only postpones onGameStop.
					Thread.sleep(delayTime);
				}
				catch (InterruptedException e) {
					LogUtil.e("sleep fail");
				}

				// 异步停止游戏通知回调API
				gameState = GameState.STAT_GAME_STOP;
				if (callback != null) {
					callback.onGameStop();
				}
			}
		});
	}

	/**
	 * 处理异常事件，停止游戏
	 * 
	 * @param code 透传过来的错误码
	 * @param msg 错误原因
	 */
	public void handleError(int code, String msg, int delayTime) {
		// This overload reports the error to the server. Use the four-argument form to skip the
		// report.
		handleError(code, msg, delayTime, true);
	}

	/**
	 * 处理异常事件，停止游戏
	 * 
	 * @param code 透传过来的错误码
	 * @param msg 错误原因
	 * @param isReport 是否上报远程服务器
	 */
	public void handleError(int code, String msg, int delayTime, boolean isReport) {
		LogUtil.e(" handleError gameState=" + gameState + "code = " + code + "msg =" + msg);

		// After the first error, or once teardown or a hang-up has begun, further errors are
		// dropped: no report, no onError and no second stop.
		if (gameState == GameState.STAT_GAME_STOP) {
			return;
		}

		if (gameState == GameState.STAT_GAME_FAIL) {
			return;
		}

		if (gameState == GameState.STAT_GAME_STOPING) {
			return;
		}

		if (gameState == GameState.STAT_GAME_HANG_UP) {
			return;
		}

		if (isReport) {
			ApiRequest.report("game_exception", code + "| " + msg, "", null);
		}

		// FAIL is set before the listener is told. _stopGame still runs because FAIL is not one of
		// the states it skips.
		gameState = GameState.STAT_GAME_FAIL;

		// 先异步通知API调用者
		if (callback != null) {
			// onError is called on the current thread (Timer, executor or a callback thread),
			// before the teardown is queued.
			callback.onError(code, msg);
		}

		// Passes isReport = false, so an error stop neither reports game_quit nor signals
		// play-stop. For example, code 43000 gives the message "Error:43000| 视频流连接超时".
		_stopGame("Error:" + code + "| " + msg, delayTime, false);
	}

	/**
	 * 处理游戏事件
	 * 
	 * @param code 透传过来的事件码
	 * @param msg 事件描述
	 */
	public void handleEvent(int code, String msg) {
		handleEvent(code, msg, true);
	}

	/**
	 * 处理游戏事件
	 * 
	 * @param code 透传过来的事件码
	 * @param msg 事件描述
	 * @param isReport 是否上报远程服务器
	 */
	public void handleEvent(int code, String msg, boolean isReport) {
		// Only reports and forwards the event. It never changes gameState.
		if (isReport) {
			ApiRequest.report("game_event", code + "| " + msg, "", null);
		}

		LogUtil.d(" handleEvent gameState=" + gameState + "code = " + code + "msg =" + msg);

		if (callback != null) {
			callback.onEvent(code, msg);
		}
	}


	/**
	 * 启动游戏SDK流程相关的事件处理
	 */
	public SignalingEvents mSignalingListener = new SignalingEvents() {

		@Override
		public void onConnectedToMS() {
			LogUtil.d("onConnectedToMS: ");
		}

		@Override
		public void onSignInToMS() {
			LogUtil.d("onSignInToMS: " + gameState);

			// 当重连的时候，不能再发送登录或者启动游戏
			if (gameState != GameState.STAT_GAME_INIT) {
				LogUtil.d("game already start ,just reconnect MS");
				handleEvent(52000, "MS重连登录成功");
				return;
			}

			handleEvent(52000, "MS登录成功| " + JyConfig.getInstance().getBoardinfo());

			// SIGNIN is set inside the runnable, so until that runs the tick still counts the MS
			// sign-in timeout.
			executorGame.execute(new Runnable() {				
				@Override
				public void run() {					
					
					gameState = GameState.STAT_GAME_SIGNIN;
					
					// 异步通知游戏开始通知回调API
					if (callback != null) {
						callback.onGameStarting();
					}
					
					// 最多等待约10秒
					for (int i = 0; i < 100; i++) { 
						try {
							Thread.sleep(100);
						}
						catch (InterruptedException e) {
							e.printStackTrace();
						}
						
						// 等待mEglBase创建完成
						if (JyConfig.getInstance().mEglBase != null) {
							break;
						}
					}
					
					// If the context never appears, error 49000 stops the session at once (delay
					// 0), before any RtcClient or start request exists.
					if(JyConfig.getInstance().mEglBase == null) {
						handleError(49000, "游戏界面未能正常初始化", 0);
						return;
					}
					
					// 创建RTC客户端对象
					rtcClient = new RtcClient(mRtcListener);
					
					if (signalClient != null) {
						// Under protocol "V1", startGameMode picks take-over, reconnect or a
						// normal start. Any other protocol version sends play-start instead.
						if(JyConfig.getInstance().ProtocolVersion.equals("V1")) {
							if (JyConfig.getInstance().startGameMode == JyConfig.START_GAME_MODE.GAME_MODE_TAKEOVER) {
								signalClient.takePlayGame();
							}
							else if (JyConfig.getInstance().startGameMode == JyConfig.START_GAME_MODE.GAME_MODE_RECONNECT) {
								signalClient.reconPlayGame();
							}
							else {
								signalClient.startGame();
							}
						}else {
							signalClient.sendPlayStart();
						}						
					}
				}
			});
		}

		@Override
		public void onGameStart() {	
			// Only valid while in SIGNIN. Moving to START right away makes any repeated game-start
			// signal be ignored.
			if(gameState != GameState.STAT_GAME_SIGNIN) {
				return;
			}
			LogUtil.d("游戏已启动,开始建联");
			gameState = GameState.STAT_GAME_START;			
			handleEvent(54000, "游戏已启动");
			
			executorGame.execute(new Runnable() {

				@Override
				public void run() {
					// 创建offer给GS
					rtcClient.createOffer();
				}
			});
		}
		
		@Override
		public void onGamePause() {

		}

		@Override
		public void onGameResume() {

		}

		@Override
		public void onGameStop() {
			// A stop coming from signalling tears down without reporting game_quit or signalling
			// play-stop back.
			stopGame("game stop", false);
		}

		@Override
		public void onRemoteDescription(final SessionDescription sdp) {
			LogUtil.d("onRemoteDescription answer: ");
			// The remote answer is applied on executorGame, and is skipped when no RtcClient has
			// been created yet.
			executorGame.execute(new Runnable() {

				@Override
				public void run() {
					// 将对方answer发送给RTC客户端
					if (rtcClient != null) {
						rtcClient.setRemoteDescription(sdp);
					}
				}
			});

		}

		@Override
		public void onRemoteIceCandidate(final IceCandidate candidate) {
			// 将对方candidate发送给RTC客户端
			if (rtcClient != null) {
				// Remote candidates are applied directly on the signalling callback thread, and
				// are dropped while rtcClient is still null.
				rtcClient.addRemoteIceCandidate(candidate);
			}
		}

		@Override
		public void onRemoteIceCandidatesRemoved(final IceCandidate[] candidates) {
		}

		@Override
		public void onChannelClose() {
			LogUtil.d("ms onChannelClose");
		}

		@Override
		public void onChannelError(final String description) {
			// The channel error is reported first. reConnectMS acts only while CONNECTED, so in
			// earlier states the sign-in or start timeouts handle it.
			ApiRequest.report("game_event", "MS重连|" + gameState + "|" + description, "", null);
			reConnectMS();
			LogUtil.d("ms onChannelError: " + description);
		}
		
		@Override
		public void onGsEventCode(int code, String msg) {
			// Maps GS result codes to SDK codes. Fatal codes end the session only in the state
			// where they apply; in other states they are only reported as unexpected events.
			switch(code) {
			
			case SignalingClient.GsCode.EVENT_LEVEL_MODIFIED_SUCC: {
				handleEvent(54101, "视频修改成功");
				break;
			}
			
			case SignalingClient.GsCode.EVENT_LEVEL_MODIFIED_FAIL: {
				handleEvent(44101, "视频修改失败");
				break;
			}
			
			case SignalingClient.GsCode.ERR_GAME_NOT_START: {
				handleEvent(41002, code + " | ERR_GAME_NOT_START");
				break;
			}

			// 游戏进程退出
			case SignalingClient.GsCode.ERR_GAME_EXIT: {
				// A game exit counts only after the video connection is up. enable_restart_game
				// decides whether to keep the session for a restart or to stop with a report.
				if (gameState == GameState.STAT_GAME_CONNECTED) {
					if (JyConfig.getInstance().enable_restart_game) {
						handleEvent(54001, "游戏内退出 | 允许用户重启游戏");
					} else {
						handleEvent(54001, "游戏内退出 | 直接退出游戏");
						_stopGame("游戏内退出", 0, true);
					}
				}
				else {
					ApiRequest.report("game_event", "意外|游戏退出|" + gameState + "|" + code + " | " + msg, "", null);
				}
				break;
			}

			case SignalingClient.GsCode.ERR_PARA:
			case SignalingClient.GsCode.ERR_IN_GAME:
			case SignalingClient.GsCode.ERR_INI_FAIL:
			case SignalingClient.GsCode.ERR_START_GAME_FAIL:
			case SignalingClient.GsCode.ERR_MEM_FAIL:
			case SignalingClient.GsCode.ERR_INJECT:
			case SignalingClient.GsCode.ERR_START_GAME_TIMEOUT:
			case SignalingClient.GsCode.ERR_GAME_CONFIG:
			case SignalingClient.GsCode.ERR_WIN_NAME: {
				// Start failures are fatal only while the game is starting (SIGNIN). They become
				// error 44000 with a 3000 ms delay before onGameStop.
				if (gameState == GameState.STAT_GAME_SIGNIN) {					
					handleError(44000, code + " | 启动游戏失败: GS ", 3000);
				}
				else {
					ApiRequest.report("game_event", "意外|启动游戏失败|" + gameState + "|" + code + " | " + msg, "", null);
				}
				
				break;
			}
			
			case SignalingClient.GsCode.ERR_GAME_CONFIG_MODIFIED: {
				// A config change or a forced stop ends a connected session at once, with delay 0.
				if (gameState == GameState.STAT_GAME_CONNECTED) {
					handleError(44002, "游戏配置被修改", 0);
				}
				else {
					ApiRequest.report("game_event", "意外|游戏配置被修改|" + gameState + "|" + code + " | " + msg, "", null);
				}
				
				break;
			}
			
			case SignalingClient.GsCode.ERR_FORCE_STOP: {
				if (gameState == GameState.STAT_GAME_CONNECTED) {
					handleError(44001, "BS强制退出游戏", 0);
				}
				else {
					ApiRequest.report("game_event", "意外|BS强制退出游戏|" + gameState + "|" + code + " | " + msg, "", null);
				}				
				break;
			}
			
			// Warnings are forwarded as SDK codes 30001 to 30004, keeping the GS message text.
			case SignalingClient.GsCode.WRN_WIN_SIZE_CHANGED: {
				handleEvent(30001, msg);
				break;
			}
			
			case SignalingClient.GsCode.WRN_GAME_GET_SAVE_FAIL: {
				handleEvent(30002, msg);
				break;
			}
			
			case SignalingClient.GsCode.WRN_GAME_POST_SAVE_FAIL: {
				handleEvent(30003, msg);
				break;
			}
			
			case SignalingClient.GsCode.WRN_GAME_SAVE_NOT_CHANGED: {
				handleEvent(30004, msg);
				break;
			}
			
			// 游戏被暂挂
			case 54103: {
				// HANG_UP is set first, so handleError ignores everything from now on. _stopGame
				// still proceeds because HANG_UP is not in its skip list, and it then moves the
				// state to STOPING and later STOP.
				gameState = GameState.STAT_GAME_HANG_UP;
				
				_stopGame("HangUp:" + code + "| " + msg, 0, false);
				
				handleEvent(54103, msg);
				break;
			}
			
			// 以下事件码原样透传给调用者
			case 54003:
			case 44102:
			case 44103:
			case 44104:
			case 44105:
			case 44106:
			case 44107:
			case 44109:
			case 44110:
			case 54102:
			case 54104:
			case 54105:
			case 54106:
			case 54107:
			case 54108:
			case 54109:
			case 54110:
			case 94000:
			case 94001: {
				handleEvent(code, msg);
				break;
			}
			
			// Unknown codes are only logged and reported. They never reach the listener or change
			// state.
			default: {
				LogUtil.w(" SignalClient onEvent other " + code + "| " + msg);
				ApiRequest.report("game_event", "未识别的GS事件码|" + code + "| " + msg, "", null);
				
				break;
			}
			}
		}
		
		@Override
		public void onForwardMsgFromGs(String msg) {
			// Passes raw GS message text straight to the listener on the signalling thread.
			callback.onForwardMsgFromGs(msg);
		}

		@Override
		public void onTakenOver() {
			LogUtil.d("游戏被接管");         
			
	        // TAKENOVER is set before the event, and then teardown runs without a report.
	        gameState = GameState.STAT_GAME_TAKENOVER;
			handleEvent(54002, "游戏被接管");
			_stopGame("游戏被接管", 0, false);
		}
	};

	/**
	 * 启动游戏SDK的RTC流程相关的事件处理
	 */
	public RtcEvents mRtcListener = new RtcEvents() {

		{
			new ProxyVideoSink();
		}
		
		// QoS figures go to the listener on every sample, but the service-quality report is sent
		// at most once per qosReportIntervalMs (30 s).
		private long lastQosReportTime = 0;
		private long qosReportIntervalMs = 30 * 1000;
		// This listener is built once per Game and the flag is never cleared, so connection info
		// is sent at most once per Game object.
		private boolean connectInfoReported = false;
		// These last* values hold the previous sample's cumulative counters. onRtcQos subtracts
		// them to get per-interval rates.
		private long lastBytesReceived = 0;
		private long lastFramesReceived = 0;
		private long lastFramesDecoded = 0;
		private float lastTotalFramesDuration = 0;
		private long lastPacketsLost = 0;
		private long lastPacketsReceived = 0;
		private long lastPacketsTotal = 0;
		// The cached candidate pair starts empty, so the first stats sample that carries addresses
		// always triggers a "candidate changed" report.
		private String localAddress = "";
		private String localCandidateType = "";
		private String remoteAddress = "";
		private String remoteCandidateType = "";
		

		@Override
		public void onLocalDescription(final SessionDescription sdp) {
			LogUtil.d("onLocalDescription: ");
			if (signalClient != null) {				
				String preferredVideoCodec = JyConfig.getInstance().preferredVideoCodec();
				if(preferredVideoCodec != "") {
					String sdpString = sdp.description;
					// Rewrites the SDP text to favour the configured codec. The original OFFER or
					// ANSWER type is kept in the new description.
					sdpString = RtcClient.preferCodec(sdpString, preferredVideoCodec, false);
					SessionDescription newSdp;
					if(sdp.type == SessionDescription.Type.OFFER) {
						newSdp = new SessionDescription(SessionDescription.Type.OFFER, sdpString);
					}else {
						newSdp = new SessionDescription(SessionDescription.Type.ANSWER, sdpString);
					}
					// The same send call is used whichever SDP type was produced.
					signalClient.sendOfferSdp(newSdp);
				} else {
					signalClient.sendOfferSdp(sdp);
				}
			}
		}

		@Override
		public void onIceCandidate(final IceCandidate candidate) {
			LogUtil.d("onIceCandidate: ");
			if (signalClient != null) {
				// Every local candidate is sent as soon as it is gathered, with no batching.
				signalClient.sendLocalIceCandidate(candidate);
			}
		}

		@Override
		public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
			LogUtil.d("onIceCandidatesRemoved: ");
		}

		@Override
		public void onPeerConnectionError(String description) {
			
		}

		@Override
		public void onAddStream(VideoTrack videoTrack) {
			LogUtil.d("onAddStream: ");
			
			// In legacy render mode no sink is attached here. Otherwise the track is attached only
			// when a remote renderer has already been set.
			if (JyConfig.getInstance().isRenderLegacy()) {
				LogUtil.d("兼容渲染模式");
			}
			else {
				if (JyConfig.getInstance().mRemoteRenderer != null) {
					LogUtil.d("onAddStream: " + JyConfig.getInstance().mRemoteRenderer);
					
					videoTrack.addSink(JyConfig.getInstance().mRemoteRenderer);
				}
			}
		}

		// Builds a debug string of the four gamepad-slot device ids, then one entry per Android
		// input device. For example: "a,b,c,d|||D=5,N=pad,V=1,P=2,K=1,S=16777232". Any exception,
		// such as fewer than four handles, appends "error" after whatever was already built.
		private String getInputDevicesInfo() {
			StringBuffer sb = new StringBuffer();

			try {
				sb.append(JyConfig.getInstance().gameHandleManage.handles[0].getDevicedId() + "," +
				          JyConfig.getInstance().gameHandleManage.handles[1].getDevicedId() + "," + 
						  JyConfig.getInstance().gameHandleManage.handles[2].getDevicedId() + "," +
				          JyConfig.getInstance().gameHandleManage.handles[3].getDevicedId() + "||");

				int[] deviceIds = InputDevice.getDeviceIds();
				for (int deviceId : deviceIds) {
					InputDevice dev = InputDevice.getDevice(deviceId);
					sb.append("|D=" + deviceId + ",N=" + dev.getName() + ",V=" + dev.getVendorId() + ",P=" + dev.getProductId() + ",K="
							+ dev.getKeyboardType() + ",S=" + dev.getSources());
				}
				LogUtil.d(sb.toString());
			}
			catch (Exception e) {
				sb.append("error");
			}
			return sb.toString();
		}

		@Override
		public void onIceConnectionChange(final PeerConnection.IceConnectionState newState) {
			// Only the first CONNECTED or COMPLETED change takes effect. It sets CONNECTED, which
			// ends the START timeout, queues onGameBegin, and raises event 53000 with the device
			// info.
			if (newState == PeerConnection.IceConnectionState.CONNECTED || newState == PeerConnection.IceConnectionState.COMPLETED) {				
				LogUtil.d("onIceConnected: 开始游戏");
				if (gameState != GameState.STAT_GAME_CONNECTED) {
					gameState = GameState.STAT_GAME_CONNECTED;
					
					executorGame.execute(new Runnable() {

						@Override
						public void run() {
							// 异步通知游戏开始通知回调API
							if (callback != null) {
								callback.onGameBegin();
							}
						}
					});
					
					handleEvent(53000, "视频流已建立连接 | " + getInputDevicesInfo());	
				}			
			}
			else if (newState == PeerConnection.IceConnectionState.FAILED || newState == PeerConnection.IceConnectionState.CLOSED) {	
			    LogUtil.e("onIceConnectionChange: stream fail/closed");
				if (gameState == GameState.STAT_GAME_CONNECTED) {
					handleError(43001, "视频流连接断开",3000);
				}
			}
			else if (newState == PeerConnection.IceConnectionState.DISCONNECTED) {
				LogUtil.d("onIceConnectionChange: stream disconnected");
			}
			else {
				LogUtil.e("stream black or unkown message: " + newState);
			}
		}

		private void updateCandidateInfo(final Map<String, String> props) {
			// A difference in any of the four address or type values replaces all four and reports
			// the new pair once. Samples with the same pair report nothing.
			if (!localAddress.equals(props.get("LocalAddress")) ||
				!localCandidateType.equals(props.get("LocalCandidateType")) ||
				!this.remoteAddress.equals(props.get("RemoteAddress")) ||
				!this.remoteCandidateType.equals(props.get("RemoteCandidateType"))) {
				
				this.localAddress = props.get("LocalAddress");
				this.localCandidateType = props.get("LocalCandidateType");
				
				this.remoteAddress = props.get("RemoteAddress");
				this.remoteCandidateType = props.get("RemoteCandidateType");
				
				String strCandidateInfo = "local: " + localAddress + "_" + localCandidateType + " -->  remote: " + remoteAddress + "_" + remoteCandidateType ;
				
				ApiRequest.report("game_event", "candidate变化|" + strCandidateInfo, "", null);
			}
			
		}
		
		@Override
		public void onRtcQos(Map<String, String> props) {
			// The pair is checked before the placeholders below are added to props.
			updateCandidateInfo(props);
			
			// connectTime is always "0", so the connect_time sent in the connection info is "0".
			props.put("connectTime", "0");
			
			// When no frame size is present, width and height both become "0".
			if (props.get("FrameWidthReceived") == null) {
				props.put("FrameWidthReceived", "0");
				props.put("FrameHeightReceived", "0");
			}

			float localTotalFramesDuration = 0;
			float sendFrameDurationSec = 1;

			// 用于计算传输数据量 KByte/s
			long totalBytesReceived = 0;
			
			// 计算接收帧率(包含了一些网络因素)
			long totalFramesReceived = 0;
			long totalFramesDecoded = 0;
			long totalFramesDropped = 0;
            
			// 计算丢包率
			long lostPackets = 0;
			long receivedPackets = 0;
			long recordCount = 0;
			String packetLostPercent;			
			
			// If any of these counters fails to parse, all four fall back to 0.
			try {
				localTotalFramesDuration = Float.parseFloat(props.get("totalFramesDuration"));

				totalFramesReceived = Long.parseLong(props.get("framesReceived"));
				totalFramesDecoded = Long.parseLong(props.get("framesDecoded"));

				totalFramesDropped = Long.parseLong(props.get("framesDropped"));
			}
			catch (NumberFormatException e) {
				localTotalFramesDuration = 0;
				
				totalFramesReceived = 0;
				totalFramesDecoded = 0;
				totalFramesDropped = 0;
			}
		      
			// Legacy mode treats every sample as one second apart. Otherwise the interval is the
			// growth in totalFramesDuration; for example 12.5 minus 11.5 gives 1.0 s.
			if (JyConfig.getInstance().isRenderLegacy()) {
				sendFrameDurationSec = 1;	
			}else {
				sendFrameDurationSec = localTotalFramesDuration - lastTotalFramesDuration;				
			}		

			// A zero or negative interval skips all computing and reporting, and the last* values
			// are left unchanged for the next sample.
			if (sendFrameDurationSec > 0) {				
				// 计算帧率
				int count = (int) ((totalFramesReceived - lastFramesReceived) / sendFrameDurationSec);
				int fpsout = (int) ((totalFramesDecoded - lastFramesDecoded) / sendFrameDurationSec);
				
				props.put("FrameRateReceived", String.valueOf(count));
				props.put("FrameRateOutput", String.valueOf(fpsout));

				// 计算丢包率
				lostPackets = Long.parseLong(props.get("packetsLost"));
				receivedPackets = Long.parseLong(props.get("packetsReceived"));
				packetLostPercent = new DecimalFormat("##.##%").format(Double.parseDouble(props.get("fractionLost")));

				// Kbytes/s
				String nowBytesReceived = props.get("bytesReceived");
				recordCount = lostPackets + receivedPackets;
				
				totalBytesReceived = Long.parseLong(nowBytesReceived);
				// Byte growth divided by the interval and by 1024, giving kilobytes per second.
				// For example, 2,048,000 bytes over 1.0 s gives 2000.
				int kbps = (int) ((totalBytesReceived - lastBytesReceived) / sendFrameDurationSec / 1024);
				
				// The current counters become the baseline for the next sample, only after a
				// sample that produced rates.
				lastBytesReceived = totalBytesReceived;
				lastFramesReceived = totalFramesReceived;
				lastFramesDecoded = totalFramesDecoded;
				lastTotalFramesDuration = localTotalFramesDuration;
				
				// The per-sample QoS map is rebuilt on every sample and passed to the listener.
				Map<String, String> gameQosMap = new HashMap<>();
				gameQosMap.put("sc_id", JyConfig.getInstance().sc_id);
				gameQosMap.put("GS", JyConfig.getInstance().gl_key);
				gameQosMap.put("GS IP", JyConfig.getInstance().gl_ip);
				gameQosMap.put("decoder", props.get("codecImplementationName"));
				gameQosMap.put("codec", props.get("codec"));
				gameQosMap.put("DecodeMs", props.get("DecodeMs"));
				gameQosMap.put("FrameWidthReceived", props.get("FrameWidthReceived"));
				gameQosMap.put("FrameHeightReceived", props.get("FrameHeightReceived"));
				gameQosMap.put("FrameRateOutput", props.get("FrameRateOutput"));
				gameQosMap.put("Rtt", props.get("Rtt"));
				gameQosMap.put("packetsLost", props.get("packetsLost"));
				gameQosMap.put("percent", packetLostPercent);
				gameQosMap.put("packetsReceived", props.get("packetsReceived"));
				gameQosMap.put("ESBW_kBps", String.valueOf(0));
				gameQosMap.put("RBW_kBps", String.valueOf(kbps));
				gameQosMap.put("sdkVer", JyConfig.version_name);
				gameQosMap.put("localIP", JyConfig.getInstance().localIP);
				gameQosMap.put("location", JyConfig.getInstance().location);
				gameQosMap.put("bytesReceived", props.get("bytesReceived"));
				gameQosMap.put("networkType", props.get("networkType"));
				
				// A network type change is reported once, and the new value is then remembered.
				if (!networkType.equals(props.get("networkType"))) {
					ApiRequest.report("game_event", "networkType :" + networkType + " --> " + props.get("networkType"), "", null);
					networkType = props.get("networkType");
				}
				
				if (callback != null) {
					callback.onGameQos(gameQosMap);
				}
				
				long now = System.currentTimeMillis();
				// lastQosReportTime starts at 0, so the first valid sample reports at once. Loss
				// is measured only since the last report: lost 100 to 120 and total 9120 to 10120
				// gives 20/1000, "2%".
				if (now - lastQosReportTime >= qosReportIntervalMs) {
					long currentPacketsLost = lostPackets - lastPacketsLost;
					long currentPacketsTotal = recordCount - lastPacketsTotal;
					
					if (currentPacketsTotal != 0) {						
						packetLostPercent = new DecimalFormat("##.##%").format((double)currentPacketsLost / (double)currentPacketsTotal);
					}
					else {
						// No new packets in the interval gives "0".
						packetLostPercent = new String("0");
					}
					
					lastPacketsLost = lostPackets;
					lastPacketsReceived = receivedPackets;
					lastPacketsTotal = recordCount ;
					
					Map<String, String> qualityMap = new HashMap<>();
					qualityMap.put("sc_id", JyConfig.getInstance().sc_id);
					// getCpuTemp starts a shell process and waits for it on this callback thread.
					qualityMap.put("CPU", String.valueOf(getCpuTemp()));
					qualityMap.put("Packetlost", packetLostPercent);
					qualityMap.put("RTT", props.get("Rtt"));
					qualityMap.put("jitterBufferMs", props.get("JitterBufferMs"));
					qualityMap.put("renderDelayMs", props.get("RenderDelayMs"));
					qualityMap.put("decodeMs", props.get("DecodeMs"));
					qualityMap.put("CurDelayMs", props.get("CurrentDelayMs"));
					qualityMap.put("ESBW", String.valueOf(0));
					qualityMap.put("RBW", String.valueOf(kbps));
					qualityMap.put("ReceiveFPS", props.get("FrameRateReceived"));
					qualityMap.put("DecodeFPS", props.get("FrameRateOutput"));
					qualityMap.put("OutputFPS", props.get("FrameRateOutput"));
					qualityMap.put("NacksSent", props.get("nackCount"));
					qualityMap.put("packetsLost", props.get("packetsLost"));
					qualityMap.put("packetsReceived", props.get("packetsReceived"));
					qualityMap.put("fractionLost", props.get("fractionLost"));
					qualityMap.put("pliCount", props.get("pliCount"));
					qualityMap.put("framesDropped", props.get("framesDropped"));
					qualityMap.put("networkType", props.get("networkType"));
					qualityMap.put("totalFramesDuration", props.get("totalFramesDuration"));
					qualityMap.put("framesReceived", props.get("framesReceived"));
					qualityMap.put("framesDecoded", props.get("framesDecoded"));
					qualityMap.put("framesDropped", props.get("framesDropped"));
					
					LogUtil.d("qos report" + qualityMap.toString());
					ApiRequest.serviceQuality(qualityMap, null);
					
					lastQosReportTime = System.currentTimeMillis();
				}
				
				// 每次连接只上报一次连接信息
				if (!connectInfoReported && !props.get("codecImplementationName").equals("unknown")) {
					Map<String, String> connectInfo = new HashMap<>();
					connectInfo.put("sc_id", "" + JyConfig.getInstance().sc_id);
					connectInfo.put("connect_time", props.get("connectTime"));
					
					connectInfo.put("turn", JyConfig.getInstance().turns.get(0).getTurn_url());
					connectInfo.put("local", props.get("LocalAddress") + " " + props.get("LocalCandidateType"));
					connectInfo.put("remote", props.get("RemoteAddress") + " " + props.get("RemoteCandidateType"));
					
					connectInfo.put("video_decoder", props.get("codecImplementationName"));
					connectInfo.put("android_version", Build.VERSION.RELEASE);
					connectInfo.put("video_pixel", props.get("FrameWidthReceived") + "x" + props.get("FrameHeightReceived"));

					ApiRequest.serviceInfo(connectInfo, null);
					connectInfoReported = true;
				}			
			}
		}

		@Override
		public void onDataChannelMsg(byte[] data) {
			// Every frame needs a marker byte and a type byte. Shorter frames are logged and
			// dropped.
			if (data == null || data.length < 2) {
				LogUtil.d("DCObserver onDataChannelMsg 解析错误: 数据长度不足");
				return;
			}
			// Only frames whose first byte is 0xa3 are parsed. data[1] selects the handler.
			if(Byte.valueOf(data[0]).equals((byte)0xa3)) {
				Byte dataType = new Byte(data[1]);
				LogUtil.d("onDataChannelMsg:" + dataType);
				// The ByteBuffer copy is used only to log the frame bytes.
				ByteBuffer buf = ByteBuffer.allocate(data.length);
				buf.put(data);
				buf.flip();
				LogUtil.i("onDataChannelMsg: " + Arrays.toString(buf.array()));
				
				switch(dataType){
				    case 0x3: {
				    	LogUtil.d("DCObserver 反馈：绝对坐标");
					    break;
				    }
				    
				    // The rumble payload needs 11 bytes. A shorter frame throws an index error,
				    // which the catch below swallows, and no event is sent.
				    case 0x4: {
				    	// 手柄震动: index(1字节), duration, startDelay, wLeftMotor, wRightMotor(各2字节, 大端)
				    	try {
				    		JyFeedBackEvent feedBackEvent = new JyFeedBackEvent();
				    		feedBackEvent.eventID = 4;
				    		feedBackEvent.gamepadEvent = new JyFeedBackEvent.GamePadRumbleEvent();
				    		feedBackEvent.gamepadEvent.index = data[2];
				    		// A big-endian 16-bit value: bytes 0x01, 0xF4 give 500. It is capped
				    		// at 5000, and 0 is replaced by 500.
				    		feedBackEvent.gamepadEvent.duration = ((data[3] & 0xff) << 8) + (data[4] & 0xff);
				    		if(feedBackEvent.gamepadEvent.duration > 5000){
				    			feedBackEvent.gamepadEvent.duration = 5000;
				    		}
				    		if(feedBackEvent.gamepadEvent.duration==0) {
				    			feedBackEvent.gamepadEvent.duration=500;
							}
				    		feedBackEvent.gamepadEvent.startDelay = ((data[5] & 0xff) << 8) + (data[6] & 0xff);
				    		feedBackEvent.gamepadEvent.wLeftMotor = ((data[7] & 0xff) << 8) + (data[8] & 0xff);
				    		feedBackEvent.gamepadEvent.wRightMotor  = ((data[9] & 0xff) << 8) + (data[10] & 0xff);
				    		if (callback != null) {
				    			callback.onGameFeedBack(feedBackEvent);
				    		}
				    		LogUtil.d("JyFeedBackEvent.EVENT_GAMEPAD_RUMBLE index:" + feedBackEvent.gamepadEvent.index +
				    				" duration"+ feedBackEvent.gamepadEvent.duration +
				    				" startDelay" + feedBackEvent.gamepadEvent.startDelay + 
				    				" wLeftMotor" + feedBackEvent.gamepadEvent.wLeftMotor + 
				    				" wRightMotor" + feedBackEvent.gamepadEvent.wRightMotor);
				    	}catch(Exception e) {
				    		e.printStackTrace();
				    	}
					    	
					    break;
				    }
				    
				    case 0x5: {
				    	LogUtil.d("DCObserver 反馈：相对坐标");
					    break;
				    }
				    
				    case 0x6: {
				    	// data[2] is the cursor type byte and data[3] and data[4] are signed
				    	// offsets. These are stored in JyConfig for every subtype, but only
				    	// subtype 2 produces an event.
				    	if (data.length < 5) {
				    		LogUtil.d("DCObserver 鼠标图标数据长度不足 len=" + data.length);
				    		break;
				    	}
				    	JyConfig.getInstance().MimeType = data[2];
				    	JyConfig.getInstance().x_offset = data[3];
				    	JyConfig.getInstance().y_offset = data[4];
				        LogUtil.d("DCObserver 反馈：鼠标图标变换" + " len="+data.length+" mime="+JyConfig.getInstance().MimeType+" x_offset:" + JyConfig.getInstance().x_offset + " y_offset:" + JyConfig.getInstance().y_offset);
				        
				        // The low nibble picks the subtype. For type byte 0x32 it is 2, and the
				        // high nibble, 3, becomes cursorType.
				        int sub_mime = JyConfig.getInstance().MimeType & 0x0F;
				       
				        switch(sub_mime) {
				            case 0: 
				            	
				            	break;
				            case 1:  
				            	
				            	break;
				            case 2:  {
				            	JyFeedBackEvent feedBackEvent = new JyFeedBackEvent();
				            	feedBackEvent.eventID = 6;
				            	// The icon is every byte after the five-byte header, possibly zero
				            	// bytes.
				            	feedBackEvent.cursorIcon = new byte[data.length - 5];
				            	feedBackEvent.cursorType = (byte) ((JyConfig.getInstance().MimeType >> 4) & 0x0F);
				            	feedBackEvent.x_offset = data[3];
				            	feedBackEvent.y_offset = data[4];
				            	System.arraycopy(data, 5, feedBackEvent.cursorIcon, 0, data.length-5);
				            	if (callback != null) {
				                	callback.onGameFeedBack(feedBackEvent);
				                }
				            	break;
				            }
				        }
				        
					    break;
				    }
				    
				    case 0x7: {
				    	if (data.length < 6) {
				    		LogUtil.d("DCObserver 鼠标位置数据长度不足 len=" + data.length);
				    		break;
				    	}
				    	// Coordinates are 16-bit big-endian values scaled against 10000. With x =
				    	// 5000 and a surface width of 1920, position_x is 960.
				    	int x = ((data[2] & 0xff) << 8) + (data[3] & 0xff);
				    	int y = ((data[4] & 0xff) << 8) + (data[5] & 0xff);				    	
				    	LogUtil.d("DCObserver 反馈：鼠标位置" + x + " " + y );
				    	
				    	JyFeedBackEvent feedBackEvent = new JyFeedBackEvent();
			        	feedBackEvent.eventID = 7;
			        	feedBackEvent.position_x = ((x * mSurfaceViewWidth)/10000);
			        	feedBackEvent.position_y = ((y * mSurfaceViewHeight)/10000);
			        	if (callback != null) {
			            	callback.onGameFeedBack(feedBackEvent);
			            }
					    break;
				    }
				    
				    // Type 0x8 carries no payload; the event has only its id.
				    case 0x8: {
				    	JyFeedBackEvent feedBackEvent = new JyFeedBackEvent();
			        	feedBackEvent.eventID = 8;
			        	
			        	if (callback != null) {
			            	callback.onGameFeedBack(feedBackEvent);
			            }
					    break;
				    }
				    	
				    case 0x0B: {		    	
				    	if (data.length < 4) {
				    		LogUtil.d("url 数据长度不足 len=" + data.length);
				    		break;
				    	}
				    	// The 16-bit URL length is accepted only from 1 up to the bytes after the
				    	// four-byte header. The bytes are decoded with the platform default
				    	// charset.
				    	int url_len = ((data[2] & 0xff) << 8) + (data[3] & 0xff);
				    	LogUtil.d("url data[2]:" + data[2]);
				    	LogUtil.d("url data[3]:" + data[3]);
				    	LogUtil.d("url nLen:" + url_len );
				    	if(url_len > 0 && url_len <= data.length - 4){
				    		try {
				    			JyFeedBackEvent feedBackEvent = new JyFeedBackEvent();
					    		byte[] url_string_buf = new byte[url_len];
							    System.arraycopy(data, 4, url_string_buf, 0, url_len);
							    String url_str = new String(url_string_buf);
							    feedBackEvent.url = url_str;
					    	    feedBackEvent.eventID = 11;
					    	    LogUtil.d("url:" + feedBackEvent.url);
					    	    if (callback != null)  {
				    			   callback.onGameFeedBack(feedBackEvent);
				    		    }
					    	}catch(Exception e) {
					        	e.printStackTrace();
					        }
				    	}
				    	
					    break;
				    }
				    
				    // Layout: name length at [2], name from [3], then path length, then path; both
				    // are decoded as gb2312. For example, [a3,0D,02,n,n,03,p,p,p] gives a 2-byte
				    // name and a 3-byte path.
				    case 0x0D: {
				    	String winName ;
				    	String winPath ;
				    	
				    	JyFeedBackEvent feedBackEvent = new JyFeedBackEvent();
				    	feedBackEvent.eventID = 13;
				    	
				    	if (data.length < 3) {
				    		break;
				    	}
				    	// The length is a signed byte, so values from 0x80 up read as negative. A
				    	// negative length falls to the empty-name branch, and the index check
				    	// below then stops the parse.
				    	int agv_len = data[2];
				    	if(agv_len>0){
				    		try {
				    		  byte[] name_string_buf = new byte[agv_len];
						      System.arraycopy(data, 3, name_string_buf, 0, agv_len);
						      String name_str = new String(name_string_buf,"gb2312");
						      winName = name_str;
						      feedBackEvent.winName = winName;
				    		}catch(Exception e) {
				    			
				        		e.printStackTrace();
				        		break;
				        	}
				    	}else {
				    		winName = "";
				    		feedBackEvent.winName = winName;				    
				    	}
				    	
				    	int win_path_index = 2 + 1 + agv_len;
				    	// With no path-length byte left, the event is not sent. A length that runs
				    	// past the array makes arraycopy throw, and the catch breaks without an
				    	// event.
				    	if (win_path_index < 0 || win_path_index >= data.length) {
				    		break;
				    	}
				    	int win_path_len = data[win_path_index];
				    	if(win_path_len > 0){
				    		try {
							  byte[] path_string_buf = new byte[win_path_len];
						      System.arraycopy(data, 2 + 1 + agv_len + 1, path_string_buf, 0, win_path_len);
						      String path_str = new String(path_string_buf,"gb2312");
						      winPath = path_str;
						      feedBackEvent.winPath = winPath;
				    		}catch(Exception e) {
				        		e.printStackTrace();
				        		break;
				        	}
				    	}else {
				    		winPath = "";
				    		feedBackEvent.winPath = winPath;
				    	}
				    	
				    	LogUtil.d("winName:" + feedBackEvent.winName);
				    	LogUtil.d("winPath:" + feedBackEvent.winPath);
				    	
				    	if (callback != null) {
		            	   callback.onGameFeedBack(feedBackEvent);
		                }				    		
					    break;
				    }
				}
			}
			else {
				LogUtil.d("DCObserver onDataChannelMsg 解析错误 " + data[0]);
			}		
		}
	};	

	/** 
	 * 处理键盘事件
	 * 
	 * @param event KeyEvent对象
	 * 
	 * @return 是否处理了该键盘事件
	 */
	public boolean sendKeyEvent(KeyEvent event) {
		// Idle counters are cleared before the state check, so key input resets them even when not
		// connected. The key is forwarded only while CONNECTED.
		clearIdel();
		if (gameState != GameState.STAT_GAME_CONNECTED) {
			return false;
		}
		
		if (inputHandler != null) {
			inputHandler.sendKeyBoardStatus(event);
			return true;
		}
		else {
			return false;
		}
	}

	public boolean sendKeyEvent(ArrayList<KeyEvent> keyCodeList) {
		clearIdel();
		if (gameState != GameState.STAT_GAME_CONNECTED) {
			return false;
		}
		
		if (inputHandler != null) {
			inputHandler.sendKeyBoardStatus(keyCodeList);
			return true;
		}
		else {
			return false;
		}
	}
	
	/** 
	 * 检测退出事件
	 * 
	 * @param keyCode Android内部的keyCode值
	 * @param event KeyEvent对象
	 * @param down 是否是按下
	 * 
	 * @return 是否需要退出
	 */
	public boolean checkoutQuit(int keyCode,KeyEvent event,boolean down) {
		 // Returns the handler's decision for this key; the result is only logged here.
		 boolean ex = this.inputHandler.checkQuit(keyCode, event, down);
		 LogUtil.d("checkoutQuit:" + ex);
		 return ex;
	}
	
	
	/** 
	 * 处理手柄KeyEvent事件
	 * 
	 * @param keyCode Android内部的keyCode值
	 * @param event KeyEvent对象
	 * @param down 是否是按下
	 * 
	 * @return 是否处理了该按键
	 */
	public boolean processKeyEvent(int keyCode,KeyEvent event,boolean down) {		
		// Unlike sendKeyEvent, this neither checks gameState nor clears the idle counters.
		boolean rlt= this.inputHandler.handleKeyEvent(keyCode, event, down);	
		return rlt;
	}

	/** 
	 * 处理手柄MotionEvent事件
	 * 
	 * @param event MotionEvent对象
	 * 
	 * @return 是否处理了该MotionEvent
	 */
	public boolean processMotionEvent(MotionEvent event) {
		// 处理鼠标类
		if ( event.getToolType(0)== MotionEvent.TOOL_TYPE_MOUSE) {
			return this.inputHandler.handleMouseEvent(event);
		}
		else {
			return this.inputHandler.handleMotionEvent(event);
		}
	}


	/** 
	 * 处理键盘事件
	 * 
	 * @param event KeyEvent对象
	 */
	public void sendKeyBoardStatus(KeyEvent event) {
		// Only resets the idle counters; nothing is sent.
		clearIdel();
	}

	/** 
	 * 处理鼠标事件
	 * 
	 * @param event MouseEvent对象
	 */
	public void sendMouseStatus(MouseEvent event) {
		// Only resets the idle counters; nothing is sent.
		clearIdel();
	}
	
	/** 
	 * 处理触屏事件
	 * 
	 * @param event TouchEvent对象
	 * @return 处理结果
	 */
	public boolean sendTouchEvent(TouchEvent event) {
		// The touch packet is sent on the caller's thread through sendRawInput. The result is
		// false even after sending.
		clearIdel();
		
		if(gameState != GameState.STAT_GAME_CONNECTED) {
			return false;
		}
		
		CInputProtocolTouch touch = new CInputProtocolTouch();
		touch.setTouchEvent(event);
		ByteBuffer buf = touch.gen_packet();
		LogUtil.i("OpSendData: " + Arrays.toString(buf.array()));
		sendRawInput(buf.array());
		
		return false;
	}
	
	/** 设置游戏的坐标系统
	 * @param action_x 游戏对手柄的对应x 标记
	 * @param action_y 游戏对手柄的对应y 标记
	 * @param width 视图区的宽度
	 * @param height 视图的高度
	 * @return 设置结果
	 */
	public boolean setGameRect(int action_x,int action_y, int width,int height) {
		// The size is stored even when inputHandler is null, so mouse-position feedback scaling
		// still works. Values above 32767 wrap in the short cast.
		this.mSurfaceViewWidth = (short)width;
		this.mSurfaceViewHeight = (short)height;
		if(inputHandler!=null) {
			inputHandler.mouse_abs.set_rect((short)action_x, (short)action_y, (short)width, (short)(height));
			return true;
		}
		return false;
	}
	
	/** 清除空闲超时计数
	 * 
	 */
	public void clearIdel()
	{
		// Called at the start of every input method.
		this.timeOutAlarmCnt = 0;
		this.timeoutPreAlarmCnt = 0;
	}
	
	/**
	 * 发送鼠标指令
	 * @param mouse 鼠标描述类
	 *
	 */
	public boolean sendMouse(tMouse mouse){
		// Identical consecutive packets are dropped, compared through their Arrays.toString text.
		// The stored text changes on the caller's thread before the send is queued. The result is
		// always false.
		clearIdel();
		if(gameState != GameState.STAT_GAME_CONNECTED) {
			return false;
		}
		InputMousePercent mouseProc = new InputMousePercent();
		mouseProc.setMouseData(mouse);
		final ByteBuffer buf = mouseProc.gen_packet();
		final String byteString = Arrays.toString(buf.array());
		if(TextUtils.equals(byteString,lastSendBufString)){
		    return false;
		}
		lastSendBufString = byteString;
		
		// The send is queued on sendDataexecutor. It is skipped if rtcClient is null when it runs.
		sendDataexecutor.execute(new Runnable() {
			@Override
			public void run() {			
				if (rtcClient != null) {
					rtcClient.sendDataChannel(buf.array());
				}				
			}
		});
		
		return false;
	}
	
	
	/**
	 * 发送手柄指令
	 * @param contoller 手柄数据类
	 * @return 发送结果
	 */
	public boolean sendController(tController contoller) {
		// Before any state check, the secret-code check runs on every other call only, since
		// isFirstKeyEvent flips on each call. Each checked call that matches advances the index,
		// and a mismatch restarts it. With a 5-entry table, four checked matches enable logs and
		// RtcDebug.
		short wButtons = contoller.wButtons;
		
		// 按下隐藏码序列后打开日志
		if (isFirstKeyEvent) {
			isFirstKeyEvent = false;
    		if (wButtons == WhaleCloud.secretCodePad[secretCodePadIndex]) {
    			LogUtil.d("checkSecretCodePad: " + secretCodePadIndex + "-" + wButtons);
				secretCodePadIndex++;
    			if (secretCodePadIndex + 1 >= WhaleCloud.secretCodePad.length) {
    				WhaleCloud.getInstance().isShowLog(true);
					JyConfig.getInstance().RtcDebug = true;
    				secretCodePadIndex = 0;
    			}
    		}
    		else {
    			secretCodePadIndex = 0;
    		}
    	}
		else {  	
			isFirstKeyEvent = true;
		}
		clearIdel();
		if (gameState != GameState.STAT_GAME_CONNECTED) {
			return false;
		}
		
		// Returns true once queued while connected, even if no RtcClient exists to send it.
		InputController controller = new InputController();
		controller.setAction(contoller);
		
		final ByteBuffer buf = controller.gen_packet();
		
		sendDataexecutor.execute(new Runnable() {
			@Override
			public void run() {			
				if (rtcClient != null) {
					rtcClient.sendDataChannel(buf.array());
				}				
			}
		});
		return true;
	}
	
	
	/** 发送原始数据
	 * @param buf 发送的byte[] 缓冲
	 * @return 发送结果
	 */
	public boolean sendRawInput(byte[] buf) {
		// Sends on the caller's thread and returns true whether or not an RtcClient exists.
		if(rtcClient != null) {
			rtcClient.sendDataChannel(buf);
		}
		return true;
	}
	
	/**
	 * Flipped by sendController on every call. Only calls made while it is true are compared
	 * against the secret sequence.
	 */
	public boolean isFirstKeyEvent = true;
	
	
	/**发送文本输入指令
	 * 
	 * @param txtType 文本框类型
	 * @param text 输入的文本内容
	 * @return 发送是否成功
	 */
	public boolean sendText(byte txtType,byte[] text) {
		clearIdel();
		if (gameState != GameState.STAT_GAME_CONNECTED) {
			return false;
		}
		
		InputText itext = new InputText();		
		ByteBuffer buf = itext.gen_packet(txtType, text);
		LogUtil.i("sendText: " + Arrays.toString(buf.array()));
		sendRawInput(buf.array());
		// The text packet is sent on the caller's thread, yet the result is false.
		return false;
	}

	/**
	 * 切换手柄
	 * @param key 键
	 * @param value 值
	 * @return 是否发送成功
	 */
	public boolean sendChangleHandle(String key,String value) {
		// Like the other signalling requests below, true means only that a signal client existed
		// to pass the key and value to.
		boolean ret = false;
		if (signalClient != null) {			
			signalClient.sendChangleHandle(key, value);
			ret = true;
		}
		return ret;
	}

	/**
	 * 重启游戏
	 * @param reason 重启原因
	 * @return 是否发送成功
	 */
	public boolean sendRestartGame(String reason) {
		boolean ret = false;
		if (signalClient != null) {
			// A restart goes out as a signalling request. Its result comes back as a GS event
			// code.
			signalClient.sendRestartGame(reason);
			ret = true;
		}
		return ret;
	}

	/**
	 * 切换用户
	 * @param accountType 账号类型
	 * @param param 账号属性
	 * @return 是否发送成功
	 */
	public boolean sendRunas(String accountType,String param) {
		boolean ret = false;
		if (signalClient != null) {
			signalClient.sendRunas(accountType, param);
			ret = true;
		}
		return ret;
	}


	/**
	 *  请求保存游戏类容
	 * @param requestInfo 保存报文
	 * @return 是否发送成功
	 */
	public boolean saveGame(String requestInfo) {
		boolean ret = false;
		if (signalClient != null) {
			signalClient.saveGame(requestInfo);
			ret = true;
		}
		return ret;
	}

	/**
	 *  获取游戏服务器的显示器个数
	 * @return 是否发送成功
	 */
	public boolean getMonitorNumber() {
		// Only asks for the monitor count. The answer arrives later through signalling events, not
		// through this return value.
		boolean ret = false;
		if (signalClient != null) {
			signalClient.getMonitorNumber();
			ret = true;
		}
		return ret;
	}

	/**
	 * 切换显示器
	 * @return 是否发送成功
	 */
	public boolean changeMonitor(int monitorIndex) {
		boolean ret = false;
		if (signalClient != null) {
			signalClient.changeMonitor(monitorIndex);
			ret = true;
		}
		return ret;
	}

	/**
	 * 转发消息到GS
	 * @param msg 转发的消息
	 */
	public void sendForwardMsg2Gs(String msg) {
		// Silently does nothing when no signal client exists.
		if (signalClient != null) {
			signalClient.sendForwardMsg2Gs(msg);
		}
	}

	/**
	 * 上报游戏事件
	 * @param eventName 事件名
	 * @param msg 事件描述
	 */
	public void report(String eventName, String msg) {
		// Reported under "game_event" with the text "eventName|msg".
		ApiRequest.report("game_event", eventName + "|" + msg, "", null);
	}

	/**
	 * MS通道出错时，若正在游戏中，30秒后重新连接MS
	 */
	private void reConnectMS() {
		// Acts only while CONNECTED. The client is closed and set to null at once, so signalling
		// requests return false for the next 30 s. A new client is made only if the session is
		// still CONNECTED after the wait.
		if (gameState == GameState.STAT_GAME_CONNECTED) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (signalClient != null) {
						signalClient.close();
						signalClient = null;
					}
					LogUtil.d("reConnectMS after 30 second");
					try {
						Thread.sleep(30000);
					}
					catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (gameState == GameState.STAT_GAME_CONNECTED) {
						signalClient = new SignalingClient(mSignalingListener);
						signalClient.connectToMS();
					}
				}
			}).start();
		}
	}

	/**
	 * 获取CPU温度
	 * @return CPU温度（单位：摄氏度）
	 */
	public float getCpuTemp() {
		String tempString;
		Process process;
		float temp = 0f;

		try {

			// Runs cat and waits for it to exit. The first line is millidegrees, so "45000" gives
			// 45.0. Any failure returns 0.
			process = Runtime.getRuntime().exec("cat sys/class/thermal/thermal_zone0/temp");
			process.waitFor();
			BufferedReader reader =  new BufferedReader(new InputStreamReader(process.getInputStream()));

			tempString =  reader.readLine();
			temp = Float.parseFloat(tempString);
		}
		catch(Exception e) {
			e.printStackTrace();
			return 0;
		}
		return temp / 1000f;
	}

	/** 游戏状态枚举标志
	 * 
	 * STAT_GAME_NULL					0
	 * STAT_GAME_NEW					1	游戏的初建
	 * STAT_GAME_INIT					2	初始化完成，正在登录MS
	 * STAT_GAME_SIGNIN					3	MS登录成功，GS正在启动游戏
	 * STAT_GAME_START					4   GS启动游戏成功，正在建立视频流连接
	 * STAT_GAME_CONNECTED				5	视频流已连接，可以开始进行游戏
	 * STAT_GAME_STOPING				6	游戏释放中
	 * STAT_GAME_STOP					7	游戏已经停止
	 * STAT_GAME_FAIL					8	游戏失败
	 * STAT_GAME_IN_QUEUE				9	在队列中
	 * STAT_GAME_HANG_UP                10  被暂挂
	 * STAT_GAME_TAKENOVER			    11  被接管
	 */
	public enum GameState {
		/**
		 * States are compared by identity in the tick and in the guards; their ordinals are not
		 * used in this class.
		 */
		STAT_GAME_NULL,
		STAT_GAME_NEW,
		STAT_GAME_INIT,
		STAT_GAME_SIGNIN,
		STAT_GAME_START,	
		STAT_GAME_CONNECTED,
		STAT_GAME_STOPING,
		STAT_GAME_STOP,
		STAT_GAME_FAIL,
		STAT_GAME_IN_QUEUE,
		STAT_GAME_HANG_UP,
		STAT_GAME_TAKENOVER
	}
	
    /**
     * Forwards frames to sink once it is set and drops them, with a log, while it is null. onFrame
     * is synchronized on the proxy.
     */
    public static class ProxyVideoSink implements VideoSink {
    	public VideoSink sink;

	    @Override
	    public synchronized void onFrame(VideoFrame frame) {
	        if (sink == null) {
	        	LogUtil.d("Dropping frame in proxy because target is null."+frame.getTimestampNs());
	            return;
	        }
	
	        sink.onFrame(frame);
	    }
	}
}
