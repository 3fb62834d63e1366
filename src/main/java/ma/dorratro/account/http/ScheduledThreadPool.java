package ma.dorratro.account.http;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ScheduledThreadPool {
    private static ScheduledThreadPool instance = null;

    /**
     * scheduled poll executer
     */
    private final ScheduledThreadPoolExecutor scheduledPoolExecuter;


    private ScheduledThreadPool() {
        scheduledPoolExecuter = new ScheduledThreadPoolExecutor(2);
    }

    /**
     *  get the instance of ScheduledThreadPool
     * @return the instance of ScheduledThreadPool
     */
    public synchronized static ScheduledThreadPool getInstance(){
        if(instance == null) {
            synchronized (ScheduledThreadPool.class) {
                instance = new ScheduledThreadPool();
            }
        }

        return instance;
    }

    /**
     * 定义一个{@link ScheduledFuture}线程
     * @param _updateService 要执行的线程
     * @param _delay 初始延时
     * @param _period 周期延时
     * @param _timeUnit 延时单位
     * @return 返回一个ScheduledFuture的线程
     */
    public ScheduledFuture<?> scheduleAtFixedDelay(Runnable _updateService,
                                                   long _delay, long _period, TimeUnit _timeUnit) {
        return scheduledPoolExecuter.scheduleWithFixedDelay(_updateService, _delay, _period, _timeUnit);
    }

    /**
     * 定义一个{@link ScheduledFuture}的延时线程
     * @param _runnbale 要执行的线程
     * @param _delay 延时时间
     * @param _timeUnit 延时单位
     * @return 返回一个ScheduledFuture的线程
     */
    public ScheduledFuture<?> schedule(Runnable _runnbale, long _delay, TimeUnit _timeUnit) {
        return scheduledPoolExecuter.schedule(_runnbale, _delay, _timeUnit);
    }

    /**
     * 定义一个{@link ScheduledFuture}的立刻执行的线程
     * @param _runnbale 要执行的线程
     * @return 返回一个ScheduledFuture的线程
     */
    public ScheduledFuture<?> scheduleAtOnce(Runnable _runnbale) {
        return scheduledPoolExecuter.schedule(_runnbale, 0, TimeUnit.MILLISECONDS);
    }

    /**
     * 线程池关闭
     */
    public void shutdown(){
        scheduledPoolExecuter.shutdown();
        instance = null;
    }
}
