/*
 * Wraps a two-thread ScheduledThreadPoolExecutor in one lazily created shared instance. Callers
 * get it from getInstance and submit one-shot, delayed or repeating tasks. shutdown stops the
 * executor and clears the instance, so a later getInstance builds a new pool.
 */
package com.dorratro.ma.http;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ScheduledThreadPool {

	private static ScheduledThreadPool instance = null;
	private final ScheduledThreadPoolExecutor scheduledPoolExecuter;
	
	private ScheduledThreadPool(){
		this.scheduledPoolExecuter = new ScheduledThreadPoolExecutor(2);
	}
	
	public static synchronized ScheduledThreadPool getInstance(){
		if(instance == null){
			synchronized(ScheduledThreadPool.class){
				instance = new ScheduledThreadPool();
			}
		}
		
		return instance;
	}

	/**
	 * Delegates to scheduleWithFixedDelay, so _period counts from the end of one run to the start
	 * of the next.
	 */
	public ScheduledFuture<?> scheduleAtFixedDelay(Runnable _updateService,long _delay, long _period,TimeUnit _timeUnit) {
		return scheduledPoolExecuter.scheduleWithFixedDelay(_updateService, _delay, _period, _timeUnit);
	}
	
	public ScheduledFuture<?> schedule(Runnable _runnbale,long _delay,TimeUnit _timeUnit){
		return scheduledPoolExecuter.schedule(_runnbale, _delay, _timeUnit);
	}
	
	public ScheduledFuture<?> scheduleAtOnce(Runnable _runnbale){
		
		return scheduledPoolExecuter.schedule(_runnbale, 0, TimeUnit.MILLISECONDS);
	}
	
	/**
	 * Under the executor's default policies, pending delayed one-shot tasks still run, but
	 * periodic ones are cancelled.
	 */
	public void shutdown(){
		synchronized(ScheduledThreadPool.class){
			scheduledPoolExecuter.shutdown();
			instance = null;
		}
	}
}
