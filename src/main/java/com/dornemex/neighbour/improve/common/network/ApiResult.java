package com.dornemex.neighbour.improve.common.network;

/**
 * The envelope every NeighbourApi answer comes in: {"code":0,"msg":"...","result":...}.
 * Code 0 is success; any other code is a business failure, which may still carry a result.
 */
public class ApiResult<T> {
    private int code;
    private String msg;
    private T result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public boolean isSuccess() {
        return code == BaseObserver.CODE_SUCCESS;
    }
}
