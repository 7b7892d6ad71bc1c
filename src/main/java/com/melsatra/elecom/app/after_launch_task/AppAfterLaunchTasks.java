/*
 * Runs a fixed set of launch tasks off the main thread. run() fills the task list and starts a
 * polling thread. On each pass, any task whose wait time has been reached is removed from the list
 * and, if enabled, started on its own thread. The poller sleeps one second between passes and
 * stops once the list is empty.
 */
package com.melsatra.elecom.app.after_launch_task;

import com.melsatra.elecom.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Starts a fixed set of launch tasks in the background, each once its wait delay has passed since
 * run(). A task that is not enabled is dropped unstarted.
 */
public class AppAfterLaunchTasks {
    private static AppAfterLaunchTasks INSTANCE;
    private List<IAfterLaunchTask> tasks = new ArrayList<>();
    /**
     * Seconds the poller has slept so far. Each task's getWaitSeconds is compared with it, so a
     * task waiting N seconds starts on the pass after the Nth sleep.
     */
    private int waitSeconds;
    public static final Logger logger = Logger.getLogger(AppAfterLaunchTasks.class);

    public static AppAfterLaunchTasks getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AppAfterLaunchTasks();
        }
        return INSTANCE;
    }

    private void initTasks() {
        tasks.add(new UpdateWebPage());
        tasks.add(new UpdateSample());
        tasks.add(new FetchIP());
        tasks.add(new FetchLocation());
        tasks.add(new InitShareTargets());
        tasks.add(new AsyncInit());
    }

    public void run() {
        initTasks();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Poll once per second until every task has been started
                while (true) {
                    // The check comes before any sleep, so tasks with a zero wait start at once.
                    // With all six current tasks returning 0, the first pass empties the list and
                    // the loop ends without sleeping.
                    findTaskToExecute();
                    if (tasks.isEmpty()) {
                        break;
                    }
                    waitOneSecond();
                }
            }
        }).start();
    }

    private void findTaskToExecute() {
        Iterator<IAfterLaunchTask> iterator = tasks.iterator();
        while (iterator.hasNext()) {
            IAfterLaunchTask task = iterator.next();
            // A due task is removed whether it is enabled or not, so disabled tasks still leave
            // the list and the loop can end. FetchIP, for example, has a wait of 0 and is
            // disabled, so it is dropped unrun.
            if (task.getWaitSeconds() <= waitSeconds) {
                iterator.remove();
                if (task.isEnabled()) {
                    executeTask(task);
                }
            }
        }
    }

    private void waitOneSecond() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The counter advances even if the sleep was interrupted.
        waitSeconds++;
    }

    private void executeTask(final IAfterLaunchTask task) {
        // Each task gets its own thread, so a slow task never delays the poll loop or the other
        // tasks.
        new Thread(new Runnable() {
            @Override
            public void run() {
                task.doExecute();
            }
        }).start();
    }
}
