/*
 * Lazily created singleton with no state of its own. Each execute hands the task straight to the
 * control layer's ThreadManager.
 */
package cn.dalvotor.commonsdk.util;

/**
 * 游戏层使用的线程池入口，任务交给融合框架的线程池
 */
public class ThreadManager {
    private static ThreadManager instance;

    public static synchronized ThreadManager getInstance() {
        if (instance == null) {
            instance = new ThreadManager();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        cn.dalvotor.control.util.ThreadManager.getInstance().execute(runnable);
    }
}
