/*
 * Receives a response body as text, which is empty when the request failed.
 */
package app.billing;

/**
 * 接口请求的响应回调
 */
public interface ResponseCallback {
    void handleResponse(String response);
}
