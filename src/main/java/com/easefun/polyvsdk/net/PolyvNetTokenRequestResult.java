/*
 * Immutable outcome of a token request: a type code, as listed above, and the parsed token, which
 * the tests expect to be present for type 1.
 */
package com.easefun.polyvsdk.net;

import com.easefun.polyvsdk.vo.PolyvTokenVO;

/**
 * token 请求结果：1 成功，2 请求失败，3 其他 http 状态或无账号，4 应答内容错误
 */
public class PolyvNetTokenRequestResult {
    private final int resultType;
    private final PolyvTokenVO tokenVO;

    public PolyvNetTokenRequestResult(int resultType, PolyvTokenVO tokenVO) {
        this.resultType = resultType;
        this.tokenVO = tokenVO;
    }

    public int getResultType() {
        return resultType;
    }

    public PolyvTokenVO getTokenVO() {
        return tokenVO;
    }
}
