/*
 * Checks, under Robolectric, the object that o.d returns for the application context. One test
 * expects b to give no tasks for a request with no context, and a single ax task otherwise. The
 * others expect a listener passed to a(a_2) to fill the O, P and Q fields of f.a on the next
 * request only. They also expect those fields to be left alone when the listener's id is empty.
 */
package com.google.android.gms.b;

import android.content.Context;

import com.google.android.gms.ads.c.a.a_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final o signalSource = o.d(context);

    /**
     * The returned a_2 answers the given id from a() and TRUE from b().
     */
    private static a_2 listener(final String id) {
        return new a_2() {
            @Override
            public String a() {
                return id;
            }

            @Override
            public Boolean b() {
                return Boolean.TRUE;
            }
        };
    }

    @Test
    public void addsOneTaskOnlyWhenTheRequestHasSomethingToRead() {
        // am.b() returns the null context here.
        assertTrue(signalSource.b(new am(null, 7, false), new f.a()).isEmpty());
        List<Callable<Void>> tasks = signalSource.b(new am(context, 7, false), new f.a());
        assertEquals(1, tasks.size());
        assertTrue(tasks.get(0) instanceof ax);
    }

    @Test
    public void listenerIdFillsTheSignalsOnce() {
        signalSource.a(listener("ad-id"));
        f.a signals = new f.a();
        signalSource.a(new am(context, 7, true), signals);
        assertEquals("ad-id", signals.O);
        // Expected to be 5, not the 7 given to am.
        assertEquals(5, signals.P);
        assertEquals(Boolean.TRUE, signals.Q);
        // The listener is used up: a second request changes nothing.
        f.a second = new f.a();
        signalSource.a(new am(context, 7, true), second);
        assertNull(second.O);
    }

    @Test
    public void emptyIdLeavesTheSignalsUntouched() {
        signalSource.a(listener(""));
        f.a signals = new f.a();
        signalSource.a(new am(context, 7, true), signals);
        assertNull(signals.O);
        // 0 is the int default, so P was never written.
        assertEquals(0, signals.P);
        assertNull(signals.Q);
    }
}
