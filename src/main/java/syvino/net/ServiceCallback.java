package syvino.net;

import android.content.Context;
import android.os.AsyncTask;

import com.loopj.android.http.AsyncHttpResponseHandler;

import syvino.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Asynchronous HTTP response handler, with JSON response parsing and mapping to ApiResult/T. 
 * Derived classes can provide onResponse and onFailure for processing.
 */
public class ServiceCallback<T> extends AsyncHttpResponseHandler {
	/** Cache for all currently executing async tasks, keyed by context.
	 */
	private static final ConcurrentHashMap<Context, List<AsyncTask<String, Void, Object>>> ASYNC_TASKS = 
            new ConcurrentHashMap<Context, List <AsyncTask<String, Void, Object>>>();

	/**
	 * Basic void(T) callback for endpoints returning an envelope carrying a T object.
	 */
	public void onResponse(T response) { }
	
	/**
	 * Basic void(Throwable) callback for failures in async calls.
	 *
	 * @param error The exception, with details.
	 */
	@Override
	public void onFailure(Throwable error) { }

    /**
     * Cancels every task recorded for this context, with interruption. A null or unknown context
     * does nothing. The list leaves the map, and errors are logged only at verbose level.
     */
    public static void cancelTasks(Context referenceContext) {
		if (referenceContext != null) {
			// get list
			List<AsyncTask<String, Void, Object>> list = ASYNC_TASKS.get(referenceContext);
			
			// skip a missing list
			if (list != null)
			try {
				for (AsyncTask<String, Void, Object> task : list) {
					if (task != null) {
						task.cancel(true);
					}
				}
				// cancelled tasks never reach removeTask, so the context is let go here
				ASYNC_TASKS.remove(referenceContext);
			} catch (Throwable ex) {
				Logger.verbose("Failed to cancel tasks.");
			}
		}
    }

	/**
	 * Called after a parse task's callbacks have run. An emptied list leaves the map, so the
	 * context is let go.
	 */
	public static void removeTask(Context referenceContext, AsyncTask<String, Void, Object> task) {
		if (referenceContext != null) {

			// get list
			List<AsyncTask<String, Void, Object>> list = ASYNC_TASKS.get(referenceContext);
			
			// skip a missing list
			if (list != null)
			try {
				// remove task
				list.remove(task);
				
				// put new state in place; a context with no tasks left is dropped
				if (list.isEmpty()) ASYNC_TASKS.remove(referenceContext);
				else ASYNC_TASKS.put(referenceContext, list);
			} catch (Throwable ex) {
				Logger.verbose("Failed to cancel tasks.");
			}
		}
    }
	
	/**
	 * The task is recorded before execute, so cancelTasks can reach it right away. With a null
	 * context the task runs untracked.
	 */
	public static void executeTask(Context referenceContext, AsyncTask<String, Void, Object> task,
	        String... params) {
	    
	    if (referenceContext != null) {
	        // make sure target exists
	        List<AsyncTask<String, Void, Object>> list = ASYNC_TASKS.get(referenceContext);
	        
	        // put new list in
	        if (list == null) {
	            // An existing list is updated in place; a new one is mapped below only when the
	            // context has none yet.
	            list = new ArrayList<AsyncTask<String,Void,Object>>();
	        }
	        
	        // add to list
	        list.add(task);
	        
	        // cache reference
            ASYNC_TASKS.putIfAbsent(referenceContext, list);
	    }
	    
		// run the task
		task.execute(params);
	}
}
