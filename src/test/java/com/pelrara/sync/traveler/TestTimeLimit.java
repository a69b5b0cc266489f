package com.pelrara.sync.traveler;

import java.lang.management.LockInfo;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Surefire's listener (pom.xml): a test still running after the limit prints its JVM's threads, with the locks they
 * hold and wait for, and ends the JVM, so that a hung test fails its class and names where it hangs instead of
 * holding the build (surefire's forkedProcessTimeoutInSeconds leaves a fork of this set-up running).
 */
public final class TestTimeLimit extends RunListener {
  private static final long LIMIT_SECONDS = 300;

  private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(task -> {
    Thread thread = new Thread(task, "TestTimeLimit");
    thread.setDaemon(true);
    return thread;
  });
  private volatile ScheduledFuture<?> pending;

  @Override
  public void testStarted(Description test) {
    pending = timer.schedule(() -> halt(test), LIMIT_SECONDS, TimeUnit.SECONDS);
  }

  @Override
  public void testFinished(Description test) {
    pending.cancel(false);
  }

  private static void halt(Description test) {
    StringBuilder dump = new StringBuilder(test + " still runs after " + LIMIT_SECONDS + " s; its JVM's threads:\n");
    for (ThreadInfo thread : ManagementFactory.getThreadMXBean().dumpAllThreads(true, true)) {
      dump.append('"').append(thread.getThreadName()).append("\" ").append(thread.getThreadState());
      if (thread.getLockName() != null) dump.append(" on ").append(thread.getLockName()).append(" held by ").append(thread.getLockOwnerName());
      dump.append('\n');
      for (StackTraceElement frame : thread.getStackTrace()) dump.append("\tat ").append(frame).append('\n');
      for (LockInfo lock : thread.getLockedMonitors()) dump.append("\tholds ").append(lock).append('\n');
      for (LockInfo lock : thread.getLockedSynchronizers()) dump.append("\tholds ").append(lock).append('\n');
    }
    System.err.println(dump);
    System.err.flush();
    try {
      Thread.sleep(3000); // surefire's stream flusher passes the dump on
    } catch (InterruptedException ignored) {
    }
    Runtime.getRuntime().halt(1);
  }
}
