/*
 * Creates a thread with the given name; run is Thread's own, so starting it does no work.
 */
package belveza.OR2013.task;

/**
 * A thread for one pair of AppSetup.STARTUP_TASK_ARGS, started by AppSetup.runStartupTasks. This
 * build configures no pairs, so none is ever created and there is no task work to run.
 */
public final class StartupTask extends Thread {

	public StartupTask(String name, String argument) {
		super(name);
	}
}
