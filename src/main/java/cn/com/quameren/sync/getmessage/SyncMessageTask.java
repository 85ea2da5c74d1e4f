/*
 * Coordinates message sync through one shared instance: init loads the local sync params,
 * setMessageBoxRouter supplies the security key and host, and only then can startSingleSync or
 * startBatchSync run. Each category gets its own worker, an executor with a request list and a
 * thread, and batch sync gets one more worker whose requests carry category -1. A worker thread
 * takes queued requests, builds the protobuf request from the shared param list when needed, sends
 * it through GetMessageTask and hands the reply to Handler. The mLock flag pauses workers while
 * the box router is being replaced.
 */
package cn.com.quameren.sync.getmessage;

import android.content.Context;

import cn.com.quameren.sync.LocalSyncParam;
import cn.com.quameren.sync.ReceiveSyncMessageListener;
import cn.com.quameren.sync.SyncException;
import cn.com.quameren.sync.getmessage.handler.Handler;
import cn.com.quameren.sync.util.AccessSyncKey;
import cn.com.quameren.sync.util.CheckNetIsAvaliable;
import cn.com.quameren.sync.util.Logger;

import com.google.protobuf.ServiceException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *  同步消息的抽象实现，提供了接口用来更改配置.
 *  有Executor 来完成实际的网络请求
 *
 */
public class SyncMessageTask {
	/**
	 * 缓存该请求执行命令
	 *
	 */
	public class RequestWrapper {
		/**
		 * A null request is built at run time from the current params; category -1 marks a batch
		 * request.
		 */
		public RequestWrapper(Object request,
				ReceiveSyncMessageListener listener, short category) {
			super();
			this.category = category;
			this.request = request;
			this.listener = listener;
		}

		public short category;// 这是跟request对应的key；一般为requst对应的category
		public Object request;
		public ReceiveSyncMessageListener listener;
	}

	// 消息线程，这是被mAllWorks维护
	private class SyncMessageWork {
		Thread execThread;
		GetMessageExecutor executor;
	}

	public static final String KEY_SYNC_MESSAGES = "syncmessages";
	/**
	 * Created on the first getInstance call and shared by all callers after that.
	 */
	private static SyncMessageTask mSyncMessage = null;
	// 标示getMessage的Router是否已经得到
	private boolean mIsGetMessageRouter;
	// 维护所有SyncMessageWork线程的map，key是category
	private Map<Short, SyncMessageWork> mAllWorks;
	private SyncMessageWork mBatchSyncWork;// 批量消息的作业
	private Context mContext;
	// boxrouter 是否处于更换的阶段
	private boolean mIsBoxRouterError;
	// 是否初始化完毕
	private boolean mIsInit = false;
	private Object mLock = new Object();
	private String mBSecurityKey;
	/**
	 * True until the first router arrives; that call starts a batch sync and clears the flag, and
	 * stopAllExecute sets it again so the next router call repeats the batch.
	 */
	private boolean mIsExecutBatchRequests = true;

	// 本地已有的同步messagelist
	private ArrayList<LocalSyncParam> mSyncParams;

	private SyncMessageTask() {
		super();
		mIsGetMessageRouter = false;
		mAllWorks = new HashMap<Short, SyncMessageWork>(3);
	}

	public static SyncMessageTask getInstance() {
		if (mSyncMessage == null) {
			mSyncMessage = new SyncMessageTask();
		}
		return mSyncMessage;
	}

	/**
	 * 获取本地Sync参数
	 * @return
	 */
	public ArrayList<LocalSyncParam> getLocalSyncParams() {
		return mSyncParams;
	}

	/**
	 * 单个sync请求
	 * @param category
	 * @param listener
	 * @throws SyncException
	 */
	public void startSingleSync(short category,
			ReceiveSyncMessageListener listener) throws SyncException {
		if (mIsInit) {
			if (mIsGetMessageRouter) {
				// 如果为空则添加
				SyncMessageWork smw = mAllWorks.get(category);
				if (smw == null) {
					smw = new SyncMessageWork();
					smw.executor = new GetMessageExecutor();
					try {
						// A failed connect is only printed; the work is still stored, and a later
						// setMessageBoxRouter connects it again.
						smw.executor.mGetMessageTask.initService();
					} catch (Exception e) {
						e.printStackTrace();
					}
					mAllWorks.put(category, smw);
				}
				// A thread is started only when the executor has stopped, so each category has at
				// most one running loop from this path. The request is added first, so a loop that
				// stops meanwhile leaves it to the new thread.
				smw.executor.addRequest(new RequestWrapper(null, listener,
						category));
				if (smw.executor.mIsStopExecut) {
					startExecute(smw);
				}
			} else {
				throw new SyncException("message box的路由信息还没获取到");
			}
		} else {
			throw new IllegalAccessError("SyncMessageTask must be inited");
		}
	}

	/**
	 * 批量sync
	 * @param listener
	 * @throws SyncException
	 */
	public void startBatchSync(ReceiveSyncMessageListener listener) throws SyncException {
		if (mIsInit) {
			if (mIsGetMessageRouter) {
				// 如果为空则添加
				if (mBatchSyncWork == null) {
					mBatchSyncWork = new SyncMessageWork();
					mBatchSyncWork.executor = new GetMessageExecutor();
					try {
						mBatchSyncWork.executor.mGetMessageTask
								.initService();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// As on the single path, a thread is started only when the executor has stopped.
				mBatchSyncWork.executor.addRequest(new RequestWrapper(null,
						listener, (short) -1));
				if (mBatchSyncWork.executor.mIsStopExecut) {
					startExecute(mBatchSyncWork);
				}
			} else {
				throw new SyncException("message box的路由信息还没获取到");
			}
		} else {
			throw new IllegalAccessError("SyncMessageTask must be inited");
		}
	}

	private void startExecute(SyncMessageWork smw) {
		// Both flags are set before the thread starts, so run enters its loop and reads from the
		// list.
		smw.executor.mIsStopExecut = false;
		smw.executor.mIsGetRequestFromList = true;
		smw.execThread = new Thread(smw.executor);
		smw.execThread.start();

	}

	private void stopExecute(SyncMessageWork smw) {
		if (smw != null) {
			// Only a running executor is stopped; the interrupt wakes a thread blocked in a wait
			// so it can leave the loop.
			if (!smw.executor.mIsStopExecut) {
				smw.executor.mIsStopExecut = true;
				smw.execThread.interrupt();
			}
		}
	}

	/**
	 * 停止单个的消息获取
	 * @param category
	 */
	public void stopExecute(short category) {
		SyncMessageWork smw = mAllWorks.get(category);
		stopExecute(smw);
	}

	/**
	 * 停止所有的消息获取
	 */
	public void stopAllExecute() {
		Set<Short> keys = mAllWorks.keySet();
		Iterator<Short> its = keys.iterator();
		SyncMessageWork smw;
		while (its.hasNext()) {
			smw = mAllWorks.get(its.next());
			stopExecute(smw);
		}
		stopExecute(mBatchSyncWork);
		mIsExecutBatchRequests =true;
	}

	/**
	 *停止批量的消息获取
	 */
	public void stopBatchExecute() {
		stopExecute(mBatchSyncWork);
	}

	/**
	 * 设置消息服务路由信息
	 * @param mBSecurityKey
	 * @param ip
	 * @param port
	 * @param listener
	 */
	public void setMessageBoxRouter(String mBSecurityKey, String ip, int port,
			ReceiveSyncMessageListener listener) {
		// An empty or null key or ip is rejected; the port is not checked.
		if (mBSecurityKey == null || "".equals(mBSecurityKey) || ip == null
				|| "".equals(ip)) {
			throw new IllegalArgumentException(
					"please check the arguments the mBSecurityKey or ip is not valiable");
		}
		mIsGetMessageRouter = true;
		this.mBSecurityKey = mBSecurityKey;
		GetMessageTask.HOST = ip;
		GetMessageTask.PORT = port;
		// Executors made before take the new host and port too.
		try {
			// An exception from one work ends this loop, so the works after it and the batch work
			// keep their old channel.
			for (SyncMessageWork smw : mAllWorks.values()) {
				smw.executor.mGetMessageTask.initService();
			}
			if (mBatchSyncWork != null) {
				mBatchSyncWork.executor.mGetMessageTask.initService();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Later calls skip the batch start and instead clear the router error, waking executors
		// paused in run.
		if (mIsExecutBatchRequests) {
			mIsExecutBatchRequests =false;
			// 开始批量同步
			try {
				startBatchSync(listener);
			} catch (SyncException e) {
				e.printStackTrace();
			}
		} else {
			synchronized (mLock) {
				mIsBoxRouterError = false;
				mLock.notifyAll();
			}
		}
		
	}

	/**
	 * 根据 catagory 可以得到响应的LocalSyncParam
	 * @param category
	 * @return
	 */
	public LocalSyncParam getLocalSyncParamByCategory(short category) {
		// Linear scan that returns the first param with this category, or null; it also logs every
		// param, and it needs init to have run.
		int spLen = mSyncParams.size();
		int findIndex = -1;
		printSyncParams();
		for (int i = 0; i < spLen; i++) {
			LocalSyncParam lsp = mSyncParams.get(i);
			if (lsp.getCategoryKey() == category) {
				findIndex = i;
				break;
			}
		}
		return findIndex == -1 ? null : mSyncParams.get(findIndex);
	}

	/**
	 * 根据网络消息来 生成 对应的单个的syncrequest
	 * @param category
	 * @return
	 */
	private Object generateRequestByNotify(short category) {
		// Uses the current param values, so a request rebuilt after changeRequest carries the new
		// sync key.
		Object request = GeneratRequest.generatSingleRequest(this
				.getLocalSyncParamByCategory(category), this.mBSecurityKey,
				mContext);
		return request;

	}

	/**
	 * 得到box router 密钥
	 * @return
	 */
	public String getmBSecurityKey() {
		return mBSecurityKey;
	}

	/**
	 * 初始化提及消息模块设置
	 * @param context
	 */
	public void init(Context context) {
		mIsInit = true;
		mContext = context;
		// 从AccessSyncKey读入同步参数
		mSyncParams = AccessSyncKey.getAllSyncParams();

	}

	/**
	 * 改变某个分类的信息
	 * @param category
	 * @param synckey
	 * @param nextnum
	 * @param nextByte
	 */
	public void changeRequest(int category, long synckey, int nextnum,
			int nextByte) {
		// Updates only the first param with a matching category; nextnum is narrowed to short, so
		// for example 70000 becomes 4464, and an unknown category changes nothing.
		if (mIsInit) {
			int len = mSyncParams.size();
			for (int i = 0; i < len; i++) {
				LocalSyncParam sp = mSyncParams.get(i);
				if (sp.getCategoryKey() == category) {
					sp.setNextNum((short) nextnum);
					sp.setSyncKey(synckey);
					sp.setNextByte(nextByte);
					break;
				}
			}
		} else {
			throw new IllegalAccessError("SyncMessageTask must be inited");
		}
	}

	/**
	 * 打印所有的同步消息
	 */
	public void printSyncParams() {
		if (mIsInit) {
			int len = mSyncParams.size();
			Logger.i("测试--=size=" + len, false);
			for (int i = 0; i < len; i++) {
				LocalSyncParam sp = mSyncParams.get(i);
				Logger.i("测试 nextnum=" + sp.getNextNum() + " nextbyte="
						+ sp.getNextByte() + " ca=" + sp.getCategoryKey()
						+ " synkey=" + sp.getSyncKey(), false);
			}
		} else {
			throw new IllegalAccessError("SyncMessageTask must be inited");
		}
	}

	/**
	 * 具体实现者，完成网络请求并处理
	 *
	 */
	public class GetMessageExecutor implements Runnable {
		/**
		 * Volatile because other threads set it to stop the worker or test it to decide on a
		 * restart.
		 */
		private volatile boolean mIsStopExecut;// 标示是否停止execut
		/**
		 * When false, run skips the list and sends the current requestCommand again, as set by
		 * continueExecut.
		 */
		private boolean mIsGetRequestFromList;
		private GetMessageTask mGetMessageTask;
		private Handler mHandler;

		List<RequestWrapper> mRequests;
		RequestWrapper requestCommand;

		GetMessageExecutor() {
			mIsStopExecut = true;
			mIsGetRequestFromList = false;
			mGetMessageTask = new GetMessageTask();
			mRequests = new ArrayList<RequestWrapper>();
			// Handler receives both this task and this executor, so a reply can be tied to the
			// worker that sent it.
			mHandler = new Handler(mContext, SyncMessageTask.this, this);

		}

		void addRequest(RequestWrapper request) {
			synchronized (mRequests) {
				Logger.i("==addRequest=========-往list中添加消息", false);
				mRequests.add(request);
				// Wakes a run loop that is waiting on the empty list.
				mRequests.notify();
			}
		}

		@Override
		public void run() {
			while (!mIsStopExecut) {
				Logger.i("=-开始执行获取消息", false);
				if (mIsGetRequestFromList) {
					synchronized (mRequests) {
						if (mRequests.isEmpty()) {
							try {
								Logger.i("=正在等待往list中放入命令，来激活", false);
								// Waits up to 50 s; if the list is still empty after that, for
								// example with no request for 50,000 ms, the worker stops and its
								// thread ends.
								mRequests.wait(50 * 1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (mRequests.isEmpty()) {// 又一次为空
								Logger.i("=这段时间内没有任何的消息请求，准备退出", false);
								// Marking the work stopped while the list is locked lets the next
								// request restart it.
								mIsStopExecut = true;
								break;
							}
						}
						// Takes the newest request, so queued requests run last-in, first-out.
						requestCommand = mRequests.remove(mRequests.size() - 1);
						synchronized (mLock) {
							// While the router is being replaced, this pauses up to 5 s per
							// request, or until setMessageBoxRouter notifies; the request then
							// runs either way.
							if (mIsBoxRouterError) {
								try {
									mLock.wait(5000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
				executTask();
			}
			Logger.i("=完全退出executor", false);
		}

		private void executTask() {
			// Without network, or with no command, nothing is sent and the loop goes on.
			if (CheckNetIsAvaliable.isNetworkAvailable(mContext)
					&& requestCommand != null) {
				long startTime = System.currentTimeMillis();
				Logger.i("-完全开始执行获取消息", false);
				try {
					if (requestCommand.request == null) {
						// A batch request carries every local param; a single one looks up its own
						// category.
						if (requestCommand.category == -1) {
							requestCommand.request = GeneratRequest
									.generatBatchRequest(mBSecurityKey,
											mContext, GeneratRequest
													.generateSyncParams(mSyncParams));
						} else {
							requestCommand.request = generateRequestByNotify(requestCommand.category);
						}
					}
					Object response = mGetMessageTask
							.sendRequest(requestCommand.request);
					// The handler gets the wrapper and the response, which is null when the send
					// failed.
					mHandler.handle(requestCommand, response);
				} catch (ServiceException e) {
					// A failed send returns the executor to taking requests from the list.
					mIsGetRequestFromList = true;
					e.printStackTrace();
				}
				Logger.i(
						"-总共花的时间是=" + (System.currentTimeMillis() - startTime),
						false);
			}
		}

		/**
		 * 恢复从请求列表中取请求
		 * 
		 */
		private void recoverExecut() {
			Logger.i("==恢复从list中去请求消息", false);
			mIsGetRequestFromList = true;
		}

		/**
		 * 执行没有执行完毕的消息
		 * @param request
		 */
		private void continueExecut(Object request) {
			Logger.i("继续获取没有获取的消息", false);
			// The follow-up request replaces the current one and list mode is turned off, so the
			// next pass of the loop sends it at once.
			requestCommand.request = request;
			mIsGetRequestFromList = false;
		}
	}

	/**
	 * Switches the given executor between resending a follow-up request and taking the next queued
	 * one.
	 */
	public void syncMessage(Object request, GetMessageExecutor executor) {
		if (mIsInit) {
			if (request == null) {// 表示不是本次同步任务所取得了同步任务。还原消息
				executor.recoverExecut();
			} else {
				// 表示是本次同步任务碰巧创建的。重用此次消息
				executor.continueExecut(request);
			}
		} else {
			throw new IllegalAccessError("SyncMessageTask must be inited");
		}
	}

	/**
	 * 设置当前路由线程不能用，正在等待获取。同步消息管理调用
	 */
	public void reGetBoxRouter() {
		// Only sets the flag; executors then pause up to 5 s before each request until
		// setMessageBoxRouter clears it.
		synchronized (mLock) {
			if (!mIsBoxRouterError) {
				mIsBoxRouterError = true;
			}
		}
	}

}
