package app.io.callback;

/**
 * 操作结果回调接口。
 */
public interface PatchCallback {

    /**
     * 成功时回调。
     */
    void onSuccess();

    /**
     * 结束时回调。
     */
    void onFinish();

    /**
     * 失败时回调。
     *
     * @param cause  失败原因描述
     * @param count  附带的整数值
     * @param e      相关异常
     */
    void onError(String cause, int count, Exception e);
}
