// Stand-in for the uni-app runtime's engine: it keeps each registered module class under the name
// that a page's script asks for.
package io.dcloud.feature.uniapp;

import com.taobao.weex.common.WXException;

import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;
import java.util.Map;

public class UniSDKEngine {
    private static final Map<String, Class<? extends UniModule>> modules = new HashMap<>();

    public static void registerModule(String name, Class<? extends UniModule> moduleClass) throws WXException {
        if (name == null || moduleClass == null) {
            throw new WXException("Cannot register module " + name);
        }
        modules.put(name, moduleClass);
    }

    public static Class<? extends UniModule> getModuleClass(String name) {
        return modules.get(name);
    }
}
