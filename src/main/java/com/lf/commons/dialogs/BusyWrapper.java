package com.lf.commons.dialogs;

/**
 * Runs the given task in a background worker.
 */
class BusyWrapper implements Runnable
{
  final Runnable task;

  final EvaluationDialog dialog;

  BusyWrapper(final EvaluationDialog dialog, final Runnable task)
  {
    this.dialog = dialog;
    this.task = task;
  }

  @Override
  public void run()
  {
    // A new worker per submit; strategy value 1 is passed through unchanged.
    new SubmitWorker(this, 1).start();
  }
}
