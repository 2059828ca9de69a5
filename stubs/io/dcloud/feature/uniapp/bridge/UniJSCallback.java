// Stand-in for the uni-app runtime's script callback: invoke hands a result to the page's script.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);
}
