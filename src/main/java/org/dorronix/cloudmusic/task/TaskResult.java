/*
 * Holds a task's outcome: one of four codes, plus an optional integer extra, message and data
 * payload. Each factory sets only its own fields, so the rest keep their defaults of 0 or null.
 * ApiTask stores the server status in extra.
 */
package org.dorronix.cloudmusic.task;

public class TaskResult {
    public static final int SUCCESS = 0;
    public static final int ERROR_NORMAL = 1;
    public static final int ERROR_NETWORK = 2;
    public static final int ERROR_CUSTOM = 3;

    public int code;
    public int extra;
    public String message;
    public Object data;

    private TaskResult(int code) {
        this.code = code;
    }

    private TaskResult(int code, int extra) {
        this.code = code;
        this.extra = extra;
    }

    private TaskResult(int code, int extra, String message) {
        this.code = code;
        this.extra = extra;
        this.message = message;
    }

    private TaskResult(int code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public static TaskResult create(int code) {
        return new TaskResult(code);
    }

    public static TaskResult create(int code, int extra) {
        return new TaskResult(code, extra);
    }

    public static TaskResult create(int code, int extra, String message) {
        return new TaskResult(code, extra, message);
    }

    /**
     * create(SUCCESS, null, songs) resolves to this overload, because null cannot be an int;
     * message is null and the song list goes in data.
     */
    public static TaskResult create(int code, String message, Object data) {
        return new TaskResult(code, message, data);
    }

}
