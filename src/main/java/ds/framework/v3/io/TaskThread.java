package ds.framework.v3.io;

/**
 * Worker thread of a BackgroundTask. Status values: 1 running, 2 finished, 4 cancelled.
 */
final class TaskThread extends Thread {
    
    boolean running = true;
    
    int status = 1;
    
    final BackgroundTask task;
    
    private boolean succeeded;
    
    TaskThread(final BackgroundTask task) {
        this.task = task;
    }
    
    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }
    
    @Override
    public final void run() {
        
        // Locks on the task, as start and cancel do, so status cannot change during these checks.
        synchronized(task) {
            
            // The task may have been cancelled before this thread ran.
            if (interrupted()) {
                // An interrupt without a cancel still unregisters the task, but on the handler's
                // thread.
                if (status != 4) {
                    task.handler.post(new UnregisterRunnable(this));
                }
                status = 4;
            }
            
            if (status == 4) {
                // interrupted() cleared the flag, so it is set again before stopping.
                interrupt();
                task.handler.post(new StoppedRunnable(this));
                return;
            }
            
        }
        
        task.worker = this;
        setPriority(task.priority);

        // A start after an earlier run reuses that outcome. After success, pending is false and
        // completion is reported again without calling doWork unless periodic is set.
        if(!task.initial) {
            task.pending = !task.lastResult;
            succeeded = task.lastResult;
        } else {
            task.initial = false;
        }
        
        while (true) {
            
            synchronized(task) {
                
                // A cancel already unregistered the task, so cleanup is posted only for a bare
                // interrupt.
                if (isInterrupted() || status == 4) {
                    if (status != 4) {
                        task.handler.post(new CleanupRunnable(this));
                    }
                    interrupt();
                    status = 2;
                    return;                    
                } else {
                    if (!task.pending) {
                        // doWork true leads to isRepeatable, doWork false to checkStale. Either
                        // answer picks onSuccess or onFail.
                        succeeded = task.lastResult = succeeded ? task.isRepeatable() : task.checkStale();
                        // With periodic false, doWork runs once per start. With periodic true, the
                        // loop keeps running doWork every interval.
                        if (!task.periodic) {
                            if (task.name != null) {
                                task.result = new TaskResult(task, task.produceResult(), task.lastResult);
                            }
                            task.handler.post(succeeded ? new CompleteRunnable(this) : new FailRunnable(this));
                            return;
                        }
                    }
                    task.pending = false;
                }
            }
            
            // sleeping alternates between a wait and a work step. With an interval of 0 it stays
            // true, so doWork repeats without pause.
            if (!task.sleeping) {
                
                task.sleeping = true;
                try {
                    sleep(task.interval);
                } catch (InterruptedException ie) {
                    // The flag is set again, so the status check on the next pass sees the
                    // cancellation or interrupt.
                    interrupt();
                }
                
            } else {
                
                if (task.interval > 0) {
                    task.sleeping = false;
                }
                task.lastResult = false;
                succeeded = task.doWork(this);
                
            }
            
        }
    }
    
}
