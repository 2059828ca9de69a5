// Stand-in for the uni-app runtime's script callback: invoke hands a result to the page's script
// and releases the callback, so later calls no longer reach the script; invokeAndKeepAlive hands
// a result on and keeps the callback for more.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
