package com.taltator.norravia.core.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 
 * Classification：SDK
 * Function：Thread pools that provide a variety of scenarios,
 *          The default lightweight thread pool, single thread pool, and customized thread pool parameters
 *
 */
public class ThreadUtils {
	
	//lightweight thread pool
	protected static ExecutorService cachedThreadPool;
	//single thread pool
	protected static ExecutorService singleThreadPool;
	//Custom
	protected static ThreadPoolExecutor customeThreadPool;
	
	
	/**
	 * Created lazily once under the class lock, so every caller shares the same pool.
	 */
	public synchronized static ExecutorService getCachedThreadPool() {
        if (cachedThreadPool == null) {
            cachedThreadPool = Executors.newCachedThreadPool();
        }
        return cachedThreadPool;
	}
	
	public synchronized static ThreadPoolExecutor getCustomePoolExecutor(){
		if(customeThreadPool == null){
			int cpuCounts = Runtime.getRuntime().availableProcessors();
			// 大于等于2倍的cpu个数
			int allowCpuDimes = 2;
			// 根据cpu算出线程数量
			int cal = cpuCounts * allowCpuDimes;
			// A SynchronousQueue holds no tasks, so work that finds no idle thread starts a new
			// one, with no upper bound. With 4 CPUs, 8 core threads stay alive and extra threads
			// end after 60 idle seconds.
			customeThreadPool = new ThreadPoolExecutor(cal, 
					Integer.MAX_VALUE, 
					1*60, TimeUnit.SECONDS, 
					new SynchronousQueue<Runnable>());
		}
		return customeThreadPool;
	}

    public synchronized static ExecutorService getSingleThreadPool() {
        if (singleThreadPool == null) {
            singleThreadPool = Executors.newSingleThreadExecutor();
        }
        return singleThreadPool;
    }
    
	
}
