/*
 * Common type of ListenerQueue entries, each called once with the completed task.
 */
package app.tasks;

interface CompletionListener {
    void onComplete(Task task);
}
