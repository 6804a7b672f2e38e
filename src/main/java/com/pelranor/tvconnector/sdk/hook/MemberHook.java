package com.pelranor.tvconnector.sdk.hook;

import java.lang.reflect.Member;

public final class MemberHook {
    private final Member member;
    final PrioritizedHookCallback callback;

    /**
     * The callback is kept with the member it is attached to.
     */
    public MemberHook(PrioritizedHookCallback callback, Member member) {
        this.callback = callback;
        this.member = member;
    }
}
