/*
 * Keeps the token check of one login running. start marks the session running, schedules a check
 * in five minutes and starts the message center. resume checks at once if the session is running.
 * stop cancels the pending check and stops the message center. Each scheduled run checks and then
 * schedules the next, so the chain ends as soon as running is false. A 401 answer publishes the
 * logout command.
 */
package cn.dallevan.ftimpl.login.session;

import cn.dallevan.base.event.EventPublisher;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.remote.RemoteObject;
import cn.dallevan.base.remote.RemoteResponse;
import cn.dallevan.base.thread.TaskExecutor;
import cn.dallevan.ftimpl.login.LoginTicket;
import cn.dallevan.ftimpl.message.MsgCenter;

import java.util.concurrent.ScheduledFuture;

/**
 * A logged-in session: while it runs, the FT server is asked every few minutes, and when the
 * activity comes back, whether the token is still good; a token it refuses logs the user out.
 * The message box receives the user's messages while the session runs.
 */
public class LoginSession {
    private static final String TAG = "LoginSession";
    /**
     * 5 * 60 * 1000 = 300000 ms, five minutes between scheduled checks.
     */
    private static final long CHECK_INTERVAL_MS = 5 * 60 * 1000;
    /** The channel command that logs out. */
    private static final int COMMAND_LOGOUT = 20005;

    private final LoginTicket ticket;
    /**
     * Only the latest scheduled check; each run replaces it, so stop has a single future to
     * cancel.
     */
    private ScheduledFuture<?> next;
    private boolean running;

    public LoginSession(LoginTicket ticket) {
        this.ticket = ticket;
    }

    public synchronized void start() {
        running = true;
        schedule();
        MsgCenter.getInstance().start();
    }

    public synchronized void stop() {
        running = false;
        if (next != null) {
            // cancel(false) lets a run already under way finish; that run then sees running false
            // under the lock and schedules nothing more.
            next.cancel(false);
            next = null;
        }
        MsgCenter.getInstance().stop();
    }

    public synchronized void resume() {
        if (running) {
            check();
        }
    }

    private void schedule() {
        next = TaskExecutor.scheduleTask(CHECK_INTERVAL_MS, new Runnable() {
            @Override
            public void run() {
                // Holding the session lock keeps a run from interleaving with stop: either stop
                // has already cleared running, or it waits until this run has stored the new
                // future and then cancels that one.
                synchronized (LoginSession.this) {
                    if (running) {
                        check();
                        schedule();
                    }
                }
            }
        });
    }

    private void check() {
        SDKParams params = new SDKParams();
        params.put("token", ticket.getToken());
        RemoteObject.create("account.session", RemoteResponse.class, params).get(new RemoteObject.GetCallback<RemoteResponse>() {
            @Override
            public void done(Object o) {
                RemoteResponse response = (RemoteResponse) o;
                // a session the server no longer knows ends; a failed call keeps it
                if (response != null && response.stateCode() == 401 && running) {
                    LogHelper.w(TAG, "session of " + ticket.getUserId() + " expired");
                    EventPublisher.instance().publish(COMMAND_LOGOUT, new SDKParams());
                }
            }
        });
    }
}
