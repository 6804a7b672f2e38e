package com.pelranor.tvconnector.sdk.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The bridge runs a hooked member as the native trampoline would have it: every beforeInvoke, the
 * original once, every afterInvoke in reverse order with its result or throwable.
 */
@RunWith(RobolectricTestRunner.class)
public class PelranorHookBridgeTest {
    static final class Target {
        int calls;

        Object echo(Object value) {
            calls++;
            if (value == null) {
                throw new IllegalStateException("no value");
            }
            return value;
        }
    }

    static final class Recorder extends PrioritizedHookCallback {
        final String name;
        final List log;
        Object replacement;

        Recorder(String name, List log) {
            this.name = name;
            this.log = log;
        }

        protected void beforeInvoke() {
            log.add("before " + name);
        }

        protected void afterInvoke(HookResult result) {
            log.add("after " + name + " " + (result.hasThrowable() ? result.getThrowable().getMessage() : result.getResult()));
            if (replacement != null) {
                result.setResult(replacement);
            }
        }
    }

    @Test
    public void runsCallbacksAroundTheOriginal() throws Throwable {
        List log = new ArrayList();
        Recorder a = new Recorder("a", log);
        Recorder b = new Recorder("b", log);
        Method echo = Target.class.getDeclaredMethod("echo", Object.class);
        PelranorHookBridge.hookMethod(echo, a);
        PelranorHookBridge.hookMethod(echo, b);
        PelranorHookBridge.hookMethod(echo, a);
        // CallbackSet keeps them sorted: the lower one comes first before, last after
        Recorder first = a.compareTo(b) < 0 ? a : b;
        String x = first.name;
        String y = first == a ? "b" : "a";
        Target target = new Target();

        assertEquals("v", PelranorHookBridge.handleHookedMethod(echo, target, new Object[] {"v"}));
        assertEquals(Arrays.asList("before " + x, "before " + y, "after " + y + " v", "after " + x + " v"), log);
        assertEquals(1, target.calls);

        log.clear();
        try {
            PelranorHookBridge.handleHookedMethod(echo, target, new Object[] {null});
            fail("the original's exception was not rethrown");
        } catch (IllegalStateException e) {
            assertEquals("no value", e.getMessage());
        }
        assertEquals(Arrays.asList("before " + x, "before " + y, "after " + y + " no value", "after " + x + " no value"),
                log);

        // an afterInvoke may replace the throwable with a result
        first.replacement = "saved";
        assertEquals("saved", PelranorHookBridge.handleHookedMethod(echo, target, new Object[] {null}));
        assertEquals(3, target.calls);
    }
}
