/*
 * Immutable pair of a result type and a response body; the worker in this package fills the body
 * only for type 1.
 */
package com.easefun.polyvsdk.net;

/**
 * 请求结果：1 成功，2 请求失败（无连接、超时），3 其他 http 状态
 */
public class PolyvNetRequestResult {
    private final int resultType;
    private final String body;

    public PolyvNetRequestResult(int resultType, String body) {
        this.resultType = resultType;
        this.body = body;
    }

    public int getResultType() {
        return resultType;
    }

    public String getBody() {
        return body;
    }
}
