package com.pelranor.tvconnector.sdk.hook;

/**
 * Bundles the callbacks with the parameter and return types of one hooked member.
 */
final class HookSpec {
    final CallbackSet callbacks;

    final Class[] parameterTypes;

    final Class returnType;

    HookSpec(CallbackSet callbacks, Class[] parameterTypes, Class returnType) {
        this.callbacks = callbacks;
        this.parameterTypes = parameterTypes;
        this.returnType = returnType;
    }

}
