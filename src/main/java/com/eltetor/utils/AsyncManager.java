/*
 * Runs DbTask work on a single background thread, then posts the task's onOK to the UI thread
 * through MApplication.runOnUiThread. Tasks run one at a time in the order they are submitted.
 */
package com.eltetor.utils;

import com.eltetor.ui.MApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步执行处理数据库需要异步放在这里处理，防止执行放在ui线程中
 */
public class AsyncManager {
    private static final ExecutorService taskExecutor = Executors.newSingleThreadExecutor();

    /**
     * 数据库异步任务
     */
    public static interface DbTask {
        void onExecut();
        void onOK();
    }
    public static void executTask(DbTask task) {
    	taskExecutor.execute(new Execution(task));
    }

    private static class Execution implements Runnable {
        private DbTask task;
        public Execution(DbTask task) {
            this.task = task;
        }
		@Override
		public void run() {
			// onOK is posted only after onExecut returns normally; if onExecut throws, onOK is
			// never posted.
			task.onExecut();
			MApplication.runOnUiThread(new CallBack(task));
		}
    }
    private static class CallBack implements Runnable {
        private DbTask task;
        public CallBack(DbTask task) {
            this.task = task;
        }
		@Override
		public void run() {
			task.onOK();
		}
    }
}
