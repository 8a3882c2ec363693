/*
 * Immutable result holder: a ResultCode converted from the int code, an optional result object and
 * an optional extra value of a second type. Constructors leave omitted parts null, and the getters
 * return them as stored.
 */
package com.welnotix.android.framework.control.command;

import com.welnotix.android.cloudapi.ResultCode;

/**
 * 公共结果类
 *
 */
public class CommonResult<ResultObj, ResultType> {
    
    private ResultCode resultCode;
    private ResultObj resultObject;
    private ResultType extra;
    
    /**
     * resultObject and extra stay null here, so their getters return null.
     */
    public CommonResult(int resultCode) {
        this.resultCode = ResultCode.fromCode(resultCode);
    }
    
    public CommonResult(int resultCode, ResultObj resultObject) {
        this.resultCode = ResultCode.fromCode(resultCode);
        this.resultObject = resultObject;
    }
    
    public CommonResult(int resultCode, ResultObj resultObject,
                        ResultType extra) {
        this.resultCode = ResultCode.fromCode(resultCode);
        this.extra = extra;
        this.resultObject = resultObject;
    }
    
    public ResultCode getResultCode() {
        return resultCode;
    }
    
    public ResultType getExtra() {
        return extra == null ? null : extra;
    }
    
    public ResultObj getResultObject() {
        return resultObject == null ? null : resultObject;
    }
    
}
