package com.pelranor.tvconnector.sdk.hook;

import com.pelranor.tvconnector.sdk.utils.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Java side of the method hooks: records each hooked member's callbacks and runs them around the
 * original call in handleHookedMethod. The native install, which points the member's entry point
 * at a trampoline calling handleHookedMethod, is device-level (Dalvik/Lemur) and is not rebuilt
 * here: hookMethod only records, and the original is invoked by plain reflection.
 */
public final class PelranorHookBridge {
    static Logger LOG = Logger.getLogger(PelranorHookBridge.class);

    public static final Object[] EMPTY_ARRAY = new Object[0];

    private static final Map hookedMethods = new HashMap();

    public static MemberHook hookMethod(Member member, PrioritizedHookCallback callback) {
        if (!(member instanceof Method) && !(member instanceof Constructor)) {
            throw new HookError("Only methods and constructors can be hooked: " + member);
        }
        if (member.getDeclaringClass().isInterface()) {
            throw new HookError("Cannot hook interfaces: " + member);
        }
        if (Modifier.isAbstract(member.getModifiers())) {
            throw new HookError("Cannot hook abstract methods: " + member);
        }
        HookSpec spec;
        synchronized (hookedMethods) {
            spec = (HookSpec) hookedMethods.get(member);
            if (spec == null) {
                if (member instanceof Method) {
                    spec = new HookSpec(new CallbackSet(), ((Method) member).getParameterTypes(),
                            ((Method) member).getReturnType());
                } else {
                    spec = new HookSpec(new CallbackSet(), ((Constructor) member).getParameterTypes(), null);
                }
                hookedMethods.put(member, spec);
            }
        }
        spec.callbacks.addElement(callback);
        LOG.info("hooked " + member);
        return new MemberHook(callback, member);
    }

    /**
     * Called for a hooked member in place of its body: beforeInvoke in CallbackSet order, the
     * original, then afterInvoke in reverse order. A hooked constructor runs as newInstance.
     */
    public static Object handleHookedMethod(Member member, Object thisObject, Object[] args) throws Throwable {
        HookSpec spec;
        synchronized (hookedMethods) {
            spec = (HookSpec) hookedMethods.get(member);
        }
        Object[] callbacks = spec != null ? spec.callbacks.getElements() : EMPTY_ARRAY;
        HookResult result = new HookResult();
        result.member = member;
        result.thisObject = thisObject;
        result.args2 = args;
        for (int i = 0; i < callbacks.length; i++) {
            ((PrioritizedHookCallback) callbacks[i]).beforeInvoke();
        }
        try {
            if (member instanceof Method) {
                ((Method) member).setAccessible(true);
                result.setResult(((Method) member).invoke(thisObject, args));
            } else {
                ((Constructor) member).setAccessible(true);
                result.setResult(((Constructor) member).newInstance(args));
            }
        } catch (InvocationTargetException e) {
            result.setThrowable(e.getCause());
        }
        for (int i = callbacks.length - 1; i >= 0; i--) {
            ((PrioritizedHookCallback) callbacks[i]).afterInvoke(result);
        }
        if (result.hasThrowable()) {
            throw result.getThrowable();
        }
        return result.getResult();
    }
}
