package com.pelranor.tvconnector.sdk.hook;

/**
 * Finds a method by name and parameter types and hooks it through PelranorHookBridge.
 */
public final class ReflectHook {

    /**
     * The last argument is the callback, the ones before it the parameter types. The method is
     * looked up among the declared methods of clazz and then of its superclasses.
     */
    public static MemberHook hookMethod(Class clazz, String methodName, Object... parameterTypesAndCallback) {
        PrioritizedHookCallback callback = (PrioritizedHookCallback) parameterTypesAndCallback[parameterTypesAndCallback.length - 1];
        Class[] parameterTypes = new Class[parameterTypesAndCallback.length - 1];
        for (int i = 0; i < parameterTypes.length; i++) {
            parameterTypes[i] = (Class) parameterTypesAndCallback[i];
        }
        for (Class c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return PelranorHookBridge.hookMethod(c.getDeclaredMethod(methodName, parameterTypes), callback);
            } catch (NoSuchMethodException e) {
            }
        }
        throw new HookError("method not found: " + clazz.getName() + "#" + methodName);
    }
}
