package common.callback;

import java.util.concurrent.Executor;

/**
 * An executor that completion callbacks are run on.
 */
public interface CallbackExecutor extends Executor {
}
